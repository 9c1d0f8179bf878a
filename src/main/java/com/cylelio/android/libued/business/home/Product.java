/*
 * Static registry that maps product-name keys to URLs in one HashMap shared by the whole process.
 * addProduct must run before any lookup, because getUrl and each named getter return null for a
 * key that was never added. Adding a key again replaces its earlier URL, and the constants are the
 * keys the named getters use.
 */
package com.cylelio.android.libued.business.home;

import java.util.HashMap;
import java.util.Map;

public class Product
{
	// {产品名称:产品的Url}
	private static Map<String, String> ProductMap = new HashMap<String, String>();
	/** 体育(真人+电子) */
	public final static String sports = "sports";
	/** 彩票 */
	public final static String lotto = "lotto";
	/** 高登棋牌 */
	public final static String gd = "gdcasino";
	/** 金币捕鱼 */
	public final static String jinbi = "kimpi";
	/** PT电子*/
	public final static String keno = "keno";
	/** AG电子 */
	public final static String aggame = "aggame";
	/** 判断是否有此产品 */
	public static boolean haveProduct(String productName)
	{
		// Returns true even when the stored URL is null, whereas getUrl cannot tell a null URL
		// from a missing key.
		return ProductMap.containsKey(productName);
	}

	/** 游戏产品 (体育，彩票。。。) */
	public static void addProduct(String productName, String url)
	{
		ProductMap.put(productName, url);
	}

	public static String getUrl(String productName)
	{
		return ProductMap.get(productName);
	}

	public static String getSportsUrl()
	{
		return getUrl(sports);
	}

	public static String getLottoUrl()
	{
		return getUrl(lotto);
	}

	public static String getGdUrl()
	{
		return getUrl(gd);
	}

	public static String getJinbiUrl()
	{
		return getUrl(jinbi);
	}
	
	public static String getKenoUrl()
	{
		return getUrl(keno);
	}

	public static String getAggameUrl()
	{
		return getUrl(aggame);
	}
}
