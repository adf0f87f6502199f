package com.torvolio.restopos.socketConnect;

/**
 * The receipt choice between the two screens: the POS asks with it, the client answers with
 * isClientResponse set and the name, e-mail and phone entered; isHideEmailDialog closes the client's dialog.
 * Gson writes the field names as JSON keys.
 */
public class EmailAckPayloadToPos {
    private String acknowledgeType;
    private String calledByApiMethod;
    private String name;
    private String email;
    private String phone;
    private boolean isClientResponse;
    private boolean isUpdateRequest;
    private boolean isHideEmailDialog;
    private boolean isRefundProcess;

    public EmailAckPayloadToPos(String acknowledgeType, String calledByApiMethod, String name, String email, String phone, boolean isClientResponse, boolean isUpdateRequest, boolean isHideEmailDialog, boolean isRefundProcess) {
        this.acknowledgeType = acknowledgeType;
        this.calledByApiMethod = calledByApiMethod;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.isClientResponse = isClientResponse;
        this.isUpdateRequest = isUpdateRequest;
        this.isHideEmailDialog = isHideEmailDialog;
        this.isRefundProcess = isRefundProcess;
    }

    public String getAcknowledgeType() {
        return acknowledgeType;
    }

    public String getCalledByApiMethod() {
        return calledByApiMethod;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isClientResponse() {
        return isClientResponse;
    }

    public boolean isUpdateRequest() {
        return isUpdateRequest;
    }

    public boolean isHideEmailDialog() {
        return isHideEmailDialog;
    }

    public boolean isRefundProcess() {
        return isRefundProcess;
    }
}
