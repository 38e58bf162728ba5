/*
 * Registers an SVG decoder with Glide for image loading. When the saved switch
 * CHECK_SSL_SWITCH_KEY is false, it also routes URL loading through OkHttp with DiagnosisHelper's
 * accept-all trust setup and stops Glide from reading modules declared in the manifest.
 */
package dandelion.com.oray.dandelion.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import okhttp3.OkHttpClient;

import java.io.InputStream;
import java.nio.ByteBuffer;

import app.common2.SvgBitmapDecoder;
import app.util.SpUtils;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide builder, @NonNull Registry registry) {
        super.registerComponents(context, builder, registry);

        // Appended, so Glide's own ByteBuffer-to-Bitmap decoders are still tried first.
        registry.append(ByteBuffer.class, Bitmap.class, new SvgBitmapDecoder(builder.getBitmapPool()));
        // Defaults to true, so the OkHttp replacement happens only when the switch was saved as
        // false.
        boolean						checkSslSwitch	= SpUtils.getBoolean2("CHECK_SSL_SWITCH_KEY", true);
        if(!checkSslSwitch){
            // SSL checks switched off: image requests accept any certificate and host name
            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
            okHttpBuilder.sslSocketFactory(DiagnosisHelper.createTrustAllSocketFactory(), new DiagnosisHelper.TrustAllManager());
            okHttpBuilder.hostnameVerifier((h, session) -> true);
            registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpBuilder.build()));
        }
    }

    @Override
    public boolean isManifestParsingEnabled() {
        boolean						checkSslSwitch	= SpUtils.getBoolean2("CHECK_SSL_SWITCH_KEY", true);

        // Both settings read the same switch separately, so manifest modules are skipped in
        // exactly the case where the loader was replaced.
        return checkSslSwitch&&super.isManifestParsingEnabled();
    }

}
