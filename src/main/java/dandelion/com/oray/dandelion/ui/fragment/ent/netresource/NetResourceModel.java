/*
 * Supplies the agreed network resources as an RxJava Observable. The callable reads them from the
 * PgySdwanManager singleton and converts them with NetResourceConverter, and the stream is
 * composed with the shared RxUtils transformer.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.netresource;

import android.app.Application;

import com.brivatia.basevpn.mvvm.model.BaseModel;
import com.brivatia.vpnmanager.corevpn.PgySdwanManager;

import dandelion.com.oray.dandelion.bean.NetResourceBean;

import io.reactivex.Observable;

import app.util.RxUtils;

import java.util.List;

import app.common2.NetResourceConverter;

public class NetResourceModel extends BaseModel {

    public NetResourceModel(Application application) {
        super(application);
    }

    public Observable<List<NetResourceBean>> loadNetResources() {
        // fromCallable defers the query until subscription, so every subscribe, whether a load or
        // a refresh, reads the manager again, and a thrown exception goes to the subscriber's
        // error callback.
        return Observable.<List<NetResourceBean>>fromCallable(NetResourceModel::queryAgreedResources).compose(RxUtils.observableTransformer());
    }

    public static List queryAgreedResources() throws Exception {
        return NetResourceConverter.convertNetResources(PgySdwanManager.getInstance().getAgreeNetResources());
    }

}
