package unnamed

/**
 * Reply of every gift-card call: status true on success, the card's figures in data.result.
 */
data class GiftCardApiResponse<T>(
    val status: Boolean?,
    val message: String?,
    val data: GiftCardApiData<T>?
)

data class GiftCardApiData<T>(
    val result: T?
)
