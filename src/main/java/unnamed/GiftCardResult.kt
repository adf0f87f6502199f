package unnamed

/**
 * balance is what stays on the card; allocatedAmount is what a checkout redeem took from it.
 */
data class GiftCardResult(
    val balance: Double?,
    val allocatedAmount: Double? = null
)
