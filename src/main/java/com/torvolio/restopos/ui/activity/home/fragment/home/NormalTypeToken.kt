/*
 * Captures List<ItemOrderData> as a full generic type for Gson deserialization.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.google.gson.reflect.TypeToken
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData

class NormalTypeToken:TypeToken<List<ItemOrderData>>()
