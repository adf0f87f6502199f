package com.torvolio.restopos.ui.activity.home.fragment.home

import com.google.gson.reflect.TypeToken

// TypeTokens for JSON conversion
internal class StringListTypeToken : TypeToken<List<String>>()
