/*
 * Turns a download URL into a file name ending in .apk.
 */
package com.quaverel.util;

public class StringUtils {
    public static String getFileName(String url) {
        /*
         * 根据url获得一个从url中提取的一个文件名
         * */
        if (url.endsWith(".apk") || url.endsWith(".APK")) {
            return url.substring(url.lastIndexOf("/") + 1, url.length());
        }
        // Keeps the text after the last slash, or all of it if there is none; a 25-character
        // segment then loses its first two characters and gets .apk added.
        url = url.substring(url.lastIndexOf("/") + 1, url.length());//不是apk类型进行加工处理
        if (url.length() > 22) {
            return url.substring(2, url.length()).concat(".apk");//超长时去掉前两个字符再拼接.apk
        }
        return url.concat(".apk");//不超过22的话就拼接.apk，
    }
}
