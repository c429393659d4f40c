package cn.weldabex.lib.utils;

import cn.weldabex.lib.log.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileLock;

/**
 * 文件操作的一些方法
 *
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * 文件转换为字节流
     * @param filePath
     * @return 文件字节流
     */
    public static byte[] fileToByte(String filePath) {
        byte[] data = null;
        try {
            // Returns null when the file cannot be read, so callers must check for null.
            data = fileToByte(new File(filePath));
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(TAG, "fileToByte error");
        }
        return data;
    }

    /**
     * 文件转换为字节流
     * @param file
     * @return 文件字节流
     * @throws java.io.IOException
     */
    public static byte[] fileToByte(File file) throws IOException{
        InputStream input = new FileInputStream(file);
        try{
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buf=new byte[1024];
            int numBytesRead = 0;
            // read returns -1 at end of stream, which ends the loop. Data is copied in 1024-byte
            // chunks.
            while ((numBytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, numBytesRead);
            }
            return output.toByteArray();
        }finally{
            closeStream(input);
        }
    }

    /**
     * 字节流转换为文件
     *
     * @param b 字节流
     * @param filePath  文件路径
     */
    public static File byteToFile(byte[] b, String filePath) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        FileLock fileLock = null;
        try {

            file = new File(filePath);
            // 判断文件是否存在
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (parentFile != null && !parentFile.exists()
                        && !parentFile.mkdirs()) {
                    // Returns null when the parent directory cannot be created, the lock is not
                    // acquired or an IOException is caught; else the written File.
                    return null;
                }
            }
            // Opening the stream already truncates an existing file, before the lock is tried.
            fos = new FileOutputStream(file);
            fileLock = fos.getChannel().tryLock(); // 文件锁定
            // tryLock returns null when another program holds an overlapping lock. In that case
            // nothing is written and null is returned.
            if (fileLock != null) {
                bos = new BufferedOutputStream(fos);
                bos.write(b);
                bos.flush();
            } else {
                file = null;
            }
        } catch (IOException e) {
            Logger.e(TAG, "byteToFile error", e);
            file = null;
        } finally {
            // Released before closeStream, because releasing a lock needs its channel still open.
            if (fileLock != null){
                try {
                    fileLock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.e(TAG, "fileLock.release() error");
                }
            }
            closeStream(bos != null ? bos : fos);
        }
        return file;
    }

    /**
     * 关闭输入或者输出流
     *
     * @param beCloseStream 要被关闭的流
     * @return 关闭结果
     */
    public static boolean closeStream(Closeable beCloseStream) {
        boolean result = true;
        // A null stream counts as closed and returns true.
        if (beCloseStream != null) {
            try {
                beCloseStream.close();
            } catch (IOException e) {
                Logger.e(TAG, "close stream error", e); // 记录日志即可
                result = false;
            }
        }
        return result;
    }

    public static String getFileName(String uriFilePath) {
        if(StringUtil.isNullOrEmpty(uriFilePath)){
            return "unKnown";
        }else{
            // With no "/" lastIndexOf gives -1, so the whole string is kept. Example: "a/B.JPG"
            // gives "b.jpg".
            return uriFilePath.substring(uriFilePath.lastIndexOf("/") + 1, uriFilePath.length()).toLowerCase();
        }
    }
}
