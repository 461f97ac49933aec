/*
 * File helpers for the splash ad cache: deleting one file, listing the plain files in a folder,
 * naming a download after its URL, and making a folder path before use.
 */
package com.tuya.smart.splash.util;

import androidx.annotation.NonNull;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.MD5Util;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class FileUtils {

    private static final String TAG = "Splash-FileUtils";

    /*
         * 删除单个文件
         * @param fileName 被删除文件的文件名
         * @return 单个文件删除成功返回true，否则返回false
         */
    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                L.i(TAG, "Copy_Delete.deleteSingleFile: delete file : " + fileName + " success！");
                return true;
            } else {
                L.i(TAG, "Copy_Delete.deleteSingleFile: delete file : " + fileName + " failure！");
                return false;
            }
        } else {
            L.i(TAG, "Copy_Delete.deleteSingleFile: delete file : " + fileName + " failure！");
            return false;
        }
    }

    /**
     * 获取指定文件夹内所有文件的文件名（不含子文件夹）
     */
    public static Vector<String> getFileName(String path) {
        Vector<String> vector = new Vector<String>();
        File file = new File(path);

        // listFiles gives null for a missing or unreadable path, and either case returns the empty
        // vector. Subdirectories are left out and nothing is searched recursively.
        File[] tempList = file.listFiles();
        if(!file.exists() || tempList == null){
            return vector;
        }
        for (int i = 0; i < tempList.length; i++) {
            if (!tempList[i].isDirectory()) {
                String temp = tempList[i].getName();
                L.d(TAG, "file name ： " + temp);
                vector.add(temp);
            }
        }
        return vector;
    }

    @NonNull
    public static String getNameFromUrl(String url) {
        String name = MD5Util.md5AsBase64For16(url);
        return name;
    }

    /**
     * @param fileName 创建文件夹
     * @return 文件的绝对路径
     * @throws IOException
     */
    public static String isExistDir(String fileName) throws IOException {
        String dbPath = "";
        File file = new File(fileName);
        // 判断文件夹是否存在,如果不存在则创建文件夹
        if (!file.mkdirs()) {
            file.createNewFile();
        }
        dbPath = file.getAbsolutePath();
        return dbPath;
    }
}
