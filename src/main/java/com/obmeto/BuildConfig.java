package com.obmeto;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Block.Puzzle.Hexic.Games";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comObmeTo";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.2";
}
