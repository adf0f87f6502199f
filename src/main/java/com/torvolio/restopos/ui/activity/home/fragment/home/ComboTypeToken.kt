/*
 * Captures List<ITemsCompo> as a full generic type for Gson deserialization.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.google.gson.reflect.TypeToken
import com.torvolio.restopos.ui.activity.auth.login.ITemsCompo

class ComboTypeToken:TypeToken<List<ITemsCompo>>()
