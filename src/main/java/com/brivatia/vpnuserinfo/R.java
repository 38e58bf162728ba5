package com.brivatia.vpnuserinfo;

public final class R {

    private R() {
    }
}
