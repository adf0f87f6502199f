package unnamed

/**
 * An amount moved on a gift card (activate, recharge, redeem). The gift-card screen sends the
 * first set of fields, the checkout payment popup (GiftCardPaymentHelper) the second; fields a
 * caller leaves out stay null and are not sent.
 */
data class GiftCardAmountRequest(
    val businessID: Int? = null,
    val scannedData: String? = null,
    val requestID: String? = null,
    val amount: Double? = null,
    val transID: String? = null,
    val terminalID: String? = null,
    val isActive: Boolean? = null,
    val isNewSale: Boolean? = null,
    val isReversal: Boolean? = null,
    val reservedEmployeeID: Long? = null,
    val employeeID: Long? = null,
    val registerID: Int? = null,
    val cashierName: String? = null,
    val managerSessionID: String? = null,
    val merchantID: Int? = null,
    val cenM: String? = null,
    val locationID: Int? = null,
    val terminalName: String? = null,
    val codeVersion: String? = null,
    val isStale: Boolean? = null,
    val entryTimeUtc: String? = null,
    val notes: String? = null,
    val bussinessID: Int? = null,
    val giftCardJson: String? = null,
    val idempotencyKey: String? = null,
    val requestedAmount: Double? = null,
    val currency: String? = null,
    val isOffline: Boolean? = null,
    val employeeInitiatorId: Long? = null,
    val posId: Int? = null,
    val softwareId: Int? = null,
    val originOrderId: Long? = null,
    val originReceiptId: Long? = null,
    val originTrxDate: String? = null,
    val note: String? = null
)
