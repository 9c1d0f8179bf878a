/*
 * Configures log4j through LogConfigurator to write both to log.txt in the cache directory and to
 * logcat. It then publishes the logger named after the app_name string as the static field logger.
 */
package com.cylelio.android.libued.util;

import android.app.Application;

import com.cylelio.android.libued.R;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Logger;

public class LogUtils {
	
	/**
	 * Stays null until config runs; FileUtils and PackageUtils log through it.
	 */
	public static Logger logger;
	
	private static Application curApp;
	
	private LogUtils() {}
	
	public static void setApplication(Application app) {
		curApp = app;
	}

	/**
	 * config:(调用此方法配置log4j相关参数).
	 *
	 */
	public static void config() {
		// setApplication must have been called first, because the log file path comes from curApp.
		final LogConfigurator logConfigurator = new LogConfigurator();
		logConfigurator.setFileName(curApp.getCacheDir() + File.separator
				+ "log.txt");
		logConfigurator.setFilePattern("%d %p %c [%t::%l]%n%m%n");
		logConfigurator.setLogCatPattern("[%t::%l]%n%m%n");
		logConfigurator.configure();
        logger = Logger.getLogger(ResourcesUtils.getString(R.string.app_name));
	}
}
