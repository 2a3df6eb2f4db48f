/*
 * Declares one permission-name string as a compile-time constant.
 */
package com.zennonia.justieffct;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.zennonia.justieffct.permission.C2D_MESSAGE";
  }
}
