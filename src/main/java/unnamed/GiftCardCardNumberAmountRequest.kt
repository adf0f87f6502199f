/*
 * Gift-card amount request that names the card by cardNumber; only locationID and managerSessionID
 * may be null.
 */
package unnamed

data class GiftCardCardNumberAmountRequest(
    val businessID: Int,
    val cardNumber: String,
    val requestID: String,
    val amount: Double,
    val transID: String,
    val employeeID: Long,
    val registerID: Int,
    val merchantID: Int,
    val locationID: Int?,
    val managerSessionID: String?,
    val isStale: Boolean,
    val entryTimeUtc: String,
    val notes: String
)
