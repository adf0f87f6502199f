package unnamed

/**
 * A balance check by secure scan: scannedData is the token read from the card.
 */
data class GiftCardScanRequest(
    val businessID: Int,
    val scannedData: String,
    val requestID: String,
    val terminalID: String?,
    val employeeID: Long,
    val registerID: Int,
    val cashierName: String?,
    val managerSessionID: String?,
    val merchantID: Int,
    val cenM: String?,
    val locationID: Int?,
    val terminalName: String?,
    val codeVersion: String?,
    val isStale: Boolean,
    val entryTimeUtc: String,
    val notes: String
)
