/*
 * Holds the one SmbConfig that the SMB helper builds each SMBClient from, with multi-protocol
 * negotiation on and a BouncyCastle security provider.
 */
package com.brivatia.smblib.utils;

import com.hierynomus.security.bc.BCSecurityProvider;

import com.hierynomus.smbj.SmbConfig;

public interface SmbJParams {
    /**
     * Shared client configuration for all SMB connections.
     */
    SmbConfig cfg = SmbConfig.builder()
            .withMultiProtocolNegotiate(true)
            .withSecurityProvider(new BCSecurityProvider())
            .build();
}
