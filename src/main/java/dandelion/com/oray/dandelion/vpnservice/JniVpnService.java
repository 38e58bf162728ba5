/*
 * Java side of a JNI bridge. It loads the "jnisocket" library, keeps one shared instance whose
 * constructor creates a native object and whose finalizer destroys it, and declares native calls
 * for packet forwarding, a P2P server, sending packets and member removal. The jniCallback methods
 * wrap or pass their arguments to the one registered listener and do nothing when none is set.
 */
package dandelion.com.oray.dandelion.vpnservice;

import android.util.Log;

import dandelion.com.oray.dandelion.bean.VpnP2PAddress;
import dandelion.com.oray.dandelion.interfaces.IVpnGetLocalAddressCallback;

import java.util.ArrayList;

public class JniVpnService {
    private static JniVpnService mInstance;
    private static final String TAG = "JniVpnService";

    static {
        // Runs once when the class loads, so the native methods are linked before any instance
        // exists.
        System.loadLibrary("jnisocket");
    }

    // Native object handle, managed by the native library
    private long mJniObject;
    /**
     * Only one listener is held; each set replaces the previous one, and null turns the callbacks
     * into no-ops.
     */
    private IVpnGetLocalAddressCallback mListener;

    public static JniVpnService getInstance() {
        try {
            if (mInstance == null) {
                // Every call made while no instance exists waits 100 ms first. If interrupted, the
                // trace is printed and mInstance is returned as it stands, possibly null.
                Thread.sleep(100);
                synchronized (JniVpnService.class) {
                    if (mInstance == null) {
                        mInstance = new JniVpnService();
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return mInstance;
    }

    private JniVpnService() {
        // Every instance gets its native object here, before any other native call can be made on
        // it.
        nativeCreateJNIObj();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Runs after super.finalize(), so the native object is released only when the collector
        // finalizes this instance.
        nativeDestoryJNIObj();
    }

    public void setGetLocalAddressListener(IVpnGetLocalAddressCallback listener) {
        mListener = listener;
    }

    public void jniCallbackGetLocalAddressCompleted(boolean isCallback, int result, int sessionId, int localMemberId, int memberId, int memberType, int natType, int externalIP) {
        Log.d(TAG, "ConnectResult is " + isCallback);
        // externalIP and memberType are cast to short, keeping their low 16 bits: an externalIP of
        // 70000 becomes 4464.
        VpnP2PAddress vpnP2PAddress = new VpnP2PAddress(natType, memberId, (short) externalIP, (short) memberType, localMemberId);
        if (mListener != null) {
            mListener.onGetLocalAddressCompletion(isCallback, result, sessionId, vpnP2PAddress);
        }

    }

    public void jniCallbackGetP2pDataCompleted(byte[] Data) {
        if (mListener != null) {
            // The array is passed to the listener as received, without a copy.
            mListener.onGetP2PDataCompletion(Data);
        }
    }

    private void jniCallbackConnectTypeChanged(int oldType, int newType) {
        if (mListener != null) {
            // Both connect types are passed through unchanged.
            mListener.onConnectTypeChanged(oldType, newType);
        }
    }

    public native void nativeCreateJNIObj();

    public native void nativeDestoryJNIObj();


    /****
     * 透明转发
     * @param isTcp
     * @param remoteP2pAddress
     * @param receivePort
     * @param p2pAddress
     */
    public native byte[] nativeForwardPackage(boolean isTcp, int remoteP2pAddress, int receivePort, VpnP2PAddress p2pAddress);

    /****
     * 透明布包接口
     * @param dataBuff
     * @param size
     */
    public native boolean nativeOnForwardMessageWithData(byte[] dataBuff, int size);

    //------------------------------------------开启P2P服务端接口--------------------------------------
    public native void nativeStartP2PServer();

    /*****
     * 关闭服务端
     */
    public native void nativeStopP2PServer();

    /**
     * 获取当前打开的socket
     */
    public native int nativeGetSocket();

    public native void nativeSetP2pServerWithP2pAddress(String key, String p2pDomainName);

    /*****
     * type:是否用为原始数据
     * data:原始数据
     */
    public native boolean nativeSetP2pServerPackage(int type, byte[] data, int len);


    /**
     * 发送P2P数据包
     *
     */
    public native boolean nativeSendP2pPackage(int arg1, int arg2, int arg3, byte[] data, int length, boolean flag);

    /**
     * 是否启用RSA加密
     * @param enable
     */
    public native void nativeEnableRSA(boolean enable);

    /**
     * 删除已保存的EpId
     */
    public native void nativeDelP2pMember(int memberId);

    /***
     * 删除多个已保存的成员
     * @param members
     */
    public native void nativeDelP2pMembers(ArrayList members);

}
