/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.valroto.laucherwin10;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE="com.valroto.laucherwin10.permission.C2D_MESSAGE";
  }
}
