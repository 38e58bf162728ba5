// Stand-in for HMS ScanKit (com.huawei.hms.ml.scan.HmsScanAnalyzerOptions): which code types a scan
// looks for.
package com.huawei.hms.ml.scan;

/**
 * Keeps only the scan-type bits that the Creator ORs together.
 */
public class HmsScanAnalyzerOptions {
    public final int mode;

    private HmsScanAnalyzerOptions(int mode) {
        this.mode = mode;
    }

    public static class Creator {
        private int mode;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            mode = type;
            for (int more : moreTypes) {
                mode |= more;
            }
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(mode);
        }
    }
}
