/*
 * Writes and reads a text file at the root of external storage, named filename plus ".txt", with a
 * leading dot added when the file is not marked visible. The one-argument save and read overloads
 * both default to the dot-prefixed name, so they find each other's files. Both methods first
 * require the storage state to be MEDIA_MOUNTED. Exceptions are logged and swallowed, so callers
 * get no error signal: a save only logs, and a read returns whatever text was collected, possibly
 * an empty string.
 */
package com.pingan.daijia4driver.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * 将文件存到sd卡中
 */
public class SaveFileUtil {
    /*
    * 保存到sd卡
    * filename 文件名称
    * content 保存的文件内容
    * */
    public static void saveFile2Sdcard(String filename, String content) {
        // Defaults to the dot-prefixed name, the same one readSDcard(filename) reads.
        saveFile2Sdcard(filename, content, false);
    }

    /*
    * 将文件保存到sdcard
    * filename 文件名字
    * content 内容
    * isVisible 是否可见
    * */
    public static void saveFile2Sdcard(String filename, String content, boolean isVisible) {
        try {
            //判断是否有sdcard
            if (Environment.getExternalStorageState().
                    equals(Environment.MEDIA_MOUNTED)) {
                //获得sd卡路径
                File sdDire = Environment.getExternalStorageDirectory();
                FileOutputStream outFileStream = null;
                // Example: filename "log" gives "<root>/log.txt" when visible and
                // "<root>/.log.txt" otherwise.
                if (isVisible) {
                    //可见的文件
                    //获得输出流
                    outFileStream = new FileOutputStream(sdDire.getCanonicalPath() + "/" + filename + ".txt");

                } else {
                    //获得输出流（隐藏）
                    outFileStream = new FileOutputStream(sdDire.getCanonicalPath() + "/." + filename + ".txt");
                }
                // FileOutputStream without append truncates an existing file, and getBytes uses
                // the platform default charset.
                outFileStream.write(content.getBytes());
                outFileStream.close();
                LogUtils.E("wms", "保存成功");
            } else {
                LogUtils.E("wms", "没有sdcard");
            }
        } catch (Exception e) {
            LogUtils.E("wms", "数据保存失败");
            e.printStackTrace();
        }
    }

    /*
    *读取存在sdcard
    * filename 文件名字
    * */
    public static String readSDcard(String filename) {
        return readSDcard(filename, false);
    }

    /*
    *读取存在sdcard
    * filename 文件名字
    * isVisible 是否为可见文件
    * */
    public static String readSDcard(String filename, boolean isVisible) {
        // The buffer stays empty when storage is not mounted, the file does not exist, or reading
        // throws.
        StringBuffer strsBuffer = new StringBuffer();
        try {
            //判断sdcard是否存在
            if (Environment.getExternalStorageState().
                    equals(Environment.MEDIA_MOUNTED)) {
                //指定文件路径
                File file = null;
                if (isVisible) {
                    file = new File(Environment.getExternalStorageDirectory().getCanonicalPath() +
                            "/" + filename + ".txt");
                } else {
                    file = new File(Environment.getExternalStorageDirectory().getCanonicalPath() +
                            "/." + filename + ".txt");
                }

                //如果文件存在
                if (file.exists()) {
                    //打开流
                    FileInputStream fileR = new FileInputStream(file);
                    // InputStreamReader uses the default charset, which matches the getBytes
                    // encoding used when saving.
                    BufferedReader reads = new BufferedReader(new InputStreamReader(fileR));
                    String st = null;
                    while (true) {
                        st = reads.readLine();
                        // readLine strips line terminators, so lines are joined with no separator:
                        // a file holding "a\nb" is returned as "ab".
                        if (st != null) {
                            //逐行读取
                            strsBuffer.append(st);
                        } else {
                            break;
                        }
                    }
                    fileR.close();
                } else {
                    LogUtils.E("wms", "文件目录不存在");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = strsBuffer.toString();
        LogUtils.E("wms", "读取到的数据是：" + result);
        return result;
    }
}
