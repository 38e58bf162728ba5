/*
 * Holds one diagnosis entry returned by the native Diagnose call: an id, enabled and success
 * flags, a name and a description, all replaced together by setValue.
 */
package com.brivatia.vpnnativelib.internal;

public class PgySdwanDiagnoseResult {

    /**
     * Five codes, 0 to 4; nothing in this class checks id against them.
     */
    public static final int DUMP_API_SERVER = 0;
    public static final int DUMP_VPN_SERVER = 1;
    public static final int DUMP_P2P_SERVER = 2;

    public static final int DUMP_MBR_CONFLICT = 3;
    public static final int DUMP_BYPASS_CONFLICT = 4;

    public int id;
    public boolean enabled;
    public boolean success;

    public String name;
    public String desc;

    public void setValue(int id, boolean enabled, boolean success, String name, String desc) {
        this.id = id;
        this.enabled = enabled;
        this.success = success;
        this.name = name;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "PgySdwanDiagnoseResult [id=" + id + ", enabled=" + enabled + ", success=" + success + ", name=" + name
                + ", desc=" + desc + "]";
    }
}
