/*
 * Declares an empty final class that defines no members.
 */
package com.brivatia.vpnmanager.corevpn;

public final class SlotHolder {}
