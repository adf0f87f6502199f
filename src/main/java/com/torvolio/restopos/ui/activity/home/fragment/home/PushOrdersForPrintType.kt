/*
 * A Gson type token that keeps the full List<OfflineOrderDataClass> type, so a JSON array can be
 * read back into that generic list despite type erasure.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.google.gson.reflect.TypeToken
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OfflineOrderDataClass

class PushOrdersForPrintType : TypeToken<List<OfflineOrderDataClass>>()
