/*
 * Defines the receipt update record that MevOfflineQueue stores, as public fields mapped to JSON
 * by Jackson. Every JSON name matches its field name exactly, so Gson, which ignores Jackson
 * annotations and names keys after fields, writes the same keys when MevOfflineQueue stores a
 * record. Renaming a field keeps the Jackson key but changes the Gson key.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class ReciptUpdateClass {

    /**
     * All fields except Id, Paid_Amout and was_Offline are Strings, so values such as totals and
     * transaction numbers travel as text and an absent value stays null.
     */
    public static class ReceiptUpdateModel {

        /**
         * A primitive int: a missing Id reads as 0 and can never be null.
         */
        @JsonProperty("Id")
        public int Id;

        @JsonProperty("Latest_OrderNumber")
        public String Latest_OrderNumber;

        @JsonProperty("Latest_Draft_OrderNumber")
        public String Latest_Draft_OrderNumber;

        @JsonProperty("OrderNumber")
        public String OrderNumber;

        @JsonProperty("Latest_MevOrderNumber_psiNoTrans")
        public String Latest_MevOrderNumber_psiNoTrans;
        /**
         * AjusTotal is kept as text, unlike the numeric Paid_Amout, so any arithmetic on it needs
         * parsing first.
         */
        @JsonProperty("AjusTotal")
        public String AjusTotal;
        /**
         * Boxed Double, so an absent amount stays null instead of 0.0.
         */
        @JsonProperty("Paid_Amout")
        public Double Paid_Amout;
        /**
         * Boxed Boolean: null, true and false are three distinct states, and unboxing a null
         * throws.
         */
        @JsonProperty("was_Offline")
        public Boolean was_Offline;

        @JsonProperty("Mev_noTabl")
        public String Mev_noTabl;

        @JsonProperty("Mev_UserName")
        public String Mev_UserName;

        @JsonProperty("Mev_mev_Abrvt")
        public String Mev_mev_Abrvt;

        @JsonProperty("MevQrcode_Offline_bytes")
        public String MevQrcode_Offline_bytes;

        @JsonProperty("MevQrcode_ONLINE_bytes")
        public String MevQrcode_ONLINE_bytes;

        @JsonProperty("MevQrcode_datetime_psiDatTrans")
        public String MevQrcode_datetime_psiDatTrans;

        @JsonProperty("MevQrcode_Device_ID_IDAPPRL")
        public String MevQrcode_Device_ID_IDAPPRL;

        @JsonProperty("Mev_apiurl")
        public String Mev_apiurl;

        @JsonProperty("Mev_ProchainCasEssai")
        public String Mev_ProchainCasEssai;

        @JsonProperty("Mev_apprlInit")
        public String Mev_apprlInit;

        @JsonProperty("Mev_nbClint")
        public String Mev_nbClint;

        @JsonProperty("Mev_Qrcode_bytes")
        public String Mev_Qrcode_bytes;

        @JsonProperty("signa_Preced")
        public String signa_Preced;

        @JsonProperty("Mev_EmprCertifSEV")
        public String Mev_EmprCertifSEV;

        @JsonProperty("Mev_NoTrans")
        public String Mev_NoTrans;

        @JsonProperty("Mev_envirn")
        public String Mev_envirn;

        @JsonProperty("Mev_noLot")
        public String Mev_noLot;

        @JsonProperty("Mev_ts")
        public String Mev_ts;

        @JsonProperty("Mev_typTrans")
        public String Mev_typTrans;

        @JsonProperty("Mev_modTrans")
        public String Mev_modTrans;

        @JsonProperty("Mev_modImpr")
        public String Mev_modImpr;

        @JsonProperty("Mev_modPai")
        public String Mev_modPai;

        @JsonProperty("Mev_typDoc")
        public String Mev_typDoc;

        @JsonProperty("Mev_typAdr")
        public String Mev_typAdr;

        @JsonProperty("Mev_typServ")
        public String Mev_typServ;

        @JsonProperty("Mev_relaCommer")
        public String Mev_relaCommer;

        @JsonProperty("Mev_signaActu")
        public String Mev_signaActu;

        @JsonProperty("Mev_signaDatActu")
        public String Mev_signaDatActu;

        @JsonProperty("Mev_datLot")
        public String Mev_datLot;

        @JsonProperty("Mev_modif")
        public String Mev_modif;

        @JsonProperty("Mev_formImpr")
        public String Mev_formImpr;
    }


}
