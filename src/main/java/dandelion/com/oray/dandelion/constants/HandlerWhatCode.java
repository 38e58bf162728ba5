/*
 * Defines integer message codes that senders and receivers compare to tell kinds of message apart.
 * The codes are grouped in loose numeric blocks: 200s, 1000s, 9000s, 10000s, 20000s, 30000s,
 * 40000s and 50000s. There are also two lone values, 500 and 12.
 */
package dandelion.com.oray.dandelion.constants;

public interface HandlerWhatCode {
    int AD_TIME_GOING =1000;
    int AD_TIME_OVER=1001;
    int AD_TV_HIDE=1002;
    int AD_TIME_DONE=1003;
    //pop的取消
    int POP_CLICK_CANCEL =1004;
    //pop的重试
    int POP_CLICK_RETRY=1005;
    int POP_CLICK_BUG=1006;
    int POP_CLICK_SEND_ERROR_INFO=1007;
    int REQUETS_P2P_SERVIE_TIME_OUT=1008;
    //取消插件成功
    int CANCEL_PLUGIN_SUCCESS = 1009;

    int SDK_PAY_FLAG = 9000;
    int WEIXIN_PAY_FLAG = 9001;

    int ALIPAY_INFO = 9002;
    int ALIPAY_INOF_FAIL = 9003;

    int HOST_LOGIN=10002;
    int SHATRFINISH = 10003;
    /**
     * Shares the value 20001 with WEBVIEW_PAY, so a receiver matching on the value cannot tell the
     * two apart. A switch that uses both as case labels will not compile.
     */
    int HOSTLOGINLISTENER_LOGIN_SUCCESS =20001;

    int LOGICUTIL_CHECK_ACCOUNT=30001;
    /**
     * The share codes form one consecutive block from 200 to 204.
     */
    int IS_SHARE=200;
    int SHARE_SUC=201;
    int SHARE_CANCEL=202;
    int SHARE_FAIL=203;
    int SHRAE_TEXT_FAIL=204;

    int REFRESH_RECORDER_TEXT=50001;

    int STOPRECORDER=50002;
    int SPACE_OBSERVABLER=50003;
    int SEND_KEYBOARD_HEIGHT=50004;
    int P2P_SERVICE_LOGIN = 50005;
    int P2P_SPEED_SERVICE_SUCCESS = 50006;
    int P2P_SPEED_SERVICE_FAIL =50007;
    int P2P_SPEED_REFRESH_TIME = 50008;
    //固件升级
    int FIRMWARE_UPGRADE_SUC =40001;
    int FIRMWARE_UPGRADE_FAIL =40002;
    int FIRMWARE_UPGRADE_PROGRESS=40003;
    int WEBVIEW_PAY=20001;
    int WEBVIEW_SHARE=20002;
    int WEBVIEW_SHOWADVER=20003;
    int GET_WEBVIEW_PAYINFO_FAIL =500;

    int KVM_WIFI_MODULE_INFO = 12;

}
