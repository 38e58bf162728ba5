/*
 * Keeps the in-memory list of OTP tokens and moves it between the Room table, the keystore cipher
 * and the UI event bus. init must run first: it opens the database singleton that every later call
 * here reaches with a null context, and it builds the clock that generates codes. Secrets are
 * stored encrypted, decrypted on load, and kept as plaintext on each in-memory OtpInfo, whose
 * remark holds its current code. Database work runs inside Rx chains, and only their success
 * handlers change the list and post status codes. startCountdown posts a tick with the current
 * code and refreshes every code when its timer finishes.
 */
package com.brivatia.pgy.dynamictoken;

import android.content.Context;

import com.brivatia.common.utils.JSONUtils;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.pgy.dynamictoken.database.OtpDatabase;
import com.brivatia.pgycommon.R;
import com.zhouyou.http.exception.ApiException;

import api.ApiConfig;

import app.callback.ResultCallback;
import app.codec.Base32;
import app.codec.KeystoreCipher;
import app.util.RxUtils;

import event.EventBus;

import io.reactivex.Observable;

import otp.OtpInfo;

import otpuri.OtpUriParser;

import totp.ClockSource;
import totp.CountdownTimer;
import totp.ParsedUri;
import totp.TokenClock;

import java.util.ArrayList;
import java.util.List;

public class OtpManager {
    public static final String TAG = "a";
    /**
     * Shared by all methods: loadTokens replaces it wholesale, insertToken and deleteToken add and
     * remove entries, and its size decides whether startCountdown starts a timer.
     */
    public List<OtpInfo> tokens = new ArrayList<>();
    /**
     * Set in init and null until then, so any code generation or server-time call before init
     * throws.
     */
    public TokenClock timeSource;
    /**
     * Non-null only while a timer exists; stopCountdown resets it so the next start builds a fresh
     * one.
     */
    public CountdownTimer countdown;

    /**
     * The JVM initializes this holder, and so creates INSTANCE, on the first getInstance call.
     */
    public static class InstanceHolder {
        public static OtpManager INSTANCE = new OtpManager();

        public static OtpManager getInstance() {
            return INSTANCE;
        }
    }

    public static OtpManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Order matters here. OtpDatabase.getInstance receives a real context only in this call, and
     * every later call in this class passes null and relies on the instance built now. The base
     * URL must also be set before syncServerTime sends its request.
     */
    public void init(Context context) {
        OtpDatabase.getInstance(context);
        timeSource = new TokenClock(new ClockSource(context));
        ApiConfig.baseUrl = context.getResources().getString(R.string.dynamic_token_base_url);
    }

    /**
     * Reads every row, decrypts each secret in place, computes its current code and hands the list
     * to callback, which may be null. A failure in the chain reaches onError wrapped in an
     * ApiException with code 8.
     */
    public void loadTokens(ResultCallback callback) {
        Observable.just(callback)
                .map(resultCallback -> OtpDatabase.getInstance(null).otpDao().getAll())
                .compose(RxUtils.observableTransformer())
                .subscribe(objects -> {
                    // The DAO's list becomes the shared list, so the decryption below edits the
                    // very objects that refresh, insert and delete use later.
                    tokens = objects;
                    List<OtpInfo> migrationTokens = new ArrayList<>();
                    //密钥解密
                    for (OtpInfo token : tokens) {
                        // A secret that decrypts to itself is taken as legacy plaintext. For
                        // example, a stored value X with decrypt(X) equal to X is queued for
                        // migration, while an encrypted value decrypts to something different.
                        String encryptSecret = token.getSecret();
                        String decryptSecret = KeystoreCipher.decrypt(encryptSecret);
                        token.setSecret(decryptSecret);
                        //设置otp动态码
                        token.setRemark(timeSource.generateCode(token.getSecret()));
                        //旧数据，密钥为明文，解密后密钥未变
                        if (decryptSecret != null && decryptSecret.equals(encryptSecret)) {
                            migrationTokens.add(token);
                        }
                    }
                    //静默迁移旧版本的数据
                    if (!migrationTokens.isEmpty()) {
                        migrateTokens(migrationTokens);
                    }
                    if (callback != null) {
                        callback.onSuccess(tokens);
                    }
                }, throwable -> {
                    if (callback != null) {
                        callback.onError(new ApiException(throwable, 8));
                    }
                });
    }

    /**
     * Re-saves legacy rows with encrypted secrets. These are the same objects held in tokens, so
     * each secret is put back to plaintext after its update to keep code generation working.
     * Failures are only logged.
     */
    public final void migrateTokens(List<OtpInfo> migrationTokens) {
        Observable.just(migrationTokens)
                .map(otpInfos -> {
                    for (OtpInfo otpInfo : otpInfos) {
                        String encryptSecret = otpInfo.getSecret();
                        otpInfo.setSecret(KeystoreCipher.encrypt(encryptSecret));
                        OtpDatabase.getInstance(null).otpDao().update(otpInfo);
                        otpInfo.setSecret(encryptSecret);
                    }
                    return true;
                }).compose(RxUtils.observableTransformer())
                .subscribe(aBoolean -> {
                    LogUtils.i(TAG, "静默迁移旧版本明文数据完成");
                }, throwable -> {
                    LogUtils.e(TAG, "静默迁移数据失败: " + throwable.getMessage());
                });
    }

    /**
     * Called after each list change and when the countdown finishes; every token must already hold
     * a plaintext secret.
     */
    public final void refreshTokenCodes() {
        //设置otp动态码
        for (OtpInfo token : tokens) {
            token.setRemark(timeSource.generateCode(token.getSecret()));
        }
        //动态码已刷新
        EventBus.post("BORADCAST_OTP_STATUS_TAG", 11);
    }

    //服务器倒计时
    public void startCountdown() {
        // With no tokens no timer starts. Any existing timer is stopped first, so two timers never
        // post ticks at once.
        if (tokens.size() > 0) {
            stopCountdown();
            countdown = new CountdownTimer(timeSource.getTokenGenerator(), timeSource.getServerClock(), 100L);
            countdown.addListener(new CountdownTimer.CountdownListener() {
                @Override
                public void onTick(long millis) {
                    // Each tick posts status 10 with the remaining millis and the generator's
                    // current code.
                    EventBus.post("BORADCAST_OTP_STATUS_TAG", 10, millis, timeSource.getTokenGenerator().getCurrentCode());
                }

                @Override
                public void onFinish() {
                    // When the period ends, every token's remark is recomputed.
                    refreshTokenCodes();
                }
            });
            countdown.start();
        }
    }

    public void stopCountdown() {
        if (countdown != null) {
            countdown.stop();
            countdown = null;
        }
    }

    public void syncServerTime() {
        ApiConfig.fetchServerTime()
                .map(response -> JSONUtils.parseJsonLong(response, "timestamp"))
                .compose(RxUtils.observableTransformer())
                .subscribe(timestamp -> {
                    Long serverTime = timestamp;
                    // A zero or negative timestamp is ignored, and no event is posted.
                    if (serverTime > 0) {
                        //服务器时间与本地时间的偏差，单位分钟
                        int localDeviation = (int) Math.round((serverTime * 1000 - System.currentTimeMillis()) / 60000.0);
                        // The timestamp is in seconds, hence the multiplication by 1000, and the
                        // gap is rounded to whole minutes. For example, a server 90 s ahead gives
                        // 1.5, which rounds to 2, while a server 20 s ahead gives an offset of 0.
                        timeSource.getServerClock().setOffsetMinutes(localDeviation);
                        EventBus.post("BORADCAST_OTP_STATUS_TAG", 12);
                    }
                }, throwable -> {
                    //获取服务器时间失败
                    EventBus.post("BORADCAST_OTP_STATUS_TAG", 13);
                });
    }

    public long getServerTime() {
        return timeSource.getServerClock().now();
    }

    /**
     * A decode failure is reported as false rather than thrown; input that decodes to fewer than
     * 10 bytes is also rejected.
     */
    public final boolean isValidBase32String(String text) {
        try {
            byte[] bytes = Base32.decode(text);
            return bytes.length >= 10; // 至少10字节 = 80位
        } catch (Base32.DecodeException e) {
            return false;
        }
    }

    /**
     * Posts status 14 when either check fails and 15 on a duplicate, then returns. Only a secret
     * that passes both checks reaches insertToken, which posts 16 once the insert succeeds.
     */
    public void addToken(String company, String secret) {
        ParsedUri.Params params = OtpUriParser.parse(secret);
        if (!isValidBase32String(secret) || params == null) {
            //二维码无效
            EventBus.post("BORADCAST_OTP_STATUS_TAG", 14);
            return;
        }
        if (OtpUriParser.isDuplicate(company, secret, tokens)) {
            //已存在相同的令牌
            EventBus.post("BORADCAST_OTP_STATUS_TAG", 15);
            return;
        }
        insertToken(new OtpInfo(company, secret));
    }

    public final void insertToken(OtpInfo otpInfo) {
        // insertTime is the table's primary key, so this timestamp is what identifies the row in
        // later updates and deletes.
        otpInfo.setInsertTime(String.valueOf(System.currentTimeMillis()));
        otpInfo.setTop(false);
        Observable.just(otpInfo)
                .map(token -> {
                    //密钥加密
                    String encryptSecret = token.getSecret();
                    // Only the stored copy is encrypted. The plaintext is restored afterwards
                    // because this same object joins tokens and is used for code generation.
                    token.setSecret(KeystoreCipher.encrypt(encryptSecret));
                    OtpDatabase.getInstance(null).otpDao().insert(token);
                    token.setSecret(encryptSecret);
                    return token;
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(token -> {
                    // The list changes only after the insert succeeds; on failure nothing is added
                    // and no status is posted.
                    tokens.add(token);
                    refreshTokenCodes();
                    //添加成功
                    EventBus.post("BORADCAST_OTP_STATUS_TAG", 16);
                }, throwable -> {
                    LogUtils.e(TAG, "insert data failure");
                });
    }

    /**
     * When isTopORTag is true, topTime is stamped before saving. The secret is encrypted only for
     * the write and then restored, so the object stays usable in tokens.
     */
    public void updateToken(final OtpInfo token, final boolean isTopORTag) {
        Observable.just(token)
                .map(otp -> {
                    if (isTopORTag) {
                        otp.setTopTime(String.valueOf(System.currentTimeMillis()));
                    }
                    //密钥加密
                    String encryptSecret = otp.getSecret();
                    otp.setSecret(KeystoreCipher.encrypt(encryptSecret));
                    OtpDatabase.getInstance(null).otpDao().update(otp);
                    otp.setSecret(encryptSecret);
                    return true;
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(aBoolean -> {
                    //更新刷新验证码
                    refreshTokenCodes();
                }, throwable -> {
                    LogUtils.e(TAG, "setTopORTag failure");
                });
    }

    public void deleteToken(OtpInfo token) {
        Observable.just(token)
                .map(info -> {
                    OtpDatabase.getInstance(null).otpDao().delete(info);
                    return true;
                }).compose(RxUtils.observableTransformer())
                .subscribe(aBoolean -> {
                    // The in-memory entry is removed only after the row is deleted, and the timer
                    // stops once the list is empty. A failed delete changes nothing.
                    tokens.remove(token);
                    //更新刷新验证码
                    refreshTokenCodes();
                    if (tokens.size() == 0) {
                        stopCountdown();
                    }
                }, throwable -> {
                });
    }
}
