package unnamed;

/**
 * The suite's name, version and developer, as its manifest gives them.
 */
public final class AppInfo {

    /**
     * Public and not final, so any of these can be reassigned at run time.
     */
    public static String appId = "killrobber";
    public static String appName = "Kill The Robber";
    public static String appVersion = "1.0.0";
    public static String developerName = "Dortavex";
}
