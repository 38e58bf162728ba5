/*
 * Bundles the inputs for four ways of logging in. Each concrete subclass passes its own LOGIN_BY_
 * constant to the base constructor, so code holding a LoginParamsBean can read the public type
 * field to tell which subclass it has before casting. The subclasses keep their values in private
 * fields with getters only, so those values are fixed once the object is built.
 */
package dandelion.com.oray.dandelion.bean;

public abstract class LoginParamsBean {

    public static final int LOGIN_BY_CODE = 0;
    public static final int LOGIN_BY_WECHAT = 1;
    public static final int LOGIN_BY_PHONE = 2;
    public static final int LOGIN_BY_REGIST = 3;
    /**
     * Public and non-final; each subclass constructor below sets it once through super.
     */
    public int type;

    public LoginParamsBean(int type) {
        this.type = type;
    }

    public static class LoginCodeParamsBean extends LoginParamsBean {
        private String userName;
        private String pwd;
        private String authCode;
        private boolean isPhoneType;

        /**
         * Uses LOGIN_BY_CODE and stores the isPhoneType flag passed by the caller alongside the
         * user name, password and auth code.
         */
        public LoginCodeParamsBean(String userName, String pwd, String authCode, boolean isPhoneType) {
            super(LOGIN_BY_CODE);
            this.userName = userName;
            this.pwd = pwd;
            this.authCode = authCode;
            this.isPhoneType = isPhoneType;
        }

        public String getAuthCode() {
            return authCode;
        }

        public String getPwd() {
            return pwd;
        }

        public String getUserName() {
            return userName;
        }

        public boolean isPhoneType() {
            return isPhoneType;
        }
    }

    public static class LoginRegistParamsBeans extends LoginParamsBean {

        private String account;
        private String skey;

        /**
         * Type LOGIN_BY_REGIST pairs with this class, while LOGIN_BY_PHONE pairs with
         * LoginMobileQuickParamsBeans, whose token is its only input.
         */
        public LoginRegistParamsBeans(String account, String skey) {
            super(LOGIN_BY_REGIST);
            this.account = account;
            this.skey = skey;
        }

        public String getAccount() {
            return account;
        }

        public String getSkey() {
            return skey;
        }
    }

    public static class LoginWechatParamsBean extends LoginParamsBean {

        private String wechatCode;

        public LoginWechatParamsBean(String wechatCode) {
            super(LOGIN_BY_WECHAT);
            this.wechatCode = wechatCode;
        }

        public String getWechatCode() {
            return wechatCode;
        }
    }

    public static class LoginMobileQuickParamsBeans extends LoginParamsBean {

        private String token;

        public LoginMobileQuickParamsBeans(String token) {
            super(LOGIN_BY_PHONE);
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }
}
