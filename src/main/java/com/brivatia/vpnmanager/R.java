package com.brivatia.vpnmanager;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_name = 2131820754;

        public static final int vpm_manager_pgy_service_channel_name = 2131822969;
        public static final int vpn_manager_creeate_vpn_error = 2131822992;
        public static final int vpn_manager_multistage_struct_change = 2131822993;
        public static final int vpn_manager_authorization_expires = 2131822990;
        public static final int vpn_manager_service_running = 2131822995;
    }
}
