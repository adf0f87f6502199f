package com.torvolio.restopos.socketConnect;

/**
 * Asks the screen named by dismissFor ("pos" or "client") to close its WeChat Pay dialog.
 */
public class WeChatDismissPayload {
    private boolean isDialogDismissRequest;
    private String dismissFor;

    public WeChatDismissPayload(boolean isDialogDismissRequest, String dismissFor) {
        this.isDialogDismissRequest = isDialogDismissRequest;
        this.dismissFor = dismissFor;
    }

    public boolean isDialogDismissRequest() {
        return isDialogDismissRequest;
    }

    public String getDismissFor() {
        return dismissFor;
    }
}
