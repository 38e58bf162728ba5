/*
 * Holds the integer-coded enums and plain data holders for SD-WAN sessions, members, groups,
 * routes, traffic and tokens, plus one helper that turns a byte-swapped IPv4 long into dotted
 * text. Each holder class takes raw primitives through a setValue method, turning int codes into
 * enum constants with the matching valueOf(int) lookup. Most lookups throw
 * IllegalArgumentException on an unknown code, but the group-type and service-level lookups fall
 * back to their UNKNOWN constant. The toString methods build log-style text, passing every IP and
 * mask field through the shared conversion helper.
 */
package com.brivatia.vpnnativelib;

public class PgySdwanDefs {
    public static String SmallEndianIpLongToIpString(final long ip_num) {
        String ip_string;

        // Each shift-and-mask keeps exactly one byte, so a negative or sign-extended input still
        // yields octets in 0..255.
        final int ip_a = (int)(ip_num & 0x000000ff);
        final int ip_b = (int)((ip_num >> 8) & 0x000000ff);
        final int ip_c = (int)((ip_num >> 16) & 0x000000ff);
        // Only bits 0..31 are read; anything above bit 31 of the long is ignored.
        final int ip_d = (int)((ip_num >> 24) & 0x000000ff);

        ip_string = String.format("%d.%d.%d.%d", ip_a, ip_b, ip_c, ip_d);

        return ip_string;
    }

    /**
     * Service state codes 0..2; the session holder converts its raw srv_state argument through
     * this enum.
     */
    public static enum PgySdwanServiceState {
        PGY_SDWAN_SERVICE_STATE_OK(0),
        PGY_SDWAN_SERVICE_STATE_EXPIRE(1),
        PGY_SDWAN_SERVICE_STATE_DISABLED(2);

        private final int value;
        private PgySdwanServiceState(int value) {
            this.value = value;
        }

        /**
         * Overloads the compiler-generated valueOf(String): an int argument selects this linear
         * scan over values(), which matches on the numeric code rather than the constant name.
         */
        public static PgySdwanServiceState valueOf(int value) {
            for (PgySdwanServiceState s: PgySdwanServiceState.values()) {
                if (s.getValue() == value) {
                    return s;
                }
            }
            // An unmatched code, such as 3, throws instead of yielding a default constant.
            throw new IllegalArgumentException("Unknown enum value: " + value);
        }

        public int getValue() {
            return value;
        }

        /**
         * Prints the numeric code, not the constant name, so the session's toString shows
         * srv_state=0 rather than the name.
         */
        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Role codes; 65535 is the UNKNOWN marker and is also the default in the member holder.
     */
    public static enum PgySdwanMemberRole {
        PGY_SDWAN_MEMBER_ROLE_NORMAL(0),
        PGY_SDWAN_MEMBER_ROLE_CS(1),
        PGY_SDWAN_MEMBER_ROLE_UNKNOWN(65535);

        private final int value;
        private PgySdwanMemberRole(int value) {
            this.value = value;
        }

        /**
         * Accepts only 0, 1 or 65535; any other code throws.
         */
        public static PgySdwanMemberRole valueOf(int value) {
            for (PgySdwanMemberRole s: PgySdwanMemberRole.values()) {
                if (s.getValue() == value) {
                    return s;
                }
            }
            throw new IllegalArgumentException("Unknown enum value: " + value);
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Member type codes; UNKNOWN uses the same 65535 marker as the role enum.
     */
    public static enum PgySdwanMemberType {
        PGY_SDWAN_MEMBER_TYPE_ROUTER(0),
        PGY_SDWAN_MEMBER_TYPE_CLIENT(1),
        PGY_SDWAN_MEMBER_TYPE_GATEWAY(2),
        PGY_SDWAN_MEMBER_TYPE_UNKNOWN(65535);

        private final int value;
        private PgySdwanMemberType(int value) {
            this.value = value;
        }

        public static PgySdwanMemberType valueOf(int value) {
            for (PgySdwanMemberType s: PgySdwanMemberType.values()) {
                if (s.getValue() == value) {
                    return s;
                }
            }
            throw new IllegalArgumentException("Unknown enum value: " + value);
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Group type codes 0..4 plus 65535 for UNKNOWN.
     */
    public static enum PgySdwanGroupType {
        PGY_SDWAN_GROUP_TYPE_MESH(0),
        PGY_SDWAN_GROUP_TYPE_CS(1),
        PGY_SDWAN_GROUP_TYPE_FREE(2),
        PGY_SDWAN_GROUP_TYPE_MULTI(3),
        PGY_SDWAN_GROUP_TYPE_ZERO_TRUST(4),
        PGY_SDWAN_GROUP_TYPE_UNKNOWN(65535);

        private final int value;
        private PgySdwanGroupType(int value) {
            this.value = value;
        }

        /**
         * Unlike most lookups in this file, this one never throws.
         */
        public static PgySdwanGroupType valueOf(int value) {
            for (PgySdwanGroupType s: PgySdwanGroupType.values()) {
                if (s.getValue() == value) {
                    return s;
                }
            }
            // Any unmatched code, for example 7, maps to UNKNOWN, the same constant an explicit
            // 65535 yields.
            return PGY_SDWAN_GROUP_TYPE_UNKNOWN;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * No int lookup is defined here, so a raw code cannot be turned back into a constant through
     * this enum; only getValue goes from constant to code.
     */
    public static enum PgySdwanForwardType {
        PGY_SDWAN_FORWARD_TYPE_AUTO(0),
        PGY_SDWAN_FORWARD_TYPE_UDP(1),
        PGY_SDWAN_FORWARD_TYPE_TCP(2);

        private final int value;
        private PgySdwanForwardType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static enum PgySdwanTunnelEncryption {
        PGY_SDWAN_TUNNEL_ENCRYPTION_NONE(0),
        PGY_SDWAN_TUNNEL_ENCRYPTION_TLS(1),
        PGY_SDWAN_TUNNEL_ENCRYPTION_AES(2),
        PGY_SDWAN_TUNNEL_ENCRYPTION_CHACHA20(3);

        private final int value;
        private PgySdwanTunnelEncryption(int value) {
            this.value = value;
        }

        /**
         * Matches only codes 0..3; anything else throws.
         */
        public static PgySdwanTunnelEncryption valueOf(int value) {
            for (PgySdwanTunnelEncryption s: PgySdwanTunnelEncryption.values()) {
                if (s.getValue() == value) {
                    return s;
                }
            }
            throw new IllegalArgumentException("Unknown enum value: " + value);
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Here UNKNOWN is code 0, not 65535 as in the role, member-type, group-type and tunnel-type
     * enums.
     */
    public static enum PgySdwanPlatform {
        PGY_SDWAN_PLATFORM_UNKNOWN(0),
        PGY_SDWAN_PLATFORM_WINDOWS(1),
        PGY_SDWAN_PLATFORM_LINUX(2),
        PGY_SDWAN_PLATFORM_ANDROID(3),
        PGY_SDWAN_PLATFORM_IOS(4),
        PGY_SDWAN_PLATFORM_MAC(5);

        private final int value;
        private PgySdwanPlatform(int value) {
            this.value = value;
        }

        public static PgySdwanPlatform valueOf(int value) {
            for (PgySdwanPlatform s: PgySdwanPlatform.values()) {
                if (s.getValue() == value) {
                    return s;
                }
            }
            throw new IllegalArgumentException("Unknown enum value: " + value);
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Tunnel type codes 0..6 plus 65535 for UNKNOWN; both tunnel fields of the member holder use
     * this enum.
     */
    public static enum PgySdwanTunnelType {
        PGY_SDWAN_TUNNEL_TYPE_FORWARD(0),
        PGY_SDWAN_TUNNEL_TYPE_P2P_UDP(1),
        PGY_SDWAN_TUNNEL_TYPE_P2P_TCP(2),
        PGY_SDWAN_TUNNEL_TYPE_P2P_STAR(3),
        PGY_SDWAN_TUNNEL_TYPE_FORWARD_UDP(4),
        PGY_SDWAN_TUNNEL_TYPE_FORWARD_TCP(5),
        PGY_SDWAN_TUNNEL_TYPE_FORWARD_STAR(6),
        PGY_SDWAN_TUNNEL_TYPE_UNKNOWN(65535);

        private final int value;
        private PgySdwanTunnelType(int value) {
            this.value = value;
        }

        /**
         * Takes a long, so an int argument widens and each int code is compared as a long; a value
         * such as 4294967296 matches no code and throws.
         */
        public static PgySdwanTunnelType valueOf(long value) {
            for (PgySdwanTunnelType s: PgySdwanTunnelType.values()) {
                if (s.getValue() == value) {
                    return s;
                }
            }
            throw new IllegalArgumentException("Unknown enum value: " + value);
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Service level codes; only FREE (0) is defined besides UNKNOWN (1).
     */
    public static enum PgySdwanServiceLevel {
        PGY_SDWAN_SERVICE_LEVEL_FREE(0),
        PGY_SDWAN_SERVICE_LEVEL_UNKNOWN(1);

        private final int value;
        private PgySdwanServiceLevel(int value) {
            this.value = value;
        }

        public static PgySdwanServiceLevel valueOf(int value) {
            for (PgySdwanServiceLevel s: PgySdwanServiceLevel.values()) {
                if (s.getValue() == value) {
                    return s;
                }
            }
            // Every code except 0 ends as UNKNOWN, so a level of 2 or 5 cannot be told apart from
            // 1 after conversion.
            return PGY_SDWAN_SERVICE_LEVEL_UNKNOWN;
        }

        public int getValue() {
            return value;
        }
        /**
         * Like the service state enum, prints the numeric code instead of the constant name.
         */
        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public static enum PgySdwanCliStage {
        PGY_SDWAN_CLI_STAGE_UNKNOWN(0),
        PGY_SDWAN_CLI_STAGE_LOGIN_START(1),
        PGY_SDWAN_CLI_STAGE_LOGIN_END(2),
        PGY_SDWAN_CLI_STAGE_GROUP_START(3),
        PGY_SDWAN_CLI_STAGE_GROUP_END(4);

        private final int value;
        private PgySdwanCliStage(int value) {
            this.value = value;
        }

        /**
         * Only stage codes 0..4 are accepted; anything else throws.
         */
        public static PgySdwanCliStage valueOf(int value) {
            for (PgySdwanCliStage s: PgySdwanCliStage.values()) {
                if (s.getValue() == value) {
                    return s;
                }
            }
            throw new IllegalArgumentException("Unknown enum value: " + value);
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Constants are not declared in code order. The lookup matches by value, so declaration order
     * does not affect the result.
     */
    public static enum PgySdwanCliRetType {
        PGY_SDWAN_CLI_RET_TYPE_RPC_ERROR(-1),
        PGY_SDWAN_CLI_RET_TYPE_PARAM_ERROR(-2),
        PGY_SDWAN_CLI_RET_TYPE_UNKNOWN(-1000000),
        PGY_SDWAN_CLI_RET_TYPE_OK(0),
        PGY_SDWAN_CLI_RET_TYPE_FAILURE(1);

        private final int value;
        private PgySdwanCliRetType(int value) {
            this.value = value;
        }

        /**
         * Accepts exactly -1000000, -2, -1, 0 and 1; any other return code, such as 2, throws
         * rather than mapping to UNKNOWN.
         */
        public static PgySdwanCliRetType valueOf(int value) {
            for (PgySdwanCliRetType s: PgySdwanCliRetType.values()) {
                if (s.getValue() == value) {
                    return s;
                }
            }
            throw new IllegalArgumentException("Unknown enum value: " + value);
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Prompt position codes 0..2; the lookup throws on any other code.
     */
    public static enum PgySdwanPromptPos {
        PGY_SDWAN_PROMPT_POS_TITLE(0),
        PGY_SDWAN_PROMPT_POS_CENTER(1),
        PGY_SDWAN_PROMPT_POS_RIGHT_DOWN(2);

        private final int value;
        private PgySdwanPromptPos(int value) {
            this.value = value;
        }

        public static PgySdwanPromptPos valueOf(int value) {
            for (PgySdwanPromptPos s: PgySdwanPromptPos.values()) {
                if (s.getValue() == value) {
                    return s;
                }
            }
            throw new IllegalArgumentException("Unknown enum value: " + value);
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Prompt content codes: 0 for JSON, 1 for RAW; any other code throws in the lookup.
     */
    public static enum PgySdwanPromptContentType {
        PGY_SDWAN_PROMPT_CONTENT_JSON(0),
        PGY_SDWAN_PROMPT_CONTENT_RAW(1);

        private final int value;
        private PgySdwanPromptContentType(int value) {
            this.value = value;
        }

        public static PgySdwanPromptContentType valueOf(int value) {
            for (PgySdwanPromptContentType s: PgySdwanPromptContentType.values()) {
                if (s.getValue() == value) {
                    return s;
                }
            }
            throw new IllegalArgumentException("Unknown enum value: " + value);
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * Session data. Every field starts with a non-null default, so toString works before setValue
     * is ever called.
     */
    public static class PgySdwanCliSession {
        public long memberId = 0;
        public long userId = 0;
        public String account = "";
        public String uid = "";
        public String nick = "";
        /**
         * Defaults are the code-0 constants, matching what setValue would store for codes of 0.
         */
        public PgySdwanServiceState srvState = PgySdwanServiceState.PGY_SDWAN_SERVICE_STATE_OK;
        public PgySdwanServiceLevel srvLevel = PgySdwanServiceLevel.PGY_SDWAN_SERVICE_LEVEL_FREE;
        public String expireDate = "";
        public boolean enabledGroup = false;
        public long virtualIp = 0;
        public long virtualMask = 0;
        public long groupId = 0;
        public String groupName = "";
        public PgySdwanNetworkExport networkExport = new PgySdwanNetworkExport();

        /**
         * Copies arguments in declaration order. If the srv_state lookup throws, the id, account,
         * uid and nick fields already hold the new values and the later fields keep the old ones.
         * The last three arguments go into the nested network-export holder, not into fields of
         * this class.
         */
        public void setValue(long member_id, long user_id, String account, String uid, String nick,
            int srv_state, int srv_level, String expire_date, boolean enabled_group,
            long virtual_ip, long virtual_mask, long group_id, String group_name,
            boolean network_exceed, boolean opened, String device_sn) {
            this.memberId = member_id;
            this.userId = user_id;
            this.account = account;
            this.uid = uid;
            this.nick = nick;
            // Throws IllegalArgumentException for a state outside 0..2, while srv_level on the
            // next line cannot throw because unknown levels map to UNKNOWN.
            this.srvState = PgySdwanServiceState.valueOf(srv_state);
            this.srvLevel = PgySdwanServiceLevel.valueOf(srv_level);
            this.expireDate = expire_date;
            this.enabledGroup = enabled_group;
            this.virtualIp = virtual_ip;
            this.virtualMask = virtual_mask;
            this.groupId = group_id;
            this.groupName = group_name;
            // networkExport is a public, reassignable field, so it may be null here; a fresh
            // holder is made before writing into it.
            if (null == this.networkExport) {
                this.networkExport = new PgySdwanNetworkExport();
            }
            this.networkExport.networkExceed = network_exceed;
            this.networkExport.opened = opened;
            // A null device_sn becomes "", so the export's deviceSn is never null after this call.
            this.networkExport.deviceSn = null != device_sn ? device_sn : "";
        }

        @Override
        public String toString() {
            // State and level print as numbers through their toString overrides; the IP and mask
            // go through the byte-swapped conversion, and networkExport prints through its own
            // toString.
            return "pgy_sdwan_cli_session [member_id=" + memberId +
                ", user_id=" + userId +
                ", account=" + account +
                ", uid=" + uid +
                ", nick=" + nick +
                ", srv_state=" + srvState.toString() +
                ", srv_level=" + srvLevel.toString() +
                ", expire_date=" + expireDate +
                ", enabled_group=" + enabledGroup +
                ", virtual_ip=" + SmallEndianIpLongToIpString(virtualIp) +
                ", virtual_mask=" + SmallEndianIpLongToIpString(virtualMask) +
                ", group_id=" + groupId +
                ", group_name=" + groupName +
                ", network_export=" + networkExport +
                "]";
        }
    }

    /**
     * Member record. Enum fields default to the UNKNOWN constants of their enums, so an unset
     * member prints UNKNOWN names.
     */
    public static class PgySdwanMember {
        public long id = 0;
        public String name = "";
        public String nick = "";
        public String mac = "";
        public long virtualIp = 0;
        public boolean online = false;
        public PgySdwanMemberType tp = PgySdwanMemberType.PGY_SDWAN_MEMBER_TYPE_UNKNOWN;
        public PgySdwanMemberRole role = PgySdwanMemberRole.PGY_SDWAN_MEMBER_ROLE_UNKNOWN;
        public PgySdwanTunnelType tunnelPresets = PgySdwanTunnelType.PGY_SDWAN_TUNNEL_TYPE_UNKNOWN;
        public PgySdwanTunnelType tunnelType = PgySdwanTunnelType.PGY_SDWAN_TUNNEL_TYPE_UNKNOWN;
        public PgySdwanPlatform platform = PgySdwanPlatform.PGY_SDWAN_PLATFORM_UNKNOWN;
        public long subGroupId = 0;
        public long lanIp = 0;
        public long lanMask = 0;

        /**
         * Parameter order is id, mac, name, nick, not the field declaration order, so arguments
         * must be passed in this order.
         */
        public void setValue(long id, String mac, String name, String nick, long virtual_ip,
            boolean online, int tp, int role, int tunnel_presets,
            int tunnel_type, int platform, long sub_group_id,
            long lan_ip, long lan_mask) {
            this.id = id;
            this.mac = mac;
            this.name = name;
            this.nick = nick;
            this.virtualIp = virtual_ip;
            this.online = online;
            // Five enum conversions follow, and every one of them throws on an unknown code. A
            // failure leaves earlier fields changed and later ones as they were.
            this.tp = PgySdwanMemberType.valueOf(tp);
            this.role = PgySdwanMemberRole.valueOf(role);
            // The int codes widen to long to call the tunnel type lookup.
            this.tunnelPresets = PgySdwanTunnelType.valueOf(tunnel_presets);
            this.tunnelType = PgySdwanTunnelType.valueOf(tunnel_type);
            this.platform = PgySdwanPlatform.valueOf(platform);
            this.subGroupId = sub_group_id;
            this.lanIp = lan_ip;
            this.lanMask = lan_mask;
        }

        @Override
        public String toString() {
            // Enum fields here have no toString override, so they print constant names, such as
            // PGY_SDWAN_MEMBER_TYPE_ROUTER, not codes.
            return "pgy_sdwan_member [id=" + id +
                ", mac=" + mac +
                ", name=" + name +
                ", nick=" + nick +
                ", virtual_ip=" + SmallEndianIpLongToIpString(virtualIp) +
                ", online=" + online +
                ", tp=" + tp +
                ", role=" + role +
                ", tunnel_presets=" + tunnelPresets +
                ", tunnel_type=" + tunnelType +
                ", platform=" + platform +
                ", sub_group_id=" + subGroupId +
                ", lan_ip=" + SmallEndianIpLongToIpString(lanIp) +
                ", lan_mask=" + SmallEndianIpLongToIpString(lanMask) +
                "]";
        }
    }

    /**
     * Sub-group entry linking one sub-group id to its parent id, with a sort number and a name;
     * setValue only copies, so nothing can throw.
     */
    public static class PgySdwanSubGroup {
        public long subGroupId = 0;
        public long parentSubGroupId = 0;
        public int sort = 0;
        public String name = "";

        public void setValue(long sub_group_id, long parent_sub_group_id, int sort, String name) {
            this.subGroupId = sub_group_id;
            this.parentSubGroupId = parent_sub_group_id;
            this.sort = sort;
            this.name = name;
        }

        @Override
        public String toString() {
            return "pgy_sdwan_sub_group [sub_group_id=" + subGroupId +
                ", parent_sub_group_id=" + parentSubGroupId +
                ", sort=" + sort +
                ", name=" + name +
                "]";
        }
    }

    /**
     * Unlike the other holders, these fields have no initializers, so before setValue the type and
     * name are null and toString prints "null".
     */
    public static class PgySdwanGroup {
        public PgySdwanGroupType tp;
        public long groupId;
        public long userId;
        public String name;
        public boolean supportBroadcast;
        public boolean supportMulticast;

        public void setValue(int tp, long group_id, long user_id, String name, boolean support_broadcast,
            boolean support_multicast) {
            // Never throws: an unknown type code becomes UNKNOWN.
            this.tp = PgySdwanGroupType.valueOf(tp);
            this.groupId = group_id;
            this.userId = user_id;
            this.name = name;
            this.supportBroadcast = support_broadcast;
            this.supportMulticast = support_multicast;
        }

        @Override
        public String toString() {
            return "pgy_sdwan_group [tp=" + tp +
                ", group_id=" + groupId +
                ", user_id=" + userId +
                ", name=" + name +
                ", support_broadcast=" + supportBroadcast +
                ", support_multicast=" + supportMulticast +
                "]";
        }
    }

    /**
     * Route entry whose target, netmask and gateway use the same byte-swapped IPv4 layout as the
     * other address fields.
     */
    public static class PgySdwanBypassRoute {
        public String gatewayMemberName;
        public boolean enabled;
        public long target;
        public long netmask;
        public long gateway;

        public void setValue(String gateway_member_name, boolean enabled, long target, long netmask, long gateway) {
            this.gatewayMemberName = gateway_member_name;
            this.enabled = enabled;
            this.target = target;
            this.netmask = netmask;
            this.gateway = gateway;
        }

        @Override
        public String toString() {
            // All three address fields go through the conversion helper; a netmask of 0x00FFFFFF
            // prints as 255.255.255.0.
            return  "pgy_sdwan_bypass_route [gateway_member_name=" + gatewayMemberName +
                ", enabled=" + enabled +
                ", target=" + SmallEndianIpLongToIpString(target) +
                ", netmask=" + SmallEndianIpLongToIpString(netmask) +
                ", gateway=" + SmallEndianIpLongToIpString(gateway) +
                "]";
        }
    }

    /**
     * Traffic counters stored exactly as given; setValue does no arithmetic, so any relation
     * between the totals, plain and interval counts comes from the caller.
     */
    public static class PgySdwanMemberTraffic {
        public long totalRecvBytes;
        public long totalSendBytes;
        public long recvBytes;
        public long sendBytes;
        public long intervalRecvBytes;
        public long intervalSendBytes;
        public int intervalSecond;

        public void setValue(long total_recv_bytes, long total_send_bytes, long recv_bytes,
            long send_bytes, long interval_recv_bytes, long interval_send_bytes, int interval_second) {
            this.totalRecvBytes = total_recv_bytes;
            this.totalSendBytes = total_send_bytes;
            this.recvBytes = recv_bytes;
            this.sendBytes = send_bytes;
            this.intervalRecvBytes = interval_recv_bytes;
            this.intervalSendBytes = interval_send_bytes;
            this.intervalSecond = interval_second;
        }

        @Override
        public String toString() {
            return "pgy_sdwan_member_traffic [total_recv_bytes=" + totalRecvBytes +
                ", total_send_bytes=" + totalSendBytes +
                ", recv_bytes=" + recvBytes +
                ", send_bytes=" + sendBytes +
                ", interval_recv_bytes=" + intervalRecvBytes +
                ", interval_send_bytes=" + intervalSendBytes +
                ", interval_second=" + intervalSecond +
                "]";
        }
    }

    /**
     * Nested in the session holder and written only through the session's setValue, since it has
     * no setter of its own.
     */
    public static class PgySdwanNetworkExport {
        // 网络导出是否超限
        public boolean networkExceed = false;
        // 是否在用网络导出
        public boolean opened = false;
        /**
         * Kept non-null by the session's setValue, which turns a null serial into "".
         */
        public String deviceSn = "";

        @Override
        public String toString() {
            return "pgy_sdwan_network_export [network_exceed=" + networkExceed +
                ", opened=" + opened +
                ", device_sn=" + deviceSn +
                "]";
        }
    }

    /**
     * Token pair with two long times, stored without conversion; the unit of the times is whatever
     * the caller passes.
     */
    public static class PgySdwanTokenInfo {
        public String token = "";
        public String refreshToken = "";
        public long createTokenTime = 0;
        public long refreshTimeoutTime = 0;

        public void setValue(String token, String refresh_token, long create_token_time, long refresh_timeout_time) {
            this.token = token;
            this.refreshToken = refresh_token;
            this.createTokenTime = create_token_time;
            this.refreshTimeoutTime = refresh_timeout_time;
        }

        @Override
        public String toString() {
            // Prints both token strings in full along with the raw time values.
            return "pgy_sdwan_token_info [token=" + token +
                ", refresh_token=" + refreshToken +
                ", create_token_time=" + createTokenTime +
                ", refresh_timeout_time=" + refreshTimeoutTime +
                "]";
        }
    }
}
