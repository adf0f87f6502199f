/*
 * Lets Gson deserialize JSON into List<ITemsCompo> despite generic type erasure.
 */
package com.torvolio.restopos.comman

import com.google.gson.reflect.TypeToken
import com.torvolio.restopos.ui.activity.auth.login.ITemsCompo

class ComboItemListType : TypeToken<List<ITemsCompo>>()
