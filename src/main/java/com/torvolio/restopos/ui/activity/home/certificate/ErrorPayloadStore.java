/*
 * Appends server responses as one JSON object per line to error_payloads.log in the app's files
 * directory. When the file grows past 5 MB, it becomes error_payloads.log.1, replacing any earlier
 * backup, and writing starts a fresh file. Every failure is caught and printed, so callers never
 * receive an exception.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class ErrorPayloadStore
{

    private static final String LOG_FILE_NAME = "error_payloads.log";
    private static final long MAX_BYTES = 5L * 1024 * 1024; // 5 MB rotate threshold

    public static void appendResponse(Context ctx, Set<String> keys, String response)
    {
        try
        {
            File file = new File(ctx.getFilesDir(), LOG_FILE_NAME);
            if (file.exists() && file.length() > MAX_BYTES) {
                File rotated = new File(ctx.getFilesDir(), LOG_FILE_NAME + ".1");
                if (rotated.exists()) rotated.delete();
                file.renameTo(rotated);
            }

            // The line is built before the writer opens, so a null keys set throws here, is caught
            // below, and leaves the file untouched.
            String json = buildJsonLine(keys, response);
            try (FileWriter fw = new FileWriter(file, true);
                 BufferedWriter bw = new BufferedWriter(fw)) {
                bw.write(json);
                bw.newLine();
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static String buildJsonLine(Set<String> keys, String response)
    {
        String ts = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
                .format(new Date());

        List<String> keyList = new ArrayList<>(keys);
        String keysJson = arrayToJson(keys);

        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled. Example: a"b becomes a\"b.
        String safe = response == null ? "" : response
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\r", "\\r")
                .replace("\n", "\\n");

        return "{\"ts\":\"" + ts + "\",\"keys\":" + keysJson + ",\"response\":\"" + safe + "\"}";
    }

    /**
     * Escapes only double quotes in keys and writes null keys as "", emitting them in the set's
     * iteration order.
     */
    private static String arrayToJson(Set<String> keys) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        boolean first = true;
        for (String k : keys) {
            if (!first) sb.append(",");
            first = false;
            sb.append("\"").append(k == null ? "" : k.replace("\"", "\\\"")).append("\"");
        }
        sb.append("]");
        return sb.toString();
    }

}
