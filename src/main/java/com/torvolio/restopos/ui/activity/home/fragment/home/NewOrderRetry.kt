package com.torvolio.restopos.ui.activity.home.fragment.home

import kotlin.jvm.internal.Ref

// Sends the order again; the callback records whether MEV still has to be called
fun newOrderRetry(fragment: HomeFragment, mustCallMev: Ref.BooleanRef) {
    // The flag changes only when newOrderApi invokes this callback.
    fragment.newOrderApi(false, ResetMustCallFlag(mustCallMev))
}
