/*
 * Single callback that receives the TableListResponceItem reported as selected.
 */
package com.torvolio.restopos.interfaces

import com.torvolio.restopos.ui.activity.home.fragment.home.model.TableListResponceItem

interface SelectTableInterFace {
    fun selected(table: TableListResponceItem)
}
