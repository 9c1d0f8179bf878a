/*
 * Static helpers that resolve the app's private, cache and external storage directories from an
 * Application stored once by setApplication. Every directory getter dereferences curApp, so
 * setApplication must run before any of them. The class also offers recursive deletion and
 * file-name extraction.
 */
package com.cylelio.android.libued.util;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The util of directory and file
 */
public class FileUtils {
	
	private static Application curApp;
	
	public static void setApplication(Application app) {
		curApp = app;
	}
	
	public static File getTemporaryDir() {
		return curApp.getDir("tmp", Context.MODE_PRIVATE);
	}
	
	/**
	 * getCacheDir:获取应用程序缓存文件夹路径.
	 *
	 */
	public static File getCacheDir() {
        return curApp.getCacheDir();
    }
	
    /**
     * getFilesDir:获取应用程序文件夹路径.
     *
     */
	public static File getFilesDir() {
		return curApp.getFilesDir();
	}
	
	public static File getDatabasePath(String name) {
	    return curApp.getDatabasePath(name);
	}

    /**
     * getExternalCacheDir:(获取外部缓存文件夹路径).
     *
     */
	public static File getExternalCacheDir() {
        return curApp.getExternalCacheDir();
	}

    /**
     * getExternalFilesDir:(获取外部文件夹路径). 
     *
     * @param type
     */
	public static File getExternalFilesDir(String type) {
	    return curApp.getExternalFilesDir(type);
	}

    /**
     * getExternalPublicFilesDir:(获取外部公共文件夹路径).
     * type参考Environment类中各个加载后缀，如果传null，默认返回外部存储根路径
     *
     * @param type
     */
	public static File getExternalPublicFilesDir(String type) {
	    if (type == null) {
	        return Environment.getExternalStorageDirectory();
	    } else {
	        return Environment.getExternalStoragePublicDirectory(type);
	    }
	}

	/**
	 * Deletes depth-first, removing children before the directory itself, since a non-empty
	 * directory cannot be deleted. It stops at the first failure and leaves already-deleted
	 * entries gone. A missing file is logged through LogUtils.logger, which must be configured,
	 * and returns false.
	 */
	public static boolean delete(File file) {
		if (!file.exists()) {
			LogUtils.logger.warn("File '" + file + "' doesn't exists.");
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null && children.length > 0) {
				for (File child : children) {
					if (!delete(child)) {
						return false;
					}
				}
			}
		}
		return file.delete();
	}

	/**
	 * Empties the directory but keeps it. Returns false when the directory is missing, is not a
	 * directory, or any child fails to delete.
	 */
	public static boolean clearDir(File dir) {
		if (!dir.exists() || !dir.isDirectory()) {
			LogUtils.logger.warn("The '" + dir + "' is not a directory or not exists.");
			return false;
		}
		File[] children = dir.listFiles();
		if (children != null && children.length > 0) {
			for (File file : children) {
				if (!delete(file)) {
					return false;
				}
			}
		}
		return true;
	}
	
	public static String getFileName(String filePath){
		if (StringUtils.isEmpty(filePath)) {
			return "";
		}
		// Takes everything after the last separator: "/a/b/c.txt" gives "c.txt". A path with no
		// separator is returned whole, since -1 + 1 = 0, and a trailing separator gives "".
		return filePath.substring(filePath.lastIndexOf(File.separator)+1);
	}
	
}
