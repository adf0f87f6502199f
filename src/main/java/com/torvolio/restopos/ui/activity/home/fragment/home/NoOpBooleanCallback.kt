package com.torvolio.restopos.ui.activity.home.fragment.home

// Ignores the result passed back by newOrderApi.
val NoOpBooleanCallback: (Boolean) -> Unit = {}
