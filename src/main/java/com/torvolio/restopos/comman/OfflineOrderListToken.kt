/*
 * Gives Gson the concrete type for deserializing OfflineOrderDataClass lists.
 */
package com.torvolio.restopos.comman

import com.google.gson.reflect.TypeToken
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OfflineOrderDataClass

class OfflineOrderListToken : TypeToken<List<OfflineOrderDataClass>>()
