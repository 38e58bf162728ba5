/*
 * Gathers the string keys and integer codes the rest of the app refers to by name, so a key
 * written in one place and read in another comes from one literal. Fields of an interface are
 * implicitly public, static and final. Because each is initialised with a literal, each is a
 * compile-time constant that gets inlined where it is used. Most entries are string keys. Near the
 * end come integer groups for team types, forwarding types and sort order, plus an HTTP method
 * name.
 */
package dandelion.com.oray.dandelion.constants;

public interface AppConstant {
    String KEY_LOCAL = "key_local";
    String KEY_SELF = "_self";
    String KEY_SHARE = "share";
    String AUTO_START = "auto_start";
    String CODE = "code";
    String IP = "ip";
    String MOBILE = "mobile";
    String SERVER = "server";
    String KEY = "key";
    String EMAIL = "email";
    String PASSWORD = "password";
    String TOKEN = "token";
    String NAME = "name";
    String KEY_MEMO = "memo";
    String KEY_BLANK="_blank";
    /**
     * Holds the scheme together with its separator, so a host can be appended straight after it.
     * It has the same text as HttpConstant.HTTPS + HttpConstant.SCHEME_SPLIT, that is "https" plus
     * "://".
     */
    String HTTPS_HEAD = "https://";
    String SN = "sn";
    String SERVICE_NAME = "servicename";
    String TARGET_FORCE_FORWARD_LIST ="target_force_forward_list";
    String KEY_SMAB = "key_smab";
    /**
     * These three values are upper case, unlike most keys in this file. Java string comparison is
     * case-sensitive, so they match only text written exactly as "MOBILE", "WIFI" or "VPN".
     */
    String KEY_MOBILE = "MOBILE";
    String KEY_WIFI = "WIFI";
    String KEY_VPN = "VPN";
    String KEY_SMBDEVICE = "smb_device";
    String IS_CLICK_FORCE_FORWARD = "is_force_forward";
    String HOST_ID = "hostid";
    String USER_ID ="userid";
    String VPN_ID = "vpnid";
    String NETWORK_ID="networkid";
    String TYPE_ID="typeid";
    String INTENT_VPNSERVICE_MEMBERS ="intent_vpnservice_members";
    String SP_VPNSERVICE_MEMBERS="sp_vpnservice_members";
    String VPN_MEMBER="vpn_member";
    String TITLE="title";
    String TARGETID="targetid";
    String SUBJECT = "subject";
    String SP_HOST_ID = "SP_HOST_ID";
    String SP_IP ="SP_IP";
    String SP_MEMO = "SP_MEMO";
    String SP_MOMILE ="SP_MOMILE";
    String SP_BASE_API="BASE_API";
    String QUESTION="question";
    String VERSION ="version";
    String DOWNLOAD_URL = "downloadurl";
    String IS_UPGRADE = "isupgrade";
    String SKIN_DEFAULT ="default";
    String SKIN_BUSINESS ="business";
    String SKIN_PLATINUM="platinum";
    String EXPIREDAYS="expiredays";
    String NETWORK_NAME="networkname";
    String WEIXIN_APP_ID="YOUR_WEIXIN_APP_ID";

    String KEY_DELETE="key_delete";
    String KEY_EDIT="key_edit";
    String KEY_CANCLE="key_cancle";

    String P2P_ADDRESS="p2p_address";
    String P2P_KEY="p2p_key";
    String LOCAL_WEB_VERSION ="local_web_version";
    String KEY_PHONE_LOGIN="phone_login";
    String SP_LOGIN_ACCOUNT="sp_login_account";
    String SP_LOGIN_PWD ="sp_login_pwd";
    String ALLOW_VPN="ALLOW_VPN";
    String BROADCAST_VPNSERVICE_ONCONNECT ="broadcast_vpnservice_onconnect";
    String BROADCAST_VPNSERVICE_ONSTOP ="broadcast_vpnservice_onstop";
    String BROADCAST_VPNSERVICE_ONGETMEMBERS="broadcast_vpnservice_ongetmembers";
    String BROADCAST_VPNSERVICE_BEEN_LOGOUT ="broadcast_vpnservice_been_logout";
    String BROADCAST_VPNSERVICE_VPN_CONNECT_FALIE ="broadcast_vpnservice_vpn_connect_falie";
    String ADVERTISE_TAG="PGYVPN_HOME_BANNER";
    String LOGS = "logs";
    String WEB_AD_URL = "ad_url";
    String WEB_AD ="ad";
    String WEB_BYPASS="pgy_bypass";
    String WEB_WHAR_DANDELION = "what_dandelion";
    String WEB_SHARE = "pgy_share";
    String WEB_REGIST_PRIVACY = "regist_privacy";
    String WEB_HARDWARE = "hardware";
    String WEB_SMB_ISSUE = "smb_issue";
    String WEB_VISIT_TUTORIAL = "visit_tutorial";
    String ISAGREEPROTOCOL = "is_agree_protocol";
    String WEB_LOGOUT = "logout";
    String WEB_PGY_MANAGER = "pgy_manager";
    String WEB_USER_HELP = "user_help";
    String WEB_USER_RAIDERS = "user_raiders";
    String WEB_CONTACT_MANAGER = "contact_manager";
    String WEB_NETWORK_MANAGER = "network_manager";
    String WEB_PRIVACY_POLICY = "privacy_policy";
    /**
     * What matters is the key text, not the name. If this text is changed, anything already stored
     * under the old text will no longer be found through this constant.
     */
    String IS_FIRST_START = "version_3.1.0";
    String KEY_FIRST_START_VPN="KEY_FIRST_START_VPN";
    String WEB_LOAD_URL = "web_load_url";
    String KEY_ADVER = "adver";
    String PIC = "pic";
    String KEY_ROOTNAME="root_name";
    String KEY_UPDATE_TIME="updatetime";
    String KEY_AGREEMENT="agreement";
    String KEY_ADD_SMAB ="add_smab";
    String KEY_VIRTUALIP ="virtualip";
    String KEY_NETMASK ="netmask";
    String TRANS_STATUS_CHANGE="TRANS_STATUS_CHANGE";
    String KEY_TRANSFER="key_transfer";
    String KEY_UPLOAD_PATH = "upload_path";
    String ORDER_FILE_TYPE = "ORDER_FILE_TYPE";
    String KEY_SMAB_TRANSFER_COUNT = "key_smab_transfer_count";
    String KEY_CHECK_ALL = "key_check_all";
    String KEY_BUNDLE = "key_bundle";
    String KEY_TRANSFER_BACK = "TRANSFER_BACK";
    String KEY_PGYMANAGE = "pgymanage";
    String KEY_DATAS = "datas";
    String KEY_SMAB_COUNT = "key_smab_count";
    String PGY_MANAGER_PACKAGE = "com.brivatia.pgymanager";
    String SHAREURL= "url";
    String SHARETYPE= "shareType";
    String AUTHORIZATION ="Authorization";
    String WECHAT_ACCOUNT_FIND_PASSWD="WECHAT_ACCOUNT_FIND_PASSWD";
    String SP_WECHAT_LOGIN = "WECHAT_LOGIN";
    String SP_WECHAT_NICK = "WECHAT_NICK";
    String SP_SHARE_USERNAME = "SHARE_USERNAME";
    String SP_SHARE_PASSWD = "SHARE_PASSWD";
    String KEY_TRUE = "true";
    String SP_HAS_WECHAT = "HAS_WECHAT";
    String SP_AUTHORIZATION_EXPIRES = "AUTHORIZATION_EXPIRES";
    String WECHAT = "wechat";
    String SP_STATIC_ROUTER  = "STATIC_ROUTER";
    String IS_START_RSA_TRANSFER = "is_start_rsa_transfer";
    String IS_SET_ENABLE_RSA = "is_set_enable_rsa";
    String SP_URL_REFRESH_TOKEN = "URL_REFRESH_TOKEN";
    String SP_GROUP_NAME = "sp_group_name";
    /**
     * The value reads "account" while the name says router info. Sender and receiver agree only
     * while both use this constant rather than retyping either wording.
     */
    String INTENT_MAINPAGE_ROUTER_INFO = "intent_mainpage_account";
    String INTENT_MAINPAGE_GROUPLIST_INFO = "intent_mainpage_grouplist";
    /**
     * Keeps a fully qualified class name as plain text. Moving or renaming that class does not
     * update it, and the compiler will not report the mismatch.
     */
    String SERVICE_WORK = "dandelion.com.oray.dandelion.service.DdlVpnservice";
    String SP_VPN_ID = "sp_vpn_id";
    String SP_VPN_PASSWORD = "sp_vpn_password";
    /**
     * Has the same text as SUBJECT, so both names refer to one key and either can be used.
     */
    String KEY_SUBJECT = "subject";
    String KEY_CONTENT ="content";
    String KEY_TARGET ="target";
    String TRANSFER_TYPE = "transfer_type";
    String DISCONNECT = "disconnect";
    String SP_SETTING_AUTO_LOGIN = "intent_setting_auto_login";
    String SP_APIADDRESS="apiaddress";

    String SP_PRIVATIZATION_API="PRIVATIZATION_API";
    String VISITOR_TOKEN ="access_token";
    String VISITOR_REFRESH_TOKEN ="refresh_token";
    String VISITOR_REFRESH_TIMEOUT ="refresh_expires";
    String DISCONNECT_VPN = "DISCONNECT_VPN";
    String LOGOUT = "LOGOUT";
    String DNS_CONFIG = "DNS_CONFIG";

    String PGY_DOMAIN="service.example";

    /**
     * Starts and ends with a slash, so VPN_LOG_FILE can be appended directly. The result ends in
     * "/dandelion.log" with no doubled or missing slash.
     */
    String VPN_LOG_PATH="/oray/pgy/pgylog/";
   String VPN_LOG_FILE = "dandelion.log";

    //头标长度
    int HEADER_LENGTH = 20;
    //团队类型
    int TYPE_FREE = 0;
    /**
     * Together with TYPE_FREE these run from 0 to 5 with no gap, one value per team type.
     */
    int TYPE_PRO = 1;
    int TYPE_BIZ =2;
    int TYPE_ENT =3;
    int TYPE_CUSTOM =4;
    int TYPE_PT = 5;

    //外网转发类型（0：公用服务中继，2：免费专业版P2P转发，3：专属服务器转发）
    int TYPE_VPN_FORWARD = 0;
    /**
     * Value 1 is skipped in this group, and TYPE_P2P below holds 1. A value of 1 therefore matches
     * none of the three forwarding types.
     */
    int TYPE_P2P_FORWARD = 2;
    int TYPE_FORCE_FORWARD = 3;

    int TYPE_P2P = 1;

    /**
     * Only 0 and 1 are defined; any other value matches neither direction.
     */
    int ASCENDING_ORDER = 0;
    int DESCENDING_ORDER = 1;

    /**
     * HTTP method names are case-sensitive, so this text has to stay upper case.
     */
    String POST = "POST";
}
