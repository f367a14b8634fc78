package com.ralriren.tienbac.emoji;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.emoji.makeover.playtime";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 36;
  public static final String VERSION_NAME = "36.0";
  public static final String CONTENT_PROVIDER_AUTHORITY = "com.emoji.makeover.playtime.provider.StickerContentProvider";
}
