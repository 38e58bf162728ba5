/*
 * Integer ids naming data-binding variables; DataBinderMapperImpl maps only id 0 back to a name.
 */
package com.brivatia.basevpn;

/**
 * DataBinding 变量ID
 */
public class BR {
  public static final int _all = 0;

  public static final int bindMobileCheckSMSViewModel = 1;

  public static final int bindMobileViewModel = 2;

  public static final int scanLoginViewModel = 3;
}
