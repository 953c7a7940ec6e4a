package com.huawei.mlkit.sample;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.huawei.mlkit.sample.afila";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 3700300;
  public static final String VERSION_NAME = "3.7.0.300";
}
