/*
 * Stores the chosen size's price and name in Ref holders shared with the caller, then has the
 * fragment recompute the item so the new size shows at once. The caller that created the holders
 * sees the new values after each call.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.ui.activity.auth.login.Size

import kotlin.jvm.internal.Ref

 internal class SelectSizeHandler(
        private val fragment: HomeFragment,
        private val sizePrice: Ref.DoubleRef,
        private val sizeName: Ref.ObjectRef<String>
    ) : (Size, Int) -> Unit {

        override fun invoke(sizesSelect: Size, position: Int) {
            sizePrice.element = sizesSelect.size_Price
            sizeName.element = sizesSelect.size_Name
            // Update UI immediately
            fragment.updateForNormalItem()
        }
    }
