/*
 * Java side of the vpnservice native library, kept as one lazily created instance. Creating that
 * instance makes the native object, and finalization destroys it. The native methods in between
 * cover the user agent, P2P server address, start and stop, member ids, RSA and packet sending.
 * One IVpnSendForwardDataCallback listener can be registered, and
 * jniCallbackSendForwardDataCompleted hands it the bytes it receives.
 */
package dandelion.com.oray.dandelion.jni;

import dandelion.com.oray.dandelion.interfaces.IVpnSendForwardDataCallback;

public class JniVpnService {

    private static final String TAG = "JniVpnService";

    private long mJniObject;//JNI层对象地址

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile JniVpnService mInstance = null;

    private IVpnSendForwardDataCallback mListener;

    static {
        System.loadLibrary("vpnservice");
    }

    public static JniVpnService getInstance() {
        if (mInstance == null) {
            synchronized (JniVpnService.class) {
                if (mInstance == null) {
                    mInstance = new JniVpnService();
                }
            }
        }
        return mInstance;
    }

    private JniVpnService() {
        nativeCreateJNIObj();
    }

    /**
     * Destroys the native object only when the garbage collector finalizes this instance;
     * super.finalize runs first.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        nativeDestoryJNIObj();
    }

    /**
     * 设置UserAgent
     */
    public native void nativeSetUserAgent(String sUserAgent);

    /**
     * 设置p2p服务器的IP和端口
     */
    public native void nativeSetP2pServerWithP2pAddress(String sP2pAddress, String nP2pPort);

    /**
     * 停止p2p服务器
     */
    public native void nativeStopP2PServer();

    /**
     * 启动p2p服务器
     */
    public native void nativeStartP2PServer();

    /**
     * 获取sdk的socket
     */
    public native int nativeGetSocket();

    /**
     * 设置p2p成员id
     */
    public native void nativeSetP2PMemberId(int nMemberId);

    /**
     * 设置p2p服务器数据包
     */
    public native boolean nativeSetP2pServerPackage(long memId, byte[] packet, int packetLen);

    /**
     * 启用RSA加密算法
     */
    public native void nativeEnableRSA(boolean isEnable);

    /**
     * 发送P2P消息
     *
     * @param cliId     VPN成员Id
     * @param nSequence 序列号
     * @param cmd       命令字
     * @param packet    数据包
     * @param packetLen 数据包长度
     * @param isEnRsa   是否启用RSA
     */

    public native boolean nativeSendP2pPackage(long cliId, long nSequence, int cmd, byte[] packet, int packetLen, boolean isEnRsa);

    /**
     * 创建jni对象
     */
    public native void nativeCreateJNIObj();

    /**
     * 销毁jni对象
     */
    public native void nativeDestoryJNIObj();

    /**
     * 通知成员状态
     */
    public native void nativeNotifyMemberState(int groupId, int nMemberId);


    /**
     * 数据转发给对方接口
     */
    public native boolean nativeOnForwardMessageWithData(byte[] data, int datalen);

    /**
     * Holds a single listener; each call replaces the previous one, and passing null removes it.
     */
    public void setGetLocalAddressListener(IVpnSendForwardDataCallback listener) {
        this.mListener = listener;
    }

    /**
     * With no listener registered, the bytes are dropped silently.
     */
    public void jniCallbackSendForwardDataCompleted(byte[] bytes) {
        if (mListener != null) {
            mListener.onSendForwardDataCompletion(bytes);
        }
    }
}
