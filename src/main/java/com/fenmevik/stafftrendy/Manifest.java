/*
 * Holds the permission string MainActivity requires of broadcasters that send to its push
 * receiver.
 */
package com.fenmevik.stafftrendy;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.fenmevik.stafftrendy.permission.C2D_MESSAGE";
  }
}
