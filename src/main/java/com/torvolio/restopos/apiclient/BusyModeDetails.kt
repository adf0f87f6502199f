/*
 * Business ID and whether third-party delivery apps are enabled for it.
 */
package com.torvolio.restopos.apiclient

data class BusyModeDetails(

    val Business_ID: Int,

    val Business_ThirdPartyDeliveryAppsEnabled: Boolean

)
