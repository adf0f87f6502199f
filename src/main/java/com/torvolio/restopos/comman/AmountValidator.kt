package com.torvolio.restopos.comman

object AmountValidator {

    fun roundToNearestFiveCents(value: Double): Double {
        return (Math.round(value * 20) / 20.0)
    }

    fun isRoundedToFiveCents(value: Double): Boolean {
        return Math.abs(value - roundToNearestFiveCents(value)) < 0.001
    }

    fun validateOrAdjustAmount(total: Double, amountToTake: Double): String {
        val remainingBalance = total - amountToTake
        if (isRoundedToFiveCents(remainingBalance)) {
            return amountToTake.toString()
        }

        // Try nearby values in 0.01 increments to find valid amount
        for (i in (-10..10).sortedBy { Math.abs(it) }) { // Try ±10 adjustments in 0.01 steps
            val adjustedAmount = amountToTake + (i * 0.01)
            val adjustedBalance = total - adjustedAmount
            if (isRoundedToFiveCents(adjustedBalance)) {
                // Round to 2 decimal places
                return (Math.round(adjustedAmount * 100) / 100.0).toString()
            }
        }
        return amountToTake.toString() // Fallback to original if no valid adjustment
    }
}
