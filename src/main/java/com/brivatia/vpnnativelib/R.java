package com.brivatia.vpnnativelib;

public final class R {
    private R() {}
}
