/*
 * Loads one MEV record stored as JSON in the default MMKV store and converts it back with Gson.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import android.content.Context;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

public class LatestMEVDataFromLocal {

    /**
     * load MEVdata using index
     * @param mevIndex MEV dataPosition
     * @return MEV data as LatestMevDataUpdateClass.LatestMEVData
     */
    public static LatestMevDataUpdateClass.LatestMEVData loadMevData(Context context, int mevIndex) {
        // For index 3 the key is MEV3; if that key is missing, the method returns null.
        String jsonData = MMKV.defaultMMKV().getString("MEV" + mevIndex, null);
        if (jsonData != null) {
            Gson gson = new Gson();
            return gson.fromJson(jsonData, LatestMevDataUpdateClass.LatestMEVData.class);
        }
        return null;
    }

}
