/*
 * Gson type token for deserializing JSON arrays into List<ItemOrderData>.
 */
package com.torvolio.restopos.comman

import com.google.gson.reflect.TypeToken
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData

class NormalItemOrderListType : TypeToken<List<ItemOrderData>>()
