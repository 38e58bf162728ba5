/*
 * An empty class: it declares no fields, methods or state.
 */
package com.brivatia.ad.listener;

public class CommonInitListenerWrapper {
}
