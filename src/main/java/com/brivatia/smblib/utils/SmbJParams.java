package com.brivatia.smblib.utils;

import app.crypto.d_2;

/**
 * Built once when the interface is loaded and shared by every client.
 */
public interface SmbJParams {
    /**
     * Shared client configuration for all SMB connections.
     */
    n4.d_2 cfg = n4.d_2.s()
            .i(true)
            .m(new d_2())
            .a();
}
