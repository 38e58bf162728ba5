/*
 * Orders candidate login accounts: compareTo puts items with a network name before those without,
 * then items with a login time before those without, then older login times first, then by account
 * type.
 */
package dandelion.com.oray.dandelion.bean;

import android.text.TextUtils;

/**
 * 登录页面选择最近登录账户入口弹窗数据类
 */
public class ChooseLoginAccountItem implements Comparable<ChooseLoginAccountItem> {
    public final String accountType;
    public final String account;
    public final String networkName;
    /**
     * lastLoginTime is the only non-final field and may be null; compareTo handles null
     * explicitly.
     */
    public Long lastLoginTime;

    public ChooseLoginAccountItem(String accountType, String account, String networkName, Long lastLoginTime) {
        this.accountType = accountType;
        this.account = account;
        this.networkName = networkName;
        this.lastLoginTime = lastLoginTime;
    }

    @Override
    public int compareTo(ChooseLoginAccountItem o) {
        // A null argument gets -1, so this item sorts ahead of a null entry.
        if (o == null) {
            return -1;
        }
        boolean thisNetworkNameEmpty = TextUtils.isEmpty(networkName);
        boolean thatNetworkNameEmpty = TextUtils.isEmpty(o.networkName);
        // Example: if this networkName is "" and the other's is "office", this side is empty, so
        // the result is 1 and the named item comes first.
        if (thisNetworkNameEmpty != thatNetworkNameEmpty) {
            return thisNetworkNameEmpty ? 1 : -1;
        }
        boolean thisLastLoginNotNull = lastLoginTime != null;
        boolean thatLastLoginNotNull = o.lastLoginTime != null;
        if (thisLastLoginNotNull != thatLastLoginNotNull) {
            return thisLastLoginNotNull ? -1 : 1;
        }
        if (thisLastLoginNotNull) {
            // Long.compare gives ascending order: times 100 and 200 return -1, so the item with
            // 100 sorts ahead.
            int result = Long.compare(lastLoginTime, o.lastLoginTime);
            if (result != 0) {
                return result;
            }
        }
        // A null accountType counts as "", so null and "" tie; account is never compared, so items
        // differing only in account return 0.
        return (accountType == null ? "" : accountType).compareTo(o.accountType != null ? o.accountType : "");
    }

    @Override
    public String toString() {
        return "ChooseLoginAccountItem{" +
                "accountType='" + accountType + '\'' +
                ", account='" + account + '\'' +
                ", networkName='" + networkName + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                '}';
    }
}
