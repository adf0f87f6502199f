/*
 * Keeps pending receipt updates, each paired with its latest MEV data, as one JSON array string in
 * a private SharedPreferences file so they survive restarts. No list is cached: every public
 * method loads the whole array, changes it in memory and writes the whole array back. The draft
 * order number inside latestData is the key: addIfNotExists skips a draft already queued, and
 * removeByDraft drops the first entry with that draft.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MevOfflineQueue {
    private static final String PREF = "MEV_OFFLINE_QUEUE";
    private static final String KEY = "pending";

    /**
     * Gson stores both parts by field name; a null latestData or draft number leaves the entry
     * unmatched by both the duplicate check and removeByDraft.
     */
    public static class Entry {
        public ReciptUpdateClass.ReceiptUpdateModel receiptModel;
        public LatestMevDataUpdateClass.LatestMEVData latestData;
    }

    private static List<Entry> load(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        String json = sp.getString(KEY, "[]");
        Type type = new TypeToken<ArrayList<Entry>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    private static void save(Context context, List<Entry> list) {
        SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        String json = new Gson().toJson(list);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the next load already sees this list.
        sp.edit().putString(KEY, json).apply();
    }


    public static void addIfNotExists(Context ctx,
                                      ReciptUpdateClass.ReceiptUpdateModel r,
                                      LatestMevDataUpdateClass.LatestMEVData l) {

        String newDraft = (l != null) ? l.latestDraftOrderNumber : null;

        List<Entry> list = load(ctx);

        if (newDraft != null) {
            for (Entry e : list) {
                if (e.latestData != null && newDraft.equals(e.latestData.latestDraftOrderNumber)) {
                    return;
                }
            }
        }

        Entry e = new Entry();
        e.receiptModel = r;
        e.latestData = l;
        list.add(e);
        save(ctx, list);
    }

    public static List<Entry> getAll(Context ctx) {
        return load(ctx);
    }

    public static void removeByDraft(Context ctx, String draftNumber) {
        if (draftNumber == null) return;
        List<Entry> list = load(ctx);
        Iterator<Entry> it = list.iterator();
        while (it.hasNext()) {
            Entry e = it.next();
            if (e.latestData != null && draftNumber.equals(e.latestData.latestDraftOrderNumber)) { it.remove(); break; }
        }

        save(ctx, list);
    }
}
