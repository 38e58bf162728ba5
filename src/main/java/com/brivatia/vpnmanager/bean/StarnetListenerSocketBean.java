/*
 * Serves a connection that another peer opened to us. handleConnect reads the first packet on the
 * calling thread, answers the handshake, then hands the socket to a pool thread that runs the
 * inherited read loop. onStarNetHandshakeReq accepts only a type 1 packet and takes the peer's
 * member id, node and connType from it. It replies with a type 2 packet carrying this host's
 * member id. isConnected turns true after that reply and false when the read loop ends or
 * connectFailure runs.
 */
package com.brivatia.vpnmanager.bean;

import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnuserinfo.UserInfoController;

import starnet.StarnetPacket;

import java.io.IOException;
import java.net.Socket;

import util.ThreadPoolManager;

import okio.Okio;

import org.json.JSONObject;

public class StarnetListenerSocketBean extends BaseStarnetSocketBean {
    private static final String TAG = "StarnetListenerSocketBean";
    private boolean isConnected;

    public StarnetListenerSocketBean(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void connectFailure() {
        LogUtils.e(TAG, "connect failure and reconnect");
        isConnected = false;
        release();
    }

    /**
     * Returns the peer's member id on success, or an empty string when the handshake is refused or
     * an IOException occurs. The streams must be set up before readStarNetPacket.
     */
    public String handleConnect() {
        try {
            this.socket.setReuseAddress(true);
            mInputStream = Okio.buffer(Okio.source(this.socket));
            mOutputStream = Okio.buffer(Okio.sink(this.socket));
            StarnetPacket loginReq = readStarNetPacket();
            if (!onStarNetHandshakeReq(loginReq)) {
                return "";
            }
            ThreadPoolManager.getInstance().execute(() -> {
                try {
                    readLoop();
                } catch (IOException e) {
                    LogUtils.e(TAG, "socket 34 parse data failure for " + e.getMessage());
                }
                // This runs however readLoop ends, so the flag is cleared and the socket released.
                isConnected = false;
                release();
                LogUtils.e(TAG, "socket 34 read end");
            });
            return targetMemberId;
        } catch (IOException e) {
            LogUtils.e(TAG, "socket 34 handshake failure for " + e.getMessage());
        }
        return "";
    }

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    public boolean onStarNetHandshakeReq(StarnetPacket req) {
        if (req.getHeader().getType() != 1) {
            return false;
        }
        String data = new String(req.getBody());
        LogUtils.d(TAG, "socket 34 get login data = " + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject content = jsonObject.optJSONObject("content");
                // A missing mbrID yields "0". A missing content object throws a
                // NullPointerException, which the catch below turns into false.
                targetMemberId = String.valueOf(content.optInt("mbrID"));
                if (jsonObject.has("connType")) {
                    connType = jsonObject.optInt("connType");
                } else {
                    connType = -1;
                }
                targetStarnetPointer = jsonObject.optString("peerNode");
                JSONObject resp = new JSONObject();
                JSONObject respContent = new JSONObject();
                respContent.put("mbrID", Integer.parseInt(UserInfoController.getInstance().getUserInfo().getHostId()));
                respContent.put("connID", 1);
                resp.put("content", respContent);
                String jsonContent = resp.toString();
                StarnetPacket starnetPacket = new StarnetPacket(2, jsonContent.getBytes());
                LogUtils.d(TAG, "send login data type 2 content = " + jsonContent);
                sendData(starnetPacket.toBytes());
                // This is set only after the reply has been handed to sendData.
                this.isConnected = true;
                return true;
            } catch (Exception e) {
                LogUtils.e(TAG, "get star net login 1 msg failure for " + e.getMessage());
            }
        }
        return false;
    }
}
