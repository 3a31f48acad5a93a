package com.fennetix;

/**
 * Permission name constants, kept as plain strings.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission for registration in FCM.
     */
    public static final String C2D_MESSAGE="com.fennetix.chords.permission.C2D_MESSAGE";
  }
}
