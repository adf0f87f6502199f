package com.google.android.libraries.places.api.model;

/** Stand-in for the Places SDK's session token (see Places): one autocomplete session. */
public final class AutocompleteSessionToken {

    private AutocompleteSessionToken() {
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
