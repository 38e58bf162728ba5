/*
 * Pairs an OtpInfo token with a progress value that callers track against the MAX_PROGRESS,
 * MIN_PROGRESS and CHANGE_BG_PROGRESS bounds; setProgress does not clamp to that range.
 */
package dandelion.com.oray.dandelion.bean;

import otp.OtpInfo;

public class OTPTokenInfo {

    public static final int MAX_PROGRESS=30000;//OTP令牌进度条最大值
    public static final int MIN_PROGRESS=0;//OTP 令牌进度条最小值
    public static final int CHANGE_BG_PROGRESS=10000; //OTP 令牌进度条换背景值

    private OtpInfo info;

    public OtpInfo getInfo() {
        return info;
    }

    public int getProgress() {
        return progress;
    }

    public void setInfo(OtpInfo info) {
        this.info = info;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    private int progress;
}
