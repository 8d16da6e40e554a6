package raven.reader;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "raven.reader";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20230130;
  public static final String VERSION_NAME = "5.0.28";
}
