/*
 * Clears an ingredient's quantity when its row is swiped left, then refreshes that row and has the
 * fragment recompute the item through updateForNormalItem. Other swipe directions and out-of-range
 * positions change nothing.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import androidx.recyclerview.widget.ItemTouchHelper

import com.torvolio.restopos.ui.activity.auth.login.Ingredient
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.adapter.IngredieantAdapterCopy

internal class IngredientSwipeHandler(
        private val fragment: HomeFragment,
        private val itemIngri: MutableList<Ingredient>,
        private val addItemAdapter: IngredieantAdapterCopy
    ) : (Int, Int) -> Unit {
        override fun invoke(fromPosition: Int, swipeDir: Int) {
            if (fromPosition >= 0 && fromPosition < itemIngri.size) {
                val swip_quantity = itemIngri[fromPosition].quintity
                when (swipeDir) {
                    // When left swipe
                    ItemTouchHelper.LEFT -> {
                        if (swip_quantity == 0 && HomeActivity.businessB1.business_AllowResettingIngrediantPrice) {
                            itemIngri[fromPosition].forceToZero = true
                            itemIngri[fromPosition].iTemIngerdiant_Price = 0.0
                        }
                        itemIngri[fromPosition].quintity = 0
                        addItemAdapter.notifyItemChanged(fromPosition)
                        fragment.updateForNormalItem()
                    }
                }
            }
        }
    }
