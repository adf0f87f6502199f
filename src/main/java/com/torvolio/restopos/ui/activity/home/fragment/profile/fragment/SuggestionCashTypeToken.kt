/*
 * Type token capturing List<String>, letting Gson deserialize JSON arrays of strings.
 */
package com.torvolio.restopos.ui.activity.home.fragment.profile.fragment

import com.google.gson.reflect.TypeToken

class SuggestionCashTypeToken : TypeToken<List<String>>()
