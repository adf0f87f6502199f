package com.torvolio.restopos.socketConnect;

/**
 * Tells the client whether the POS's cart is exempt from tax.
 */
public class TaxExemptionStatus {
    private boolean isTaxExemptionRequest;
    private boolean isTaxExemptionActive;

    public TaxExemptionStatus(boolean isTaxExemptionRequest, boolean isTaxExemptionActive) {
        this.isTaxExemptionRequest = isTaxExemptionRequest;
        this.isTaxExemptionActive = isTaxExemptionActive;
    }

    public boolean isTaxExemptionRequest() {
        return isTaxExemptionRequest;
    }

    public boolean isTaxExemptionActive() {
        return isTaxExemptionActive;
    }
}
