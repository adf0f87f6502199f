package unnamed

/**
 * Moves the whole balance of oldCard to newCard; both are the texts scanned from the cards.
 */
data class GiftCardMoveBalanceRequest(
    val businessID: Int,
    val requestID: String,
    val oldCard: String,
    val newCard: String,
    val reason: String,
    val employeeID: Long,
    val registerID: Int,
    val merchantID: Int,
    val isStale: Boolean,
    val entryTimeUtc: String,
    val notes: String
)
