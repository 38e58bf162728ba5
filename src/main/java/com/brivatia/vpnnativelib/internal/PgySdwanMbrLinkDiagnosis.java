/*
 * Describes one member link diagnosis: probe counts, delay figures, request and result type codes,
 * and a valid flag. Result pairs an automatic and a manual record and is what the native
 * GetMemberLinkDiagnosis returns. Each setValue replaces every field of its object at once.
 */
package com.brivatia.vpnnativelib.internal;

public class PgySdwanMbrLinkDiagnosis {
    /**
     * Both references stay null until setValue is called, and toString then prints them as null.
     */
    public static class Result {
        public PgySdwanMbrLinkDiagnosis autoDetect;
        public PgySdwanMbrLinkDiagnosis manualDetect;

        public void setValue(PgySdwanMbrLinkDiagnosis autoDetect, PgySdwanMbrLinkDiagnosis manualDetect) {
            this.autoDetect = autoDetect;
            this.manualDetect = manualDetect;
        }

        @Override
        public String toString() {
            return "PgySdwanMbrLinkDiagnosis.Result [autoDetect=" + autoDetect + ", manualDetect=" + manualDetect
                    + "]";
        }
    }

    public static final int DIAGNOSE_UNKNOWN = 0x00000000;
    public static final int DIAGNOSE_LINK = 0x00000001;
    public static final int DIAGNOSE_PING = 0x00000002;
    /**
     * Bit flags: DIAGNOSE_LINK 0x1 OR DIAGNOSE_PING 0x2 gives 0x3, meaning both at once.
     */
    public static final int DIAGNOSE_PING_LINK = DIAGNOSE_LINK | DIAGNOSE_PING;

    /**
     * These have the same values as the first three DIAGNOSE_ codes, with no combined constant.
     */
    public static final int RES_UNKNOWN = 0x00000000;
    public static final int RES_LINK = 0x00000001;
    public static final int RES_PING = 0x00000002;

    public int detectCount;
    public int detectSuccCount;
    public int detectLostCount;
    public int maxDelay;
    public int minDelay;
    public int avgDelay;
    public int resType;
    public int reqType;
    public boolean valid;

    /**
     * Leaves all counts and delays at 0 and valid false until setValue runs.
     */
    public PgySdwanMbrLinkDiagnosis() {
    }

    public void setValue(int detectCount, int detectSuccCount, int detectLostCount, int maxDelay, int minDelay,
                         int avgDelay, int resType, int reqType, boolean valid) {
        this.detectCount = detectCount;
        this.detectSuccCount = detectSuccCount;
        this.detectLostCount = detectLostCount;
        this.maxDelay = maxDelay;
        this.minDelay = minDelay;
        this.avgDelay = avgDelay;
        this.resType = resType;
        this.reqType = reqType;
        this.valid = valid;
    }

    @Override
    public String toString() {
        return "PgySdwanMbrLinkDiagnosis [" + "valid=" + valid + ", detectCount=" + detectCount + ", detectSuccCount="
                + detectSuccCount + ", detectLostCount=" + detectLostCount + ", maxDelay=" + maxDelay + ", minDelay="
                + minDelay + ", avgDelay=" + avgDelay + ", resType=" + resType + ", reqType=" + reqType + "]";
    }
}
