/*
 * Gson type token for deserializing a JSON array into List<Data>.
 */
package com.torvolio.restopos.comman

import com.google.gson.reflect.TypeToken
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data

class OrderListType : TypeToken<List<Data>>()
