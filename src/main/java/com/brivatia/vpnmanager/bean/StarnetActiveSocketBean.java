/*
 * Maintains an outgoing connection to one peer member through the local StarNet port. The
 * constructor starts a background handshake, and on success the worker thread stays in the
 * inherited read loop until it ends. doConnect sends a type 1 packet naming the peer node and this
 * host's member id. onStarNetHandshakeRsp accepts only a type 2 reply whose member id matches the
 * target. currentConnectStatus is shared between callers and the worker thread; it blocks parallel
 * attempts and backs isConnected.
 */
package com.brivatia.vpnmanager.bean;

import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnuserinfo.UserInfoController;

import starnet.StarnetPacket;

import java.net.Socket;

import util.ThreadPoolManager;

import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public class StarnetActiveSocketBean extends BaseStarnetSocketBean {
    private static final String TAG = "StarnetActiveSocketBean";
    /**
     * The status moves from BEGIN to CONNECTING in doConnect, to SUCCESS after a matching
     * handshake reply, and back to BEGIN when the attempt or the read loop ends.
     */
    private static final int CONNECT_STATUS_BEGIN = 0;
    private static final int CONNECT_STATUS_CONNECTING = 1;
    private static final int CONNECT_STATUS_SUCCESS = 2;
    private int currentConnectStatus = CONNECT_STATUS_BEGIN;

    public StarnetActiveSocketBean(String starnetPointer, String memId) {
        this.targetStarnetPointer = starnetPointer;
        this.targetMemberId = memId;
        doConnect();
    }

    @Override
    public void connectFailure() {
        LogUtils.e(TAG, "send data failure and reconnect");
        // Resetting to BEGIN lets a later doConnect start a fresh attempt.
        currentConnectStatus = CONNECT_STATUS_BEGIN;
        release();
        this.socket = null;
    }


    public synchronized void doConnect() {
        // Only an idle bean starts work, and calls made while CONNECTING or SUCCESS do nothing.
        // synchronized keeps two callers from both seeing BEGIN.
        if (currentConnectStatus == CONNECT_STATUS_BEGIN) {
            currentConnectStatus = CONNECT_STATUS_CONNECTING;
            ThreadPoolManager.getInstance().execute(() -> {
                try {
                    LogUtils.e(TAG, "socket 33 start to send handshake req: " + targetMemberId);
                    this.socket = new Socket("localhost", VPNManager.getInstance().localStarNetPort);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("peerNode", targetStarnetPointer);
                    jsonObject.put("dstPort", 13234);
                    JSONObject content = new JSONObject();
                    // This host's own id must parse as an integer. A non-numeric id throws, and
                    // the catch below logs it before the state is reset.
                    content.put("mbrID", Integer.parseInt(UserInfoController.getInstance().getUserInfo().getHostId()));
                    content.put("connID", 1);
                    jsonObject.put("content", content);
                    String jsonContent = jsonObject.toString();
                    StarnetPacket loginPacket = new StarnetPacket(1, jsonContent.getBytes());
                    byte[] data = loginPacket.toBytes();
                    mInputStream = Okio.buffer(Okio.source(this.socket));
                    mOutputStream = Okio.buffer(Okio.sink(this.socket));
                    if (mOutputStream != null) {
                        mOutputStream.write(data);
                        mOutputStream.flush();
                    }
                    StarnetPacket loginRsp = readStarNetPacket();
                    if (loginRsp == null || !onStarNetHandshakeRsp(loginRsp)) {
                        LogUtils.e(TAG, "socket 33 handshake error: " + targetMemberId);
                        currentConnectStatus = CONNECT_STATUS_BEGIN;
                        release();
                        return;
                    }
                    LogUtils.e(TAG, "socket 33 read start: " + targetMemberId);
                    readLoop();
                } catch (Exception e) {
                    LogUtils.e(TAG, "socket 33 failure for " + e.getMessage());
                }
                // Reached after readLoop returns or an exception is caught, so the bean is left
                // ready for another doConnect.
                currentConnectStatus = CONNECT_STATUS_BEGIN;
                release();
            });
        }
    }

    public boolean onStarNetHandshakeRsp(StarnetPacket resp) {
        LogUtils.d(TAG, "socket 33 start to check handshake response: " + targetMemberId);
        // Any packet type other than 2 is rejected before the body is parsed.
        if (resp.getHeader().getType() != 2) {
            return false;
        }
        String data = new String(resp.getBody());
        LogUtils.d(TAG, "socket 33 get login data = " + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject content = jsonObject.optJSONObject("content");
                // optInt gives 0 when mbrID is absent, so memID is never empty and is always the
                // plain decimal form. For example, a target of "0042" would not match a reply of
                // 42.
                String memID = String.valueOf(content.optInt("mbrID"));
                // connType is recorded from the top level of the reply, or set to -1 when absent,
                // even if the member id check then fails.
                if (jsonObject.has("connType")) {
                    connType = jsonObject.optInt("connType");
                } else {
                    connType = -1;
                }
                if (!TextUtils.isEmpty(memID)) {
                    if (targetMemberId.equals(memID)) {
                        currentConnectStatus = CONNECT_STATUS_SUCCESS;
                        return true;
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "star net active socket parse login type 2 data failure for " + e.getMessage());
            }
        }
        return false;
    }

    @Override
    public boolean isConnected() {
        return currentConnectStatus == CONNECT_STATUS_SUCCESS;
    }
}
