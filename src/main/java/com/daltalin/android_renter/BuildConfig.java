package com.daltalin.android_renter;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
