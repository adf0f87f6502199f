/*
 * Holds one service reply: status code, description and raw JSON.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

public class WebSRMResponse {
    public int StatusCode;
    public String StatusDescription;
    public String ResponseJsonWEBSRM;
}
