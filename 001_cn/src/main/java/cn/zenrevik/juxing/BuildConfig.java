package cn.zenrevik.juxing;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.zenrevik.juxing";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "AB";
  public static final int VERSION_CODE = 3610;
  public static final String VERSION_NAME = "3.6.1.0";
}
