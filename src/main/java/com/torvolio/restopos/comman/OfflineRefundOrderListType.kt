/*
 * Gson type token for turning a JSON array into List<OfflineRefundOrderDataClass> despite type
 * erasure.
 */
package com.torvolio.restopos.comman

import com.google.gson.reflect.TypeToken
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OfflineRefundOrderDataClass

class OfflineRefundOrderListType : TypeToken<List<OfflineRefundOrderDataClass>>()
