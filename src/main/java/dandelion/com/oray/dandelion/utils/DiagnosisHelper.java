/*
 * Runs network diagnosis: pings a set of servers in parallel, waits for all of them, then passes
 * the filled bean to ApiRequestUtils.syncRouteDiagnosis and only logs the outcome. Also supplies
 * an SSL socket factory and trust manager that accept any certificate, which the Glide module uses
 * when SSL checking is switched off.
 */
package dandelion.com.oray.dandelion.utils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnmanager.bean.ServicePingBean;

import dandelion.com.oray.dandelion.bean.DiagnosisServiceBean;

import io.reactivex.Observable;

import app.util.RxUtils;
import app.util.ThreadPoolManager;

import app.common2.ApiRequestUtils;

import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class DiagnosisHelper {
    public static final String TAG = "a";

    public static void runDiagnosis(ServicePingBean<DiagnosisServiceBean> servicePingBean) {
        // pingServers blocks its thread until every server finishes, and only then does flatMap
        // hand the bean to syncRouteDiagnosis. The success result is discarded and failures are
        // only logged.
        Observable.just(servicePingBean)
                .map(DiagnosisHelper::pingServers)
                .flatMap(ApiRequestUtils::syncRouteDiagnosis)
                .compose(RxUtils.observableTransformer())
                .subscribe(DiagnosisHelper::onDiagnosisUpdated, DiagnosisHelper::onDiagnosisUpdateFailed);
    }

    public static SSLSocketFactory createTrustAllSocketFactory() {
        try {
            X509TrustManager[] trustAllCerts = new X509TrustManager[]{new DiagnosisHelper.TrustAllManager()};

            SSLContext sslcontext = SSLContext.getInstance("TLS");

            // Null key managers mean no client certificate is offered; every failure is logged and
            // turned into a null return.
            sslcontext.init(null, trustAllCerts, new SecureRandom());

            return sslcontext.getSocketFactory();
        } catch (Exception e) {
            LogUtils.e(TAG, "get ssl failure for " + e.getMessage());
        }
        return null;
    }

    private static ServicePingBean<DiagnosisServiceBean> pingServers(ServicePingBean<DiagnosisServiceBean> servicePingBean) throws Exception {
        int testCount = servicePingBean.getPacket_count();
        // The count equals the number of servers. await returns only once it reaches zero, so each
        // task must count the latch down exactly once, and an empty server list returns at once.
        CountDownLatch latch = new CountDownLatch(servicePingBean.getServers().size());
        for (DiagnosisServiceBean bean : servicePingBean.getServers()) {
            ThreadPoolManager.getInstance().execute2(() -> bean.testDiagnose(testCount, latch));
        }
        latch.await();
        return servicePingBean;
    }

    private static void onDiagnosisUpdated(String s) throws Exception {
    }

    private static void onDiagnosisUpdateFailed(Throwable throwable) throws Exception {
        LogUtils.e(TAG, "update dignose failure for " + throwable.getMessage());
    }


    public static class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            LogUtils.i(TAG, "check client trusted");
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            LogUtils.i(TAG, "check server trusted");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

}
