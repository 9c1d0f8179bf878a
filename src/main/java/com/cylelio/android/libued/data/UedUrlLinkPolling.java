/*
 * Keeps a list of fallback server addresses and picks one to use. GetUedUrl marks the address that
 * failed as unavailable and returns the first address still available, otherwise
 * HTTPConstant.BASE_URL. When the list is empty or used up, it asks HTTPClient for a new one.
 * setBackData parses a comma-separated reply into UedUrlModel entries and persists them under the
 * preference key both methods share.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.HTTPClient;
import com.cylelio.android.libued.constant.HTTPConstant;
import com.cylelio.android.libued.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.Map;

public class UedUrlLinkPolling {

    /**
     * Entries from setBackData accumulate here and are only persisted, never copied into
     * uedUrlparamsList. That list reloads from preferences only while empty.
     */
    static ArrayList<UedUrlModel> uedUrlparams = new ArrayList<>();
    static ArrayList<UedUrlModel> uedUrlparamsList = new ArrayList<>();

    /**
     * 获取新域名
     */
    public static String uedMiddleUrl = "https://www.mirror-list.example/android.txt";

    /***
     * 获取可用域名
     */
    public static String GetUedUrl(String Url) {
        String ReturnUrl = HTTPConstant.BASE_URL;
        Boolean IsClear = true;
        if (uedUrlparamsList.size() == 0) {
            uedUrlparamsList = PreferencesUtils.getObject("UEDMIDDlENURL", new ArrayList<UedUrlModel>());
        }
        if (uedUrlparamsList.size() > 0) {
            // stored entries come back as maps after deserialization
            for (int i = 0; i < uedUrlparamsList.size(); i++) {
                // The availability change applies to the in-memory list only and is not written
                // back to preferences.
                if (((String) ((Map) uedUrlparamsList.get(i)).get("UedUrl")).equals(Url)) {
                    ((Map) uedUrlparamsList.get(i)).put("IsAvailable", false);
                }
            }
            for (int i = 0; i < uedUrlparamsList.size(); i++) {
                if ((Boolean) ((Map) uedUrlparamsList.get(i)).get("IsAvailable")) {
                    ReturnUrl = (String) ((Map) uedUrlparamsList.get(i)).get("UedUrl");
                    IsClear = false;
                    break;
                }
            }
        } else {
            HTTPClient.getClient().UedUrlrequest(new UedUrlLinkPolling());
            IsClear = false;
        }
        // Reached only when stored entries exist but none is available: the cache is dropped, a
        // fresh list is requested, and BASE_URL is returned for now.
        if (IsClear) {
            PreferencesUtils.remove("UEDMIDDlENURL");
            uedUrlparamsList.clear();
            uedUrlparams.clear();
            HTTPClient.getClient().UedUrlrequest(new UedUrlLinkPolling());
        }
        return ReturnUrl;
    }

    public void setBackData(String data) {

        try {
            // Example: "x,y\n" yields two available entries, x and y, each with type 2; spaces
            // around commas are kept.
            String[] Array = data.replace("\n", "").split(",");
            if (Array.length > 0) {

                for (int i = 0; i < Array.length; i++) {
                    UedUrlModel Model = new UedUrlModel();
                    Model.UedUrl = Array[i];
                    Model.IsAvailable = true;
                    Model.UedUrlType = 2;
                    uedUrlparams.add(Model);
                }
                PreferencesUtils.putObject("UEDMIDDlENURL", uedUrlparams);
            }

        } catch (Exception e) {

        }
    }
}
