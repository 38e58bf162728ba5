/*
 * Holds an oper string, a servertime value and a list of Strategies, each carrying an action,
 * name, orderid, start and end times as strings, a strategyid, and lists of host ids and weeks.
 * sortStrategies reorders the stored list in place so larger orderid values come first, parsing
 * orderid through StringUtils2.parseInteger on each comparison. getStrategies returns the same
 * list object that sortStrategies reorders, so a caller holding it sees the new order.
 */
package dandelion.com.oray.dandelion.bean;

import java.util.Collections;
import java.util.List;

import app.common2.StringUtils2;

public class DisTrustStrategies {
    private String oper;
    private long servertime;
    private List<Strategies> strategies;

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

    /**
     * Requires a non-null, modifiable list from setStrategies: Collections.sort throws
     * NullPointerException on null and UnsupportedOperationException on an unmodifiable list. The
     * sort is stable, so strategies with equal parsed orderid keep their relative order.
     */
    public void sortStrategies(){
      //按orderid从大到小排列
      Collections.sort(strategies, (lhs, rhs)->{
        // Compares parsed numbers, not strings: orderids "3", "10", "7" end up as 10, 7, 3,
        // whereas string order would put "7" above "10".
        if(StringUtils2.parseInteger(lhs.getOrderid())>StringUtils2.parseInteger(rhs.getOrderid())){
          return -1;
        }
        if(StringUtils2.parseInteger(lhs.getOrderid())<StringUtils2.parseInteger(rhs.getOrderid())){
          return 1;
        }
          // Equal parsed orderids return 0, which leaves those two in their existing order.
          return 0;
      });
    }

    @Override
    public String toString() {
        return "DisTrustStrategies{" +
                "oper='" + oper + '\'' +
                ", servertime=" + servertime +
                ", strategies=" + strategies +
                '}';
    }

    /**
     * One strategy entry; the outer sortStrategies reads only orderid from it.
     */
    public static class Strategies {
        private String action;
        private String endtime;
        private String name;
        /**
         * orderid is kept as a String, and only sortStrategies converts it to a number.
         */
        private String orderid;
        /**
         * starttime and endtime are stored as given; nothing here parses them or checks that start
         * comes before end.
         */
        private String starttime;
        private int strategyid;
        /**
         * hostids and weeks are kept by reference, so changes to the lists passed in show through
         * the getters.
         */
        private List<Integer> hostids;
        private List<Integer> weeks;

        public void sort(){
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

        public String getOrderid() {
            return orderid;
        }

        public String getStarttime() {
            return starttime;
        }

        public int getStrategyid() {
            return strategyid;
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

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public void setStrategyid(int strategyid) {
            this.strategyid = strategyid;
        }

        public void setWeeks(List<Integer> weeks) {
            this.weeks = weeks;
        }

        /**
         * Prints every field; the outer toString includes this output for each element of
         * strategies.
         */
        @Override
        public String toString() {
            return "Strategies{" +
                    "action='" + action + '\'' +
                    ", endtime='" + endtime + '\'' +
                    ", hostids=" + hostids +
                    ", name='" + name + '\'' +
                    ", orderid='" + orderid + '\'' +
                    ", starttime='" + starttime + '\'' +
                    ", strategyid=" + strategyid +
                    ", weeks=" + weeks +
                    '}';
        }
    }
}
