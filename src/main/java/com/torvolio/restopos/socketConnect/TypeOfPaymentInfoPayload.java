package com.torvolio.restopos.socketConnect;

import com.torvolio.restopos.ui.activity.auth.login.CardType;
import java.util.List;

/**
 * Asks the client to let the customer pick one of the card gateway's card types.
 */
public class TypeOfPaymentInfoPayload {
    private boolean showWeChatPopUpPayment;
    private List<CardType> cardTypes;

    public TypeOfPaymentInfoPayload(boolean showWeChatPopUpPayment, List<CardType> cardTypes) {
        this.showWeChatPopUpPayment = showWeChatPopUpPayment;
        this.cardTypes = cardTypes;
    }

    public boolean getShowWeChatPopUpPayment() {
        return showWeChatPopUpPayment;
    }

    public List<CardType> getCardTypes() {
        return cardTypes;
    }
}
