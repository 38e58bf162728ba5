/*
 * Holds a packet count and a list of servers. Each server can measure its round-trip time by
 * running the system ping command. testDiagnose submits the pings to a thread pool, where each
 * successful reply's parsed delay is added to that server's delays vector. It then counts down a
 * CountDownLatch, so a caller can wait for several servers at once. The type parameter lets
 * subclasses of ServerBean be the list element type.
 */
package com.brivatia.vpnmanager.bean;

import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StringUtils;

import app.util.ThreadPoolManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class ServicePingBean<T extends ServicePingBean.ServerBean> {
    private int packet_count;
    private List<T> servers;

    public int getPacket_count() {
        return packet_count;
    }

    public List<T> getServers() {
        return servers;
    }

    public void setPacket_count(int packet_count) {
        this.packet_count = packet_count;
    }

    public void setServers(List<T> servers) {
        this.servers = servers;
    }

    public static class ServerBean {

        private static final String TAG = "ServerBean";

        /**
         * Ping timeout in milliseconds. It is also the delay string used when none can be parsed,
         * and divided by 1000 it gives the 2 passed to -W.
         */
        protected static final int TIME_OUT = 2000;

        protected String host;
        /**
         * A Vector, because pool threads append to it concurrently. Only pings that exit with 0
         * add an entry, so it can hold fewer delays than were requested.
         */
        protected Vector<Float> delays = new Vector<>();

        public ServerBean(JSONObject jsonObject) {
            // host is empty when the key is absent; jsonObject must not be null.
            this.host = jsonObject.has("host") ? jsonObject.optString("host") : "";
        }

        public ServerBean() {
        }

        // 从 ping 输出中取 "time=" 后的延迟值，取不到时返回超时值
        private String getNetworkDelay(String result) {
            // Examples of the four-character cut after time=: "time=12.3 ms" gives 13, "time=8.51
            // ms" gives 9, and "time=123 ms" gives "123 ", which trim turns into 123.
            String delay = TIME_OUT + "";
            if (!TextUtils.isEmpty(result) && result.contains("time=")) {
                int index = result.indexOf("time=");
                delay = result.substring(index + 5, index + 9);
                // 含小数时取整数部分并加上1
                if (delay.contains(".")) {
                    String front = delay.substring(0, delay.indexOf("."));
                    delay = StringUtils.string2Int(front, 0) + 1 + "";
                }
            }
            return delay.trim();
        }

        public String getHost() {
            return host;
        }


        public ServerBean testDiagnose(int count, CountDownLatch latch) {
            String host = getHost();
            if (host.contains(":")) {
                String[] split = host.split(":");
                host = split[0];
            }
            String finalHost = host;
            try {
                for (int k = 0; k < count; k++) {
                    try {
                        // Each ping runs on the pool while this thread paces them: 1 second
                        // between submissions, and 2 seconds (the timeout length) after the last
                        // one before the latch is released. Any exception inside a task is
                        // printed, and that ping adds no delay.
                        ThreadPoolManager.getInstance().execute2(() -> {
                            try {
                                Process process = Runtime.getRuntime().exec(
                                        new String[]{"ping", "-c", "1", "-W", String.valueOf(TIME_OUT / 1000), finalHost});

                                if (process == null) {
                                    return;
                                }

                                process.waitFor();

                                StringBuilder result = new StringBuilder();
                                if (process.exitValue() == 0) {


                                    InputStreamReader input = new InputStreamReader(process.getInputStream());
                                    BufferedReader bufferedReader = new BufferedReader(input);
                                    String line;

                                    while ((line = bufferedReader.readLine()) != null) {
                                        result.append(line).append("\n");
                                    }
                                    float delay = Float.parseFloat(getNetworkDelay(result.toString()));
                                    delays.add(delay);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                        if (k == count - 1) {
                            Thread.sleep(2000);
                        } else {
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        LogUtils.e(TAG, "test lost and late failure for " + e.getMessage());
                        break;
                    }
                }
            } finally {
                // Counts down exactly once per call, even when count is 0 or the loop was
                // interrupted, so this server always releases its share of the latch.
                latch.countDown();
            }
            // Returns this server so its delays can be read. Tasks that are still running may add
            // entries after the method returns.
            return this;
        }
    }
}
