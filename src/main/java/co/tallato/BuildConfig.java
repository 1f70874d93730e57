package co.tallato;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "co.tallato.massdot";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dev";
  public static final int VERSION_CODE = 1073;
  public static final String VERSION_NAME = "4.44.0";
  public static final String DISPLAY_NAME = "BusPlus";
  public static final String ACCOUNTS_URL = "https://auth.example/";
  public static final String CLIENT_ID = "YOUR_CLIENT_ID";
  public static final String OVERTURE_URL = "https://platform.example/";
}
