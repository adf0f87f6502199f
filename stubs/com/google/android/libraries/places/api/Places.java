package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.net.PlacesClient;

/**
 * Stand-in for Google's Places SDK (com.google.android.libraries.places; the served SDK needs Java 21 and unserved
 * Maps classes, and its server cannot be reached here). Its client answers as one with no server reachable: every
 * predictions task fails with a network error, so no address suggestions come.
 */
public final class Places {

    private static boolean initialized;

    private Places() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initializeWithNewPlacesApiEnabled(Context context, String apiKey) {
        initialized = true;
    }

    public static PlacesClient createClient(Context context) {
        if (!initialized) throw new IllegalStateException("Places must be initialized first");
        return request -> Tasks.forException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, "No Places server reachable")));
    }
}
