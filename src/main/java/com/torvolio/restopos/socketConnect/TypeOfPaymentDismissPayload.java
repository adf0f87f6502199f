package com.torvolio.restopos.socketConnect;

/**
 * Asks the screen named by dismissForPayment ("pos" or "client") to close its card type dialog.
 */
public class TypeOfPaymentDismissPayload {
    private boolean isPaymentDialogDismissRequest;
    private String dismissForPayment;

    public TypeOfPaymentDismissPayload(boolean isPaymentDialogDismissRequest, String dismissForPayment) {
        this.isPaymentDialogDismissRequest = isPaymentDialogDismissRequest;
        this.dismissForPayment = dismissForPayment;
    }

    public boolean isPaymentDialogDismissRequest() {
        return isPaymentDialogDismissRequest;
    }

    public String getDismissForPayment() {
        return dismissForPayment;
    }
}
