package com.torvolio.restopos.socketConnect;

import com.torvolio.restopos.ui.activity.auth.login.CardType;

/**
 * The card type the customer picked on the client.
 */
public class PaymentOptionSelected {
    private boolean isPaymentOptionSelected;
    private CardType selectedCard;

    public PaymentOptionSelected(boolean isPaymentOptionSelected, CardType selectedCard) {
        this.isPaymentOptionSelected = isPaymentOptionSelected;
        this.selectedCard = selectedCard;
    }

    public boolean isPaymentOptionSelected() {
        return isPaymentOptionSelected;
    }

    public CardType getSelectedCard() {
        return selectedCard;
    }
}
