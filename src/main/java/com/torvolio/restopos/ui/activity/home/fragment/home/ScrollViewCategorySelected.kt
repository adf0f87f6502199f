/*
 * A category selection handler that does nothing, for callers that need a (MainCategory, Int)
 * callback.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.ui.activity.auth.login.MainCategory

internal object ScrollViewCategorySelected : (MainCategory, Int) -> Unit
{
    override fun invoke(selectedMenuItem: MainCategory, i: Int)
    {

    }
}
