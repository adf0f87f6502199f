package com.torvolio.restopos.ui.activity.home.fragment.home

/**
 * A stateless callback, passed to newOrderApi by saveCardOrder.
 */
internal object CardDialogResultIgnored : (Boolean) -> Unit
{
    override fun invoke(result: Boolean)
    {
        // the result is not used here
    }
}
