/*
 * Two ways a gift card is entered: secure scan or card number.
 */
package com.torvolio.restopos.comman

enum class GiftCardInputMode {
    SECURE_SCAN,
    CARD_NUMBER
}
