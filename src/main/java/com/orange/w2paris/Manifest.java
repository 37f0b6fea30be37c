/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.orange.w2paris;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "net.orange_vallee.w2paris_kte.permission.C2D_MESSAGE";
  }
}
