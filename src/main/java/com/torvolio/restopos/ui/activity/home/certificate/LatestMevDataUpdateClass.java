/*
 * Jackson model for the body of the UpdateLatestMEV call, where each public field is written under
 * the JSON name given in its @JsonProperty.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class LatestMevDataUpdateClass {
    public static class LatestMEVData {
        @JsonProperty("Id")
        public Integer id;

        /**
         * Unlike the Integer fields, this field cannot be null; an unset value serializes as 0.
         */
        @JsonProperty("Business_ID")
        public int businessId;

        @JsonProperty("Kiosk_ID")
        public Integer kioskId;

        @JsonProperty("POS_ID")
        public Integer posId;

        @JsonProperty("OrderID")
        public Integer orderID;

        @JsonProperty("signa_Preced")
        public String signaPreced;

        @JsonProperty("MevQrcode_datetime_psiDatTrans")
        public String mevQrcodeDatetime;

        @JsonProperty("MevQrcode_Device_ID_IDAPPRL")
        public String mevQrcodeDeviceId;

        @JsonProperty("Latest_Draft_TransactionNumber")
        public String latestDraftTransactionNumber;

        /**
         * LatestMEVUpdate uses this value as the key for removing an entry from MevOfflineQueue,
         * so an entry whose value is null is not removed after a successful send.
         */
        @JsonProperty("Latest_Draft_OrderNumber")
        public String latestDraftOrderNumber;

        @JsonProperty("Latest_MevOrderNumber_psiNoTrans")
        public String latestMevOrderNumber;

        @JsonProperty("Latest_OrderNumber")
        public String latestOrderNumber;

        @JsonProperty("MevQrcode_bytes")
        public String mevQrcodeBytes;

        @JsonProperty("APIURL")
        public String apiUrl;
    }
}
