/*
 * Moves key-value data between JSON text, a private SharedPreferences file per serial number and a
 * static call on CertificationActivity. convertToMapData turns a JSON object string into a string
 * map. saveMevDataToPrefs writes such a map into the file named from the serial number. The
 * Context given to the constructor is the one that callGetMevDataFromAPI_CertificationActivity
 * passes on.
 */
package com.torvolio.restopos.comman;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MevUtils {
    CertificationActivity certificationActivity = new CertificationActivity();

    public void saveMevDataToPrefs(Context context, String sRSSerialNumber, Map<String, String> certData) {
        // Each serial number gets its own file: serial 42 writes to MevData42. Keys already in
        // that file are overwritten and other keys are kept.
        SharedPreferences prefs = context.getSharedPreferences("MevData" + sRSSerialNumber, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        for (Map.Entry<String, String> entry : certData.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }

        // apply commits the whole batch in memory at once and writes it to disk in the background,
        // so nothing is stored until this line runs.
        editor.apply();
    }

    private Context context;

    public MevUtils(Context context) {
        this.context = context;
    }

    public void callGetMevDataFromAPI_CertificationActivity(String sRSSerialNumber, String url, String certificateData) {
        Log.d("CertificationActivity === ", sRSSerialNumber + " " + url);
        CertificationActivity.GetMevDataFromAPI(sRSSerialNumber, url, context, certificateData);
    }

    public Map<String, String> convertToMapData(String sMevData) throws JSONException {
        Log.d("convertToMapData == ", sMevData);
        // Throws JSONException when the text is not a JSON object, before any entry reaches the
        // map.
        JSONObject json = new JSONObject(sMevData);

        Map<String, String> mevMap = new HashMap<>();

        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            // JSONObject.NULL becomes the text null, and other values become their toString text,
            // so {"a":1,"b":null} gives a=1 and b=null.
            mevMap.put(key, value != JSONObject.NULL ? value.toString() : "null");
        }
// print map data
        mevMap.forEach((key, value) -> {
            System.out.println(key + " = " + value);
        });
        return mevMap;
    }
}
