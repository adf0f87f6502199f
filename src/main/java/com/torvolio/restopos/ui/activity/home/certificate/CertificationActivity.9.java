package com.torvolio.restopos.ui.activity.home.certificate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences;
import com.torvolio.restopos.comman.Utils;
import com.torvolio.restopos.ui.activity.auth.login.Taxe;
import com.torvolio.restopos.ui.activity.home.HomeActivity;
import com.torvolio.restopos.ui.activity.home.fragment.home.model.GetReceiptsCountRequest;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.checkerframework.framework.qual.JavaExpression;

/**
 * All fields are static, so each call overwrites values that other code reads through the class
 * rather than through an instance. Two calls running at the same time would mix their values.
 */
public class CertificationActivity extends AppCompatActivity {
    public static String MevWeb_ID = "0";
    public static String _CASESSAI = "000.000";

    public static String certPEM;
    public static String base64PublicKey;

    public static String base64PrivateKey;
    public static String WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS;
    public static String WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS;
    public static String WEBMEV_EnvirementMode_ENVIRN;
    public static String WEBMEV_SerialMEVWEB_SNumber;
    public static String WEBMEV_SerialSRS_SNumber;

    public static String WEBMEV_ActivitySubsector_O;
    public static String WEBMEV_Software_Version_VERSI;
    public static String WEBMEV_UserDossierNumber_GN;
    public static String WEBMEV_UserCountryISO_C;
    public static String WEBMEV_UserProvanceISO_ST;
    public static String WEBMEV_Machine_CertificateName_SN;
    public static String WEBMEV_BusssinessActivitySectorMode_SECTACTV;
    public static String WEBMEV_UserGSTNumber;
    public static String WEBMEV_UserQSTNumber_OU;
    public static String WEBMEV_Software_CertificateVersion_VERSIPARN;
    public static String WEBMEV_Machine_Certificate_MEVWEB;
    public static String WEBMEV_CertificateDeviceIdentifier_IDAPPRL;
    public static String WEBMEV_SystemMode_APPRLINIT;
    public static String WEBMEV_CASESSAI;
    public static String WEBMEV_IDSEV;

    public static String WEBMEV_IDVERSI;
    public static String WEBMEV_CODCERTIF;
    public static String WEBMEV_UserAuthorizationCode_CODAUTH_O;
    public static String WEBMEV_IDPARTN;
    public static String WEBMEV_UseriDentificationNumber_CN;
    public static String WEBMEV_Machine_TimeZone_L;

    private AppPreferences appPreferences;

    public static String addedBy_BusinessID;
    public static String addedBy_PersonID;
    public static String webmeV_Machine_DeviceCertificate_SEV;
    public static String webmeV_Machine_Old_Certificate_Response;

    public static String webmeV_Software_Version_VERSI;
    public static String webmeV_Software_CertificateVersion_VERSIPARN;
    public static   String _ReceiptsCount;
    public static   String _transactionpayments;
    public static  String _LastDocAfterTaxAmount;
    public static  String _SubtotalBeforeTax;
    public static   String _TotalAfterTax;
    public static   String _AjusTotalFromAPI;
    public static String _TotalGST;
    public static  String _TotalQST;
    public static  String _DF;
    public static  String _NO;
    public static  String _OrderDateNumber;
    public static  String  _noGSTUser ="567891234RT0001";
    public static   String  _noQSTUser ="5678912340TQ0001";

   public  static String _IDAPPRL;
   public  static String _IDSEV;

    public  static String _NoDossFO;
    public  static String _VERSI;

    public static String poS_ID;

    public static Boolean _CASESSAIStart;


    /**
     * Sends a RUT document request: gathers the receipt and tax totals, signs the
     * document with the device certificate, posts it over mutual TLS and records
     * any errors returned by the service.
     */
    @JavaExpression
    public  boolean SendDocumentRUTRequest(Context context,
                                                boolean WebmeV_EnvirementMode_ISEV,
                                                boolean isSendWithCustomer,
                                                int printersSettingId,
                                                String userName,
                                                String custumer,
                                                String documentDC,
                                                List<Taxe> taxes,
                                                String businessAddress,
                                                String certificateThumbPrint,
                                                String certificatePassword,
                                                int sellId,
                                                int businessId,
                                                String token,
                                                boolean isOnline) {
        try {

            // Both ids come from ints, so these strings hold only digits. The business id scopes
            // the "MySession", "MevData" and "Transaction" preference files.
            addedBy_BusinessID = String.valueOf(businessId);
            addedBy_PersonID = String.valueOf(printersSettingId);

            appPreferences = new AppPreferences(context);
            SharedPreferences preferencesSession = context.getSharedPreferences("MySession" + addedBy_BusinessID, Context.MODE_PRIVATE);

            // Each field falls back to its current static value when the session file lacks the
            // key, so a value from an earlier call can carry over.
            _NO = preferencesSession.getString("_NO", _NO);
            _DF = preferencesSession.getString("_DF", _DF);
            _LastDocAfterTaxAmount = preferencesSession.getString("_LastDocAfterTaxAmount", _LastDocAfterTaxAmount);


            // An empty document number stops the call before any network request. A null number
            // does not stop it, because "".equals(null) is false.
            if ("".equals(_NO)) {
                return false;
            }


            appPreferences.getString("TrainingMode", "false");
            String environmentMode = appPreferences.getString("EnvironmentMode","Dev");

        String customerName = null;
        if (addedBy_PersonID == null || addedBy_PersonID.isEmpty() || "null".equals(addedBy_PersonID)) {
                customerName = custumer;
            }
            // Without a customer, the receipt-count requests carry no customer name, whatever was
            // chosen above.
            if(!isSendWithCustomer){
                customerName = null;
            }

            String id_GST = "";
            // The match is case-insensitive on "TPS" or "GST", and the reduce keeps the last
            // matching tax. For taxes named "gst", "TPS 5%", in that order, the second is used.
            // With no match, id_GST stays "".
            Optional<Taxe> GstTaxOptional = taxes.stream().filter(c->c.getTax_name()!=null && (c.getTax_name().toUpperCase().contains("TPS") || c.getTax_name().toUpperCase().contains("GST")))
                    .reduce((first, second) -> second);
            if (GstTaxOptional.isPresent()) {
                // The stored GST number replaces this value before the document is built. From
                // this lookup, only id_GST reaches the requests.
                _noGSTUser = GstTaxOptional.get().getTax_Registring_Nmber();
                id_GST = String.valueOf(GstTaxOptional.get().getId());
            }

            // -- TVQ / QST --
            String id_QST = "";
            Optional<Taxe> QstTaxOptional = taxes.stream().filter(c->c.getTax_name()!=null && (c.getTax_name().toUpperCase().contains("TVQ") || c.getTax_name().toUpperCase().contains("QST"))).reduce((first, second) -> second);
            if (QstTaxOptional.isPresent()) {
                _noQSTUser = QstTaxOptional.get().getTax_Registring_Nmber();
                id_QST = String.valueOf(QstTaxOptional.get().getId());
            }
            // The three requests differ only in the last argument: no tax id for the overall
            // totals, then the GST id and the QST id. That argument is "" when no tax matched.
            final GetReceiptsCountRequest receiptsCountRequest = new GetReceiptsCountRequest(5,
                    addedBy_BusinessID,sellId,null,addedBy_PersonID
                    ,customerName, environmentMode,null);
            final GetReceiptsCountRequest receiptsGstCountRequest = new GetReceiptsCountRequest(5,
                    addedBy_BusinessID,sellId,null,addedBy_PersonID
                    ,customerName, environmentMode,id_GST);
            final GetReceiptsCountRequest receiptsQstCountRequest = new GetReceiptsCountRequest(5,
                    addedBy_BusinessID,sellId,null,addedBy_PersonID
                    ,customerName, environmentMode,id_QST);

            // All seven totals are requested before any result is checked. A failed first call
            // does not skip the others.
            boolean _ReceiptsCountResult = GetReceiptsCount(receiptsCountRequest,token);
            boolean _TotalGSTResult = GetTotalGST(receiptsGstCountRequest,token);
            boolean _TotalQSTResult = GetTotalQST(receiptsQstCountRequest,token);
            boolean _SubtotalBeforeTaxResult = GetSubtotalBefreTax(receiptsCountRequest,token);
            boolean _TotalAfterTaxResult = GetTotalAfterTax(receiptsCountRequest,token);
            boolean _AjusTotalFromAPIResult = GetAjusTotalFromAPI(receiptsCountRequest,token);
            boolean _TransactionpaymentsFromAPIResult = GetTransactionpaymentsFromAPI(receiptsCountRequest,token);

            if (!_ReceiptsCountResult) {
                return false;
            }
            if (!_SubtotalBeforeTaxResult) {
                return false;
            }
            if (!_TransactionpaymentsFromAPIResult) {
                return false;
            }
            if (!_TotalGSTResult) {
                return false;
            }
            if (!_TotalQSTResult) {
                return false;
            }
            if (!_TotalAfterTaxResult) {
                return false;
            }
            if (!_AjusTotalFromAPIResult) {
                return false;
            }
            // These checks catch only empty strings. A null count reaches Integer.parseInt further
            // down, throws there, and the catch block returns false.
            if ("".equals(_TotalQST)) {
                return false;
            }
            if ("".equals(_transactionpayments)) {
                return false;
            }
            if ("".equals(_TotalGST)) {
                return false;
            }
            if ("".equals(_ReceiptsCount)) {
                return false;
            }
            if ("".equals(_SubtotalBeforeTax)) {
                return false;
            }
            if ("".equals(_TotalAfterTax)) {
                return false;
            }
            if ("".equals(_AjusTotalFromAPI)) {
                return false;
            }

            // "YYYY" is the week-based year. In the first or last days of a calendar year it can
            // differ from "yyyy".
            SimpleDateFormat YYYYdateFormatt = new SimpleDateFormat("YYYY", Locale.CANADA);

            YYYYdateFormatt.setTimeZone(TimeZone.getDefault());

            // DR and the receipt date use 14 digits: year, month, day, hour, minute and second
            // with no separators, in the device's default time zone.
            SimpleDateFormat dateFormatt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CANADA);
            dateFormatt.setTimeZone(TimeZone.getDefault());


            // Every key defaults to "", so a missing certificate setup shows up later as empty
            // aliases and identifiers, not as an exception here.
            SharedPreferences pref = context.getSharedPreferences("MevData" + addedBy_BusinessID, Context.MODE_PRIVATE);
            base64PrivateKey = pref.getString("webmeV_Machine_Old_PrivateKey", "");
            certPEM = pref.getString("webmeV_Machine_Old_PrivateKey_Certificate", "");
            base64PublicKey = pref.getString("webmeV_Machine_Old_PublicKey", "");
            MevWeb_ID = pref.getString("id", "");
            WEBMEV_Machine_Certificate_MEVWEB = pref.getString("webmeV_Machine_Certificate_MEVWEB", "");
            WEBMEV_UseriDentificationNumber_CN = pref.getString("webmeV_UseriDentificationNumber_CN", "");
            WEBMEV_Machine_CertificateName_SN = pref.getString("webmeV_Machine_CertificateName_SN", "");
            WEBMEV_ActivitySubsector_O = pref.getString("webmeV_ActivitySubsector_O", "");
            WEBMEV_UserDossierNumber_GN = pref.getString("webmeV_UserDossierNumber_GN", "");
            WEBMEV_UserQSTNumber_OU = pref.getString("webmeV_UserQSTNumber_OU", "");
            WEBMEV_Machine_TimeZone_L = pref.getString("webmeV_Machine_TimeZone_L", "");
            WEBMEV_UserProvanceISO_ST = pref.getString("webmeV_UserProvanceISO_ST", "");
            WEBMEV_UserCountryISO_C = pref.getString("webmeV_UserCountryISO_C", "");
            WEBMEV_EnvirementMode_ENVIRN = pref.getString("webmeV_EnvirementMode_ENVIRN", "");
            WEBMEV_SerialSRS_SNumber = pref.getString("WEBMEV_SerialSRS_SNumber", "").trim();
            WEBMEV_SerialMEVWEB_SNumber = pref.getString("WEBMEV_SerialMEVWEB_SNumber", "").trim();
            // Test mode overrides the stored environment. The same override is applied again just
            // before the headers are built.
            if ("ESSAI".equals(environmentMode)) WEBMEV_EnvirementMode_ENVIRN = "ESSAI";
            // _CASESSAIStart is a Boolean that gets unboxed here, so it must be set before this
            // method runs. The transaction headers below take _CASESSAI directly, whichever branch
            // runs.
            if(!_CASESSAIStart){
                WEBMEV_CASESSAI = pref.getString("webmeV_CASESSAI", "");
            }else{
                WEBMEV_CASESSAI = _CASESSAI;
            }
            WEBMEV_SystemMode_APPRLINIT = pref.getString("webmeV_SystemMode_APPRLINIT", "");
            WEBMEV_CertificateDeviceIdentifier_IDAPPRL = pref.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "");
            _IDAPPRL  = pref.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "");
            WEBMEV_IDSEV = pref.getString("webmeV_IDSEV", "");
            WEBMEV_IDVERSI = pref.getString("webmeV_IDVERSI", "");
            WEBMEV_CODCERTIF = pref.getString("webmeV_CODCERTIF", "");
            WEBMEV_IDPARTN = pref.getString("webmeV_IDPARTN", "");
            WEBMEV_Software_Version_VERSI = pref.getString("webmeV_Software_Version_VERSI", "");
            WEBMEV_Software_CertificateVersion_VERSIPARN = pref.getString("webmeV_Software_CertificateVersion_VERSIPARN", "");
            WEBMEV_UserGSTNumber = pref.getString("webmeV_UserGSTNumber", "");
            WEBMEV_UserAuthorizationCode_CODAUTH_O = pref.getString("webmeV_UserAuthorizationCode_CODAUTH_O", "");
            webmeV_Software_Version_VERSI = pref.getString("webmeV_Software_Version_VERSI", "");
            webmeV_Software_CertificateVersion_VERSIPARN = pref.getString("webmeV_Software_CertificateVersion_VERSIPARN", "");
            WEBMEV_BusssinessActivitySectorMode_SECTACTV = pref.getString("webmeV_BusssinessActivitySectorMode_SECTACTV", "");
            webmeV_Machine_DeviceCertificate_SEV = pref.getString("webmeV_Machine_DeviceCertificate_SEV", "");
            webmeV_Machine_Old_Certificate_Response = pref.getString("webmeV_Machine_Old_Certificate_Response", "");
            WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS = pref.getString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", "");
            WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS = pref.getString("webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS", "");
            // The stored registration numbers take precedence over any found in the tax list
            // above.
            _noGSTUser= WEBMEV_UserGSTNumber;
            _noQSTUser = WEBMEV_UserQSTNumber_OU;
            _NoDossFO = pref.getString("webmeV_UserDossierNumber_GN", "");
            String _NoDoss = _NoDossFO;
            String _STCERTIF = "A";
            // In SEV mode the status is "E" and SR carries the dossier number. Otherwise the
            // status is "A" and SR carries the device identifier.
            if (WebmeV_EnvirementMode_ISEV) {
                _STCERTIF = "E";
            } else {
                _NoDoss = _IDAPPRL;
            }
            String _CMBTSVENTE = "Tous";
            String _UserName = userName;
        // When sending with a customer, UT holds the customer name and CM is "Unique". Otherwise
        // UT holds the user name and CM is "Tous". UT is trimmed later, so neither name may be
        // null.
        if (isSendWithCustomer) {
            _UserName = custumer;
            _CMBTSVENTE = "Unique";
        }
            poS_ID = String.valueOf(sellId);
            if ((poS_ID == null || poS_ID.isEmpty() || "".equals(poS_ID)) && (!"".equals(poS_ID) || !poS_ID.isEmpty() || poS_ID != null)) {
                poS_ID = pref.getString("poS_ID", "");
            }

            context.getSharedPreferences("MySession" + addedBy_BusinessID, Context.MODE_PRIVATE);
            SharedPreferences preferencesTransaction = context.getSharedPreferences("Transaction" + addedBy_BusinessID , Context.MODE_PRIVATE);

            // KeyStore aliases of the device and PSI certificates
            String alias = WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS;
            String RSAalias = WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS;


            Log.d("DEBUG", "Retrieved IDAPPRL: " + _IDAPPRL);
            Log.d("DEBUG", "Calling Certificate");
            // With no device identifier yet, the MEV data fetch is posted to the UI thread and the
            // call returns false. The caller has to send again once that data is stored.
            if (_IDAPPRL == null || _IDAPPRL.equals("null") || _IDAPPRL.isEmpty()) {
                // No device identifier yet: fetch the MEV data first
                if (context instanceof Activity) {
                    Activity ctx = (Activity) context;
                    ctx.runOnUiThread(() ->
                            GetMevDataFromAPI(String.valueOf(businessId), String.valueOf(sellId), ctx, token)
                    );
                } else {
                    Log.e("SendDocumentRUTRequest", "Context is not an Activity – cannot start MEV certificate flow");
                }
                return false;
            }
            // AndroidKeyStore must be loaded, with a null parameter, before any entry can be read.
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);


            updatePrinterQueuePrefWithTimestamp(context, "Android KeyStore loaded successfully.");

// Alias & certificate
            String _mEVWEBSEVALIAS = alias;
            String _cERTIFPSIALIAS = RSAalias;


// Only proceed if certificate and private key are found
            updatePrinterQueuePrefWithTimestamp(context, "Retrieving certificate from KeyStore: " + _mEVWEBSEVALIAS);

// --- Import and convert private key and certificate ---
            X509Certificate clientCertificate = (X509Certificate) keyStore.getCertificate(_mEVWEBSEVALIAS);

            X509Certificate clientCertificateRSA = (X509Certificate) keyStore.getCertificate(_cERTIFPSIALIAS);

            // AndroidKeyStore entries have no password, so the key is read with null.
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(_mEVWEBSEVALIAS, null);

// Ensure both clientCertificate and privateKey are valid before using them
            if (clientCertificate != null && privateKey != null) {
                updatePrinterQueuePrefWithTimestamp(context, "Retrieving certificate from KeyStore: " + _mEVWEBSEVALIAS);

                // This local shadows the static base64PublicKey. The static value loaded from
                // preferences is left unchanged.
                String base64PublicKey = Base64.encodeToString(clientCertificate.getPublicKey().getEncoded(), Base64.NO_WRAP);

                String base64RSAPublicKey = Base64.encodeToString(clientCertificateRSA.getPublicKey().getEncoded(), Base64.NO_WRAP);

                updatePrinterQueuePrefWithTimestamp(context, "Public key converted to Base64: base64PublicKey = " + base64PublicKey);

                updatePrinterQueuePrefWithTimestamp(context, "Public key converted to Base64: base64RSAPublicKey = " + base64RSAPublicKey);

                String clientCertificateBase64 = Base64.encodeToString(clientCertificate.getEncoded(), Base64.NO_WRAP);

// Format the Base64 string into PEM format by adding the required header/footer
                String clientCertificatePems = "-----BEGIN CERTIFICATE-----\n" + clientCertificateBase64 + "\n-----END CERTIFICATE-----";

                updatePrinterQueuePrefWithTimestamp(context, "Client certificate converted to PEM format." + clientCertificatePems);



                new DocumentRUTRequest();
                final String certificatsThumbprint = Utiles.getCertificateThumbprint(_mEVWEBSEVALIAS);

                // add amount ajus += gratuite
                DocumentRUT documentRUT = new DocumentRUT();

                // ST is the total after tax, SA is the adjustment total, and SD is their sum. For
                // "123.45" and "1.55" the sum is 125.00, keeping two decimals. Null or blank
                // totals count as "0".
                String _Subtotal = _TotalAfterTax;
                String _Prixgratuit = _AjusTotalFromAPI;
                if (_Subtotal == null || _Subtotal.trim().isEmpty()) _Subtotal = "0";
                if (_Prixgratuit == null || _Prixgratuit.trim().isEmpty()) _Prixgratuit = "0";

                // BigDecimal throws NumberFormatException on text that is not a plain number, and
                // the catch block then returns false. toPlainString below avoids exponent forms
                // such as "1E+2".
                BigDecimal _SubtotalBD = new BigDecimal(_Subtotal.trim());
                BigDecimal _PrixgratuitBD = new BigDecimal(_Prixgratuit.trim());
                BigDecimal somme = _SubtotalBD.add(_PrixgratuitBD);

                // Mise à jour des champs de documentRUT
                documentRUT.setRT(_noGSTUser);
                documentRUT.setTQ(_noQSTUser);
                documentRUT.setUT(_UserName.trim());
                documentRUT.setNO(_NO);
                documentRUT.setMT(UtilesFormatterDonnees.formatterMontant(context,_LastDocAfterTaxAmount));
                documentRUT.setDF(_DF);
                documentRUT.setAN(YYYYdateFormatt.format(new Date()));
                // Both counts must be whole-number text. A value such as "3.0" makes parseInt
                // throw.
                documentRUT.setSN(Integer.parseInt(_ReceiptsCount));
                documentRUT.setSV(Integer.parseInt(_transactionpayments));
                documentRUT.setSS(UtilesFormatterDonnees.formatterMontant(context,_SubtotalBeforeTax));
                documentRUT.setSF(UtilesFormatterDonnees.formatterMontant(context,_TotalGST));
                documentRUT.setSP(UtilesFormatterDonnees.formatterMontant(context,_TotalQST));
                documentRUT.setST(UtilesFormatterDonnees.formatterMontant(context,_SubtotalBD.toPlainString()));
                documentRUT.setSA(UtilesFormatterDonnees.formatterMontant(context,_PrixgratuitBD.toPlainString()));
                documentRUT.setSD(UtilesFormatterDonnees.formatterMontant(context,somme.toPlainString()));
                documentRUT.setTS(_STCERTIF);
                documentRUT.setSR(_NoDoss);
                documentRUT.setCM(_CMBTSVENTE);
                documentRUT.setIA(_IDAPPRL);
                documentRUT.setIS(_IDSEV);
                documentRUT.setVR(_VERSI);
                documentRUT.setDC(documentDC);
                documentRUT.setDR(dateFormatt.format(new Date()));
                // Générer la signature
                byte[] signature = UtilesECDSA.getSignature(documentRUT.getDocumentConcateneSignature(), _mEVWEBSEVALIAS);
                String base64Signature = Base64.encodeToString(signature, Base64.NO_WRAP);
                documentRUT.setSI(base64Signature);
                documentRUT.setEM(certificatsThumbprint);

                String eadrr = "3800, rue de Marly, Québec, G1X4A5";
                // The business address must not be null here. An empty address falls back to a
                // fixed default.
                if (businessAddress.isEmpty()) {
                    eadrr = eadrr.trim();
                }else{
                    eadrr = businessAddress.trim();
                }

                documentRUT.setAD(eadrr);




                // The document timestamp is kept in a static field so later code can reuse it.
                _OrderDateNumber = documentRUT.getDR();
                String jsonRUT = UtilesJSON.GetJsonDocument("RUT",documentRUT.getDocumentConcateneJsonRequest());
                // The authentication signature covers the authorization code, the device
                // identifier and the document signature, concatenated in that order. It is signed
                // with the same device key as the document.
                byte[] authenticationSignatureBytes = UtilesECDSA.getSignature(
                        WEBMEV_UserAuthorizationCode_CODAUTH_O +
                                _IDAPPRL +
                                documentRUT.getSI(), _mEVWEBSEVALIAS);
                // The Base64 text is upper-cased before sending. Base64 is case-sensitive, so the
                // header carries this exact text, not a decodable copy of the bytes.
                String authenticationSignature = Base64.encodeToString(authenticationSignatureBytes, Base64.NO_WRAP).toUpperCase();
                Utiles.getCertificateThumbprint(_mEVWEBSEVALIAS);
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                byte[] certificateBytes = clientCertificate.getEncoded();
                byte[] digest = md.digest(certificateBytes);
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    sb.append(String.format("%02X", b));
                }


                if ("ESSAI".equals(environmentMode)) WEBMEV_EnvirementMode_ENVIRN = "ESSAI";
                Map<String, String> headers = UtilesJSON.getTransactionHTTPHeaders(
                        WEBMEV_EnvirementMode_ENVIRN,
                        _CASESSAI,
                        WEBMEV_SystemMode_APPRLINIT,
                        _IDAPPRL, WEBMEV_IDSEV, WEBMEV_IDVERSI,
                        WEBMEV_CODCERTIF, WEBMEV_IDPARTN,
                        WEBMEV_Software_Version_VERSI,
                        WEBMEV_Software_CertificateVersion_VERSIPARN,
                        _noGSTUser, _noQSTUser,
                        authenticationSignature, null);


// Debugging: log the header names only, values carry credentials
                updatePrinterQueuePrefWithTimestamp(context, "HTTP Headers: " + headers.keySet().toString());

// Initialize KeyManagerFactory with the KeyStore
                updatePrinterQueuePrefWithTimestamp(context, "Initializing KeyManagerFactory...");
                // The key manager covers the whole AndroidKeyStore, not only the device alias. The
                // client certificate for the TLS handshake is chosen from every entry that
                // qualifies.
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, null);  // null for no password
                updatePrinterQueuePrefWithTimestamp(context, "KeyManagerFactory initialized successfully." + kmf.getKeyManagers().toString());

// Initialize TrustManagerFactory
                updatePrinterQueuePrefWithTimestamp(context, "Initializing TrustManagerFactory...");
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore selects the platform's default trust anchors. The first trust
                // manager is assumed to be an X509TrustManager.
                tmf.init((KeyStore) null);  // Default trust store
                X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
                updatePrinterQueuePrefWithTimestamp(context, "TrustManagerFactory initialized successfully." + trustManager.toString());

// Create SSLContext for the HTTPS connection
                updatePrinterQueuePrefWithTimestamp(context, "Initializing SSLContext...");
                SSLContext sslContext = SSLContext.getInstance("TLS");  // TLS protocol
                sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
                updatePrinterQueuePrefWithTimestamp(context, "SSLContext initialized successfully.");

// Create OkHttpClient with the configured SSLSocketFactory and TrustManager
                updatePrinterQueuePrefWithTimestamp(context, "Building OkHttpClient...");
                // OkHttp needs the trust manager that matches the socket factory. Both come from
                // the same factories that set up the SSLContext.
                OkHttpClient client = new OkHttpClient.Builder()
                        .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                        .build();
                updatePrinterQueuePrefWithTimestamp(context, "OkHttpClient built successfully.");

// Prepare the request body
                updatePrinterQueuePrefWithTimestamp(context, "Creating request body...");
                RequestBody body = RequestBody.create(jsonRUT, MediaType.parse("application/json; charset=utf-8"));
                updatePrinterQueuePrefWithTimestamp(context, "Request body created successfully." + body);

// Build the HTTP request
                updatePrinterQueuePrefWithTimestamp(context, "Building HTTP request...");
                Request.Builder requestBuilder = new Request.Builder()
                        .url(ValeursPossibles.UrlMEVWEB.Document)
                        .post(body);

// Add headers to the request
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36");
                headers.put("Accept", "application/json");  // Specify what you're expecting back
                headers.put("Content-Type", "application/json");
                headers.put("Connection", "keep-alive");  // Keep the connection alive
                headers.put("Referer", ValeursPossibles.UrlMEVWEB.Document);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    requestBuilder.addHeader(header.getKey(), header.getValue());
                }
                updatePrinterQueuePrefWithTimestamp(context, "Headers attached to request.");

// Complete the request
                Request request = requestBuilder.build();
                updatePrinterQueuePrefWithTimestamp(context, "HTTP request built successfully.");


                // Synchronously execute the request
                String rep = runSyncCall(client, request);
                ResponseDocument responseDocument = UtilesJSON.parseResponseDocument(rep);

                // Préparer SharedPreferences
                SharedPreferences sharedPreferences1 = context.getSharedPreferences("ErrorMessage", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences1.edit();

                // Set pour collecter les clés d’erreur
                Set<String> currentErrorKeys = new HashSet<>();

                if (responseDocument != null) {
                    if (responseDocument.getLstErreurs() != null && !responseDocument.getLstErreurs().isEmpty()) {
                        for (ErrorWEBSRM erreur : responseDocument.getLstErreurs()) {
                            if (erreur == null) {
                                continue;
                            }
                            // Keys take the form ERR_<NoTrans>_<Id>, so transaction 12 with error
                            // 34 gives "ERR_12_34". A repeated pair in one response overwrites the
                            // earlier message.
                            String currentError = "ERR_" + erreur.getNoTrans() + "_" + erreur.getId();

                            String fullError = "Erreur ID: " + erreur.getId() + "\n" +
                                    "Message: " + erreur.getMess() + "\n" +
                                    "NoTrans: " + erreur.getNoTrans();

                            if (erreur.getCodRetour() != null) {
                                // Any return code ending in 0, 1 or 5, such as "10", "21" or "35",
                                // gets the note about retransmitting in a batch.
                                if (erreur.getCodRetour().endsWith("0") || erreur.getCodRetour().endsWith("1") || erreur.getCodRetour().endsWith("5")) {
                                    fullError += "\nCette transaction doit être retransmise dans un lot.";
                                }
                            }

                            // Ajout dans SharedPreferences
                            editor.putString(currentError, fullError);
                            currentErrorKeys.add(currentError);
                        }

                        // Sauvegarder toutes les nouvelles erreurs
                        editor.putStringSet("ErrorKeys", currentErrorKeys);

// Ajout au logsSet existant sans écraser
                        Set<String> logsSet;
                        try {
                            // The set read from SharedPreferences must not be modified, so it is
                            // copied before merging. If the key holds another type, getStringSet
                            // throws ClassCastException, which is treated here as an empty
                            // history.
                            logsSet = sharedPreferences1.getStringSet("ErrorKeysLogs", java.util.Collections.emptySet());
                            if (logsSet == null) logsSet = java.util.Collections.emptySet();
                        } catch (ClassCastException e) {
                            logsSet = java.util.Collections.emptySet();
                        }
                        Set<String> newLogs = new HashSet<>(logsSet);
                        newLogs.addAll(currentErrorKeys);
                        // ErrorKeysLogs keeps the union of keys from every response, so it only
                        // grows.
                        editor.putStringSet("ErrorKeysLogs", newLogs);

                        // apply() writes to disk in the background. The values are visible in
                        // memory at once.
                        editor.apply();
                        ErrorPayloadStore.appendResponse(context, currentErrorKeys, rep);


                    }
                }

                // This loop only writes the same errors to the log; nothing is stored here.
                if (responseDocument != null && responseDocument.getLstErreurs() != null && !responseDocument.getLstErreurs().isEmpty()) {

                    for (ErrorWEBSRM erreur : responseDocument.getLstErreurs()) {
                        Log.e("ERROR", "ERREUR! Id : " + erreur.getId());
                        Log.e("ERROR", "ERREUR! Message : " + erreur.getMess());
                        Log.e("ERROR", "Numéro de transaction : " + erreur.getNoTrans());
                        if (erreur.getCodRetour() != null) {
                            // The error id is used as the log tag for the return code line.
                            Log.e(erreur.getId(), "ERREUR! Code de retour : " + erreur.getCodRetour());

                            if (erreur.getCodRetour().endsWith("0") || erreur.getCodRetour().endsWith("1") || erreur.getCodRetour().endsWith("5")) {
                                Log.e("ERROR", "La transaction numéro " + erreur.getNoTrans() + " n'a pas été transmise. Par conséquent, votre SEV devra la retransmettre dans un lot lors de la prochaine requête de type Transaction.");
                            }
                        }

                    }
                }


// Create the QR Code URL from the document
                String qrUrl = documentRUT.getDocumentConcateneQRCode();
                if (qrUrl != null) {
                    updatePrinterQueuePrefWithTimestamp(context, "✅ QR Code URL created: " + qrUrl);
                } else {
                    updatePrinterQueuePrefWithTimestamp(context, "❌ Failed to create QR Code URL (n-ull)");
                }


                Bitmap qrBitmap = QRCodeUtil.generateQRCode(qrUrl, 250, 250, 1);
                String    responseDocumentNoDoc = responseDocument.getNoDoc();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();

// Compress the Bitmap as PNG
                qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);

                preferencesTransaction.getString("NoTrans", "");
                AppPreferences appPreferences = new AppPreferences(context);
                if (!qrBitmap.equals("")) {
                    saveQRCodeToStorage(context, qrBitmap, responseDocumentNoDoc);
                }

                String certificatsIdentifier = "ID: " + _IDAPPRL + "\n" + "SEV: " + WEBMEV_IDSEV + "\n" + "VERSION : " + WEBMEV_Software_Version_VERSI;

                appPreferences.saveString("DocumentRUTrequest", "true");
                // The receipt shows the combined total and the certificate identifier. Its date
                // comes from a fresh clock read, so it can differ from DR by a second.
                Bitmap rutReceipt = Utils.INSTANCE.generateReceipt(context,new ArrayList<>(), new ArrayList<>(),"",taxes,"0",somme.toPlainString(),"0","0",responseDocumentNoDoc,dateFormatt.format(new Date()),"CASH",0,0.0,0.0,0,0.0,certificatsIdentifier, false,0,0, false, documentRUT.getDR(),0.0,
                        false,false,false,false,false);
                if (rutReceipt != null){
                    // The unprinted receipt is saved through HomeActivity.finalContext, not the
                    // context passed in. It is keyed by the document number from the response.
                    Utils.INSTANCE.savedUnPrintedBitmapToLocalStorage(HomeActivity.finalContext,rutReceipt,responseDocumentNoDoc,"DocumentNumber");
                }

                // True means the document was sent and its receipt saved. Errors reported by the
                // service are stored above but do not turn this into false.
                return true;

            } else {
                // A missing certificate or key ends in false without writing anything to
                // ErrorKeys.
                Log.e("fgdortghmtt", "Client certificate or private key not found.");
                updatePrinterQueuePrefWithTimestamp(context, "Client certificate or private key not found: " + _mEVWEBSEVALIAS);

            }
        } catch (Exception e) {
            Log.d("LogRespo", "catch doInBackground()");
            Log.e("fgdortghmtt", "Error in Transaction API call", e);
            updatePrinterQueuePrefWithTimestamp(context, "Error in Transaction API call: " + e.getMessage());

            // Save the error message to SharedPreferences with a unique key
            String errorMessageKey = "Error in Transaction API call: " + e.getMessage();

            SharedPreferences sharedPreferences1 = context.getSharedPreferences("ErrorMessage", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences1.edit();

            editor.putStringSet("ErrorKeys", Collections.singleton(errorMessageKey));

            // Apply changes
            editor.apply();
        }
        return false;
    }

}
