package com.torvolio.restopos.socketConnect;

/**
 * The discount of the POS's cart, for the client's totals: a percentage or an amount, taken off
 * the subtotal before tax, or off the total when isDiscountOnTotal.
 */
public class DiscountInfoPayload {
    private boolean isDiscountRequest;
    private boolean isDiscountPercentage;
    private double discountValue;
    private boolean isDiscountOnTotal;

    public DiscountInfoPayload(boolean isDiscountRequest, boolean isDiscountPercentage, double discountValue, boolean isDiscountOnTotal) {
        this.isDiscountRequest = isDiscountRequest;
        this.isDiscountPercentage = isDiscountPercentage;
        this.discountValue = discountValue;
        this.isDiscountOnTotal = isDiscountOnTotal;
    }

    public boolean isDiscountRequest() {
        return isDiscountRequest;
    }

    public boolean isDiscountPercentage() {
        return isDiscountPercentage;
    }

    public double getDiscountValue() {
        return discountValue;
    }

    public boolean isDiscountOnTotal() {
        return isDiscountOnTotal;
    }
}
