/*
 * Maps wallet codes to display names from string resources and back again, building on first use
 * one table that both lookups share.
 */
package com.cylelio.android.libued.constant;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.util.ResourcesUtils;

import java.util.HashMap;
import java.util.Map;

public class WalletConfig {

	private static HashMap<String, String> hashMap;
	public static boolean inited = false;

	private static void init() {
		hashMap = new HashMap<String, String>();

		hashMap.put("main", ResourcesUtils.getString(R.string.WalletName_T1));
		hashMap.put("hold", ResourcesUtils.getString(R.string.WalletName_T2));
		hashMap.put("sportsbook", ResourcesUtils.getString(R.string.WalletName_T3));

		hashMap.put("grandsuite", ResourcesUtils.getString(R.string.WalletConfig_T1));
		hashMap.put("keno", ResourcesUtils.getString(R.string.WalletConfig_T2));
		hashMap.put("gdcasino", ResourcesUtils.getString(R.string.WalletConfig_T3));
		hashMap.put("ptcasino", ResourcesUtils.getString(R.string.WalletConfig_T4));
		hashMap.put("aggame", ResourcesUtils.getString(R.string.WalletConfig_T5));
		// The lotto label comes from the BetLogItem_T8 resource rather than a WalletConfig_ one.
		hashMap.put("lotto", ResourcesUtils.getString(R.string.BetLogItem_T8)); // 彩票
		
		inited = true;
	}

	public static String getWalletNameByCode(String code) {
		if (inited == false) {
			init();
		}

		return hashMap.get(code);
	}

	/**
	 * Reverse lookup that scans every entry. HashMap order is unspecified, so if two codes had the
	 * same display name either could be returned. A name with no match gives an empty string
	 * rather than null.
	 */
	public static String getCodeByWalletName(String walletName) {
		if (inited == false) {
			init();
		}

		for (Map.Entry<String, String> entry : hashMap.entrySet()) {
			if (entry.getValue().equals(walletName)) {
				return entry.getKey();
			}
		}
		return "";
	}
}
