package com.torvolio.restopos.socketConnect;

import java.util.List;

/**
 * Tips between the screens. The POS asks with requestedBy "pos", the bill in tipsAmount and the
 * percentages in tipsOptions; the client answers with requestedBy "client" and the tip in tipsAmount;
 * the POS closes the client's dialog with requestedBy "pos" and isTipsSkipped set.
 */
public class TipsAckPayload {
    private String requestedBy;
    private boolean isTipsSkipped;
    private double tipsAmount;
    private List<String> tipsOptions;

    public TipsAckPayload(String requestedBy, boolean isTipsSkipped, double tipsAmount, List<String> tipsOptions) {
        this.requestedBy = requestedBy;
        this.isTipsSkipped = isTipsSkipped;
        this.tipsAmount = tipsAmount;
        this.tipsOptions = tipsOptions;
    }

    public String getRequestedBy() {
        return requestedBy;
    }

    public boolean isTipsSkipped() {
        return isTipsSkipped;
    }

    public double getTipsAmount() {
        return tipsAmount;
    }

    public List<String> getTipsOptions() {
        return tipsOptions;
    }
}
