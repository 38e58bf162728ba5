package com.brivatia.scanqr;

/**
 * 二维码/条形码扫描相关R文件
 */
public final class R {
    private R() {
    }

    /**
     * drawable 资源R文件
     */
    public static final class drawable {
        private drawable() {
        }

        public static final int scan_moudle_animate_icon = 2131231745;
        public static final int scan_module_multiple_code_icon = 2131231744;
        public static final int shape_test_img = 2131231915;
    }

    /**
     * layout 资源R文件
     */
    public static final class layout {
        private layout() {
        }

        public static final int activity_camera2 = 2131492894;
        public static final int activity_hwscan = 2131492897;
        public static final int fragment_for_hw_multi_scan = 2131493035;
        public static final int fragment_hw_custom_scan = 2131493070;
        public static final int fragment_ml_scan_camerax = 2131493074;
        public static final int scan_model_activity_for_scan = 2131493304;
        public static final int scan_model_fragment_for_camera_scan = 2131493305;
        public static final int scan_model_fragment_for_scan = 2131493306;
    }

    /**
     * ids资源R文件
     */
    public static final class id {
        private id() {
        }

        public static final int rim = 2131297419;
        public static final int code_view = 2131296538;
        public static final int container = 2131296545;
        public static final int overlay = 2131297347;
        public static final int preview = 2131297385;
        public static final int img_scan_line = 2131296943;
        public static final int scan_result_view = 2131297517;
        public static final int surfaceView = 2131297707;
        public static final int tv_camera = 2131297903;
        public static final int tv_scan = 2131298221;
        public static final int tv_hint = 2131298063;
    }
}
