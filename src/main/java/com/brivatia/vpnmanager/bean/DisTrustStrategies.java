/*
 * Turns a strategy payload from a JSONObject into plain objects. The outer object holds an
 * operation string, a server time and a list of Strategies. Each strategy carries ids, an order
 * number, week and target lists, and a list of Times ranges. Parsing is lenient: missing keys get
 * org.json defaults, and array entries that are not objects are skipped. sortStrategies reorders
 * the parsed list in place, and the no-arg constructors and setters let the objects be filled by
 * hand.
 */
package com.brivatia.vpnmanager.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 非零信任策略
 */
public class DisTrustStrategies {
    /**
     * 接口调用
     */
    private String oper;

    // 服务器当前时间
    private long servertime;

    /**
     * 策略列表
     */
    private List<Strategies> strategies;

    /**
     * A null object leaves every field at its default, with strategies null. Otherwise strategies
     * is at least an empty list. The setter can still put null back, so sortStrategies checks for
     * it.
     */
    public DisTrustStrategies(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // A missing oper becomes an empty string, and a missing servertime becomes 0.
        this.oper = jsonObject.optString("oper");
        this.servertime = jsonObject.optLong("servertime");
        this.strategies = new ArrayList<>();
        JSONArray strategiesJSONArray = jsonObject.optJSONArray("strategies");
        if (strategiesJSONArray == null || strategiesJSONArray.length() <= 0) {
            return;
        }
        for (int i = 0; i < strategiesJSONArray.length(); i++) {
            JSONObject tempJSONObject = strategiesJSONArray.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            if (tempJSONObject == null) {
                continue;
            }
            this.strategies.add(new Strategies(tempJSONObject));
        }
    }

    /**
     * Sorts in place, by orderid from high to low and then by strategyid from low to high. For
     * example, (orderid 2, id 5), (5, 9), (5, 3) ends up as (5, 3), (5, 9), (2, 5).
     * Integer.compare avoids the overflow that subtracting extreme values could cause.
     */
    public void sortStrategies() {
        if (strategies == null) {
            return;
        }

        Collections.sort(strategies, (o1, o2) -> {
            if (o1.getOrderid() != o2.getOrderid()) { // 比较 orderId
                return Integer.compare(o2.getOrderid(), o1.getOrderid());
            } else { // 如果 orderId 相同，则比较 strategyId
                return Integer.compare(o1.getStrategyid(), o2.getStrategyid());
            }
        });
    }

    /**
     * Leaves every field unset, strategies included, for filling through the setters.
     */
    public DisTrustStrategies() {
    }

    public String getOper() {
        return oper;
    }

    public long getServertime() {
        return servertime;
    }

    public List<Strategies> getStrategies() {
        return strategies;
    }

    public void setOper(String oper) {
        this.oper = oper;
    }

    public void setServertime(long servertime) {
        this.servertime = servertime;
    }

    public void setStrategies(List<Strategies> strategies) {
        this.strategies = strategies;
    }

    @Override
    public String toString() {
        return "DisTrustStrategies{" +
                "oper='" + oper + '\'' +
                ", servertime=" + servertime +
                ", strategies=" + strategies +
                '}';
    }

    public static class Strategies {

        // 接口调用
        private String action;

        // 开始时间
        private String starttime;

        // 结束时间
        private String endtime;

        // 策略主机id
        private List<Integer> hostids;

        // 策略名称
        private String name;

        // 平台排序号
        private int orderid;

        // 策略id
        private int strategyid;

        // 星期
        private List<Integer> weeks;

        // 目标
        private List<Integer> targets;

        // 时段
        private List<Times> times;

        /**
         * A null object leaves all strings and lists null and both ids 0. Missing strings become
         * empty, and a missing orderid or strategyid becomes 0.
         */
        public Strategies(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            this.action = jsonObject.optString("action");
            this.starttime = jsonObject.optString("starttime");
            this.endtime = jsonObject.optString("endtime");
            this.name = jsonObject.optString("name");
            this.orderid = jsonObject.optInt("orderid");
            this.strategyid = jsonObject.optInt("strategyid");
            // hostids and weeks always become lists, empty when the key is missing.
            this.hostids = parseIntArray(jsonObject.optJSONArray("hostids"));
            this.weeks = parseIntArray(jsonObject.optJSONArray("weeks"));
            // targets alone stays null when the key is absent. Callers can therefore tell a
            // missing targets list from an empty one, which they cannot do for hostids or weeks.
            JSONArray targetsArray = jsonObject.optJSONArray("targets");
            this.targets = targetsArray != null ? parseIntArray(targetsArray) : null;
            // times is always a list. Each object entry becomes one Times with both strings
            // copied; other entries are skipped.
            this.times = new ArrayList<>();
            JSONArray timesJSONArray = jsonObject.optJSONArray("times");
            if (timesJSONArray == null || timesJSONArray.length() <= 0) {
                return;
            }
            for (int i = 0; i < timesJSONArray.length(); i++) {
                JSONObject tempJSONObject = timesJSONArray.optJSONObject(i);
                if (tempJSONObject == null) {
                    continue;
                }
                Times time = new Times();
                time.setStarttime(tempJSONObject.optString("starttime"));
                time.setEndtime(tempJSONObject.optString("endtime"));
                this.times.add(time);
            }
        }

        /**
         * Never returns null. A non-numeric element becomes 0 through optInt, so [3, "x", 7]
         * parses to [3, 0, 7].
         */
        private static List<Integer> parseIntArray(JSONArray jsonArray) {
            List<Integer> list = new ArrayList<>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.optInt(i));
                }
            }
            return list;
        }

        public Strategies() {
        }

        public String getAction() {
            return action;
        }

        public String getEndtime() {
            return endtime;
        }

        public List<Integer> getHostids() {
            return hostids;
        }

        public String getName() {
            return name;
        }

        public int getOrderid() {
            return orderid;
        }

        public String getStarttime() {
            return starttime;
        }

        public int getStrategyid() {
            return strategyid;
        }

        public List<Integer> getTargets() {
            return targets;
        }

        public List<Times> getTimes() {
            return times;
        }

        public List<Integer> getWeeks() {
            return weeks;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public void setHostids(List<Integer> hostids) {
            this.hostids = hostids;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public void setStrategyid(int strategyid) {
            this.strategyid = strategyid;
        }

        public void setTargets(List<Integer> targets) {
            this.targets = targets;
        }

        public void setTimes(List<Times> times) {
            this.times = times;
        }

        public void setWeeks(List<Integer> weeks) {
            this.weeks = weeks;
        }

        @Override
        public String toString() {
            return "Strategies{" +
                    "action='" + action + '\'' +
                    ", starttime='" + starttime + '\'' +
                    ", endtime='" + endtime + '\'' +
                    ", hostids=" + hostids +
                    ", name='" + name + '\'' +
                    ", orderid=" + orderid +
                    ", strategyid=" + strategyid +
                    ", weeks=" + weeks +
                    ", targets=" + targets +
                    ", times=" + times +
                    '}';
        }
    }

    /**
     * Start and end are kept as raw strings; nothing here parses or checks their format.
     */
    public static class Times {
        // 结束时间
        private String endtime;

        // 开始时间
        private String starttime;

        public String getEndtime() {
            return endtime;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        /**
         * Joins the two values with a dash: start "a" and end "b" print as "a-b", and unset values
         * print as "null-null".
         */
        @Override
        public String toString() {
            return starttime + "-" + endtime;
        }
    }
}
