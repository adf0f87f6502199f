/*
 * A Gson TypeToken subclass that captures List<String> as a full generic type for deserialization.
 */
package com.torvolio.restopos.ui.activity.home

import com.google.gson.reflect.TypeToken

class PosSettingListType : TypeToken<List<String>>()
