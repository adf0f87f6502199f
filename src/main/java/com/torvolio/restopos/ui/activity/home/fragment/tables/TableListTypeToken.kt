/*
 * Captures the full generic type List<TableListResponceItem> so Gson can parse a JSON array into
 * that list type.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables

import com.google.gson.reflect.TypeToken
import com.torvolio.restopos.ui.activity.home.fragment.home.model.TableListResponceItem

class TableListTypeToken : TypeToken<List<TableListResponceItem>>()
