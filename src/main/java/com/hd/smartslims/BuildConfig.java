package com.hd.smartslims;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
