package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

/** Stand-in for the Places SDK's address suggestion (see Places). */
public interface AutocompletePrediction {

    SpannableString getFullText(CharacterStyle matchStyle);
}
