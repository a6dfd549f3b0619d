package com.norvemex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norvemex";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.5.0.gp";
  public static final int VERSION_CODE = 7;
}
