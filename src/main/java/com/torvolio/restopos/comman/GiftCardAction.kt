/*
 * Two gift-card operations this code distinguishes: balance and redeem.
 */
package com.torvolio.restopos.comman

enum class GiftCardAction {
    BALANCE,
    REDEEM
}
