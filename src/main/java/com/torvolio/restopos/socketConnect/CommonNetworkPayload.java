package com.torvolio.restopos.socketConnect;

/**
 * The POS's receipt prompt (TalkToEachOther.acknowledgeType): the receipt mode and the API call it
 * follows. It shares its keys with EmailAckPayloadToPos, which the client sends back.
 */
public class CommonNetworkPayload {
    private String acknowledgeType;
    private String calledByApiMethod;
    private boolean isClientResponse;
    private boolean isCommand;

    public CommonNetworkPayload(String acknowledgeType, String calledByApiMethod, boolean isClientResponse, boolean isCommand) {
        this.acknowledgeType = acknowledgeType;
        this.calledByApiMethod = calledByApiMethod;
        this.isClientResponse = isClientResponse;
        this.isCommand = isCommand;
    }

    public String getAcknowledgeType() {
        return acknowledgeType;
    }

    public String getCalledByApiMethod() {
        return calledByApiMethod;
    }

    public boolean isClientResponse() {
        return isClientResponse;
    }

    public boolean isCommand() {
        return isCommand;
    }
}
