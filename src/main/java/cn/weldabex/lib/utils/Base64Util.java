/*
 * Decodes Base64 text to bytes, writes them through FileUtil.byteToFile and returns that file.
 */
package cn.weldabex.lib.utils;

import android.util.Base64;

import java.io.File;

/**
 * Base64的一些方法
 */
public class Base64Util {
    /**
     * Base64字符串解码后写入文件
     *
     * @param base64   Base64字符串
     * @param filePath 文件路径
     * @return 写入的文件, 字符串为空、不是Base64或写入失败时返回null
     */
    public static File decodeFile(String base64, String filePath) {
        if (base64 == null) {
            return null;
        }
        byte[] data;
        try {
            // Base64.DEFAULT accepts line breaks; malformed input makes decode throw
            // IllegalArgumentException, which becomes null here, so callers need only a null
            // check.
            data = Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return FileUtil.byteToFile(data, filePath);
    }
}
