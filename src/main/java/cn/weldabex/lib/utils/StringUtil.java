/*
 * Null-safe emptiness check; a whitespace-only string counts as non-empty.
 */
package cn.weldabex.lib.utils;

/**
 * 字符串的一些方法
 */
public class StringUtil {
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
