/*
 * Holds Android permission name strings as constants in a nested permission class, for code that
 * requests or checks these permissions.
 */
package com.cynevia.haimao;

public final class Manifest {
  public static final class permission {
    public static final String CAMERA = "android.permission.CAMERA";
    /**
     * Custom permission namespaced under the application id com.cynevia.haimao.
     */
    public static final String JPUSH_MESSAGE = "com.cynevia.haimao.permission.JPUSH_MESSAGE";
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
  }
}
