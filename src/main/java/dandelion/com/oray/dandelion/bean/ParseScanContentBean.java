/*
 * Parses the JSON text of a scanned code into an action number and payload fields, and exposes the
 * action through isLogin, isOtp and isSn. Action 1 fills sn, imei, iccid and mac from "data";
 * every other action keeps only "data.raw_content".
 */
package dandelion.com.oray.dandelion.bean;

import com.brivatia.common.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseScanContentBean {


    public interface IScanCodeActionType {
        public static final int ACTION_LOGIN_TYPE = 2;
        public static final int ACTION_SN_TYPE = 1;
        public static final int ACTION_OTP_TYPE = 3;
        public static final int ACTION_NOT_ORAY_CODE_TYPE = 0;
    }

    private String sn;
    private String mac;
    private String imei;
    private String iccid;
    private String rawContent;

    /**
     * Stays -1 when the text is not valid JSON or has no "action", so isLogin, isOtp and isSn all
     * return false.
     */
    private int action = -1;

    public String getImei() {
        return imei;
    }

    public String getIccid() {
        return iccid;
    }

    public String getMac() {
        return mac;
    }

    public String getRawContent() {
        return rawContent;
    }

    public String getSn() {
        return sn;
    }

    /**
     * Invalid JSON is logged rather than thrown, leaving every string field null. A missing or
     * non-object "data" returns early with the action already set, so {"action":1} reports isSn
     * true but getSn null.
     */
    public ParseScanContentBean(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            action = jsonObject.optInt("action", -1);

            if (!jsonObject.has("data")) return;

            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject == null) return;

            if (action == IScanCodeActionType.ACTION_SN_TYPE) {
                this.sn = dataObject.optString("sn");
                this.imei = dataObject.optString("imei");
                this.iccid = dataObject.optString("iccid");
                this.mac = dataObject.optString("mac");
            } else {
                this.rawContent = dataObject.optString("raw_content");
            }
        } catch (JSONException e) {
            LogUtils.e("parse scan content failure for " + e.getMessage());
        }
    }

    /**
     * Builds from known values without JSON. action stays -1, so isSn is false even though sn is
     * set.
     */
    public ParseScanContentBean(String sn, String mac) {
        this.sn = sn;
        this.mac = mac;
    }

    public boolean isLogin() {
        return action == IScanCodeActionType.ACTION_LOGIN_TYPE;
    }

    public boolean isOtp() {
        return action == IScanCodeActionType.ACTION_OTP_TYPE;
    }

    public boolean isSn() {
        return action == IScanCodeActionType.ACTION_SN_TYPE;
    }
}
