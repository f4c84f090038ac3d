/*
 * Integer ids for bindable properties, which DataBinderMapperImpl maps to names.
 */
package com.selviro.ai;

public class BR {
  public static final int _all = 0;

  public static final int deviceInfo = 1;
}
