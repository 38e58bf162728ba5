/*
 * Declares the login actions a screen can start; LoginPresenter.createCallback implements them,
 * where most methods fire requests and report to the view, while fetchLoginCode and
 * fetchServerInfo return Observables for the caller to subscribe.
 */
package login;

import io.reactivex.Observable;

public interface LoginCallback {

    public void queryPolicy(String user) throws Exception ;

    public void loginPgy(String user,String pwd) throws Exception;

    public void loginWithToken(String token);

    public void loginSaved(boolean isOray);

    public void loginWithCode(String user,String pwd,String code,boolean smsLogin) throws Exception;

    public void sendSmsCode(String user,int tag);

    public Observable<String> fetchLoginCode();

    public void loginWechat(String code) throws Exception;

    public void loadDnsConfig();

    public Observable<String> fetchServerInfo(String server);
}
