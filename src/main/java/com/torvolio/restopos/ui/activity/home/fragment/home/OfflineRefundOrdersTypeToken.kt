/*
 * Gson type token that captures the generic type List<OfflineRefundOrderDataClass>, which Gson
 * needs for reading or writing it.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.google.gson.reflect.TypeToken
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OfflineRefundOrderDataClass

class OfflineRefundOrdersTypeToken : TypeToken<List<OfflineRefundOrderDataClass>>() {}
