/*
 * Immutable bind outcome: a BindStatus plus serial number, numeric codes and two text fields,
 * built by static factories that fill unused fields with zero or an empty string.
 */
package app.bind;

import android.text.TextUtils;

public final class BindResult {
    public final BindStatus status;
    public final String sn;
    public final int code;
    public final int subCode;
    public final String message;
    public final String extra;

    public BindResult(BindStatus status, String sn, int code, int subCode, String message, String extra) {
        this.status = status;
        this.sn = sn;
        this.code = code;
        this.subCode = subCode;
        this.message = message;
        this.extra = extra;
    }

    public static BindResult failure(String sn, int code, int subCode, String message) {
        return new BindResult(BindStatus.BIND_FAILURE, sn, code, subCode, nonNull(message), "");
    }

    public static BindResult queryError(String sn, int code, int subCode, String message) {
        return new BindResult(BindStatus.QUERY_ERROR, sn, code, subCode, nonNull(message), "");
    }

    public static BindResult stopBind(String sn, String extra) {
        return new BindResult(BindStatus.STOP_BIND, sn, 0, 0, "", nonNull(extra));
    }

    public static BindResult ofStatus(BindStatus status, String sn) {
        return new BindResult(status, sn, 0, 0, "", "");
    }

    /**
     * Maps both null and empty to "", so message and extra are never null when built by a factory;
     * e.g. failure(sn, 400002, 0, null) yields message "". The sn is stored as given.
     */
    public static String nonNull(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
