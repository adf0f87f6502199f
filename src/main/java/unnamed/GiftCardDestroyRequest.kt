/*
 * Request for the gift card read as scannedData, carrying a returnBalanceToCash flag; no field is
 * nullable.
 */
package unnamed

data class GiftCardDestroyRequest(
    val businessID: Int,
    val scannedData: String,
    val requestID: String,
    val returnBalanceToCash: Boolean,
    val employeeID: Long,
    val registerID: Int,
    val merchantID: Int,
    val isStale: Boolean,
    val entryTimeUtc: String,
    val notes: String
)
