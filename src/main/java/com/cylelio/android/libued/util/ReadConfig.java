/*
 * Reads key=value pairs from the "config" asset into a static map that is cached on first use, and
 * returns the "agentid" entry from it.
 */
package com.cylelio.android.libued.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The util of read config
 */
public class ReadConfig {
	
	
	public static final String ConfigFileName = "config";
	public static final String AgentName = "agentid";
	
	public static Map<String,String> configParam = null;
	
	
	/**
	 * 
	 * getAgent: get agent.
	 * @param context
	 * @return
	 * 
	 *
	 */
	public static String getAgent(Context context) {
		String agent = "";
		Map<String,String> config = readConfigOnce(context);
		// Returns "" when the key is absent.
		if (config.containsKey(AgentName)) {
			agent = config.get(AgentName);
		}
		return agent;
	}

	/**
	 * 
	 * readConfigOnce: (read config only once when first run).
	 * @param context
	 * @return
	 * 
	 *
	 */
	public static Map<String,String> readConfigOnce(Context context) {
		// Later calls reuse the map; the file is read again only while configParam is null.
		if (configParam == null) {
			configParam = getFromAssets(context, ConfigFileName);
		}
		return configParam;
	}

	/**
	 * 
	 * getFromAssets:get string from asset file.
	 * @param context
	 * @param fileName
	 * @return
	 * 
	 *
	 */
	public static Map<String,String> getFromAssets(Context context, String fileName){
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		Map<String,String> tempMap = new HashMap<String,String>();
		// The cache is replaced before reading, so even a failed open leaves an empty map cached
		// and readConfigOnce will not retry.
		configParam = tempMap;
	    try { 
	        inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));         
	        bufReader = new BufferedReader(inputReader); 
	        String line=""; 
	        while((line = bufReader.readLine()) != null) { 
	        	if (line == null || line.startsWith("#") || line.startsWith("//")) {
	        		continue;
	        	}
	            try {
	            	// Splits on the first "=" only and trims both sides: "agentid = 42" gives
	            	// agentid→42, and "a=b=c" gives a→b=c. A line without "=" throws on strings[1]
	            	// and is skipped silently. For duplicate keys, the last value wins.
	            	String[] strings = line.split("=", 2);
					tempMap.put(strings[0].trim(), strings[1].trim());
	            } catch (Exception ex) {
	            	
	            }
	        } 
	        
	    } catch (Exception e) {
	    	e.printStackTrace();
	    } finally {
	    	try {
	    		if (bufReader != null) {
					bufReader.close();
	    		}
	    		if (inputReader != null) {
					inputReader.close();
	    		}
			} catch (IOException e) {
			}
	    	
	    }
	    
	    return tempMap;
	}
	
}
