/*
 * Adds two Integer arguments as int, wrapping on overflow, and returns the sum boxed as Object.
 */
package com.brivatia.vpnmanager.corevpn;

import java.util.function.BiFunction;

/**
 * 基于 java.util.function.BiFunction，对两个 Integer 求和。
 */
public final class IntSumOperator implements BiFunction {
    @Override
    public Object apply(Object o1, Object o2) {
        return ((Integer) o1).intValue() + ((Integer) o2).intValue();
    }
}
