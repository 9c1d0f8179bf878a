/*
 * Lazily caches this app's package name, version code and version name in a single instance read
 * from the PackageManager, exposed through static getters. It also lists installed non-system
 * packages. setApplication must be called before the first getter, because getInstance reads
 * curApp.
 */
package com.cylelio.android.libued.util;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a utils for app package and versions.
 */
public class PackageUtils {
	
	private static Application curApp;
	
	private int versionCode;
	private String packageName;
	private String versionName;
	
	private static PackageUtils instance;
	
	private PackageUtils() {}
	
	public static void setApplication(Application app) {
		curApp = app;
	}
	
	public static PackageUtils getInstance() {
		// Filled only on the first call. If the package lookup fails, a warning is logged, and
		// versionCode stays 0 and versionName null for the life of the process.
		if (instance == null) {
			instance = new PackageUtils();
			instance.packageName = curApp.getPackageName();
			try {
				final PackageInfo packageInformation = curApp.getPackageManager().getPackageInfo(instance.packageName, 0);
				instance.versionCode = packageInformation.versionCode;
				instance.versionName = packageInformation.versionName;
			} catch (PackageManager.NameNotFoundException exception) {
				LogUtils.logger.warn(exception);
			}
		}
		return instance;
	}
	
	/**
	 * getVersionCode:(获得版本号). 
	 *
	 */
	public static int getVersionCode() {
		return getInstance().versionCode;
	}
	
	/**
	 * getVersionName:(获得版本名). 
	 *
	 */
	public static String getVersionName() {
		return getInstance().versionName;
	}
	
	/**
	 * getPackageName:(获得包名). 
	 *
	 */
	public static String getPackageName() {
		return getInstance().packageName;
	}
	
	/**
	 * getAllApps:(获得所有非系统应用，并打印). 
	 * @param context
	 *
	 */
	public static List<PackageInfo> getAllApps(Context context) { 
        // Uses the passed context rather than curApp, so this method does not depend on
        // setApplication.
        List<PackageInfo> apps = new ArrayList<PackageInfo>(); 
        PackageManager pManager=context.getPackageManager(); 
       //获取手机内所有应用 
        List<PackageInfo> paklist = pManager.getInstalledPackages(0); 
        for (int i = 0; i < paklist.size(); i++) { 
            PackageInfo pak = paklist.get(i); 
           //判断是否为非系统预装的应用程序 
            if ((pak.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) <= 0) { 
                // customs applications 
                apps.add(pak); 
                // This block only logs: each kept package is printed with its launcher activity
                // class, or with "..." when it has no launch intent. The returned list does not
                // depend on it.
                Intent intent = pManager.getLaunchIntentForPackage(pak.packageName); 
                if(intent!=null){ 
                	ComponentName cName = intent.getComponent(); 
                	String activityName = cName.getClassName(); 
                	Log.d("---------------", pak.packageName+"==>"+activityName); 
                }else{ 
                	Log.d("---------------", pak.packageName+"==>"+"..."); 
                } 
            } 
        } 
        return apps; 
    }
	
}
