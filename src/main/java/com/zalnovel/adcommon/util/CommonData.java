/*
 * Static fields that hold the app's version, package name, channel and screen metrics once they
 * are set.
 */
package com.zalnovel.adcommon.util;

/** App facts filled in at start (LogoActivity.initData). */
public class CommonData {
    public static String LOCAL_VERSION = "";
    public static int LOCAL_VERSION_CODE;
    public static String PACKAGENAME = "";
    public static String channelId = "";
    public static int screenWidth;
    public static int screenHeight;
    public static float screenDesiny;
}
