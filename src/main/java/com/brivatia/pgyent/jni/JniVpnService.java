/*
 * Java side of a native VPN and P2P engine in the "vpnservice" library. Creating the single shared
 * instance creates a native object, and finalization destroys it. The many native methods send,
 * receive and configure P2P, NAT and forwarded traffic. The jniCallback methods pass each event to
 * the registered VpnEventListener, or for the P2P server start result to the P2pConnectListener.
 * An event is dropped when the matching listener is null.
 */
package com.brivatia.pgyent.jni;

import listener.P2pConnectListener;
import listener.VpnEventListener;

public class JniVpnService {

    private static final String TAG = "JniVpnService";

    private long mJniObject;

    private VpnEventListener mListener;

    private P2pConnectListener mConnectListener;


    static {
        System.loadLibrary("vpnservice");
    }

    /**
     * Marked volatile so a thread that finds it non-null outside the lock sees a fully constructed
     * instance, native object included.
     */
    private static volatile JniVpnService mInstance;

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check, under the class lock, stops two threads that both saw null from building two
     * instances, and so two native objects.
     */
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
        // The native object is created here, once for the single instance, so the engine's native
        // state exists before any other native call on the singleton.
        nativeCreateJNIObj();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        nativeDestoryJNIObj();
    }

    /**
     * Receives every jniCallback event except the P2P server start result. Passing null makes
     * those callbacks do nothing.
     */
    public void setGetLocalAddressListener(VpnEventListener listener) {
        mListener = listener;
    }

    /**
     * Read only by jniCallbackStartP2pServerResult.
     */
    public void setP2pConnectedListener(P2pConnectListener listener) {
        mConnectListener = listener;
    }

    public native void nativeCreateJNIObj();

    public native void nativeDestoryJNIObj();

    public native String nativeGetLinkData();

    public native boolean nativeSetP2pServerPackage(long jniObject, byte[] serverId, int type);

    public native boolean nativeOnForwardMessageWithData(byte[] data, int dataLength);

    public native void dealStarnetForwardData(byte[] data, int dataLength);

    public native byte[] dealP2PTCPForwardData(byte[] p2pTcpData, int length);

    public native byte[] getP2PTCPForwardData(long jniObject, byte[] p2pTcpData, int length);

    public native byte[] getP2PTCPForwardPingData(long jniObject, int fwdMemberId);

    public native void nativeUpdateToVpnSvrTime(int lastReplyTime);

    public native void nativeNotifyMemberState(int destMemberId, int state);

    public native boolean nativeSendP2pPing(int destMemberId);

    public native boolean nativeSendP2pFwdPing(int destMemberId);

    public native void nativeSetNatServer(String trailServer);

    public native void nativeSetNatType(int type, int destMemberId);

    public native boolean nativeSendP2pPackage(long jniObject, long p2pKey,
                                               int fwdMemberId, byte[] data, int length, boolean p2pForward);

    public native void nativeSendP2pConnectRequest(int destMemberId);

    public native void nativeStartP2PServer();

    public native void nativeStopP2PServer();

    public native int nativeGetNatType(int destMemberId);

    public native int nativeGetSocket();

    public native int nativeGetPingSeq(int destMemberId);

    public native boolean nativeDumpUdpConnect(String path, int type);

    public native void nativeSetP2pServerWithP2pAddress(String domain, String path);

    public native void nativeSetP2pCipherLinks(int[] links);

    public native void nativeSetLogTag(String path);

    public native void nativeSetUserAgent(String path);

    public native void nativeEnableRSA(boolean isEnableRSPKey);

    public native void nativeSetP2PMemberId(int id);

    public native void nativeSetSelfStarnetPointer(String starnet);

    public native boolean isP2pForward(int id);

    public native boolean isP2pChannel (int id);

    public native void queryP2PTCPMemberId(int id, long target);

    public native void queryStarnetMemberPointer(int fromId, String code);

    /**
     * If native code calls this method through JNI, it finds it by name and signature. Renaming it
     * or changing its parameter types would break that lookup, and the same holds for every
     * jniCallback method below.
     */
    public void jniCallBackForP2PTCPQueryID(int p2pTcpTargetMemberId, int fromMemberId) {
        if (null != mListener) {
            mListener.onP2PTCPQueryMemberIndex(p2pTcpTargetMemberId, fromMemberId);
        }
    }

    public void jniCallbackForStarnetQueryId(int fromMemberId, String starNetTargetPointer) {
        if (null != mListener) {
            mListener.onStarnetQueryMemberIndex(fromMemberId, starNetTargetPointer);
        }
    }

    /**
     * Overloaded by parameter list. This two-int form passes the path on to the listener, while
     * the one-int form below calls the listener's single-argument overload.
     */
    public void jniCallbackOnP2pConnectId(int startupType, int path) {
        if (null != mListener) {
            mListener.onP2pOnClientId(startupType, path);
        }
    }

    public void jniCallbackOnP2pConnectId(int startupType) {
        if (null != mListener) {
            mListener.onP2pOnClientId(startupType);
        }
    }

    public void jniCallbackOnP2pConnectSuccess(byte[] byteArr) {
        if (null != mListener) {
            mListener.onP2pConncetSuccess(byteArr);
        }
    }

    public void jniCallbackOnIpv6P2pHolePunching(int destMemberId) {
        if (null != mListener) {
            mListener.OnIpv6P2pHolePunching(destMemberId);
        }
    }

    public void jniCallbackOnIpv4P2pHolePunching(int destMemberId) {
        if (null != mListener) {
            mListener.OnIpv4P2pHolePunching(destMemberId);
        }
    }

    public void jniCallbackOnP2pLoginSuccess(byte[] serverId) {
        if (null != mListener) {
            mListener.onP2pLoginSuccess(serverId);
        }
    }

    public void jniCallbackOnQuerySmartLinkNode(byte[] smartLinkBytes) {
        if (null != mListener) {
            mListener.onQuerySmartLinkNode(smartLinkBytes);
        }
    }

    public void jniCallbackOnP2pDisConnectId(int destMemberId) {
        if (null != mListener) {
            mListener.onP2pDisConnectId(destMemberId);
        }
    }

    public void jniCallbackOnP2pDisConnect(byte[] serverId) {
        if (null != mListener) {
            mListener.onP2pDisConnect(serverId);
        }
    }

    public void jniCallbackOnP2pConnectRequest(int destMemberId) {
        if (null != mListener) {
            mListener.onP2pConnectRequest(destMemberId);
        }
    }

    /**
     * The only callback routed to mConnectListener instead of mListener, so setting just the event
     * listener never delivers this result.
     */
    public void jniCallbackStartP2pServerResult(int result) {
        if (null != mConnectListener) {
            mConnectListener.onStartP2pConnectedResult(result);
        }
    }

    public void jniCallbackSendForwardDataCompleted(byte[] dataBytes) {
        if (null != mListener) {
            mListener.onSendForwardDataCompletion(dataBytes);
        }
    }

    /**
     * Reports only a size. The three-int variant below calls the listener's overload of the same
     * name that also carries the P2P and frame indexes.
     */
    public void jniCallbackOnSendFrameCompleted(int size) {
        if (null != mListener) {
            mListener.onSendFrameDataCompleted(size);
        }
    }

    public void jniCallbackOnSendFrameCompletedWithIndex(int p2pIndex, int frameIndex, int size) {
        if (null != mListener) {
            mListener.onSendFrameDataCompleted(p2pIndex, frameIndex, size);
        }
    }


}
