/*
 * Stores offline orders as a JSON array under the OfflineOrders key of the app's AppPreferences
 * store, using each order's order number as its identity. The static load turns a blank value or
 * JSON null into an empty list, so callers always get a mutable list. Adding skips an order number
 * already present and removing drops every order with the given number; both load, edit and save
 * the whole array.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences;
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OfflineOrderDataClass;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OfflineOrdersQueue {

    private static final String PREFF = "MyAppPreferences";
    private static final String KEYY = "OfflineOrders";

    public static class Entry {
        public OfflineOrderDataClass orderNumber;
    }

    // SharedPreferences helpers
    private static List<OfflineOrderDataClass> load(Context context) {

        String json = AppPreferences.Companion.getInstance(context).getString(KEYY ,"[]");
        // Gson returns null for empty input, so a blank stored value is mapped to an empty array
        // first.
        if (json == null || json.trim().isEmpty()) {
            json = "[]";
        }

        Type type = new TypeToken<ArrayList<OfflineOrderDataClass>>() {}.getType();
        List<OfflineOrderDataClass> list = new Gson().fromJson(json, type);
        return (list != null) ? list : new ArrayList<>();
    }

    private void save(Context context, List<OfflineOrderDataClass> list) {

        String json = new Gson().toJson(list == null ? new ArrayList<OfflineOrderDataClass>() : list);

        AppPreferences.Companion.getInstance(context).saveString(KEYY , json);
    }

    public void addOfflineOrderIfNotExists(Context ctx, OfflineOrderDataClass value) {
        if (value == null) return;

        String newOrderNumber = value.getOrderNumber();
        List<OfflineOrderDataClass> list = load(ctx);

        // An order with a null number skips this check and is always appended, and
        // removeOfflineOrderByDraft can never match it.
        if (newOrderNumber != null) {
            for (OfflineOrderDataClass e : list) {
                if (newOrderNumber.equals(e.getOrderNumber())) {
                    return; // already exists
                }
            }
        }

        list.add(value);
        save(ctx, list);
    }
    public static List<OfflineOrderDataClass> getAllOfflineOrders(Context ctx) {
        // Each call deserializes anew, so the caller may edit the returned list freely; such
        // changes are not persisted.
        return new ArrayList<>(load(ctx));
    }

    public void removeOfflineOrderByDraft(Context ctx, String draftNumber) {
        if (draftNumber == null) return;
        List<OfflineOrderDataClass> list = load(ctx);
        Iterator<OfflineOrderDataClass> it = list.iterator();
        while (it.hasNext()) {
            OfflineOrderDataClass e = it.next();
            if (draftNumber.equals(e.getOrderNumber())) {
                it.remove();
            }
        }
        save(ctx, list);
    }
}
