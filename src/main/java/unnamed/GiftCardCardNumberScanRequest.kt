/*
 * Gift-card scan request by cardNumber; only locationID and networkLocationID are nullable, and
 * every other field is required.
 */
package unnamed

data class GiftCardCardNumberScanRequest(
    val businessID: Int,
    val cardNumber: String,
    val requestID: String,
    val employeeID: Long,
    val registerID: Int,
    val merchantID: Int,
    val locationID: Int?,
    val networkLocationID: Int?,
    val isStale: Boolean,
    val entryTimeUtc: String,
    val notes: String
)
