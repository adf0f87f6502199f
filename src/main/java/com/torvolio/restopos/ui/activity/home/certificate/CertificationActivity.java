/*
 * Handles the device certificate and tax-reporting work of the point of sale. It loads each
 * business's MEV settings from SharedPreferences into many shared static fields, installs the
 * device key and certificates in the AndroidKeyStore, and sends documents, users and transactions
 * to the web service over TLS, using the keystore as the client key source. Most entry points
 * reload the same preference keys into the statics before use, so the statics hold whichever
 * business was loaded last. The transaction senders build or reload a transaction, sign text with
 * the key under the stored device alias, post JSON through runSyncCall, record returned errors in
 * the ErrorMessage preferences, and either move the cached lot in MEV_TX_CACHE forward or clear
 * it. When no device identifier is stored, the send methods call GetMevDataFromAPI on the UI
 * thread and give up on that attempt.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.torvolio.restopos.apiclient.APIclient;
import com.torvolio.restopos.R;
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences;
import com.torvolio.restopos.ui.activity.home.HomeActivity;
import java.security.KeyPair;
import java.util.HashMap;
import java.util.Comparator;
import java.util.LinkedHashMap;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import com.google.zxing.WriterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import android.content.SharedPreferences;
import android.util.Base64;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.security.SecureRandom;
import java.util.Vector;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import com.torvolio.restopos.ui.activity.home.fragment.home.model.GetReceiptsCountRequest;
import java.util.Collections;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.checkerframework.framework.qual.JavaExpression;
import org.json.JSONObject;
import com.torvolio.restopos.comman.Utils;
import com.torvolio.restopos.ui.activity.auth.login.Taxe;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.json.JSONArray;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.google.gson.Gson;
import com.torvolio.restopos.ui.activity.home.fragment.home.model.EMPLoginResponse;
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData;
import android.os.Environment;
import java.io.File;

public class CertificationActivity extends AppCompatActivity {

    /**
     * Log tag. The methods below mostly pass the same literal directly rather than this constant,
     * so a search for the tag needs both forms.
     */
    public static final String TAG = "fgdortghmtt";
    public boolean generateCertificate = false;

    /**
     * Set from the stored "id" preference by each loader. TransactionRequestApi parses it as an
     * int for LatestMEVData.id and falls back to 0 when the text is not a number.
     */
    public static String MevWeb_ID = "0";
    /**
     * SendAllOfflineTransactions sets this to true when the app's environment mode preference is
     * ESSAI. No method in this class sets it back to false.
     */
    public static boolean Test=true;
    // CASESSAI
    public static String _CASESSAI = "000.000";
    /**
     * Switches the loaders between the stored webmeV_CASESSAI preference and the fixed _CASESSAI
     * value declared just above. In GetMevDataFromAPI, addUserApi and DeleteUserApi, a true value
     * also forces the MEV environment to ESSAI. The user, document and transaction headers take
     * _CASESSAI directly either way.
     */
    public static Boolean _CASESSAIStart = false;
    public static String _EmpreinteCertif = "";
    public static String _TableNumber = "";
    public static Boolean _EstimatedPrice = false;
    public static Boolean _RenewCertificate = false;
    public static Boolean _DeleteCertificate = false;
    public static String WEBMEV_CASESSAI = "000.000";
    /**
     * Set from the order payload by TransactionRequestApi and sent as LatestMEVData.orderID.
     */
    public static int _OrderID = 0;
    /**
     * Receipt id passed to TransactionRequestApi. When it is 0, the receipt update sends the draft
     * order number as OrderNumber instead of "0".
     */
    public static int _ReciptID = 0;
    // User Info
    /**
     * TransactionRequestApi sets this to the logged-in employee; the default stays while no
     * employee's login data is stored.
     */
    public static String _UserName = "Michel Untel";
    /**
     * These defaults hold only until the first GetMevDataFromAPI call, which overwrites both with
     * the stored GST and QST numbers, even when those are empty.
     * Both tax numbers are overwritten from the MEV preferences on every TransactionRequestApi
     * call that gets past payload parsing.
     */
    public static String _noGSTUser ="567891234RT0001";
    public static String _noQSTUser ="5678912340TQ0001";

    /**
     * Each field holds the raw response text from the last run of its Get method and stays empty
     * until that method first runs.
     */
    public static String _ReceiptsCount="";
    /**
     * TransactionRequestApi copies this value into the receipt update's AjusTotal field.
     */
    public static String _AjusTotal="";
    /**
     * Raw response of GetTransactionpaymentsFromAPI. SendDocumentRUTRequest parses it with
     * Integer.parseInt for the SV field, so it must be plain integer text.
     */
    public static String _transactionpayments ="" ;
    /**
     * SendDocumentRUTRequest restores this from the MySession<business> preferences and formats it
     * into the RUT document's MT field. TransactionRequestApi writes the order total there, so
     * each report shows the amount of the last order sent.
     */
    public static String _LastDocAfterTaxAmount="";
    /**
     * Raw response of GetSubtotalBefreTax, formatted into the RUT document's SS field.
     */
    public static String _SubtotalBeforeTax  ="";
    /**
     * Raw response of GetTotalAfterTax. SendDocumentRUTRequest parses it as a BigDecimal and uses
     * it as ST. SD is this value plus the adjustment total.
     */
    public static String _TotalAfterTax ="";
    /**
     * Unlike the other totals, an empty response is stored here as "0". After a successful call,
     * SendDocumentRUTRequest's empty-text check therefore never rejects it.
     */
    public static String _AjusTotalFromAPI ="";
    /**
     * Raw response of GetTotalGST, formatted into the RUT document's SF field.
     */
    public static String _TotalGST ="";
    /**
     * Raw response of GetTotalQST, formatted into the RUT document's SP field.
     */
    public static String _TotalQST ="";
    /**
     * Draft transaction number from the last TransactionRequestApi call. While Online is false it
     * is used as the transaction number of record in the receipt and latest-MEV updates.
     */
    public static String _OrderNumber ="";
    public static String _TransactionNumber ="";
    /**
     * SendDocumentRUTRequest sets this to the DR timestamp of the last RUT document it built.
     */
    public static String _OrderDateNumber ="";
    public static String _TransactionDateNumber ="";
    public static String WEBMEV_Software_CertificateVersion_VERSIPARN  ="";
    /**
     * Every loader reads this field and its WEBMEV_ twin from the same preference key, so the two
     * always hold the same text after a load.
     */
    public static String webmeV_Software_CertificateVersion_VERSIPARN  ="";
    /**
     * When true, DeleteUserApi writes the successful response to the MEV log preferences.
     */
    public static boolean _Verbose = true;

    public static String _CertificateSerialNumberWebSRM = "";
    public static String _CertificateSerialNumberSRS = "5F6FA625EF145ED85B9E63DE458BAE1063D96CA";
    public static String _Signa_Preced = "========================================================================================";
    /**
     * Device identifier sent in the headers and in the RUT document's IA field. Each loader
     * overwrites it with the stored webmeV_CertificateDeviceIdentifier_IDAPPRL. An empty or "null"
     * value makes the send methods start GetMevDataFromAPI and return false.
     */
    public static String _IDAPPRL = "0000-0000-0000";
    public static String _IDPARTN = "0000000000001F02";
    public static String _CODCERTIF = "FOB201999999";
    public static String _IDVERSI = "000000000000439A";
    /**
     * Fixed value written into the RUT document's IS field. The loaders fill WEBMEV_IDSEV instead
     * and leave this field unchanged.
     */
    public static String _IDSEV = "0000000000003846";
    /**
     * Every loader overwrites this with the stored webmeV_UserDossierNumber_GN.
     * SendDocumentRUTRequest uses it as the SR field only in the ISEV environment.
     */
    public static String _NoDossFO = "ER0001";
    /**
     * Sent as the RUT document's VR field. No loader reloads it from preferences.
     */
    public static String _VERSI = "1.01";
    public static String _VERSIPARN = "02.00";
    public static String _CODAUTH = "D8T8-W8W8";
    /**
     * Document number for the RUT report. SendDocumentRUTRequest restores it from
     * MySession<business> and returns false while it is empty. TransactionRequestApi saves it back
     * unchanged.
     */
    public static String _NO = "";
    /**
     * PKCS#8-encoded private key in Base64, as stored under webmeV_Machine_Old_PrivateKey.
     * GCMevCodeAPI fills it from a newly generated key pair, and GetMevDataFromAPI rebuilds the
     * key from it.
     */
    public static String base64PrivateKey = "";
    /**
     * X.509 SubjectPublicKeyInfo in Base64, the public half matching base64PrivateKey.
     */
    public static String base64PublicKey = "";
    /**
     * Holds the text of a Date.toString() result. GetMevDataFromAPI parses it back with the
     * matching "EEE MMM dd HH:mm:ss z yyyy" pattern to decide whether the stored certificate is
     * still usable.
     */
    public static String CertificateExpirationDate = "";
    /**
     * PEM text of the last CSR built by GCMevCodeAPI, or the stored copy. GetMevDataFromAPI
     * refetches the MEV data when it is empty.
     */
    public static String certPEM = "";

    /**
     * KeyStore alias of the device private key, stored with the SRS certificate as its chain.
     * Every signing call, thumbprint lookup and TLS client key lookup in this class goes through
     * this alias.
     */
    public static String WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS  ="";
    /**
     * KeyStore alias of the trusted-certificate entry holding the MEVWEB certificate. The send
     * methods read its public key, and TransactionRequestApi builds the QR code URL from it.
     */
    public static String WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS  ="";
    public static String WEBMEV_UseriDentificationNumber_CN  ="";
    public static String WEBMEV_Machine_CertificateName_SN ="";
    public static String WEBMEV_ActivitySubsector_O ="";
    /**
     * Dossier number. GetMevDataFromAPI stops before any certificate work when it is empty or
     * "null". It is also the GIVENNAME of the CSR subject.
     */
    public static String WEBMEV_UserDossierNumber_GN  ="";
    /**
     * Stored QST number. It is the OU of the CSR subject, and every loader copies it into
     * _noQSTUser.
     */
    public static String WEBMEV_UserQSTNumber_OU ="";
    public static String WEBMEV_Machine_TimeZone_L ="";
    public static String WEBMEV_UserProvanceISO_ST ="";
    public static String WEBMEV_UserCountryISO_C ="";
    /**
     * Device identifier as loaded from preferences. The loaders read it and _IDAPPRL from the same
     * key. The certificate-install paths also save it as IDAPPRL.
     */
    public static String WEBMEV_CertificateDeviceIdentifier_IDAPPRL  ="0000-0000-0000";
    /**
     * PEM text of the MEVWEB certificate (certifPSI in the enrolment response). It is installed as
     * a trusted entry under the PSI alias, and the stored expiry date and MEVWEB serial are
     * computed from it.
     */
    public static String WEBMEV_Machine_Certificate_MEVWEB  ="";
    /**
     * Environment sent first in every header map. The loaders replace the stored value with ESSAI
     * when the app runs in ESSAI mode or when _CASESSAIStart is set.
     */
    public static String WEBMEV_EnvirementMode_ENVIRN ="";
    public static String WEBMEV_SystemMode_APPRLINIT ="";
    /**
     * PEM text of the SRS certificate (certif in the enrolment response). It is installed as the
     * one-element chain of the device private key.
     */
    public static String WEBMEV_Machine_Old_SRSCertificate_certif  ="";
    /**
     * Loaded from preferences and sent in the headers. SendDocumentRUTRequest also prints it in
     * the identifier block of the report receipt.
     */
    public static String WEBMEV_IDSEV ="";
    public static String WEBMEV_IDVERSI ="";
    public static String WEBMEV_CODCERTIF  ="";
    public static String WEBMEV_IDPARTN  ="";
    public static String WEBMEV_Software_Version_VERSI ="";
    /**
     * When this is neither "0" nor null, GCMevCodeAPI appends the business id and this value to
     * both certificate aliases. Its empty starting value passes that test.
     */
    public static String kiosk_ID ="";
    /**
     * Point-of-sale id. GetMevDataFromAPI sets it from its argument and SendDocumentRUTRequest
     * from sellId; the transaction senders fall back to the stored poS_ID preference when it is
     * empty.
     */
    public static String poS_ID ="";
    /**
     * Upper-case hex serial of the SRS certificate, in the form BigInteger.toString(16) gives,
     * without leading zeros.
     */
    public static String WEBMEV_SerialSRS_SNumber ="";
    /**
     * Upper-case hex serial of the MEVWEB certificate, in the same unpadded form as the SRS
     * serial.
     */
    public static String WEBMEV_SerialMEVWEB_SNumber ="";
    /**
     * Authorization code at the start of every transmission signature text. The text is this code,
     * then the device identifier, then the current document or transaction signature.
     */
    public static String WEBMEV_UserAuthorizationCode_CODAUTH_O ="";
    /**
     * Read from the same key as WEBMEV_Software_Version_VERSI by every loader, so both hold the
     * same value.
     */
    public static String webmeV_Software_Version_VERSI ="";
    public static String WEBMEV_BusssinessActivitySectorMode_SECTACTV ="";
    // Store Certificate Info
    public static String webmeV_Machine_DeviceCertificate_SEV ="";
    public static String webmeV_Machine_Old_Certificate_Response ="";
    /**
     * Stored GST number. Every loader copies it into _noGSTUser, replacing any earlier value.
     */
    public static String WEBMEV_UserGSTNumber ="";
    /**
     * Bearer token shared by the static and instance methods. onCreate sets it from preferences,
     * and GetMevDataFromAPI and the transaction senders overwrite it with their token argument.
     */
    public static String token ="";
    public static String _MT ="";
    /**
     * Restored from and saved back to MySession<business>. It is used as the RUT document's DF
     * field.
     */
    public static String _DF ="";




    public static TrasnsactionRequest _TransactionRequest;
    // ViewsMev
    private Button btnGenerateCert, btnLoadCertificate, btnGenerateQRCode, btnCallCertApi, btnAddUserApi, btnDeleteUser, btnGCMevCode,btnTransactionRequest;
    private ImageView btnClosePopup;
    private TextView tvSerialNumber, tvLoadedCertificate, tvLogs;
    private EditText etSerialNumber, sRSSerialNumber;
    private ImageView ivQRCode;
    private View mevPopupOverlay;
    private ProgressBar progressPopup;
    private TextView txtPopupTitle, txtPopupMessage, txtPopupHint;
    /**
     * Static, so that showProgressPopup and dismiss share one popup across calls and threads.
     * dismiss sets it back to null, which allows the next popup to be created.
     */
    private static Dialog dialog;
    private AppPreferences appPreferences;
    /**
     * Key pair from the last generateStoreAndShowCertificate run, kept so the same pair is stored
     * with its self-signed certificate.
     */
    private KeyPair generatedKeyPair;
    // Certification
    /**
     * The POS backend's base URL: APIclient's setting, read at each call.
     */
    public static String _baseurl() {
        return APIclient.INSTANCE.getBaseUrl();
    }

    /**
     * Chooses the transaction number in TransactionRequestApi. When it is false, the local draft
     * number replaces the service's NoTrans and the receipt update is marked was_Offline.
     */
    public static boolean Online =false;
    /**
     * SendDocumentRUTRequest sets this from printersSettingId. When it is empty or "null", the
     * customer name is kept as a filter for the receipt queries.
     */
    public static String addedBy_PersonID = "";
    /**
     * Business whose MevData<id> preferences were loaded last. The MevData, MySession and
     * Transaction preference files all take it as a suffix, so a method that does not set it first
     * reads whichever business an earlier call left here.
     */
    public static String addedBy_BusinessID = "";

    public static final int STORAGE_PERMISSION_CODE = 101;

    /**
     * Delay before the posted runnable from resetInactivityTimer opens HomeActivity. Each touch
     * and each executeWithDelay step restarts it.
     */
    private static final long INACTIVITY_TIMEOUT = 10000; // 10 seconds
    /**
     * Bound to the main looper, so the timeout runs on the UI thread and can start an activity.
     */
    private Handler inactivityHandler = new Handler(Looper.getMainLooper());
    private Runnable inactivityRunnable;
    /**
     * Set to this activity in onCreate. The AsyncTask and executor bodies use it to reach
     * preferences and to write log entries.
     */
    private Context context;


    /**
     * Binds the views and their click handlers and reads the bearer token. When the BMevFIRSTTIME
     * flag reads "true", it loads MEV data once for the stored business and POS and opens
     * HomeActivity. The flag is then written as "false", so later launches skip that step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        appPreferences = new AppPreferences(this);
        context = this;
        // Read before any click handler runs, so the MEV button's executeWithDelay calls get the
        // stored token through the static field.
        token = appPreferences.getString("bearerTokens", "");
        // Initialize Mev views
        btnGenerateCert = findViewById(R.id.btnGenerateCert);
        tvSerialNumber = findViewById(R.id.tvSerialNumber);
        etSerialNumber = findViewById(R.id.etSerialNumber);
        sRSSerialNumber = findViewById(R.id.sRSSerialNumber);
        btnLoadCertificate = findViewById(R.id.btnLoadCertificate);
        tvLoadedCertificate = findViewById(R.id.tvLoadedCertificate);
        btnGenerateQRCode = findViewById(R.id.btnGenerateQRCode);
        ivQRCode = findViewById(R.id.ivQRCode);
        btnCallCertApi = findViewById(R.id.btnCallCertApi);
        btnAddUserApi = findViewById(R.id.btnAddUserApi);
        btnDeleteUser = findViewById(R.id.btnDeleteUser);
        btnGCMevCode = findViewById(R.id.btnGCMevCode);
        tvLogs = findViewById(R.id.tvLogs);
        btnTransactionRequest = findViewById(R.id.btnTransactionRequest);


        btnGenerateCert.setOnClickListener(v -> generateStoreAndShowCertificate());
        btnLoadCertificate.setOnClickListener(v -> loadCertificateBySerial());
        btnGenerateQRCode.setOnClickListener(v -> generateAndShowQRCode());
        btnCallCertApi.setOnClickListener(v -> callCertificateApi());
        // The user calls block on network work through runSyncCall, so each click runs them on a
        // new thread rather than the UI thread. They read the static user name and tax numbers at
        // click time, not at bind time.
        btnAddUserApi.setOnClickListener(v -> new Thread(() -> addUserApi(this,_UserName,_noGSTUser,_noQSTUser)).start());
        btnDeleteUser.setOnClickListener(v -> new Thread(() -> DeleteUserApi(this,_UserName,_noGSTUser,_noQSTUser)).start());


        Button btnResetLogs = findViewById(R.id.btnResetLogs);
        // This local shadows the field of the same name. Both refer to the same view, and the
        // reset button clears its text.
        TextView tvLogs = findViewById(R.id.tvLogs);

        btnResetLogs.setOnClickListener(v -> {
            tvLogs.setText(""); // Réinitialiser le contenu du TextView
        });

        // Extras from the launching intent. certificateRequest must equal "yes" and hashMap must
        // be present for the MEV button to walk the map's business ids.
        String certificateRequest = getIntent().getStringExtra("certificateRequest");
        String poS_ID = getIntent().getStringExtra("poS_ID");
        HashMap<String, String> hashMap = (HashMap<String, String>) getIntent().getSerializableExtra("hashMap");

        btnGCMevCode.setOnClickListener(view -> {
            if (certificateRequest != null && certificateRequest.equals("yes") && hashMap != null) {
                // Each map value is a business id. executeWithDelay loads them one after another,
                // 10 seconds apart, all with the same POS id.
                executeWithDelay(hashMap.entrySet().iterator(), poS_ID);
            }
        });


        // This local is not used for a listener here; the popup's own close icon is wired in
        // showProgressPopup.
        ImageView btnClosePopup = findViewById(R.id.btnClosePopup);

        // Vérifier si la méthode a déjà été appelée
        boolean getMevCalled = Boolean.parseBoolean(appPreferences.getString("BMevFIRSTTIME", "false"));

        // Initialisation des données MEV si c'est la première fois
        if (getMevCalled) {
            // Runs on the UI thread. GetMevDataFromAPI may go on to fetchMevDataAndExtractInline
            // and ends by starting HomeActivity from this context, unless no dossier number is
            // stored.
            GetMevDataFromAPI(
                    appPreferences.getString("BMevBID", ""), // BusinessID
                    appPreferences.getString("BMevPOSID", ""), // POS_ID
                    this, // Contexte
                    appPreferences.getString("BMevbearerTokens", "")
            );

            // Sauvegarde l'indicateur pour éviter une future exécution
            appPreferences.saveString("BMevFIRSTTIME", "false");

            Intent intent = new Intent(CertificationActivity.this, HomeActivity.class);
          startActivity(intent);
        }

    }

    /**
     * Shows a full-screen, title-less progress popup with the given title and message. A call from
     * another thread re-posts itself to the UI thread. A null, finishing or destroyed activity, or
     * a popup already showing, makes the call do nothing, so a second call never replaces the text
     * of the first popup.
     */
    public static void showProgressPopup(Activity activity, String title, String message, boolean cancelable) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            // The popup must be created on the UI thread, so the same arguments are handed to
            // runOnUiThread and this call returns.
            activity.runOnUiThread(() -> showProgressPopup(activity, title, message, cancelable));
            return;
        }

        // Only one popup exists at a time. Callers must call dismiss before showing a popup with
        // new text.
        if (dialog != null && dialog.isShowing()) return; // Already showing

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mev_progress_popup);
        dialog.setCancelable(cancelable);
        TextView tvTitle = dialog.findViewById(R.id.txtPopupTitle);
        TextView tvMessage = dialog.findViewById(R.id.txtPopupMessage);
        ImageView btnClose = dialog.findViewById(R.id.btnClosePopup);

        if (tvTitle != null && title != null) tvTitle.setText(title);
        if (tvMessage != null && message != null) tvMessage.setText(message);
        if (btnClose != null) {
            // The close icon goes through dismiss, so the static reference is cleared along with
            // the window.
            btnClose.setOnClickListener(v -> dismiss());
        }

        dialog.show();

        // The window is sized after show(). MATCH_PARENT with a transparent background lets the
        // popup layout itself draw the full-screen overlay.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Closes the popup and drops the static reference. Off the main thread the work is posted to
     * the main looper, and the dialog is checked again there because it may have been closed in
     * the meantime. Exceptions from dismiss are swallowed, so closing after the window has gone
     * does not crash.
     */
    public static void dismiss() {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            // If not on main thread, post to main thread
            if (dialog != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (dialog != null && dialog.isShowing()) {
                        try { dialog.dismiss(); } catch (Exception ignored) {}
                    }
                    // Cleared even when the dialog was not showing, so the next showProgressPopup
                    // builds a fresh one.
                    dialog = null;
                });
            }
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            try { dialog.dismiss(); } catch (Exception ignored) {}
        }
        dialog = null;
    }


        /**
         * Walks the iterator one entry at a time. For each entry it posts GetMevDataFromAPI for
         * the entry's business id on the UI thread, restarts the inactivity timer, and schedules
         * itself again 10 seconds later. The delayed calls share the iterator, so nothing else may
         * advance it meanwhile. The final call with no entries left restarts the timer once more.
         */
        void executeWithDelay(Iterator<Map.Entry<String, String>> entries, String PosId) {
            if (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                String addedBy_BusinessID = entry.getValue();

                // Switch to the main thread to call GetMevDataFromAPI()
                new Handler(Looper.getMainLooper()).post(() -> {
                    // context is the activity set in onCreate. The check guards GetMevDataFromAPI,
                    // which needs a context that can start activities.
                    if (context instanceof Activity) { // Ensure context is valid
                        GetMevDataFromAPI(addedBy_BusinessID, PosId, context,  token);
                    } else {
                        Log.e("MEV_LOOP", "Context is not an Activity, cannot call GetMevDataFromAPI()");
                    }
                });

                // Restarted on every step, so the HomeActivity timeout cannot fire while entries
                // are still being processed, unless the steps and the timeout race at the same
                // 10-second mark.
                resetInactivityTimer(); // Reset inactivity timer

                // Wait 10 seconds before calling the next element
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    executeWithDelay(entries, PosId);
                }, 10000); // 10 seconds delay

            } else {
                // After the last entry, HomeActivity opens once INACTIVITY_TIMEOUT passes without
                // a touch.
                resetInactivityTimer(); // Ensure timer is reset before finishing
            }
        }

    /**
     * Cancels any pending timeout and posts a fresh one. HomeActivity therefore opens only after
     * INACTIVITY_TIMEOUT passes with no reset in between; a user touching the screen every few
     * seconds stays here.
     */
    private void resetInactivityTimer() {
        if (inactivityRunnable != null) {
            inactivityHandler.removeCallbacks(inactivityRunnable);
        }
        inactivityRunnable = this::navigateToNextScreen;
        inactivityHandler.postDelayed(inactivityRunnable, INACTIVITY_TIMEOUT);
    }

    /**
     * Opens HomeActivity and finishes this activity, so Back does not return here.
     */
    private void navigateToNextScreen() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Every touch anywhere in the activity restarts the inactivity timer. The event is still
     * passed on for normal delivery to the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        resetInactivityTimer();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Generates a P-256 (secp256r1) EC key pair and logs the CSR text that
     * GenerateCertificate.generateCSR2 returns. It stores the key with a self-signed certificate
     * under the fixed alias Certificat_MonAlias, then reads that certificate back to show its
     * serial in hex. Any failure is logged and shown in the serial text view.
     */
    private void generateStoreAndShowCertificate() {
        try {
            // Registers Bouncy Castle once per process. The getProvider check avoids adding it
            // again on later clicks.
            if (Security.getProvider("BC") == null) {
                Security.addProvider(new BouncyCastleProvider());
            }

            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("EC");
            ECGenParameterSpec ecSpec = new ECGenParameterSpec("secp256r1");
            keyGen.initialize(ecSpec);
            generatedKeyPair = keyGen.generateKeyPair();


            GenerateCertificate csrGenerator = new GenerateCertificate();
            String csrOnly = csrGenerator.generateCSR2();
            Log.d("fgdortghmtt", "Generated CSR (PEM): " + csrOnly);


            storeDummyCertificate(generatedKeyPair);


            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // Reading the entry back from the keystore confirms it was written, instead of relying
            // on the in-memory certificate.
            X509Certificate storedCertificate = (X509Certificate) keyStore.getCertificate("Certificat_MonAlias");

            if (storedCertificate != null) {
                // BigInteger.toString(16) gives plain hex without leading zeros, so serial 10
                // shows as A. loadCertificateBySerial compares serials in this same form.
                String serialNumber = storedCertificate.getSerialNumber().toString(16).toUpperCase()
                        .replace(":", "");
                tvSerialNumber.setText("Generated Certificate Serial Number:\n" + serialNumber);
                Log.d("fgdortghmtt", "Certificate Serial Number: " + serialNumber);
            } else {
                tvSerialNumber.setText("Certificate not found under alias: Certificat_MonAlias");
                Log.e("fgdortghmtt", "Certificate not found for alias: Certificat_MonAlias");
            }

        } catch (Exception e) {
            Log.e("fgdortghmtt", "Error generating and storing certificate: " + e.getMessage(), e);
            tvSerialNumber.setText("Error: " + e.getMessage());
        }
    }

    /**
     * Builds a self-signed X.509 v3 certificate for the key pair, with issuer CN=DummyCA and
     * subject CN=DummyCertificate, valid for 365 days from now. It stores the private key with
     * this certificate under Certificat_MonAlias in the AndroidKeyStore, replacing any entry
     * already there.
     */
    private void storeDummyCertificate(KeyPair keyPair) throws Exception {
        long now = System.currentTimeMillis();
        java.util.Date startDate = new java.util.Date(now);
        // 365L keeps the product in long arithmetic. 365*24*60*60*1000 is 31,536,000,000, which is
        // beyond int range and would overflow in int arithmetic.
        java.util.Date endDate = new java.util.Date(now + 365L * 24 * 60 * 60 * 1000); // 1 year validity

        // The serial is the creation time in milliseconds, so each later run gives a larger
        // serial.
        java.math.BigInteger serial = java.math.BigInteger.valueOf(now);
        org.bouncycastle.asn1.x500.X500Name dnName = new org.bouncycastle.asn1.x500.X500Name("CN=DummyCA");
        org.bouncycastle.asn1.x500.X500Name subjectDN = new org.bouncycastle.asn1.x500.X500Name("CN=DummyCertificate");

        JcaX509v3CertificateBuilder certBuilder = new JcaX509v3CertificateBuilder(
                dnName,
                serial,
                startDate,
                endDate,
                subjectDN,
                keyPair.getPublic()
        );

        // Marks the certificate as not a CA: basicConstraints is critical with cA set to false.
        certBuilder.addExtension(org.bouncycastle.asn1.x509.Extension.basicConstraints, true, new org.bouncycastle.asn1.x509.BasicConstraints(false));

        // The certificate is signed with its own private key, which makes it self-signed.
        ContentSigner signer = new JcaContentSignerBuilder("SHA256withECDSA").build(keyPair.getPrivate());
        X509CertificateHolder certHolder = certBuilder.build(signer);
        JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
        X509Certificate dummyCertificate = converter.getCertificate(certHolder);

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // A private key entry in a Java KeyStore must come with a certificate chain, here the
        // single self-signed certificate. AndroidKeyStore takes a null password.
        keyStore.setKeyEntry("Certificat_MonAlias", keyPair.getPrivate(), null, new java.security.cert.Certificate[]{dummyCertificate});
        Log.d("fgdortghmtt", "Dummy certificate stored under alias Certificat_MonAlias");
    }

    /**
     * Searches every AndroidKeyStore alias for a certificate whose hex serial equals the typed
     * text, after trimming and upper-casing. It shows that certificate's subject, issuer, serial
     * and validity. The match is exact on the unpadded hex form, so input with leading zeros or
     * colons finds nothing, and the first matching alias wins.
     */
    private void loadCertificateBySerial() {
        try {
            String serialNumber = etSerialNumber.getText().toString().trim().toUpperCase();

            // Empty input is rejected before the keystore is opened.
            if (TextUtils.isEmpty(serialNumber)) {
                tvLoadedCertificate.setText("Please enter a serial number.");
                return;
            }

            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            X509Certificate targetCertificate = null;
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                // Aliases with no certificate, such as secret-key entries, return null and are
                // skipped.
                X509Certificate certificate = (X509Certificate) keyStore.getCertificate(alias);
                if (certificate != null) {
                    String certSerial = certificate.getSerialNumber().toString(16).toUpperCase().replace(":", "");
                    if (certSerial.equals(serialNumber)) {
                        targetCertificate = certificate;
                        break;
                    }
                }
            }

            if (targetCertificate != null) {
                StringBuilder certDetails = new StringBuilder();
                certDetails.append("Subject: ").append(targetCertificate.getSubjectDN().getName()).append("\n");
                certDetails.append("Serial Number: ").append(targetCertificate.getSerialNumber().toString(16).toUpperCase().replace(":", "")).append("\n");
                certDetails.append("Issuer: ").append(targetCertificate.getIssuerDN().getName()).append("\n");
                certDetails.append("Valid From: ").append(targetCertificate.getNotBefore().toString()).append("\n");
                certDetails.append("Valid To: ").append(targetCertificate.getNotAfter().toString()).append("\n");

                tvLoadedCertificate.setText(certDetails.toString());
                Log.d("fgdortghmtt", "Loaded certificate details:\n" + certDetails.toString());
            } else {
                tvLoadedCertificate.setText("Certificate with serial number " + serialNumber + " not found.");
                Log.e("fgdortghmtt", "Certificate with serial number " + serialNumber + " not found.");
            }

        } catch (Exception e) {
            Log.e("fgdortghmtt", "Error loading certificate: " + e.getMessage(), e);
            tvLoadedCertificate.setText("Error: " + e.getMessage());
        }
    }

    /**
     * Renders a fixed URL as a 400-pixel QR code into the image view. Only a WriterException from
     * encoding is caught.
     */
    private void generateAndShowQRCode() {
        try {
            String qrCodeContent = "https://www.example.com";
            Bitmap qrCodeBitmap = QRCodeUtil.getQRCode(qrCodeContent, 400);
            ivQRCode.setImageBitmap(qrCodeBitmap);

            Log.d("fgdortghmtt", "QR code generated successfully.");
        } catch (WriterException e) {
            Log.e("fgdortghmtt", "Error generating QR code", e);
        }
    }

    /**
     * Runs an enrolment request off the UI thread with fixed header values. It builds a CSR, wraps
     * it in the AJO certificate JSON, posts it to the enrolment URL, and logs the response and its
     * errors. It stores the returned SRS and MEVWEB certificates through CertificateStorage, then
     * looks both up again by serial. Each step is written to the TransactionMevLogs preferences,
     * and any exception ends the task with a logged message.
     */
    private void callCertificateApi() {
        new AsyncTask<Void, String, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    String csr = GenerateCertificate.generateCSR2();
                    updatePrinterQueuePrefWithTimestamp(context, "Generated CSR:\n" + csr);

                    String environmentType = "DEV";
                    String developerId = UtilesJSON.getJsonCertificate("AJO", csr, null );
                    updatePrinterQueuePrefWithTimestamp(context, "JSON Request:\n" + developerId);

                    String posSiteId = "000.000";
                    String posId = "SEV";
                    String posStandardVersion = "0000-0000-0000";
                    String vsidFromCert = "0000000000003846";
                    String vsidFromHMAC = "000000000000439A";
                    String softId = "FOB201999999";
                    String swid = "0000000000001F02";
                    String developperVersion = "1.01";
                    String developperRevisionNumber = "02.00";

                    // The ten header values are passed in the same order that GCMevCodeAPI uses
                    // with the loaded MEV fields.
                    Map httpHeaders = UtilesJSON.getHTTPHeaders(
                            environmentType, posSiteId, posId, posStandardVersion, vsidFromCert, vsidFromHMAC,
                            softId, swid, developperVersion, developperRevisionNumber);

                    updatePrinterQueuePrefWithTimestamp(context, "HTTP Headers: " + httpHeaders.toString());

                    String urlCertificat = ValeursPossibles.UrlMEVWEB.url(context, ValeursPossibles.UrlMEVWEB.Enrolement);

                    // Blocks this background thread until the service answers.
                    WebSRMResponse response = UtilesJSON.sendJsonBlocking(
                            urlCertificat, httpHeaders, developerId, null);
                    updatePrinterQueuePrefWithTimestamp(context, "Response Code: " + response.StatusCode);
                    updatePrinterQueuePrefWithTimestamp(context, "Response Description: " + response.StatusDescription);
                    updatePrinterQueuePrefWithTimestamp(context, "Response JSON:\n" + response.ResponseJsonWEBSRM);

                    ResponseCertificats certificats = UtilesJSON.parseResponseCertificates(response.ResponseJsonWEBSRM);
                    updatePrinterQueuePrefWithTimestamp(context, "Parsed idApprl: " + certificats.idApprl);

                    // A null or empty error list both count as no errors.
                    if (certificats.lstErreurs != null && !certificats.lstErreurs.isEmpty()) {
                        StringBuilder errors = new StringBuilder("API returned errors:\n");
                        for (ErrorWEBSRM error : certificats.lstErreurs) {
                            errors.append("ID: ").append(error.getId())
                                    .append(", Message: ").append(error.getMess())
                                    .append(", Code: ").append(error.getCodRetour()).append("\n");
                        }
                        updatePrinterQueuePrefWithTimestamp(context, errors.toString());
                    } else {
                        updatePrinterQueuePrefWithTimestamp(context, "No errors in API response.");
                    }

                    // Each certificate is stored only when the response carries it.
                    if (certificats.certif != null) {
                        CertificateStorage.storeCertificate("Certificat_SRS", certificats.certif);
                        updatePrinterQueuePrefWithTimestamp(context, "Stored Certificat_SRS.");
                    }
                    if (certificats.certifPSI != null) {
                        CertificateStorage.storeCertificate("Certificat_MEVWEB", certificats.certifPSI);
                        updatePrinterQueuePrefWithTimestamp(context, "Stored Certificat_MEVWEB.");
                    }

                    // The serials come from the response PEM itself, so these lookups check that
                    // CertificateStorage can find each stored certificate by the same unpadded hex
                    // serial.
                    X509Certificate certSRS = CertificateStorage.loadCertificateBySerial(UtilesJSON.loadCertificate(certificats.certif).getSerialNumber().toString(16).toUpperCase().replace(":", ""));
                    X509Certificate certMEVWEB = CertificateStorage.loadCertificateBySerial(UtilesJSON.loadCertificate(certificats.certifPSI).getSerialNumber().toString(16).toUpperCase().replace(":", ""));

                    String serialSRS = (certSRS != null) ? certSRS.getSerialNumber().toString(16).toUpperCase().replace(":", "") : "Not found";
                    String serialMEVWEB = (certMEVWEB != null) ? certMEVWEB.getSerialNumber().toString(16).toUpperCase().replace(":", "") : "Not found";

                    updatePrinterQueuePrefWithTimestamp(context, "Serial SRS: " + serialSRS);
                    updatePrinterQueuePrefWithTimestamp(context, "Serial MEVWEB: " + serialMEVWEB);

                } catch (Exception e) {
                    updatePrinterQueuePrefWithTimestamp(context, "Error calling certificate API: " + e.getMessage());
                    Log.e("fgdortghmtt", "Error calling certificate API", e);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... messages) {
                for (String message : messages) {
                }
            }
        }.execute();
    }

    /**
     * Writes the message to logcat only; no toast appears on screen.
     */
    public void showToast(final String message) {
        Log.d("fgdortghmtt", message);
    }

    /**
     * Loads the stored MEV data from the SharedPreferences named
     * "MevData<addedBy_BusinessID>" into the static fields. When the stored
     * certificate is still usable, its key and certificates are loaded into the
     * key stores and the data is saved back; otherwise the MEV data is fetched
     * again. On error the stored MEV data is cleared.
     */

    public static void GetMevDataFromAPI(String addedBy_BusinessID, String poS_ID,
                                         Context context, String token) {

        // Loads the MEV data for one business into the statics, then either reinstalls the stored
        // key and certificates or fetches fresh data, and finally opens HomeActivity. The early
        // return for a missing dossier number is the only path that does not open HomeActivity.
        try {
            // Static callers that have no token argument of their own read this copy.
            CertificationActivity.token=token;

            // Per-business preferences: the file name is MevData followed by the business id, so
            // each business keeps its own certificate data.
            SharedPreferences prefs = context.getSharedPreferences("MevData" + addedBy_BusinessID, Context.MODE_PRIVATE);
            SharedPreferences prefss = context.getSharedPreferences("BussinessSession", Context.MODE_PRIVATE);
            SharedPreferences.Editor editors = prefss.edit();
            // Records the business in BussinessSession so later sessions know which business was
            // last loaded.
            editors.putString("addedBy_BusinessID", addedBy_BusinessID);
            editors.apply();
            // The token is also saved under toknnn for code that reads it from preferences.
            SharedPreferences.Editor editortoken = context.getSharedPreferences("toknnn", Context.MODE_PRIVATE).edit();
            editortoken.putString("toknnn", token);
            editortoken.apply();
            String AncienEnvironnement = prefs.getString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", "");
            String Environnement = prefs.getString("webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS", "");


            CertificationActivity.addedBy_BusinessID =addedBy_BusinessID;
            // Loads every stored MEV value into the statics. Keys missing from the file give empty
            // strings, never null.
            base64PrivateKey = prefs.getString("webmeV_Machine_Old_PrivateKey", "");
            certPEM = prefs.getString("webmeV_Machine_Old_PrivateKey_Certificate", "");
            MevWeb_ID = prefs.getString("id", "");
            base64PublicKey = prefs.getString("webmeV_Machine_Old_PublicKey", "");
            WEBMEV_Machine_Certificate_MEVWEB = prefs.getString("webmeV_Machine_Certificate_MEVWEB", "");
            WEBMEV_UseriDentificationNumber_CN = prefs.getString("webmeV_UseriDentificationNumber_CN", "");
            WEBMEV_Machine_CertificateName_SN = prefs.getString("webmeV_Machine_CertificateName_SN", "");
            WEBMEV_ActivitySubsector_O = prefs.getString("webmeV_ActivitySubsector_O", "");
            WEBMEV_UserDossierNumber_GN = prefs.getString("webmeV_UserDossierNumber_GN", "");

            // _NoDossFO mirrors the dossier number and is read from the same key.
            _NoDossFO=prefs.getString("webmeV_UserDossierNumber_GN", "");
            WEBMEV_UserQSTNumber_OU = prefs.getString("webmeV_UserQSTNumber_OU", "");
            WEBMEV_Machine_TimeZone_L = prefs.getString("webmeV_Machine_TimeZone_L", "");
            WEBMEV_UserProvanceISO_ST = prefs.getString("webmeV_UserProvanceISO_ST", "");
            WEBMEV_UserCountryISO_C = prefs.getString("webmeV_UserCountryISO_C", "");
            WEBMEV_EnvirementMode_ENVIRN = prefs.getString("webmeV_EnvirementMode_ENVIRN", "");
            WEBMEV_SerialSRS_SNumber = prefs.getString("webmeV_SerialSRS_SNumber", "").trim();
            WEBMEV_SerialMEVWEB_SNumber = prefs.getString("webmeV_SerialMEVWEB_SNumber", "").trim();



            // With _CASESSAIStart set, the environment is forced to ESSAI and WEBMEV_CASESSAI
            // keeps its in-memory value. Otherwise the stored test case is loaded.
            if (_CASESSAIStart) {
                WEBMEV_EnvirementMode_ENVIRN= "ESSAI";
            } else {  WEBMEV_CASESSAI = prefs.getString("webmeV_CASESSAI", "");
            }

            WEBMEV_SystemMode_APPRLINIT = prefs.getString("webmeV_SystemMode_APPRLINIT", "");
            WEBMEV_CertificateDeviceIdentifier_IDAPPRL = prefs.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "");

            _IDAPPRL= prefs.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "");

            WEBMEV_IDSEV = prefs.getString("webmeV_IDSEV", "");
            WEBMEV_IDVERSI = prefs.getString("webmeV_IDVERSI", "");
            WEBMEV_CODCERTIF = prefs.getString("webmeV_CODCERTIF", "");
            WEBMEV_IDPARTN = prefs.getString("webmeV_IDPARTN", "");
            WEBMEV_Software_Version_VERSI = prefs.getString("webmeV_Software_Version_VERSI", "");
            WEBMEV_Software_CertificateVersion_VERSIPARN = prefs.getString("webmeV_Software_CertificateVersion_VERSIPARN", "");
            WEBMEV_UserGSTNumber = prefs.getString("webmeV_UserGSTNumber", "");
            WEBMEV_UserAuthorizationCode_CODAUTH_O = prefs.getString("webmeV_UserAuthorizationCode_CODAUTH_O", "");
            webmeV_Software_Version_VERSI = prefs.getString("webmeV_Software_Version_VERSI", "");
            webmeV_Software_CertificateVersion_VERSIPARN = prefs.getString("webmeV_Software_CertificateVersion_VERSIPARN", "");
            WEBMEV_BusssinessActivitySectorMode_SECTACTV = prefs.getString("webmeV_BusssinessActivitySectorMode_SECTACTV", "");
            webmeV_Machine_DeviceCertificate_SEV = prefs.getString("webmeV_Machine_DeviceCertificate_SEV", "");
            webmeV_Machine_Old_Certificate_Response = prefs.getString("webmeV_Machine_Old_Certificate_Response", "");

            CertificateExpirationDate=prefs.getString("webmeV_Machine_Old_Certificate_ExpirationDate","");

            WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS= prefs.getString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", "");
            WEBMEV_Machine_Old_SRSCertificate_certif= prefs.getString("webmeV_Machine_Old_SRSCertificate_certif", "");
            WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS= prefs.getString("webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS", "");

            // The tax numbers follow the stored values here, even when those are empty.
            _noGSTUser =WEBMEV_UserGSTNumber;
            _noQSTUser =WEBMEV_UserQSTNumber_OU;

            // The serials are read again from keys with the upper-case WEBMEV_ prefix. This second
            // read is the value kept.
            WEBMEV_SerialSRS_SNumber = prefs.getString("WEBMEV_SerialSRS_SNumber", "").trim();
            WEBMEV_SerialMEVWEB_SNumber = prefs.getString("WEBMEV_SerialMEVWEB_SNumber", "").trim();

            CertificationActivity.poS_ID = poS_ID;

            // With no stored dossier number there is nothing to validate or fetch, so the method
            // returns at once, without starting HomeActivity.
            if ( "".equals(WEBMEV_UserDossierNumber_GN) ||  "null".equals(WEBMEV_UserDossierNumber_GN) || WEBMEV_UserDossierNumber_GN == null){

                return;
            }else {
                // Stays true unless the stored certificate data can be used
                boolean fetchMevData = true;
                // An empty expiration date skips every check and leaves fetchMevData true.
                // Otherwise the branches below keep it true when the certificate has expired,
                // expires within three years, IDVERSI reads "null", or the private key or CSR text
                // is missing. Only the last branch, with a non-empty IDVERSI, reuses the stored
                // data.
                if (!CertificateExpirationDate.isEmpty()) {
                    try {
                        // This pattern matches the Date.toString() text in which expiration dates
                        // are stored. Locale.CANADA supplies English day and month names; a
                        // ParseException is printed and leaves fetchMevData true.
                        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.CANADA);
                        Date expirationDate = sdf.parse(CertificateExpirationDate);

                        // Current date and now + 3 years
                        Date now = new Date();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(now);
                        // The threshold is three years from now. A certificate ending before that
                        // still leads to a fetch.
                        calendar.add(Calendar.YEAR, 3);
                        Date threeYearsLater = calendar.getTime();

                        // Check if expired
                        if (expirationDate.before(now)) {

                        }
                        // Expires within 3 years
                        else if (expirationDate.before(threeYearsLater)) {
                        }
                        else if ("null".equals(WEBMEV_IDVERSI)) {
                        }
                        else if ("null".equals(base64PrivateKey) || "".equals(base64PrivateKey) || "".equals(certPEM)) {
                        }
                        else if ("null".equals(CertificateExpirationDate) || "".equals(CertificateExpirationDate)) {
                        }
                        else {



                            // Only here is the stored data reused instead of fetched. Any
                            // exception from this point on lands in the outer catch, which clears
                            // the stored MEV values.
                            if (WEBMEV_IDVERSI != null && !WEBMEV_IDVERSI.isEmpty()) {
                                fetchMevData = false;
                                // Rebuilds the key pair from the stored Base64: a PKCS#8 spec for
                                // the private key and an X.509 spec for the public key, both EC.
                                byte[] privateKeyBytes = Base64.decode(base64PrivateKey, Base64.DEFAULT);
                                PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
                                KeyFactory keyFactory = KeyFactory.getInstance("EC");
                                PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
                                byte[] publicKeyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
                                X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(publicKeyBytes);
                                PublicKey publicKey = keyFactory.generatePublic(pubKeySpec);
                                KeyPair keyPair = new KeyPair(publicKey, privateKey);

                                JcaContentSignerBuilder signerBuilder = new JcaContentSignerBuilder("SHA256withECDSA");

                                // Load the private key and the certificates into the key stores
                                if (WEBMEV_Machine_Certificate_MEVWEB != null && WEBMEV_Machine_Old_SRSCertificate_certif != null) {
                                    // === Load into KeyStore ===
                                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                                    // AndroidKeyStore takes no load parameter or password.
                                    keyStore.load(null);



                                    // The existing entries under both aliases are removed before
                                    // reinstalling, so each alias ends up holding exactly the
                                    // stored key and certificates.
                                    keyStore.deleteEntry(WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS);
                                    keyStore.deleteEntry(WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS);

                                    CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                                    X509Certificate mevWebCert = (X509Certificate) certFactory.generateCertificate(
                                            new ByteArrayInputStream (WEBMEV_Machine_Certificate_MEVWEB.getBytes(StandardCharsets.UTF_8))
                                    );
                                    // The SRS certificate forms the one-element chain stored with
                                    // the private key under the device alias.
                                    Certificate[] certChain = new Certificate[] {
                                            certFactory.generateCertificate(new ByteArrayInputStream(WEBMEV_Machine_Old_SRSCertificate_certif.getBytes(StandardCharsets.UTF_8)))
                                    };

                                    keyStore.setKeyEntry(WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS, keyPair.getPrivate(), null, certChain);

                                    KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());

                                    trustStore.load(null);

                                    // The MEVWEB certificate also goes into the AndroidKeyStore as
                                    // a trusted entry under the PSI alias, where the send methods
                                    // read its public key.
                                    keyStore.setCertificateEntry(WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS, mevWebCert);

                                    X509Certificate mevWebCertPSI = (X509Certificate) certFactory.generateCertificate(
                                            new ByteArrayInputStream(WEBMEV_Machine_Certificate_MEVWEB .getBytes(StandardCharsets.UTF_8))
                                    );

                                    trustStore.setCertificateEntry(WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS, mevWebCertPSI);



                                    // Create TrustManager
                                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                                            TrustManagerFactory.getDefaultAlgorithm()
                                    );
                                    tmf.init(trustStore);
                                    X509TrustManager x509TrustManager = (X509TrustManager) tmf.getTrustManagers()[0];



                                    // The serials and expiry date are recomputed from the PEM
                                    // texts, so they describe the certificates just installed
                                    // rather than older stored values.
                                    String serialNumberHex = (WEBMEV_Machine_Old_SRSCertificate_certif == null) ? "Not found": UtilesJSON.loadCertificate(WEBMEV_Machine_Old_SRSCertificate_certif).getSerialNumber().toString(16).toUpperCase();

                                    WEBMEV_SerialSRS_SNumber=serialNumberHex;

                                    // Stored as Date.toString() text, which the expiry check above
                                    // parses on the next call.
                                    CertificateExpirationDate = (WEBMEV_Machine_Certificate_MEVWEB == null) ? "Not found"
                                            : UtilesJSON.loadCertificate(WEBMEV_Machine_Certificate_MEVWEB).getNotAfter().toString();

                                    WEBMEV_CertificateDeviceIdentifier_IDAPPRL = (WEBMEV_CertificateDeviceIdentifier_IDAPPRL == null) ? "Not found" : WEBMEV_CertificateDeviceIdentifier_IDAPPRL;

                                    WEBMEV_SerialMEVWEB_SNumber = (WEBMEV_Machine_Certificate_MEVWEB == null) ? "Not found" :UtilesJSON.loadCertificate(WEBMEV_Machine_Certificate_MEVWEB).getSerialNumber().toString(16).toUpperCase();
                                    // === Save certificate info ===
                                    SharedPreferences certPrefs = context.getSharedPreferences(
                                            "MevData" + CertificationActivity.addedBy_BusinessID,
                                            Context.MODE_PRIVATE
                                    );
                                    SharedPreferences.Editor editor8 = certPrefs.edit();
                                    editor8.putString("webmeV_Machine_Old_PrivateKey", base64PrivateKey);
                                    editor8.putString("webmeV_Machine_Old_PrivateKey_Certificate", certPEM);
                                    editor8.putString("webmeV_Machine_Old_PublicKey", base64PublicKey);
                                    editor8.putString("webmeV_Machine_Certificate_MEVWEB", WEBMEV_Machine_Certificate_MEVWEB);
                                    editor8.putString("webmeV_UseriDentificationNumber_CN", WEBMEV_UseriDentificationNumber_CN);
                                    editor8.putString("webmeV_Machine_CertificateName_SN", WEBMEV_Machine_CertificateName_SN);

                                    editor8.putString("webmeV_ActivitySubsector_O", WEBMEV_ActivitySubsector_O);
                                    editor8.putString("webmeV_UserDossierNumber_GN", WEBMEV_UserDossierNumber_GN);


                                    editor8.putString("webmeV_UserQSTNumber_OU", WEBMEV_UserQSTNumber_OU);
                                    editor8.putString("webmeV_Machine_TimeZone_L", WEBMEV_Machine_TimeZone_L);
                                    editor8.putString("webmeV_UserProvanceISO_ST", WEBMEV_UserProvanceISO_ST);
                                    editor8.putString("webmeV_UserCountryISO_C", WEBMEV_UserCountryISO_C);

                                    editor8.putString("webmeV_EnvirementMode_ENVIRN", WEBMEV_EnvirementMode_ENVIRN);
                                    editor8.putString("webmeV_CASESSAI", WEBMEV_CASESSAI);

                                    editor8.putString("webmeV_SystemMode_APPRLINIT", WEBMEV_SystemMode_APPRLINIT);
                                    editor8.putString("webmeV_CertificateDeviceIdentifier_IDAPPRL", WEBMEV_CertificateDeviceIdentifier_IDAPPRL);


                                    editor8.putString("webmeV_IDSEV", WEBMEV_IDSEV);
                                    editor8.putString("webmeV_IDVERSI", WEBMEV_IDVERSI);
                                    editor8.putString("webmeV_CODCERTIF", WEBMEV_CODCERTIF);
                                    editor8.putString("webmeV_IDPARTN", WEBMEV_IDPARTN);
                                    editor8.putString("webmeV_Software_Version_VERSI", WEBMEV_Software_Version_VERSI);
                                    editor8.putString("webmeV_Software_CertificateVersion_VERSIPARN", WEBMEV_Software_CertificateVersion_VERSIPARN);

                                    editor8.putString("webmeV_UserGSTNumber", WEBMEV_UserGSTNumber);
                                    editor8.putString("webmeV_UserAuthorizationCode_CODAUTH_O", WEBMEV_UserAuthorizationCode_CODAUTH_O);


                                    editor8.putString("webmeV_Software_Version_VERSI", webmeV_Software_Version_VERSI);
                                    editor8.putString("webmeV_Software_CertificateVersion_VERSIPARN", webmeV_Software_CertificateVersion_VERSIPARN);
                                    editor8.putString("webmeV_BusssinessActivitySectorMode_SECTACTV", WEBMEV_BusssinessActivitySectorMode_SECTACTV);

                                    editor8.putString("webmeV_Machine_DeviceCertificate_SEV", webmeV_Machine_DeviceCertificate_SEV);
                                    editor8.putString("webmeV_Machine_Old_Certificate_Response", webmeV_Machine_Old_Certificate_Response);
                                    editor8.putString("IDAPPRL", WEBMEV_CertificateDeviceIdentifier_IDAPPRL);

                                    editor8.putString("id", MevWeb_ID);

                                    if (!"".equals(CertificationActivity.poS_ID) || !CertificationActivity.poS_ID.isEmpty() || CertificationActivity.poS_ID != null) {
                                        editor8.putString("poS_ID", CertificationActivity.poS_ID);
                                    }

                                    editor8.putString("CertificateExpirationDate", CertificateExpirationDate);

                                    editor8.putString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS);
                                    editor8.putString("webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS", WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS);

                                    // Nothing is saved when either PEM text is null. Empty PEM
                                    // texts instead fail in the certificate factory and reach the
                                    // outer catch.
                                    editor8.apply();
                                }
                            }
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Refetches from the POS backend when the stored data could not be reused. Fetch
                // failures are swallowed, so the method still goes on to open HomeActivity.
                if (fetchMevData) {
                    Log.d("FetchMev", "Starting MEV fetch...");
                    try {
                        Log.d("GetMevDataFromAPI", "Starting MEV fetch...");
                        FetchMevDataInline.fetchMevDataAndExtractInline(context,_baseurl(), addedBy_BusinessID ,token,poS_ID);
                    } catch (Exception e) {
                    }

                    Log.d("FetchMev", "End of MEV fetch");

                }
            }




        } catch (Exception ex) {

            // A failure while loading or installing removes the listed MEV values for the current
            // business. The dossier number is among them, so the next call returns at the
            // empty-dossier check. The private key, public key, CSR and certificate texts are not
            // in the list and stay stored.
            Log.e("GetMevDataFromAPI", "❌ Error Generating Certificate", ex);
            // Clear the stored MEV data
            SharedPreferences prefs = context.getSharedPreferences("MevData" + CertificationActivity.addedBy_BusinessID, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor8 = prefs.edit();
            editor8.remove("webmeV_UseriDentificationNumber_CN");
            editor8.remove("webmeV_Machine_CertificateName_SN");

            editor8.remove("webmeV_ActivitySubsector_O");
            editor8.remove("webmeV_UserDossierNumber_GN");


            editor8.remove("webmeV_UserQSTNumber_OU");
            editor8.remove("webmeV_Machine_TimeZone_L");
            editor8.remove("webmeV_UserProvanceISO_ST");
            editor8.remove("webmeV_UserCountryISO_C");

            editor8.remove("webmeV_EnvirementMode_ENVIRN");

            editor8.remove("webmeV_CASESSAI");

            editor8.remove("webmeV_SystemMode_APPRLINIT");
            editor8.remove("webmeV_CertificateDeviceIdentifier_IDAPPRL");

            editor8.remove("webmeV_IDSEV");
            editor8.remove("webmeV_IDVERSI");
            editor8.remove("webmeV_CODCERTIF");
            editor8.remove("webmeV_IDPARTN");
            editor8.remove("webmeV_Software_Version_VERSI");
            editor8.remove("webmeV_Software_CertificateVersion_VERSIPARN");

            editor8.remove("webmeV_UserGSTNumber");
            editor8.remove("webmeV_UserAuthorizationCode_CODAUTH_O");


            editor8.remove("webmeV_Software_Version_VERSI");
            editor8.remove("webmeV_Software_CertificateVersion_VERSIPARN");
            editor8.remove("webmeV_BusssinessActivitySectorMode_SECTACTV");

            editor8.remove("webmeV_Machine_DeviceCertificate_SEV");
            editor8.remove("webmeV_Machine_Old_Certificate_Response");
            editor8.remove("IDAPPRL");

            editor8.remove("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS");
            editor8.remove("webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS");

            editor8.remove("id");

            editor8.apply();
        }

        // The context must be able to start activities; an Activity context works without extra
        // intent flags.
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    /**
     * Runs the action on the UI thread only when the context is this activity type. For any other
     * context the action is dropped without a log line.
     */
    private void runOnUiThread(Context context, Runnable action) {
        if (context instanceof CertificationActivity) {
            ((CertificationActivity) context).runOnUiThread(action);
        }
    }

    /**
     * Parses the certificate text with the X.509 CertificateFactory and returns its notAfter date,
     * or null when parsing fails for any reason.
     */
    public static Date getCertificateExpirationDate(String certPem) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certPem.getBytes(StandardCharsets.UTF_8)));
            return cert.getNotAfter();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds one to the last run of digits and keeps the text around it. "ORD-41-B7" becomes
     * "ORD-41-B8", "A09" becomes "A10", and text without digits gets "-1" appended. Null or blank
     * input gives "ORD-1". Leading zeros are lost, so "A007" becomes "A8", and a digit run beyond
     * int range makes parseInt throw.
     */
    private static String incrementLastNumber(String input) {
        if (input == null || input.isBlank()) return "ORD-1";
        // Matches the last run of digits in the string
        Matcher matcher = Pattern.compile("(\\d+)(?!.*\\d)").matcher(input);
        if (matcher.find()) {
            String numberStr = matcher.group(1);
            int number = Integer.parseInt(numberStr);
            int incrementedNumber = number + 1;
            int start = matcher.start(1);
            int end = matcher.end(1);
            // Splices the new number into the original position using the group's start and end
            // offsets.
            return input.substring(0, start) + incrementedNumber + input.substring(end);
        } else {
            return input + "-1";
        }
    }

    /**
     * Adds one to a trailing number that follows a word-initial D, so "Kiosk D3" becomes "Kiosk
     * D4". A name without that suffix gets " D1" appended, so "Kiosk" becomes "Kiosk D1". A suffix
     * glued to a word does not match, so "ABD3" becomes "ABD3 D1". Surrounding whitespace is
     * trimmed first, and null or blank input gives a fixed default name.
     */
    public static String incrementCertificateName(String currentName) {
        if (currentName == null || currentName.isBlank()) return "Resto Hive D1";
        currentName = currentName.trim();
        // \b requires a word boundary before the D, and $ anchors the digits to the end of the
        // trimmed name.
        Pattern pattern = Pattern.compile("(.*\\bD)(\\d+)$");
        Matcher matcher = pattern.matcher(currentName);
        if (matcher.find()) {
            String base = matcher.group(1);
            int number = Integer.parseInt(matcher.group(2));
            return base + (number + 1);
        }
        return currentName + " D1";
    }

    /**
     * Returns only the next suffix, not the whole string. The last ".Ver<n>" found decides, so
     * "a.Ver1.Ver3" gives ".Ver4", and text with no such suffix gives ".Ver1".
     */
    public static String incrementVerSuffix(String version) {
        if (version == null || version.isBlank()) return ".Ver1";
        Pattern pattern = Pattern.compile("\\.Ver(\\d+)");
        Matcher matcher = pattern.matcher(version);
        int currentVer = 0;
        while (matcher.find()) {
            currentVer = Integer.parseInt(matcher.group(1));
        }
        return ".Ver" + (currentVer + 1);
    }

    /**
     * Reinstalls the stored key pair and certificates into the AndroidKeyStore, as the reuse
     * branch of GetMevDataFromAPI does, and records the device id in MySession. The AsyncTask only
     * hands the work to a new single-thread executor and returns at once. Errors inside the work
     * are therefore reported by the inner catch, not the outer one.
     */
    private void UseCertificateFromAPI() {

        new AsyncTask<Void, String, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {

                    updatePrinterQueuePrefWithTimestamp(context, "Initializing Key Pair Generation...");
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(() -> {
                        try {
                            updatePrinterQueuePrefWithTimestamp(context, "Establishing EC Key Pair From Datbase...");
                            // The statics must already hold the stored Base64 keys; a loader has
                            // to run first.
                            byte[] privateKeyBytes = Base64.decode(base64PrivateKey, Base64.DEFAULT);
                            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
                            KeyFactory keyFactory = KeyFactory.getInstance("EC");
                            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);

                            byte[] publicKeyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
                            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
                            java.security.KeyPair generatedKeyPair = new KeyPair(publicKey, privateKey);
                            updatePrinterQueuePrefWithTimestamp(context, "Establishing EC Key Pair Generated Successfully.");

                            updatePrinterQueuePrefWithTimestamp(context, "Building X500Name for the CSR...");
                            updatePrinterQueuePrefWithTimestamp(context, "X500Name Built Successfully.");

                            updatePrinterQueuePrefWithTimestamp(context, "Creating CSR Builder...");

                            updatePrinterQueuePrefWithTimestamp(context, "Extended Key Usage Added Successfully.");
                            updatePrinterQueuePrefWithTimestamp(context, "Signing CSR with SHA256withECDSA...");
                            JcaContentSignerBuilder signerBuilder = new JcaContentSignerBuilder("SHA256withECDSA");

                            updatePrinterQueuePrefWithTimestamp(context, "Establishing CSR From Database");
                            // Installation runs only when both PEM texts are non-null. Empty texts
                            // still enter this block and fail in the certificate factory, ending
                            // in the inner catch.
                            if (WEBMEV_Machine_Certificate_MEVWEB != null && WEBMEV_Machine_Old_SRSCertificate_certif != null) {
                                updatePrinterQueuePrefWithTimestamp(context, "Storing Certificates in Android Keystore...");
                                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                                keyStore.load(null);
                                // Old entries under both aliases are removed first, so the install
                                // replaces them completely.
                                keyStore.deleteEntry(WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS);
                                keyStore.deleteEntry(WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS);

                                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                                X509Certificate certPsi = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(WEBMEV_Machine_Certificate_MEVWEB.getBytes(StandardCharsets.UTF_8)));
                                Certificate[] certChain = {
                                        certFactory.generateCertificate(new ByteArrayInputStream(WEBMEV_Machine_Old_SRSCertificate_certif.getBytes(StandardCharsets.UTF_8)))
                                };

                                // The device alias receives the private key with the SRS
                                // certificate as its chain.
                                keyStore.setKeyEntry(WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS, generatedKeyPair.getPrivate(), null, certChain);

                                KeyStore psiKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                                psiKeyStore.load(null);
                                // The MEVWEB certificate becomes a trusted entry under the PSI
                                // alias.
                                keyStore.setCertificateEntry(WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS, certPsi);

                                X509Certificate psiCert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(WEBMEV_Machine_Certificate_MEVWEB.getBytes(StandardCharsets.UTF_8)));
                                psiKeyStore.setCertificateEntry(WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS, psiCert);

                                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                                tmf.init(psiKeyStore);
                                X509TrustManager x509TrustManager = (X509TrustManager) tmf.getTrustManagers()[0];

                                updatePrinterQueuePrefWithTimestamp(context, WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS + certPsi.toString());
                                updatePrinterQueuePrefWithTimestamp(context, WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS + generatedKeyPair.getPrivate().getAlgorithm());

                                // The serials and expiry are recomputed from the installed PEM
                                // texts, but this method does not save them to the MevData
                                // preferences.
                                WEBMEV_SerialSRS_SNumber = WEBMEV_Machine_Old_SRSCertificate_certif != null
                                        ? UtilesJSON.loadCertificate(WEBMEV_Machine_Old_SRSCertificate_certif).getSerialNumber().toString(16).toUpperCase()
                                        : "Not found";

                                CertificateExpirationDate = WEBMEV_Machine_Certificate_MEVWEB != null
                                        ? UtilesJSON.loadCertificate(WEBMEV_Machine_Certificate_MEVWEB).getNotAfter().toString()
                                        : "Not found";

                                WEBMEV_CertificateDeviceIdentifier_IDAPPRL = WEBMEV_CertificateDeviceIdentifier_IDAPPRL != null
                                        ? WEBMEV_CertificateDeviceIdentifier_IDAPPRL
                                        : "Not found";

                                WEBMEV_SerialMEVWEB_SNumber = WEBMEV_Machine_Certificate_MEVWEB != null
                                        ? UtilesJSON.loadCertificate(WEBMEV_Machine_Certificate_MEVWEB).getSerialNumber().toString(16).toUpperCase()
                                        : "Not found";

                                // The device id goes to the app-wide MySession file, not the
                                // per-business MySession<business> file that
                                // SendDocumentRUTRequest reads.
                                SharedPreferences prefs = getSharedPreferences("MySession", MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("IDAPPRL", WEBMEV_CertificateDeviceIdentifier_IDAPPRL);
                                editor.apply();

                                updatePrinterQueuePrefWithTimestamp(context, "   Retrieved.  idApprl: " + WEBMEV_CertificateDeviceIdentifier_IDAPPRL);
                                updatePrinterQueuePrefWithTimestamp(context, " Retrieved.  certif: " + WEBMEV_Machine_Old_SRSCertificate_certif);
                                updatePrinterQueuePrefWithTimestamp(context, "   Retrieved.  certifPSI: " + WEBMEV_Machine_Certificate_MEVWEB);
                                updatePrinterQueuePrefWithTimestamp(context, "IDAPPRL NumberRetrieved. SRS: " + WEBMEV_CertificateDeviceIdentifier_IDAPPRL);
                                updatePrinterQueuePrefWithTimestamp(context, "Serial Number Retrieved. SRS: " + WEBMEV_SerialSRS_SNumber);
                                updatePrinterQueuePrefWithTimestamp(context, "Serial Number Retrieved.  MEVWEB: " + WEBMEV_SerialMEVWEB_SNumber);
                                updatePrinterQueuePrefWithTimestamp(context, "✅ CSR Generated and Certificates Stored Successfully!");
                                System.out.println("✅ CSR Generated and Certificates Stored Successfully!");
                            }

                        } catch (Exception e) {
                            Log.e("GCMevCodeAPI", "❌ Error in certificate API call", e);
                            updatePrinterQueuePrefWithTimestamp(context, "❌ Error: START HERE EEE " + e.getMessage());
                        }
                    });

                } catch (Exception e) {
                    Log.e("GCMevCodeAPI", "❌ Error Initializing Keystore", e);
                    updatePrinterQueuePrefWithTimestamp(context, "❌ Error Initializing Keystore: " + e.getMessage());
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                for (String message : values) {
                }
            }
        }.execute();
    }

    /**
     * Enrols a new device key with the web service. It generates a P-256 key pair and builds and
     * signs a PKCS#10 CSR whose subject comes from the loaded MEV fields, then posts it with the
     * loaded header values. When both certificates come back, it installs the key with the SRS
     * certificate and the MEVWEB certificate under aliases extended with the kiosk or POS id. The
     * work runs on an executor thread started from the AsyncTask.
     */
    private void GCMevCodeAPI() {
        // Run everything on a background thread to avoid blocking the UI
        new AsyncTask<Void, String, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Initializing Key Pair Generation...");

                    // The AsyncTask returns as soon as the executor accepts the task, so the
                    // task's completion is seen only in the MEV log preferences.
                    Executors.newSingleThreadExecutor().execute(() -> {
                        try {
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Generating EC Key Pair using secp256r1...");

                            // Generate EC Key Pair
                            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC");
                            ECGenParameterSpec ecSpec = new ECGenParameterSpec("secp256r1");
                            // A fresh SecureRandom seeds the generation, so each run yields a new
                            // key pair.
                            keyPairGenerator.initialize(ecSpec, new SecureRandom());
                            KeyPair keyPair = keyPairGenerator.generateKeyPair();
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "EC Key Pair Generated Successfully.");

                            // Convert private and public keys to Base64 format
                            base64PrivateKey = Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.DEFAULT);
                            base64PublicKey = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.DEFAULT);
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "EC Key Pair Generated Successfully.");

                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Building X500Name for the CSR...");
                            // The subject fields are, in order, CN, SURNAME, O, GIVENNAME, OU, L,
                            // ST and C, each taken from a loaded MEV static. A loader must run
                            // before this, or the fields hold their empty starting values.
                            X500NameBuilder x500NameBuilder = new X500NameBuilder(X500Name.getDefaultStyle());
                            x500NameBuilder.addRDN(BCStyle.CN, WEBMEV_UseriDentificationNumber_CN);
                            x500NameBuilder.addRDN(BCStyle.SURNAME, WEBMEV_Machine_CertificateName_SN);
                            x500NameBuilder.addRDN(BCStyle.O, WEBMEV_ActivitySubsector_O);
                            x500NameBuilder.addRDN(BCStyle.GIVENNAME, WEBMEV_UserDossierNumber_GN);
                            x500NameBuilder.addRDN(BCStyle.OU, WEBMEV_UserQSTNumber_OU);
                            x500NameBuilder.addRDN(BCStyle.L, WEBMEV_Machine_TimeZone_L);
                            x500NameBuilder.addRDN(BCStyle.ST, WEBMEV_UserProvanceISO_ST);
                            x500NameBuilder.addRDN(BCStyle.C, WEBMEV_UserCountryISO_C);
                            X500Name subjectDN = x500NameBuilder.build();
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "X500Name Built Successfully.");

                            // Generate CSR
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Creating CSR Builder...");

                            // The public key goes into the request as SubjectPublicKeyInfo built
                            // from its X.509 encoding.
                            SubjectPublicKeyInfo subjectPublicKeyInfo = SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded());
                            PKCS10CertificationRequestBuilder builder = new PKCS10CertificationRequestBuilder(subjectDN, subjectPublicKeyInfo);
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "CSR Builder Created.");

                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Adding Key Usage Extensions...");
                            // Set key usage and extended key usage extensions
                            int usage = KeyUsage.digitalSignature | KeyUsage.keyEncipherment | KeyUsage.dataEncipherment |
                                    KeyUsage.keyAgreement;
                            // Key usage and extended key usage are added as request attributes
                            // under the extension OIDs. The usage flags combine digitalSignature,
                            // keyEncipherment, dataEncipherment and keyAgreement.
                            builder.addAttribute(org.bouncycastle.asn1.x509.Extension.keyUsage, new KeyUsage(usage));
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Key Usage Extensions Added Successfully.");
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Adding Extended Key Usage...");
                            // Both TLS client and server authentication are requested as extended
                            // key usages.
                            Vector<KeyPurposeId> purposes = new Vector<>();
                            purposes.add(KeyPurposeId.id_kp_clientAuth);
                            purposes.add(KeyPurposeId.id_kp_serverAuth);
                            builder.addAttribute(org.bouncycastle.asn1.x509.Extension.extendedKeyUsage, new ExtendedKeyUsage(purposes));
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Extended Key Usage Added Successfully.");
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Signing CSR with SHA256withECDSA...");
                            // Build and sign the CSR
                            ContentSigner signer = new JcaContentSignerBuilder("SHA256withECDSA").build(keyPair.getPrivate());
                            // DER bytes of the signed request. CertificateCon turns them into the
                            // text that goes into the JSON.
                            byte[] PemCRS = builder.build(signer).getEncoded();

                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Converting CSR to Base64...");
                            GenerateCertificate generateCertificate = new GenerateCertificate();
                            certPEM = GenerateCertificate.CertificateCon(PemCRS);
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "CSR Converted to Base64 Successfully.");
                            // Preparing HTTP Header + Json data
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Building JSON Request for API...");
                            // Same JSON helper and "AJO" argument as callCertificateApi, now
                            // carrying this CSR.
                            String jsonRequest = UtilesJSON.getJsonCertificate("AJO", certPEM, null);
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "JSON Request Built Successfully. Content: " + jsonRequest);
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Preparing HTTP Headers...");
                            // The header values come from the loaded statics in the same ten-slot
                            // order as the other header builders. This method uses WEBMEV_CASESSAI
                            // rather than the fixed _CASESSAI.
                            Map<String, String> reqrProperty = UtilesJSON.getHTTPHeaders(WEBMEV_EnvirementMode_ENVIRN,
                                    WEBMEV_CASESSAI,
                                    WEBMEV_SystemMode_APPRLINIT,
                                    WEBMEV_CertificateDeviceIdentifier_IDAPPRL,
                                    WEBMEV_IDSEV,
                                    WEBMEV_IDVERSI,
                                    WEBMEV_CODCERTIF,
                                    WEBMEV_IDPARTN,
                                    WEBMEV_Software_Version_VERSI,
                                    WEBMEV_Software_CertificateVersion_VERSIPARN);
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "HTTP Headers Prepared Successfully.");
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Converting CSR to Base64...");
                            GenerateCertificate generateCertificate2 = new GenerateCertificate();
                            generateCertificate2.CertificateCon(PemCRS);
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "CSR Converted to Base64 Successfully.");
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Sending API Request...");
                            // === API CALL ===
                            String urlSAMBA_CERTIFICAT = ValeursPossibles.UrlMEVWEB.url(context, ValeursPossibles.UrlMEVWEB.Enrolement);
                            // Blocks the executor thread until the service answers.
                            WebSRMResponse response = UtilesJSON.sendJsonBlocking(urlSAMBA_CERTIFICAT, reqrProperty, jsonRequest, null);
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "API Request Sent. Processing Response...");
                            // === Parse the response using ResponseCertificats class ===
                            ResponseCertificats responseCertificats = UtilesJSON.parseResponseCertificates(response.ResponseJsonWEBSRM);
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "API Response Parsed Successfully.");
                            // === Check for errors in the response ===
                            if (response.ResponseJsonWEBSRM != null && !response.ResponseJsonWEBSRM.isEmpty()) {
                                for (ErrorWEBSRM erreur : responseCertificats.lstErreurs) {
                                    Log.e("ERROR", "ERREUR! Id : " + erreur.getId());
                                    Log.e("ERROR", "ERREUR! Message : " + erreur.getMess());
                                    Log.e("ERROR", "Numéro de transaction : " + erreur.getNoTrans());
                                }
                            }
                            Log.e("APIResponse", "✅ CSR Generated and Certificates" + responseCertificats.jsonVersi);
                            // === Search for a certificate in the response data ===
                            if(responseCertificats.certifPSI != null && responseCertificats.certif != null){
                                // Installation happens only when both certificates came back.
                                // Otherwise the new key pair is dropped and nothing in the
                                // keystore changes.
                                updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Storing Certificates in Android Keystore...");
                                // Store the certificates in the Android Keystore
                                KeyStore keystore = KeyStore.getInstance("AndroidKeyStore");
                                // AndroidKeyStore takes no load parameter or password.
                                keystore.load(null);
                                // The aliases are extended in place. With a kiosk id,
                                // ".<business>.<kiosk>.Ver1" is appended to the device alias, and
                                // the PSI alias becomes the extended device alias plus the same
                                // suffix again. For device alias "SEV", business 7 and kiosk 3,
                                // the results are "SEV.7.3.Ver1" and "SEV.7.3.Ver1.7.3.Ver1".
                                if (!"0".equals(kiosk_ID) && kiosk_ID!=null) {
                                    WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS += "." + addedBy_BusinessID + "." + kiosk_ID + ".Ver1";
                                    WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS = WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS + "." + addedBy_BusinessID + "." + kiosk_ID + ".Ver1";
                                }
                                // A POS id other than "0" appends its own suffix after any kiosk
                                // suffix, and the PSI alias is rebuilt from the result in the same
                                // way.
                                if (!"0".equals(poS_ID) && poS_ID!=null){
                                 WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS += "." + addedBy_BusinessID + "." + poS_ID + ".Ver1";
                                WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS = WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS + "." + addedBy_BusinessID + "." + poS_ID + ".Ver1";
                            }
                                // Delete the key and certificates if they exist
                                keystore.deleteEntry(WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS);
                                // Entries under the new alias names are removed before the
                                // install. Entries under the previous, shorter aliases are left in
                                // place.
                                keystore.deleteEntry(WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS);
                                WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS = WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS;
                                WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS = WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS;

                                // === Store the certificates in the Android Keystore
                                /*WEBMEV_Machine_Old_SRSCertificate_certif
                                SRS Certificate */
                                WEBMEV_Machine_Old_SRSCertificate_certif = responseCertificats.certif;

                                /*WEBMEV_Machine_Certificate_MEVWEB
                                MEVWEB Certificate*/
                                WEBMEV_Machine_Certificate_MEVWEB = responseCertificats.certifPSI;

                                // === Load the MEVWEB certificate and add it as a trusted certificate ===
                                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                                // The MEVWEB certificate is parsed from the response text, not
                                // from the static, although both now hold the same PEM.
                                X509Certificate mevCertificate = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(responseCertificats.certifPSI.getBytes(StandardCharsets.UTF_8)));
                                // === Convert SRS Certificate to X.509 ===
                                X509Certificate srsCert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(responseCertificats.certif.getBytes(StandardCharsets.UTF_8)));
                                Certificate[] certChain = new Certificate[]{ srsCert };
                                // The private key of the freshly generated pair is stored with the
                                // SRS certificate as its one-element chain.
                                keystore.setKeyEntry(WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS, keyPair.getPrivate(), null, certChain);

                                KeyStore truststore = KeyStore.getInstance(KeyStore.getDefaultType());
                                truststore.load(null); // Create a new empty truststore

                                // Add the MEVWEB certificate to the keystore
                                keystore.setCertificateEntry(WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS, mevCertificate);

                                /*WEBMEV_Machine_Certificate_MEVWEB
                                MEVWEB Certificate*/
                                // === Extract Valid X.509 Certificate ===
                                X509Certificate leafCert = (X509Certificate) cf.generateCertificate(
                                        new ByteArrayInputStream(responseCertificats.certifPSI.getBytes(StandardCharsets.UTF_8))
                                );

                                truststore.setCertificateEntry(WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS, leafCert);

                                // === Create Trust Manager from the truststore
                                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                                // A TrustManager is built from the in-memory store that holds only
                                // the MEVWEB certificate.
                                tmf.init(truststore);
                                X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
                                updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context , WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS+ mevCertificate.toString());
                                updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS +  keyPair.getPrivate().getAlgorithm());
                                // Valeur de retour SRS
                                /*WEBMEV_SerialSRS_SNumber
                                Serial Number (SRS)*/
                                WEBMEV_SerialSRS_SNumber = responseCertificats.certif != null ? UtilesJSON.loadCertificate(responseCertificats.certif).getSerialNumber().toString(16).toUpperCase() : "Not found";

                                /*Valeur de retour MEVWEB
                                CertificateExpirationDate
                                Certificate Expiration Date*/
                                CertificateExpirationDate = responseCertificats.certifPSI != null ? UtilesJSON.loadCertificate(responseCertificats.certifPSI).getNotAfter().toString() : "Not found";

                                /*WEBMEV_CertificateDeviceIdentifier_IDAPPRL
                                Device Identifier*/
                                WEBMEV_CertificateDeviceIdentifier_IDAPPRL = responseCertificats.idApprl != null ? responseCertificats.idApprl: "Not found";

                                // Valeur de retour MEVWEB
                                /*WEBMEV_SerialMEVWEB_SNumber
                                Serial Number (MEVWEB)*/
                                WEBMEV_SerialMEVWEB_SNumber = responseCertificats.certifPSI != null ? UtilesJSON.loadCertificate(responseCertificats.certifPSI).getSerialNumber().toString(16).toUpperCase() : "Not found";

                                // Store WEBMEV_CertificateDeviceIdentifier_IDAPPRL in SharedPreferences
                                SharedPreferences sharedPreferences = CertificationActivity.this.context.getSharedPreferences("MySession", Context.MODE_PRIVATE);
                                // This method writes no aliases, keys or certificate texts to the
                                // MevData preferences. Only IDAPPRL goes to the app-wide MySession
                                // file.
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("IDAPPRL", WEBMEV_CertificateDeviceIdentifier_IDAPPRL);
                                editor.apply();

                                // === Logging the response values with time ===
                                updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "   Retrieved.  idApprl: "  + responseCertificats.idApprl  );
                                updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, " Retrieved.  certif: " + responseCertificats.certif  );
                                updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "   Retrieved.  certifPSI: " + responseCertificats.certifPSI  );
                                updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context ,"IDAPPRL NumberRetrieved. SRS: " +  WEBMEV_CertificateDeviceIdentifier_IDAPPRL  );
                                updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context ,"Serial Number Retrieved. SRS: " +  WEBMEV_SerialSRS_SNumber  );
                                updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context ,"Serial Number Retrieved.  MEVWEB: " +  WEBMEV_SerialMEVWEB_SNumber  );
                                updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "✅ CSR Generated and Certificates Stored Successfully!");
                                System.out.println("✅ CSR Generated and Certificates Stored Successfully!");
                            }
                        } catch (Exception e) {
                            Log.e("GCMevCodeAPI", "❌ Error in certificate API call", e);
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "❌ Error: START HERE EEE " + e.getMessage());
                        }
                    });

                } catch (Exception e) {
                    Log.e("GCMevCodeAPI", "❌ Error Initializing Keystore", e);
                    updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "❌ Error Initializing Keystore: " + e.getMessage());
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                for (String log : values) {
                }
            }
        }.execute();
    }

	/**
	 * Registers a user with the web service. It saves the static user name and tax numbers under
	 * Employeeinfo_ID<name>, reloads the MEV statics for the current business, and checks the
	 * client key and certificate under the device alias. It then posts an AJO user JSON over TLS
	 * with the keystore as the client key source. It blocks the calling thread, so callers run it
	 * off the UI thread.
	 */
	public Boolean addUserApi(final Context context, final String userName, final String GSTNumber, final String QSTNumber) {
		// Returns false only when the key or certificate is missing. Service errors and exceptions
		// are logged, and the method still returns true.
		try {
			updatePrinterQueuePrefWithTimestamp(context, "Initializing Android KeyStore...");

			// Saves the statics _UserName, _noGSTUser and _noQSTUser rather than the parameters.
			// The save happens before the reload below overwrites the tax numbers.
			SharedPreferences.Editor e1 = context.getSharedPreferences("Employeeinfo_ID" + _UserName, MODE_PRIVATE).edit();
			e1.putString("userName", _UserName);
			e1.putString("noGSTUser", _noGSTUser);
			e1.putString("noQSTUser", _noQSTUser);
			e1.apply();

			// Uses the business last stored in addedBy_BusinessID. The reads below mirror those in
			// GetMevDataFromAPI.
			SharedPreferences prefs = context.getSharedPreferences("MevData" + addedBy_BusinessID, MODE_PRIVATE);
			base64PrivateKey = prefs.getString("webmeV_Machine_Old_PrivateKey", "");
			certPEM = prefs.getString("webmeV_Machine_Old_PrivateKey_Certificate", "");
			base64PublicKey = prefs.getString("webmeV_Machine_Old_PublicKey", "");

			MevWeb_ID = prefs.getString("id", "");
			WEBMEV_Machine_Certificate_MEVWEB = prefs.getString("webmeV_Machine_Certificate_MEVWEB", "");
			WEBMEV_UseriDentificationNumber_CN = prefs.getString("webmeV_UseriDentificationNumber_CN", "");
			WEBMEV_Machine_CertificateName_SN = prefs.getString("webmeV_Machine_CertificateName_SN", "");
			WEBMEV_ActivitySubsector_O = prefs.getString("webmeV_ActivitySubsector_O", "");
			WEBMEV_UserDossierNumber_GN = prefs.getString("webmeV_UserDossierNumber_GN", "");
			WEBMEV_UserQSTNumber_OU = prefs.getString("webmeV_UserQSTNumber_OU", "");
			WEBMEV_Machine_TimeZone_L = prefs.getString("webmeV_Machine_TimeZone_L", "");
			WEBMEV_UserProvanceISO_ST = prefs.getString("webmeV_UserProvanceISO_ST", "");
			WEBMEV_UserCountryISO_C = prefs.getString("webmeV_UserCountryISO_C", "");
			WEBMEV_EnvirementMode_ENVIRN = prefs.getString("webmeV_EnvirementMode_ENVIRN", "");
			WEBMEV_SerialSRS_SNumber = prefs.getString("WEBMEV_SerialSRS_SNumber", "").trim();
			WEBMEV_SerialMEVWEB_SNumber = prefs.getString("WEBMEV_SerialMEVWEB_SNumber", "").trim();

			// In test mode the environment becomes ESSAI and the fixed _CASESSAI replaces the
			// stored test case.
			if (_CASESSAIStart)
				WEBMEV_EnvirementMode_ENVIRN = "ESSAI";

			if (!_CASESSAIStart)
				WEBMEV_CASESSAI = prefs.getString("webmeV_CASESSAI", "");
			else
				WEBMEV_CASESSAI = _CASESSAI;

			WEBMEV_SystemMode_APPRLINIT = prefs.getString("webmeV_SystemMode_APPRLINIT", "");
			WEBMEV_CertificateDeviceIdentifier_IDAPPRL = prefs.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "");
			_IDAPPRL = prefs.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "");
			WEBMEV_IDSEV = prefs.getString("webmeV_IDSEV", "");
			WEBMEV_IDVERSI = prefs.getString("webmeV_IDVERSI", "");
			WEBMEV_CODCERTIF = prefs.getString("webmeV_CODCERTIF", "");
			WEBMEV_IDPARTN = prefs.getString("webmeV_IDPARTN", "");
			WEBMEV_Software_Version_VERSI = prefs.getString("webmeV_Software_Version_VERSI", "");
			WEBMEV_Software_CertificateVersion_VERSIPARN = prefs.getString("webmeV_Software_CertificateVersion_VERSIPARN", "");
			WEBMEV_UserGSTNumber = prefs.getString("webmeV_UserGSTNumber", "");
			WEBMEV_UserAuthorizationCode_CODAUTH_O = prefs.getString("webmeV_UserAuthorizationCode_CODAUTH_O", "");
			webmeV_Software_Version_VERSI = prefs.getString("webmeV_Software_Version_VERSI", "");
			webmeV_Software_CertificateVersion_VERSIPARN = prefs.getString("webmeV_Software_CertificateVersion_VERSIPARN", "");
			WEBMEV_BusssinessActivitySectorMode_SECTACTV = prefs.getString("webmeV_BusssinessActivitySectorMode_SECTACTV", "");
			webmeV_Machine_DeviceCertificate_SEV = prefs.getString("webmeV_Machine_DeviceCertificate_SEV", "");
			webmeV_Machine_Old_Certificate_Response = prefs.getString("webmeV_Machine_Old_Certificate_Response", "");

			WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS = prefs.getString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", "");
			WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS = prefs.getString("webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS", "");

			// The tax numbers now follow the stored MEV values. The request body still uses the
			// GSTNumber and QSTNumber parameters.
			_noGSTUser = WEBMEV_UserGSTNumber;
			_noQSTUser = WEBMEV_UserQSTNumber_OU;
			_NoDossFO = prefs.getString("webmeV_UserDossierNumber_GN", "");

			// Step 1: Get the client certificate and private key from the Android KeyStore

			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			// AndroidKeyStore takes no load parameter or password.
			keyStore.load(null);

			updatePrinterQueuePrefWithTimestamp(context, "Android KeyStore loaded successfully.");

			String clientCertAlias = WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS;
			updatePrinterQueuePrefWithTimestamp(context, "Retrieving certificate from KeyStore: " + clientCertAlias);
			X509Certificate clientCertificate = (X509Certificate) keyStore.getCertificate(clientCertAlias);
			// AndroidKeyStore keys take no password. A missing alias returns null rather than
			// throwing, which the check below handles.
			PrivateKey clientPrivateKey = (PrivateKey) keyStore.getKey(clientCertAlias, null);

			if (clientCertificate == null || clientPrivateKey == null) {
				Log.e("fgdortghmtt", "Client certificate or private key not found.");
				updatePrinterQueuePrefWithTimestamp(context, "Client certificate or private key not found: " + clientCertAlias);
				return false;
			}

			updatePrinterQueuePrefWithTimestamp(context, "Client certificate and private key retrieved successfully.");

			// PEM text of the client certificate, used here only in the log entry.
			String clientCertPEM = "-----BEGIN CERTIFICATE-----\n"
					+ Base64.encodeToString(clientCertificate.getEncoded(), Base64.NO_WRAP)
					+ "\n-----END CERTIFICATE-----";

			updatePrinterQueuePrefWithTimestamp(context, "Client certificate converted to PEM format." + clientCertPEM);


			// Step 2: Build the JSON request
			updatePrinterQueuePrefWithTimestamp(context, "Building JSON request...");
			String jsonRequest = UtilesJSON.getJsonUser("AJO", userName, GSTNumber, QSTNumber);
			updatePrinterQueuePrefWithTimestamp(context, "JSON request built successfully." + jsonRequest);

			// Step 3: Prepare the HTTP headers
			updatePrinterQueuePrefWithTimestamp(context, "Preparing HTTP headers...");
			// The headers take _CASESSAI and _IDAPPRL rather than WEBMEV_CASESSAI and
			// WEBMEV_CertificateDeviceIdentifier_IDAPPRL.
			Map<String, String> headers = UtilesJSON.getHTTPHeaders(
					WEBMEV_EnvirementMode_ENVIRN,
					_CASESSAI,
					WEBMEV_SystemMode_APPRLINIT,
					_IDAPPRL,
					WEBMEV_IDSEV,
					WEBMEV_IDVERSI,
					WEBMEV_CODCERTIF,
					WEBMEV_IDPARTN,
					WEBMEV_Software_Version_VERSI,
					WEBMEV_Software_CertificateVersion_VERSIPARN);
			updatePrinterQueuePrefWithTimestamp(context, "HTTP headers prepared successfully." + headers);

			// Step 4: Initialize KeyManagerFactory
			updatePrinterQueuePrefWithTimestamp(context, "Initializing KeyManagerFactory...");
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			// The whole AndroidKeyStore backs the key manager, so during the TLS handshake the
			// client key and chain are chosen from its entries, such as the one under the device
			// alias.
			keyManagerFactory.init(keyStore, null);
			KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();
			updatePrinterQueuePrefWithTimestamp(context, "KeyManagerFactory initialized successfully." + keyManagers.toString());

			// Step 5: Initialize TrustManagerFactory
			updatePrinterQueuePrefWithTimestamp(context, "Initializing TrustManagerFactory...");
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore selects the platform's default trusted roots, against which the
			// server certificate is checked.
			trustManagerFactory.init((KeyStore) null);
			TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
			X509TrustManager defaultTrustManager = (X509TrustManager) trustManagers[0];
			updatePrinterQueuePrefWithTimestamp(context, "TrustManagerFactory initialized successfully." + defaultTrustManager.toString());

			// Step 6: Initialize SSLContext
			updatePrinterQueuePrefWithTimestamp(context, "Initializing SSLContext...");
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// Null for the SecureRandom lets the provider choose its default source.
			sslContext.init(keyManagers, trustManagers, null);
			updatePrinterQueuePrefWithTimestamp(context, "SSLContext initialized successfully.");

			// Step 7: Build the OkHttpClient
			updatePrinterQueuePrefWithTimestamp(context, "Building OkHttpClient...");
			// The same trust manager is passed with the socket factory, as OkHttp's builder
			// requires.
			OkHttpClient client = new OkHttpClient.Builder()
					.sslSocketFactory(sslContext.getSocketFactory(), defaultTrustManager)
					.build();
			updatePrinterQueuePrefWithTimestamp(context, "OkHttpClient built successfully.");

			// Step 8: Create the request body
			updatePrinterQueuePrefWithTimestamp(context, "Creating request body...");
			// The body is sent as UTF-8 JSON.
			RequestBody body = RequestBody.create(jsonRequest, MediaType.parse("application/json; charset=utf-8"));

			updatePrinterQueuePrefWithTimestamp(context, "Request body created successfully." + body);

			// Step 9: Build the HTTP request
			updatePrinterQueuePrefWithTimestamp(context, "Building HTTP request...");
			// Every header from the map is added to the request, so duplicate names cannot arise
			// from the map itself.
			Request.Builder requestBuilder = new Request.Builder()
					.url(ValeursPossibles.UrlMEVWEB.url(context, ValeursPossibles.UrlMEVWEB.Utilisateurs))
					.post(body);
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				requestBuilder.addHeader(entry.getKey(), entry.getValue());
			}
			updatePrinterQueuePrefWithTimestamp(context, "Headers attached to request.");

			Request request = requestBuilder.build();
			updatePrinterQueuePrefWithTimestamp(context, "HTTP request built successfully.");

			// Step 10: Send the request and parse the response
			updatePrinterQueuePrefWithTimestamp(context, "Sending HTTP request...");
			// runSyncCall returns "" on failure, and the parser below receives that text as the
			// body.
			String responseBody = runSyncCall(client, request);
			updatePrinterQueuePrefWithTimestamp(context, "HTTP request sent successfully. Processing response..." + responseBody);

			Log.d("fgdortghmtt", "Response Body:\n" + responseBody);
			updatePrinterQueuePrefWithTimestamp(context, "Parsing API response...");
			ResponseUtilisateur response = UtilesJSON.parseResponseUtilisateur(responseBody);
			updatePrinterQueuePrefWithTimestamp(context, "API response parsed successfully.");

			// Step 11: Handle the response
			if (response.getLstErreurs() != null && !response.getLstErreurs().isEmpty()) {
				// Each service error is logged and also written to the MEV log preferences.
				for (ErrorWEBSRM error : response.getLstErreurs()) {
					Log.e("fgdortghmtt", "API Error - ID: " + error.getId() + " Message: " + error.getMess());
					updatePrinterQueuePrefWithTimestamp(context, "API Error - ID: " + error.getId() + " Message: " + error.getMess());
				}
			} else {
				updatePrinterQueuePrefWithTimestamp(context, "User added successfully: " + response.toString());
			}
		} catch (Exception e) {
			// Handle exceptions (network issues, parsing errors, etc.)
			Log.e("fgdortghmtt", "Error in addUser API call", e);
			updatePrinterQueuePrefWithTimestamp(context, "Error in addUser API call: " + e.getMessage());
		}

		return true;
	}



    /**
     * Removes a user at the web service with the SUP action. It clears the
     * Employeeinfo_ID<_UserName> preferences, reloads the MEV statics, and posts the user JSON
     * over the same TLS setup as addUserApi. Returns null when the client key or certificate is
     * missing, and true in every other case, including exceptions.
     */
    public Boolean DeleteUserApi(Context context,String Username, String Role, String UserID) {
        try {
            // Step 0: Initialize Android KeyStore
            updatePrinterQueuePrefWithTimestamp(context, "Initializing Android KeyStore...");


            // The file cleared is the one named after the static _UserName, not the Username
            // argument.
            SharedPreferences.Editor editor = context.getSharedPreferences("Employeeinfo_ID" + _UserName, Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();

            // Reads the business last stored in addedBy_BusinessID, with the same keys as the
            // other loaders.
            SharedPreferences prefs = context.getSharedPreferences("MevData" + addedBy_BusinessID, Context.MODE_PRIVATE);
            base64PrivateKey = prefs.getString("webmeV_Machine_Old_PrivateKey", "");
            certPEM = prefs.getString("webmeV_Machine_Old_PrivateKey_Certificate", "");
            base64PublicKey = prefs.getString("webmeV_Machine_Old_PublicKey", "");
            MevWeb_ID = prefs.getString("id", "");
            WEBMEV_Machine_Certificate_MEVWEB = prefs.getString("webmeV_Machine_Certificate_MEVWEB", "");
            WEBMEV_UseriDentificationNumber_CN = prefs.getString("webmeV_UseriDentificationNumber_CN", "");
            WEBMEV_Machine_CertificateName_SN = prefs.getString("webmeV_Machine_CertificateName_SN", "");
            WEBMEV_ActivitySubsector_O = prefs.getString("webmeV_ActivitySubsector_O", "");
            WEBMEV_UserDossierNumber_GN = prefs.getString("webmeV_UserDossierNumber_GN", "");
            WEBMEV_UserQSTNumber_OU = prefs.getString("webmeV_UserQSTNumber_OU", "");
            WEBMEV_Machine_TimeZone_L = prefs.getString("webmeV_Machine_TimeZone_L", "");
            WEBMEV_UserProvanceISO_ST = prefs.getString("webmeV_UserProvanceISO_ST", "");
            WEBMEV_UserCountryISO_C = prefs.getString("webmeV_UserCountryISO_C", "");
            WEBMEV_EnvirementMode_ENVIRN = prefs.getString("webmeV_EnvirementMode_ENVIRN", "");


            // The serials come from the keys with the upper-case WEBMEV_ prefix.
            WEBMEV_SerialSRS_SNumber = prefs.getString("WEBMEV_SerialSRS_SNumber", "").trim();
            WEBMEV_SerialMEVWEB_SNumber = prefs.getString("WEBMEV_SerialMEVWEB_SNumber", "").trim();

            // In test mode the stored environment is replaced with "ESSAI".
            if (_CASESSAIStart) {
                // With _CASESSAIStart set, the stored environment is replaced before the header
                // map is built.
                WEBMEV_EnvirementMode_ENVIRN = "ESSAI";
            }

            // The fixed _CASESSAI replaces the stored test case only in test mode.
            if (!_CASESSAIStart) {
                WEBMEV_CASESSAI = prefs.getString("webmeV_CASESSAI", "");

            } else {
                WEBMEV_CASESSAI = _CASESSAI;
            }

            WEBMEV_SystemMode_APPRLINIT = prefs.getString("webmeV_SystemMode_APPRLINIT", "");
            WEBMEV_CertificateDeviceIdentifier_IDAPPRL = prefs.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "");

            _IDAPPRL = prefs.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "");
            WEBMEV_IDSEV = prefs.getString("webmeV_IDSEV", "");
            WEBMEV_IDVERSI = prefs.getString("webmeV_IDVERSI", "");
            WEBMEV_CODCERTIF = prefs.getString("webmeV_CODCERTIF", "");
            WEBMEV_IDPARTN = prefs.getString("webmeV_IDPARTN", "");
            WEBMEV_Software_Version_VERSI = prefs.getString("webmeV_Software_Version_VERSI", "");
            WEBMEV_Software_CertificateVersion_VERSIPARN = prefs.getString("webmeV_Software_CertificateVersion_VERSIPARN", "");

            WEBMEV_UserGSTNumber = prefs.getString("webmeV_UserGSTNumber", "");
            WEBMEV_UserAuthorizationCode_CODAUTH_O = prefs.getString("webmeV_UserAuthorizationCode_CODAUTH_O", "");


            webmeV_Software_Version_VERSI = prefs.getString("webmeV_Software_Version_VERSI", "");
            webmeV_Software_CertificateVersion_VERSIPARN = prefs.getString("webmeV_Software_CertificateVersion_VERSIPARN", "");
            WEBMEV_BusssinessActivitySectorMode_SECTACTV = prefs.getString("webmeV_BusssinessActivitySectorMode_SECTACTV", "");
            webmeV_Machine_DeviceCertificate_SEV = prefs.getString("webmeV_Machine_DeviceCertificate_SEV", "");
            webmeV_Machine_Old_Certificate_Response = prefs.getString("webmeV_Machine_Old_Certificate_Response", "");
            WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS = prefs.getString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", "");
            WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS = prefs.getString("webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS", "");

            _noGSTUser = WEBMEV_UserGSTNumber;
            _noQSTUser = WEBMEV_UserQSTNumber_OU;
            _NoDossFO = prefs.getString("webmeV_UserDossierNumber_GN", "");

            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null); // No password needed for AndroidKeyStore
            updatePrinterQueuePrefWithTimestamp(context, "Android KeyStore loaded successfully.");

            // Step 1: Retrieve the client certificate and private key from the KeyStore
            String alias = WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS;
            updatePrinterQueuePrefWithTimestamp(context, "Retrieving certificate from KeyStore: " + alias);
            X509Certificate clientCertificate = (X509Certificate) keyStore.getCertificate(alias);
            // AndroidKeyStore returns null for a missing alias instead of throwing.
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null); // No password needed for AndroidKeyStore

            if (clientCertificate == null || privateKey == null) {
                Log.e("fgdortghmtt", "Client certificate or private key not found.");
                updatePrinterQueuePrefWithTimestamp(context, "Client certificate or private key not found: " + alias);
                // Returning null, not false, signals the missing key or certificate to a caller of
                // the Boolean result.
                return null;
            }
            updatePrinterQueuePrefWithTimestamp(context, "Client certificate and private key retrieved successfully.");

            // Step 2: Convert client certificate to PEM format
            String privateKeyPEM = "-----BEGIN CERTIFICATE-----\n"
                    + android.util.Base64.encodeToString(clientCertificate.getEncoded(), android.util.Base64.NO_WRAP)
                    + "\n-----END CERTIFICATE-----";
            updatePrinterQueuePrefWithTimestamp(context, "Client certificate converted to PEM format." + privateKeyPEM);

            // Step 3: Build the JSON request body
            updatePrinterQueuePrefWithTimestamp(context, "Building JSON request...");
            // onCreate passes the static tax numbers as Role and UserID, so the body carries the
            // same values that addUserApi sends.
            String jsonRequestBody = UtilesJSON.getJsonUser("SUP", Username, Role, UserID);
            updatePrinterQueuePrefWithTimestamp(context, "JSON request built successfully." + jsonRequestBody);

            // Step 4: Build the HTTP headers
            updatePrinterQueuePrefWithTimestamp(context, "Preparing HTTP headers...");
            // Same header values and order as addUserApi.
            Map<String, String> headers = UtilesJSON.getHTTPHeaders(
                    WEBMEV_EnvirementMode_ENVIRN,
                    _CASESSAI,
                    WEBMEV_SystemMode_APPRLINIT,
                    _IDAPPRL,
                    WEBMEV_IDSEV,
                    WEBMEV_IDVERSI,
                    WEBMEV_CODCERTIF,
                    WEBMEV_IDPARTN,
                    WEBMEV_Software_Version_VERSI,
                    WEBMEV_Software_CertificateVersion_VERSIPARN
            );
            updatePrinterQueuePrefWithTimestamp(context, "HTTP headers prepared successfully." + headers);

            // Step 5: Initialize KeyManagerFactory, TrustManagerFactory and SSLContext
            updatePrinterQueuePrefWithTimestamp(context, "Initializing KeyManagerFactory...");
            javax.net.ssl.KeyManagerFactory keyManagerFactory = javax.net.ssl.KeyManagerFactory.getInstance(
                    javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
            // The whole AndroidKeyStore serves as the client key source for the TLS handshake.
            keyManagerFactory.init(keyStore, null); // No password needed for AndroidKeyStore

            // Create managers
            javax.net.ssl.KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();
            updatePrinterQueuePrefWithTimestamp(context, "KeyManagerFactory initialized successfully." + keyManagers.toString());

            // ---- Initialize TrustManager ----
            updatePrinterQueuePrefWithTimestamp(context, "Initializing TrustManagerFactory...");
            javax.net.ssl.TrustManagerFactory trustManagerFactory = javax.net.ssl.TrustManagerFactory.getInstance(
                    javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
            // Null selects the platform's default trusted roots.
            trustManagerFactory.init((KeyStore) null); // Default truststore

            javax.net.ssl.TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            javax.net.ssl.X509TrustManager x509TrustManager =
                    (javax.net.ssl.X509TrustManager) trustManagers[0];
            updatePrinterQueuePrefWithTimestamp(context, "TrustManagerFactory initialized successfully." + x509TrustManager.toString());

            // ---- Initialize SSLContext ----
            updatePrinterQueuePrefWithTimestamp(context, "Initializing SSLContext...");
            javax.net.ssl.SSLContext sslContext = javax.net.ssl.SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, trustManagers, null);
            updatePrinterQueuePrefWithTimestamp(context, "SSLContext initialized successfully.");

            // Step 6: Create an OkHttpClient with the SSLContext
            updatePrinterQueuePrefWithTimestamp(context, "Building OkHttpClient...");
            OkHttpClient client = new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), x509TrustManager)
                    .build();
            updatePrinterQueuePrefWithTimestamp(context, "OkHttpClient built successfully.");

            // Step 7: Create the request body
            updatePrinterQueuePrefWithTimestamp(context, "Creating request body...");
            RequestBody body = RequestBody.create(jsonRequestBody, MediaType.parse("application/json; charset=utf-8"));
            updatePrinterQueuePrefWithTimestamp(context, "Request body created successfully." + body);

            // Step 8: Build the HTTP request
            updatePrinterQueuePrefWithTimestamp(context, "Building HTTP request...");
            Request.Builder requestBuilder = new Request.Builder()
                    .url(ValeursPossibles.UrlMEVWEB.url(context, ValeursPossibles.UrlMEVWEB.Utilisateurs))
                    .post(body);

            // Add headers
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
            updatePrinterQueuePrefWithTimestamp(context, "Headers attached to request.");

            Request request = requestBuilder.build();
            updatePrinterQueuePrefWithTimestamp(context, "HTTP request built successfully.");

            updatePrinterQueuePrefWithTimestamp(context, "Sending HTTP request...");
            // Blocks until the worker thread returns; "" means the call failed.
            String responseBody = runSyncCall(client, request);
            Log.d("fgdortghmtt", "Response Body:\n" + responseBody);

            // Step 9: Parse the JSON response
            updatePrinterQueuePrefWithTimestamp(context, "Parsing API response...");
            ResponseUtilisateur authResponse = UtilesJSON.parseResponseUtilisateur(responseBody);
            updatePrinterQueuePrefWithTimestamp(context, "API response parsed successfully.");

            if (authResponse.getLstErreurs() != null && !authResponse.getLstErreurs().isEmpty()) {
                for (ErrorWEBSRM error : authResponse.getLstErreurs()) {
                    Log.e("ERROR", "ERREUR! Id : " + error.getId());
                    Log.e("ERROR", "ERREUR! Message : " + error.getMess());
                    Log.e("ERROR", "Numéro de transaction : " + error.getNoTrans());
                    if (error.getCodRetour() != null) {
                        Log.e("ERROR", "ERREUR! Code de retour : " + error.getCodRetour());
                        // Return codes ending in 0, 1 or 5 are singled out, but here they only
                        // produce a log line.
                        if (error.getCodRetour().endsWith("0")){
                            Log.e("ERROR", "Delete User ");

                        }else   if (error.getCodRetour().endsWith("1")){
                            Log.e("ERROR", "Delete User ");

                        }else   if (error.getCodRetour().endsWith("5")){
                            Log.e("ERROR", "Delete User ");

                        }

                    }
                }
            } else {
                // Handle success response
                if (_Verbose) updatePrinterQueuePrefWithTimestamp(context, "User Delete successfully: " + authResponse.toString());
            }
            // Reached whether or not the service reported errors.
            return true;
        } catch (Exception e) {
            Log.e("fgdortghmtt", "Error in addUser API call", e);
            updatePrinterQueuePrefWithTimestamp(context, "Error in addUser API call: " + e.getMessage());
            return true;
        }

    }


    /**
     * Reads a raw resource fully into memory in 1 KB chunks, then decodes it as UTF-8.
     */
    public String readRawJson(int resourceId) throws IOException {
        InputStream inputStream = getResources().openRawResource(resourceId);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, length);
        }

        // Decoding only after all bytes are collected keeps multi-byte characters intact across
        // chunk boundaries.
        return byteArrayOutputStream.toString("UTF-8");
    }


    // Executes the call on a worker thread and blocks until it finishes; returns "" on failure.
    private String runSyncCall(OkHttpClient client, Request request) {
        // A one-element array lets the worker lambda hand back its result. join() makes the
        // worker's write visible to this thread.
        final String[] responseBodyHolder = new String[1];

        Thread networkThread = new Thread(() -> {
            // try-with-resources closes the response and releases the connection. body.string()
            // reads the whole body before that happens.
            try (Response response = client.newCall(request).execute()) {
                Log.d("runSyncCall", "Received response: code = " + response.code());

                ResponseBody body = response.body();
                if (body != null) {
                    responseBodyHolder[0] = body.string();
                    Log.d("runSyncCall", "✅ Response body: " + responseBodyHolder[0]);
                } else {
                    Log.w("runSyncCall", "⚠️ Response body is empty.");
                    // An empty body is turned into "", the same value used for failures.
                    responseBodyHolder[0] = "";
                }
            } catch (Exception e) {
                Log.e("runSyncCall", "❌ Exception during HTTP call: " + e.getMessage(), e);
                responseBodyHolder[0] = "";
            }
        });

        networkThread.start();

        try {
            // Blocks the caller until the worker finishes. The network call itself still runs on
            // the worker thread.
            networkThread.join();
        } catch (InterruptedException e) {
            Log.e("runSyncCall", "❌ Thread interrupted: " + e.getMessage(), e);
            // If the caller is interrupted, the flag is restored and the method returns null when
            // the worker has not yet written a result.
            Thread.currentThread().interrupt();
        }

        return responseBodyHolder[0];
    }


    /**
     * Queues a response payload and its headers as one JSON entry in the PendingTransactionQueue
     * preferences, keyed pending_<millis>. Failures are logged and do not propagate.
     */
    private void handleOfflineFallback(String responseData, okhttp3.Headers headers, Context context) {
        try {
            JSONObject offlineData = new JSONObject();
            offlineData.put("timestamp", System.currentTimeMillis());
            offlineData.put("payload", responseData);

            // Store headers as a JSON object
            JSONObject headerJson = new JSONObject();
            // headers.get returns the last value for a repeated name, so each header name is
            // stored with a single value.
            for (String name : headers.names()) {
                headerJson.put(name, headers.get(name));
            }
            offlineData.put("headers", headerJson);

            SharedPreferences prefs = context.getSharedPreferences("PendingTransactionQueue", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            // Create a unique key (using timestamp to prevent overwrite)
            String key = "pending_" + System.currentTimeMillis();
            // Each entry is a complete JSON object, so a reader can parse entries one by one.
            editor.putString(key, offlineData.toString());

            editor.apply();
            Log.d("TransactionApi", "✅ Request saved for retry.");

        } catch (Exception e) {
            Log.e("TransactionApi", "❌ Failed to save request for retry: " + e.getMessage(), e);
        }
    }



    /**
     * Logs a line and returns true; none of the arguments are read. The catch stores an error
     * message in ErrorMessage and returns false only if that logging throws.
     */
    @JavaExpression
    public boolean TransactionNoMev(Context context, String MevUrlText, String NoMevUrlText, String BearerValue,TrasnsactionRequest trasnsactionRequest, String DzCurrencyName, int Isubmit, String ASUrlText, String NoAsUrlText) {
        try {
            Log.d("Cerification ", "Cerfication End ");
            return true;
        } catch (Exception e) {
            Log.d("LogRespo", "catch doInBackground()");
            Log.e("fgdortghmtt", "Error in Transaction API call", e);
            updatePrinterQueuePrefWithTimestamp(context, "Error in Transaction API call: " + e.getMessage());

            SharedPreferences errorPrefs = context.getSharedPreferences("ErrorMessage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = errorPrefs.edit();
            editor.putStringSet("ErrorKeys", Collections.singleton("Error in Transaction API call: " + e.getMessage()));
            editor.apply();

            return false;  // Return false only if exception occurs
        }

    }

    /**
     * Fetches GetReceiptsSubtotal for the request's filters with the bearer token and stores the
     * raw body in _SubtotalBeforeTax. softwareId and businessId are always sent, the other filters
     * only when non-null. A failed call still returns true, since runSyncCall then yields "";
     * false comes only from an exception while the request is built.
     */
    @JavaExpression
    public boolean GetSubtotalBefreTax(GetReceiptsCountRequest request, String accessToken) {
        try {
            OkHttpClient client = new OkHttpClient.Builder().build();

            // HttpUrl.parse returns null for a base URL it cannot read, and newBuilder then throws
            // into the catch.
            HttpUrl.Builder urlBuilder = HttpUrl.parse(_baseurl() + "GetReceiptsSubtotal").newBuilder();
            urlBuilder.addQueryParameter("softwareId", String.valueOf(request.getSoftwareId()));
            urlBuilder.addQueryParameter("businessId", String.valueOf(request.getBusinessId()));
            if (request.getPosId() != null) urlBuilder.addQueryParameter("posId", String.valueOf(request.getPosId()));
            if (request.getKioskId() != null) urlBuilder.addQueryParameter("kioskId", String.valueOf(request.getKioskId()));
            if (request.getAddedByPersonId() != null) urlBuilder.addQueryParameter("addedByPersonId", String.valueOf(request.getAddedByPersonId()));
            if (request.getMevUserName() != null) urlBuilder.addQueryParameter("mevUserName", request.getMevUserName());
            if (request.getMevEnvirn() != null) urlBuilder.addQueryParameter("mevEnvirn", request.getMevEnvirn());

            HttpUrl url = urlBuilder.build();

            // This header set is shared by all the GET helpers here, with the backend base URL as
            // Referer.
            Request httpRequest = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("Authorization", "Bearer " + accessToken)
                    .addHeader("Accept", "application/json")
                    .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Referer", _baseurl())
                    .build();

            // Blocks until the worker thread returns; "" means the call failed.
            String responseContent = runSyncCall(client, httpRequest);

            // String.valueOf turns a null result into the text "null".
            _SubtotalBeforeTax = String.valueOf(responseContent);

            return true; // ✅ Success

        } catch (Exception e) {
            e.printStackTrace();
            return false; // ❌ Failure
        }
    }


    /**
     * Same request pattern against GetReceiptsTotalAmount. The raw body goes to _TotalAfterTax,
     * which SendDocumentRUTRequest parses as the ST subtotal.
     */
    @JavaExpression
    public boolean GetTotalAfterTax(GetReceiptsCountRequest request, String accessToken) {
        try {
            OkHttpClient client = new OkHttpClient.Builder().build();

            HttpUrl.Builder urlBuilder = HttpUrl.parse(_baseurl() + "GetReceiptsTotalAmount").newBuilder();
            urlBuilder.addQueryParameter("softwareId", String.valueOf(request.getSoftwareId()));
            urlBuilder.addQueryParameter("businessId", String.valueOf(request.getBusinessId()));
            if (request.getPosId() != null) urlBuilder.addQueryParameter("posId", String.valueOf(request.getPosId()));
            if (request.getKioskId() != null) urlBuilder.addQueryParameter("kioskId", String.valueOf(request.getKioskId()));
            if (request.getAddedByPersonId() != null) urlBuilder.addQueryParameter("addedByPersonId", String.valueOf(request.getAddedByPersonId()));
            if (request.getMevUserName() != null) urlBuilder.addQueryParameter("mevUserName", request.getMevUserName());
            if (request.getMevEnvirn() != null) urlBuilder.addQueryParameter("mevEnvirn", request.getMevEnvirn());

            HttpUrl url = urlBuilder.build();

            Request httpRequest = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("Authorization", "Bearer " + accessToken)
                    .addHeader("Accept", "application/json")
                    .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Referer", _baseurl())
                    .build();

            String responseContent = runSyncCall(client, httpRequest);

            _TotalAfterTax = String.valueOf(responseContent);

            return true; // ✅ Success

        } catch (Exception e) {
            e.printStackTrace();
            return false; // ❌ Failure
        }
    }


    /**
     * Same request pattern against GetReceiptsAjusTotalAsync, storing the body in
     * _AjusTotalFromAPI. An empty body, which is also what runSyncCall returns on failure, is
     * stored as "0".
     */
    @JavaExpression
    public boolean GetAjusTotalFromAPI(GetReceiptsCountRequest request, String accessToken) {
        try {
            OkHttpClient client = new OkHttpClient.Builder().build();

            // Build the URL with query params
            HttpUrl.Builder urlBuilder = HttpUrl.parse(_baseurl() + "GetReceiptsAjusTotalAsync").newBuilder();
            urlBuilder.addQueryParameter("softwareId", String.valueOf(request.getSoftwareId()));
            urlBuilder.addQueryParameter("businessId", String.valueOf(request.getBusinessId()));
            if (request.getPosId() != null) urlBuilder.addQueryParameter("posId", String.valueOf(request.getPosId()));
            if (request.getKioskId() != null) urlBuilder.addQueryParameter("kioskId", String.valueOf(request.getKioskId()));
            if (request.getAddedByPersonId() != null)
                urlBuilder.addQueryParameter("addedByPersonId", String.valueOf(request.getAddedByPersonId()));
            if (request.getMevUserName() != null)
                urlBuilder.addQueryParameter("mevUserName", request.getMevUserName());
            if (request.getMevEnvirn() != null)
                urlBuilder.addQueryParameter("mevEnvirn", request.getMevEnvirn());

            HttpUrl url = urlBuilder.build();

            Request httpRequest = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("Authorization", "Bearer " + accessToken)
                    .addHeader("Accept", "application/json")
                    .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Referer", _baseurl())
                    .build();


            String responseContent = runSyncCall(client, httpRequest);

            // String.valueOf turns a null result into "null", which is not replaced by "0" and
            // later fails BigDecimal parsing.
            if ("".equals(String.valueOf(responseContent))) {
                _AjusTotalFromAPI = "0";

                return true;
            } else {
                _AjusTotalFromAPI = String.valueOf(responseContent);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Same request pattern against GetReceiptsCountTotalPaid. The body must be integer text,
     * because SendDocumentRUTRequest parses it for the SV field.
     */
    @JavaExpression
    public boolean GetTransactionpaymentsFromAPI(GetReceiptsCountRequest request, String accessToken) {
        try {
            OkHttpClient client = new OkHttpClient.Builder().build();

            // Build the GET request with query parameters
            HttpUrl.Builder urlBuilder = HttpUrl.parse(_baseurl() + "GetReceiptsCountTotalPaid").newBuilder();

            urlBuilder.addQueryParameter("softwareId", String.valueOf(request.getSoftwareId()));
            urlBuilder.addQueryParameter("businessId", String.valueOf(request.getBusinessId()));
            if (request.getPosId() != null)
                urlBuilder.addQueryParameter("posId", String.valueOf(request.getPosId()));
            if (request.getKioskId() != null)
                urlBuilder.addQueryParameter("kioskId", String.valueOf(request.getKioskId()));
            if (request.getAddedByPersonId() != null)
                urlBuilder.addQueryParameter("addedByPersonId", String.valueOf(request.getAddedByPersonId()));
            if (request.getMevUserName() != null)
                urlBuilder.addQueryParameter("mevUserName", request.getMevUserName());
            if (request.getMevEnvirn() != null)
                urlBuilder.addQueryParameter("mevEnvirn", request.getMevEnvirn());

            HttpUrl url = urlBuilder.build();

            Request httpRequest = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("Authorization", "Bearer " + accessToken)
                    .addHeader("Accept", "application/json")
                    .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Referer", _baseurl())
                    .build();


            String responseContent = runSyncCall(client, httpRequest);

            _transactionpayments = String.valueOf(responseContent);


            return true; // Success

        } catch (Exception e) {
            e.printStackTrace();
            return false; // Failure
        }
    }

    /**
     * Same request pattern against GetReceiptsCountTotal. The body is parsed as the integer SN
     * field of the RUT document.
     */
    @JavaExpression
    public boolean GetReceiptsCount(GetReceiptsCountRequest request, String accessToken) {
        try {
            OkHttpClient client = new OkHttpClient.Builder().build();

            // Build the GET request with query parameters
            HttpUrl.Builder urlBuilder = HttpUrl.parse(_baseurl() + "GetReceiptsCountTotal").newBuilder();

            urlBuilder.addQueryParameter("softwareId", String.valueOf(request.getSoftwareId()));
            urlBuilder.addQueryParameter("businessId", String.valueOf(request.getBusinessId()));
            if (request.getPosId() != null)
                urlBuilder.addQueryParameter("posId", String.valueOf(request.getPosId()));
            if (request.getKioskId() != null)
                urlBuilder.addQueryParameter("kioskId", String.valueOf(request.getKioskId()));
            if (request.getAddedByPersonId() != null)
                urlBuilder.addQueryParameter("addedByPersonId", String.valueOf(request.getAddedByPersonId()));
            if (request.getMevUserName() != null)
                urlBuilder.addQueryParameter("mevUserName", request.getMevUserName());
            if (request.getMevEnvirn() != null)
                urlBuilder.addQueryParameter("mevEnvirn", request.getMevEnvirn());

            HttpUrl url = urlBuilder.build();

            Request httpRequest = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("Authorization", "Bearer " + accessToken)
                    .addHeader("Accept", "application/json")
                    .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Referer", _baseurl())
                    .build();


            String responseContent = runSyncCall(client, httpRequest);

            _ReceiptsCount = String.valueOf(responseContent);

            return true; // Success

        } catch (Exception e) {
            e.printStackTrace();
            return false; // Failure
        }
    }

    /**
     * Same request pattern against GetTaxTotalByReceipt, with an extra taxId filter. GetTotalGST
     * calls the same endpoint, so only the taxId in the request tells the two totals apart.
     */
    @JavaExpression
    public boolean GetTotalQST(GetReceiptsCountRequest request, String accessToken) {
        try {
            OkHttpClient client = new OkHttpClient.Builder().build();

            HttpUrl.Builder urlBuilder = HttpUrl.parse(_baseurl() + "GetTaxTotalByReceipt").newBuilder();
            urlBuilder.addQueryParameter("softwareId", String.valueOf(request.getSoftwareId()));
            urlBuilder.addQueryParameter("businessId", String.valueOf(request.getBusinessId()));
            if (request.getPosId() != null) urlBuilder.addQueryParameter("posId", String.valueOf(request.getPosId()));
            if (request.getKioskId() != null) urlBuilder.addQueryParameter("kioskId", String.valueOf(request.getKioskId()));
            if (request.getAddedByPersonId() != null) urlBuilder.addQueryParameter("addedByPersonId", String.valueOf(request.getAddedByPersonId()));
            if (request.getMevUserName() != null) urlBuilder.addQueryParameter("mevUserName", request.getMevUserName());
            if (request.getMevEnvirn() != null) urlBuilder.addQueryParameter("mevEnvirn", request.getMevEnvirn());
            // taxId is added only when non-null. SendDocumentRUTRequest passes "" when no QST tax
            // matches, and HttpUrl then sends an empty taxId parameter.
            if (request.getTaxId() != null) urlBuilder.addQueryParameter("taxId", request.getTaxId());

            HttpUrl url = urlBuilder.build();

            Request httpRequest = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("Authorization", "Bearer " + accessToken)
                    .addHeader("Accept", "application/json")
                    .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Referer", _baseurl())
                    .build();


            String responseContent = runSyncCall(client, httpRequest);

            _TotalQST = String.valueOf(responseContent);

            return true; // Success

        } catch (Exception e) {
            e.printStackTrace();

            return false; // Failure
        }
    }

    /**
     * Same request as GetTotalQST, built from the request carrying the GST tax id. The body goes
     * to _TotalGST, which becomes the SF field.
     */
    @JavaExpression
    public boolean GetTotalGST(GetReceiptsCountRequest request, String accessToken) {
        try {
            OkHttpClient client = new OkHttpClient.Builder().build();

            HttpUrl.Builder urlBuilder = HttpUrl.parse(_baseurl() + "GetTaxTotalByReceipt").newBuilder();
            urlBuilder.addQueryParameter("softwareId", String.valueOf(request.getSoftwareId()));
            urlBuilder.addQueryParameter("businessId", String.valueOf(request.getBusinessId()));
            if (request.getPosId() != null) urlBuilder.addQueryParameter("posId", String.valueOf(request.getPosId()));
            if (request.getKioskId() != null) urlBuilder.addQueryParameter("kioskId", String.valueOf(request.getKioskId()));
            if (request.getAddedByPersonId() != null) urlBuilder.addQueryParameter("addedByPersonId", String.valueOf(request.getAddedByPersonId()));
            if (request.getMevUserName() != null) urlBuilder.addQueryParameter("mevUserName", request.getMevUserName());
            if (request.getMevEnvirn() != null) urlBuilder.addQueryParameter("mevEnvirn", request.getMevEnvirn());
            if (request.getTaxId() != null) urlBuilder.addQueryParameter("taxId", request.getTaxId());

            HttpUrl url = urlBuilder.build();

            Request httpRequest = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("Authorization", "Bearer " + accessToken)
                    .addHeader("Accept", "application/json")
                    .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Referer", _baseurl())
                    .build();


            String responseContent = runSyncCall(client, httpRequest);

            _TotalGST = String.valueOf(responseContent);

            return true; // Success

        } catch (Exception e) {
            e.printStackTrace();

            return false; // Failure
        }
    }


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

            // The business and printer-setting ids become the shared statics, so later calls
            // without these arguments use them.
            addedBy_BusinessID = String.valueOf(businessId);
            addedBy_PersonID = String.valueOf(printersSettingId);

            appPreferences = new AppPreferences(context);
            SharedPreferences preferencesSession = context.getSharedPreferences("MySession" + addedBy_BusinessID, Context.MODE_PRIVATE);

            // Restores the values that TransactionRequestApi saved to MySession<business>. The
            // current statics serve as defaults when a key is absent.
            _NO = preferencesSession.getString("_NO", _NO);
            _DF = preferencesSession.getString("_DF", _DF);
            _LastDocAfterTaxAmount = preferencesSession.getString("_LastDocAfterTaxAmount", _LastDocAfterTaxAmount);


            // Without a document number there is nothing to report, so the method stops before any
            // network call.
            if ("".equals(_NO)) {
                return false;
            }


            appPreferences.getString("TrainingMode", "false");
            // The environment mode defaults to "Dev". "ESSAI" forces the MEV environment below,
            // and the value also goes to the totals queries as mevEnvirn.
            String environmentMode = appPreferences.getString("EnvironmentMode","Dev");

        String customerName = null;
        // The customer filter is set only when no person id is known. isSendWithCustomer=false
        // clears it again.
        if (addedBy_PersonID == null || addedBy_PersonID.isEmpty() || "null".equals(addedBy_PersonID)) {
                customerName = custumer;
            }
            if(!isSendWithCustomer){
                customerName = null;
            }

            String id_GST = "";
            // Picks the last tax whose name contains TPS or GST, ignoring case; reduce keeps the
            // second of each pair, so with two matches the later one wins. Its id filters the GST
            // total. Its registration number goes into _noGSTUser, but the stored GST number
            // replaces that when the MEV values are reloaded below, before the document uses it.
            Optional<Taxe> GstTaxOptional = taxes.stream().filter(c->c.getTax_name()!=null && (c.getTax_name().toUpperCase().contains("TPS") || c.getTax_name().toUpperCase().contains("GST")))
                    .reduce((first, second) -> second);
            if (GstTaxOptional.isPresent()) {
                _noGSTUser = GstTaxOptional.get().getTax_Registring_Nmber();
                id_GST = String.valueOf(GstTaxOptional.get().getId());
            }

            // -- TVQ / QST --
            String id_QST = "";
            // Same selection for TVQ or QST names. With no match, id_QST stays "" and the QST
            // total is requested with an empty taxId.
            Optional<Taxe> QstTaxOptional = taxes.stream().filter(c->c.getTax_name()!=null && (c.getTax_name().toUpperCase().contains("TVQ") || c.getTax_name().toUpperCase().contains("QST"))).reduce((first, second) -> second);
            if (QstTaxOptional.isPresent()) {
                _noQSTUser = QstTaxOptional.get().getTax_Registring_Nmber();
                id_QST = String.valueOf(QstTaxOptional.get().getId());
            }
            // The three requests share their filters and differ only in taxId: null for the
            // receipt totals, and the GST or QST tax id for the tax sums.
            final GetReceiptsCountRequest receiptsCountRequest = new GetReceiptsCountRequest(5,
                    addedBy_BusinessID,sellId,null,addedBy_PersonID
                    ,customerName, environmentMode,null);
            final GetReceiptsCountRequest receiptsGstCountRequest = new GetReceiptsCountRequest(5,
                    addedBy_BusinessID,sellId,null,addedBy_PersonID
                    ,customerName, environmentMode,id_GST);
            final GetReceiptsCountRequest receiptsQstCountRequest = new GetReceiptsCountRequest(5,
                    addedBy_BusinessID,sellId,null,addedBy_PersonID
                    ,customerName, environmentMode,id_QST);

            // All seven queries run in turn, each blocking on its network call, before any result
            // is checked.
            boolean _ReceiptsCountResult = GetReceiptsCount(receiptsCountRequest,token);
            boolean _TotalGSTResult = GetTotalGST(receiptsGstCountRequest,token);
            boolean _TotalQSTResult = GetTotalQST(receiptsQstCountRequest,token);
            boolean _SubtotalBeforeTaxResult = GetSubtotalBefreTax(receiptsCountRequest,token);
            boolean _TotalAfterTaxResult = GetTotalAfterTax(receiptsCountRequest,token);
            boolean _AjusTotalFromAPIResult = GetAjusTotalFromAPI(receiptsCountRequest,token);
            boolean _TransactionpaymentsFromAPIResult = GetTransactionpaymentsFromAPI(receiptsCountRequest,token);

            // A false result means an exception while a request was built, and an empty stored
            // text means the call returned nothing. Either case stops the document before signing.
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

            // "yyyy" is the calendar year, the year DR starts with ("YYYY", the week-based year,
            // differs in the last days of December).
            SimpleDateFormat YYYYdateFormatt = new SimpleDateFormat("yyyy", Locale.CANADA);

            // The year is taken in the device time zone, the same one used for the DR timestamp.
            YYYYdateFormatt.setTimeZone(TimeZone.getDefault());

            // DR timestamp format: 14 digits from year to second, in the device time zone.
            SimpleDateFormat dateFormatt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CANADA);
            dateFormatt.setTimeZone(TimeZone.getDefault());


            // The MEV values are reloaded here for the business set above, overwriting the statics
            // that the loaders share.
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
            // An "ESSAI" environment mode in the app preferences overrides the stored MEV
            // environment.
            if ("ESSAI".equals(environmentMode)) WEBMEV_EnvirementMode_ENVIRN = "ESSAI";
            // The transaction headers below take _CASESSAI directly, whichever branch
            // runs.
            if(!_CASESSAIStart){
                // Only in test mode does the fixed _CASESSAI replace the stored test case.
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
            // The stored tax numbers replace those taken from the taxes list above, and these are
            // the values written into RT and TQ.
            _noGSTUser= WEBMEV_UserGSTNumber;
            _noQSTUser = WEBMEV_UserQSTNumber_OU;
            _NoDossFO = pref.getString("webmeV_UserDossierNumber_GN", "");
            String _NoDoss = _NoDossFO;
            // In the ISEV environment, TS is "E" and SR is the dossier number. Otherwise TS stays
            // "A" and SR takes the device identifier.
            String _STCERTIF = "A";
            if (WebmeV_EnvirementMode_ISEV) {
                _STCERTIF = "E";
            } else {
                _NoDoss = _IDAPPRL;
            }
            String _CMBTSVENTE = "Tous";
            // This local hides the static _UserName for the rest of the method, so the report's UT
            // field never reads the shared employee name.
            String _UserName = userName;
        // With a customer, the report covers that one customer ("Unique") and the customer name
        // becomes UT. Otherwise it covers all sales ("Tous") under the user name.
        if (isSendWithCustomer) {
            _UserName = custumer;
            _CMBTSVENTE = "Unique";
        }
            // The POS id comes from sellId. String.valueOf of an int is never empty.
            poS_ID = String.valueOf(sellId);
            if ((poS_ID == null || poS_ID.isEmpty() || "".equals(poS_ID)) && (!"".equals(poS_ID) || !poS_ID.isEmpty() || poS_ID != null)) {
                poS_ID = pref.getString("poS_ID", "");
            }

            context.getSharedPreferences("MySession" + addedBy_BusinessID, Context.MODE_PRIVATE);
            // Opened for the QR step below, where only the NoTrans value is read.
            SharedPreferences preferencesTransaction = context.getSharedPreferences("Transaction" + addedBy_BusinessID , Context.MODE_PRIVATE);

            // KeyStore aliases of the device and PSI certificates
            String alias = WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS;
            // The PSI alias holds the MEVWEB certificate, whose public key is read below.
            String RSAalias = WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS;


            Log.d("DEBUG", "Retrieved IDAPPRL: " + _IDAPPRL);
            Log.d("DEBUG", "Calling Certificate");
            // Without a device identifier there is no certificate to sign with. MEV data is loaded
            // on the UI thread, which may fetch it, and this attempt returns false.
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
            // AndroidKeyStore takes no load parameter or password.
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

            // The PSI certificate is read without a null check. Its public key is encoded below,
            // so a missing PSI entry throws into the catch.
            X509Certificate clientCertificateRSA = (X509Certificate) keyStore.getCertificate(_cERTIFPSIALIAS);

            // AndroidKeyStore returns null for a missing alias; the check below sends that case to
            // the else branch.
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(_mEVWEBSEVALIAS, null);

// Ensure both clientCertificate and privateKey are valid before using them
            if (clientCertificate != null && privateKey != null) {
                // Without the client certificate or key, the method logs in the else branch and
                // returns false.
                updatePrinterQueuePrefWithTimestamp(context, "Retrieving certificate from KeyStore: " + _mEVWEBSEVALIAS);

                String base64PublicKey = Base64.encodeToString(clientCertificate.getPublicKey().getEncoded(), Base64.NO_WRAP);

                String base64RSAPublicKey = Base64.encodeToString(clientCertificateRSA.getPublicKey().getEncoded(), Base64.NO_WRAP);

                updatePrinterQueuePrefWithTimestamp(context, "Public key converted to Base64: base64PublicKey = " + base64PublicKey);

                updatePrinterQueuePrefWithTimestamp(context, "Public key converted to Base64: base64RSAPublicKey = " + base64RSAPublicKey);

                String clientCertificateBase64 = Base64.encodeToString(clientCertificate.getEncoded(), Base64.NO_WRAP);

// Format the Base64 string into PEM format by adding the required header/footer
                String clientCertificatePems = "-----BEGIN CERTIFICATE-----\n" + clientCertificateBase64 + "\n-----END CERTIFICATE-----";

                updatePrinterQueuePrefWithTimestamp(context, "Client certificate converted to PEM format." + clientCertificatePems);



                new DocumentRUTRequest();
                // Thumbprint of the certificate under the device alias, sent as the EM field.
                final String certificatsThumbprint = Utiles.getCertificateThumbprint(_mEVWEBSEVALIAS);

                // add amount ajus += gratuite
                DocumentRUT documentRUT = new DocumentRUT();

                // ST is the total after tax and SA the adjustment total; SD is their sum. Empty
                // texts count as 0. For example, ST "125.50" and SA "4.50" give SD 130.00.
                String _Subtotal = _TotalAfterTax;
                String _Prixgratuit = _AjusTotalFromAPI;
                if (_Subtotal == null || _Subtotal.trim().isEmpty()) _Subtotal = "0";
                if (_Prixgratuit == null || _Prixgratuit.trim().isEmpty()) _Prixgratuit = "0";

                // new BigDecimal throws NumberFormatException on non-numeric text, such as a JSON
                // error body, which ends in the catch.
                BigDecimal _SubtotalBD = new BigDecimal(_Subtotal.trim());
                BigDecimal _PrixgratuitBD = new BigDecimal(_Prixgratuit.trim());
                BigDecimal somme = _SubtotalBD.add(_PrixgratuitBD);

                // Mise à jour des champs de documentRUT
                documentRUT.setRT(_noGSTUser);
                // TQ is the stored QST number, and UT is the user or customer chosen above,
                // trimmed.
                documentRUT.setTQ(_noQSTUser);
                documentRUT.setUT(_UserName.trim());
                documentRUT.setNO(_NO);
                documentRUT.setMT(UtilesFormatterDonnees.formatterMontant(context,_LastDocAfterTaxAmount));
                documentRUT.setDF(_DF);
                // AN is the current calendar year in the device time zone.
                documentRUT.setAN(YYYYdateFormatt.format(new Date()));
                // SN and SV must be plain integers; any other response text makes parseInt throw
                // into the catch.
                documentRUT.setSN(Integer.parseInt(_ReceiptsCount));
                documentRUT.setSV(Integer.parseInt(_transactionpayments));
                // Amounts go through formatterMontant with the context, so every money field
                // shares one format.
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
                // DR is the send time in the 14-digit form, taken after all other fields are set.
                documentRUT.setDR(dateFormatt.format(new Date()));
                // Générer la signature
                byte[] signature = UtilesECDSA.getSignature(documentRUT.getDocumentConcateneSignature(), _mEVWEBSEVALIAS);
                // The signature covers the document's concatenated signature text and uses the key
                // under the device alias. It is set as SI before the JSON and the transmission
                // signature are built, because both read SI.
                String base64Signature = Base64.encodeToString(signature, Base64.NO_WRAP);
                documentRUT.setSI(base64Signature);
                documentRUT.setEM(certificatsThumbprint);

                // A fixed default address is used when the business address is empty. A null
                // address throws here.
                String eadrr = "3800, rue de Marly, Québec, G1X4A5";
                if (businessAddress.isEmpty()) {
                    eadrr = eadrr.trim();
                }else{
                    eadrr = businessAddress.trim();
                }

                documentRUT.setAD(eadrr);




                // _OrderDateNumber keeps this document's DR timestamp.
                _OrderDateNumber = documentRUT.getDR();
                // The request JSON is built after SI and EM are set, so it carries both.
                String jsonRUT = UtilesJSON.GetJsonDocument("RUT",documentRUT.getDocumentConcateneJsonRequest());
                // The transmission signature text is the authorization code, the device id and the
                // document signature SI, signed with the device key and sent as a header.
                byte[] authenticationSignatureBytes = UtilesECDSA.getSignature(
                        WEBMEV_UserAuthorizationCode_CODAUTH_O +
                                _IDAPPRL +
                                documentRUT.getSI(), _mEVWEBSEVALIAS);
                String authenticationSignature = Base64.encodeToString(authenticationSignatureBytes, Base64.NO_WRAP);
                Utiles.getCertificateThumbprint(_mEVWEBSEVALIAS);
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                byte[] certificateBytes = clientCertificate.getEncoded();
                byte[] digest = md.digest(certificateBytes);
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    sb.append(String.format("%02X", b));
                }


                if ("ESSAI".equals(environmentMode)) WEBMEV_EnvirementMode_ENVIRN = "ESSAI";
                // The customer slots of the header builder receive the current GST and QST
                // numbers, and the last slot is null.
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
                // The whole AndroidKeyStore serves as the TLS client key source.
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, null);  // null for no password
                updatePrinterQueuePrefWithTimestamp(context, "KeyManagerFactory initialized successfully." + kmf.getKeyManagers().toString());

// Initialize TrustManagerFactory
                updatePrinterQueuePrefWithTimestamp(context, "Initializing TrustManagerFactory...");
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Null selects the platform's default trusted roots.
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
                        .url(ValeursPossibles.UrlMEVWEB.url(context, ValeursPossibles.UrlMEVWEB.Document))
                        .post(body);

// Add headers to the request
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36");
                // These headers are added to the map before it is copied onto the request. put
                // replaces any header of the same name that getTransactionHTTPHeaders returned.
                headers.put("Accept", "application/json");  // Specify what you're expecting back
                headers.put("Content-Type", "application/json");
                headers.put("Connection", "keep-alive");  // Keep the connection alive
                headers.put("Referer", ValeursPossibles.UrlMEVWEB.Document);
                // Each map entry becomes one request header.
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    requestBuilder.addHeader(header.getKey(), header.getValue());
                }
                updatePrinterQueuePrefWithTimestamp(context, "Headers attached to request.");

// Complete the request
                Request request = requestBuilder.build();
                updatePrinterQueuePrefWithTimestamp(context, "HTTP request built successfully.");


                // Synchronously execute the request
                String rep = runSyncCall(client, request);
                // rep is "" when the call failed; the parse result is checked for null below.
                ResponseDocument responseDocument = UtilesJSON.parseResponseDocument(rep);

                // Préparer SharedPreferences
                SharedPreferences sharedPreferences1 = context.getSharedPreferences("ErrorMessage", MODE_PRIVATE);
                // ErrorKeys is replaced with this response's error keys, while ErrorKeysLogs
                // accumulates every key ever seen. Each key also stores its full message text.
                SharedPreferences.Editor editor = sharedPreferences1.edit();

                // Set pour collecter les clés d’erreur
                Set<String> currentErrorKeys = new HashSet<>();

                if (responseDocument != null) {
                    if (responseDocument.getLstErreurs() != null && !responseDocument.getLstErreurs().isEmpty()) {
                        for (ErrorWEBSRM erreur : responseDocument.getLstErreurs()) {
                            if (erreur == null) {
                                continue;
                            }
                            // For example, error id 12 on transaction 34 gets the key ERR_34_12.
                            String currentError = "ERR_" + erreur.getNoTrans() + "_" + erreur.getId();

                            String fullError = "Erreur ID: " + erreur.getId() + "\n" +
                                    "Message: " + erreur.getMess() + "\n" +
                                    "NoTrans: " + erreur.getNoTrans();

                            if (erreur.getCodRetour() != null) {
                                // Return codes ending in 0, 1 or 5 get a note that the transaction
                                // must be sent again in a lot.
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
                        // getStringSet throws ClassCastException when the key holds another type;
                        // that case and null both fall back to an empty set. A copy is made
                        // because the returned set must not be changed.
                        try {
                            logsSet = sharedPreferences1.getStringSet("ErrorKeysLogs", java.util.Collections.emptySet());
                            if (logsSet == null) logsSet = java.util.Collections.emptySet();
                        } catch (ClassCastException e) {
                            logsSet = java.util.Collections.emptySet();
                        }
                        Set<String> newLogs = new HashSet<>(logsSet);
                        newLogs.addAll(currentErrorKeys);
                        editor.putStringSet("ErrorKeysLogs", newLogs);

                        editor.apply();
                        // The raw response is stored with this response's error keys by
                        // ErrorPayloadStore.
                        ErrorPayloadStore.appendResponse(context, currentErrorKeys, rep);


                    }
                }

                if (responseDocument != null && responseDocument.getLstErreurs() != null && !responseDocument.getLstErreurs().isEmpty()) {

                    for (ErrorWEBSRM erreur : responseDocument.getLstErreurs()) {
                        Log.e("ERROR", "ERREUR! Id : " + erreur.getId());
                        Log.e("ERROR", "ERREUR! Message : " + erreur.getMess());
                        Log.e("ERROR", "Numéro de transaction : " + erreur.getNoTrans());
                        if (erreur.getCodRetour() != null) {
                            Log.e(erreur.getId(), "ERREUR! Code de retour : " + erreur.getCodRetour());

                            if (erreur.getCodRetour().endsWith("0") || erreur.getCodRetour().endsWith("1") || erreur.getCodRetour().endsWith("5")) {
                                Log.e("ERROR", "La transaction numéro " + erreur.getNoTrans() + " n'a pas été transmise. Par conséquent, votre SEV devra la retransmettre dans un lot lors de la prochaine requête de type Transaction.");
                            }
                        }

                    }
                }


// Create the QR Code URL from the document
                String qrUrl = documentRUT.getDocumentConcateneQRCode();
                // The QR text is built from the document fields; null is only logged here.
                if (qrUrl != null) {
                    updatePrinterQueuePrefWithTimestamp(context, "✅ QR Code URL created: " + qrUrl);
                } else {
                    updatePrinterQueuePrefWithTimestamp(context, "❌ Failed to create QR Code URL (n-ull)");
                }


                // The 250 by 250 bitmap is saved under the service's document number.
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

                // Identifier block printed on the receipt: device id, SEV id and software version,
                // one per line.
                String certificatsIdentifier = "ID: " + _IDAPPRL + "\n" + "SEV: " + WEBMEV_IDSEV + "\n" + "VERSION : " + WEBMEV_Software_Version_VERSI;

                // The DocumentRUTrequest flag records that a report was built.
                appPreferences.saveString("DocumentRUTrequest", "true");
                // Builds a receipt image for the report, passing the SD sum, the returned document
                // number and the DR timestamp. A non-null image is saved for printing under that
                // document number.
                Bitmap rutReceipt = Utils.INSTANCE.generateReceipt(context,new ArrayList<>(), new ArrayList<>(),"",taxes,"0",somme.toPlainString(),"0","0",responseDocumentNoDoc,dateFormatt.format(new Date()),"CASH",0,0.0,0.0,0,0.0,certificatsIdentifier, false,0,0, false, documentRUT.getDR(),0.0,
                        false,false,false,false,false);
                if (rutReceipt != null){
                    Utils.INSTANCE.savedUnPrintedBitmapToLocalStorage(HomeActivity.finalContext,rutReceipt,responseDocumentNoDoc,"DocumentNumber");
                }

                // Success is reported once the receipt is built, whether or not the service
                // returned errors.
                return true;

            } else {
                Log.e("fgdortghmtt", "Client certificate or private key not found.");
                updatePrinterQueuePrefWithTimestamp(context, "Client certificate or private key not found: " + _mEVWEBSEVALIAS);

            }
        } catch (Exception e) {
            // Any exception stores its message as the only ErrorKeys entry, and the method returns
            // false.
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


    //SEND ALL OFFLINE TRANSACTIONS
    @JavaExpression
    public boolean SendAllOfflineTransactions(Context context,String OrderRefrenceID, String Userid,String LanguageID, int businessID, String businessName, int otherTransLotNo, String token) {
        // Sends the current order payload together with the stored lot of earlier unsent
        // transactions in one Transaction request. It first asks LatestMEVUpdate to resend pending
        // updates and returns true right away when otherTransLotNo is positive. When the service
        // returns errors with a return code, the session list is moved into the old lot; with no
        // errors the whole cache is cleared.
        Log.d("LogRespo", "doInBackground()");

        try {
            // The token is stored for the static helpers called below.
            CertificationActivity.token = token;
            updatePrinterQueuePrefWithTimestamp(context, "Initializing Android KeyStore...");

            // When no user name is set, an empty reference id is copied in as is; any other
            // reference id gives a fixed demo name.
            if (_UserName == null || _UserName.isEmpty()) {
                if (OrderRefrenceID == null || OrderRefrenceID.isEmpty()) {
                    _UserName = OrderRefrenceID;
                } else {
                    _UserName = "DemoVendor";
                }
            }

            SharedPreferences informationpref1 = context.getSharedPreferences("Transaction" + addedBy_BusinessID, Context.MODE_PRIVATE);
            String certSignaPreced = informationpref1.getString("signa_Preced", "");

            ReciptUpdateClass.ReceiptUpdateModel receiptprobj = new ReciptUpdateClass.ReceiptUpdateModel();
            LatestMevDataUpdateClass.LatestMEVData Data1 = new LatestMevDataUpdateClass.LatestMEVData();
            ObjectMapper objectMapper = new ObjectMapper();
            appPreferences = new AppPreferences(context);

            String order1 = appPreferences.getString("NEW_ORDER_PAYLOAD", "");

            // Pending MEV updates are resent first. With otherTransLotNo above 0 the method stops
            // there and reports success.
            LatestMEVUpdate.resendPending(context, _baseurl(), token);
            if (otherTransLotNo > 0) {
                return true;
            }

            String IsTrainingModeActive1 = appPreferences.getString("TrainingMode","false");
            String Environment = appPreferences.getString("EnvironmentMode","Dev");
            // Debugging: Log the payload
            if (order1 == null || order1.isEmpty()) {
                Log.e("PayloadDebug", "New Order Payload is empty or null!");
            }
            // The businessID argument is used only when no business is set yet.
            if(addedBy_BusinessID.isEmpty() || addedBy_BusinessID.isBlank() || "".equals(addedBy_BusinessID)){
                addedBy_BusinessID = String.valueOf(businessID);
            }
            SharedPreferences informationpref = context.getSharedPreferences("MevData" + addedBy_BusinessID, Context.MODE_PRIVATE);
            base64PrivateKey = informationpref.getString("webmeV_Machine_Old_PrivateKey", "");
            certPEM = informationpref.getString("webmeV_Machine_Old_PrivateKey_Certificate", "");
            base64PublicKey = informationpref.getString("webmeV_Machine_Old_PublicKey", "");
            MevWeb_ID = informationpref.getString("id", "");

            WEBMEV_Machine_Certificate_MEVWEB = informationpref.getString("webmeV_Machine_Certificate_MEVWEB", "");
            WEBMEV_UseriDentificationNumber_CN = informationpref.getString("webmeV_UseriDentificationNumber_CN", "");
            WEBMEV_Machine_CertificateName_SN = informationpref.getString("webmeV_Machine_CertificateName_SN", "");
            WEBMEV_ActivitySubsector_O = informationpref.getString("webmeV_ActivitySubsector_O", "");
            WEBMEV_UserDossierNumber_GN = informationpref.getString("webmeV_UserDossierNumber_GN", "");
            WEBMEV_UserQSTNumber_OU = informationpref.getString("webmeV_UserQSTNumber_OU", "");
            WEBMEV_Machine_TimeZone_L = informationpref.getString("webmeV_Machine_TimeZone_L", "");
            WEBMEV_UserProvanceISO_ST = informationpref.getString("webmeV_UserProvanceISO_ST", "");
            WEBMEV_UserCountryISO_C = informationpref.getString("webmeV_UserCountryISO_C", "");
            WEBMEV_EnvirementMode_ENVIRN = informationpref.getString("webmeV_EnvirementMode_ENVIRN", "");

            WEBMEV_SerialSRS_SNumber = informationpref.getString("WEBMEV_SerialSRS_SNumber","").trim();
            WEBMEV_SerialMEVWEB_SNumber = informationpref.getString("WEBMEV_SerialMEVWEB_SNumber","").trim();

            if("ESSAI".equals(Environment)){
                WEBMEV_EnvirementMode_ENVIRN = "ESSAI";
            }

            // When it is true, the fixed _CASESSAI replaces the stored test
            // case.
            if (!_CASESSAIStart) {
                // The stored test case is used unless _CASESSAIStart is set.
                WEBMEV_CASESSAI = informationpref.getString("webmeV_CASESSAI", "");
            } else {
                WEBMEV_CASESSAI = _CASESSAI;
            }

            WEBMEV_SystemMode_APPRLINIT = informationpref.getString("webmeV_SystemMode_APPRLINIT", "");
            WEBMEV_CertificateDeviceIdentifier_IDAPPRL = informationpref.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "");
            _IDAPPRL = informationpref.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "");


            WEBMEV_IDSEV = informationpref.getString("webmeV_IDSEV", "");
            WEBMEV_IDVERSI = informationpref.getString("webmeV_IDVERSI", "");
            WEBMEV_CODCERTIF = informationpref.getString("webmeV_CODCERTIF", "");
            WEBMEV_IDPARTN = informationpref.getString("webmeV_IDPARTN", "");
            WEBMEV_Software_Version_VERSI = informationpref.getString("webmeV_Software_Version_VERSI", "");
            WEBMEV_Software_CertificateVersion_VERSIPARN = informationpref.getString("webmeV_Software_CertificateVersion_VERSIPARN", "");
            WEBMEV_UserGSTNumber = informationpref.getString("webmeV_UserGSTNumber", "");
            WEBMEV_UserAuthorizationCode_CODAUTH_O = informationpref.getString("webmeV_UserAuthorizationCode_CODAUTH_O", "");


            webmeV_Software_Version_VERSI = informationpref.getString("webmeV_Software_Version_VERSI", "");
            webmeV_Software_CertificateVersion_VERSIPARN = informationpref.getString("webmeV_Software_CertificateVersion_VERSIPARN", "");
            WEBMEV_BusssinessActivitySectorMode_SECTACTV = informationpref.getString("webmeV_BusssinessActivitySectorMode_SECTACTV", "");

            webmeV_Machine_DeviceCertificate_SEV = informationpref.getString("webmeV_Machine_DeviceCertificate_SEV", "");
            webmeV_Machine_Old_Certificate_Response = informationpref.getString("webmeV_Machine_Old_Certificate_Response", "");

            WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS = informationpref.getString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", "");
            WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS = informationpref.getString("webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS", "");

            // The tax numbers follow the stored MEV values, overwriting any earlier values.
            _noGSTUser = WEBMEV_UserGSTNumber;
            _noQSTUser = WEBMEV_UserQSTNumber_OU;
            _NoDossFO = informationpref.getString("webmeV_UserDossierNumber_GN","");
            // ESSAI mode also sets Test, and in test mode the fixed test case replaces the loaded
            // one.
            if("ESSAI".equals(Environment)){
                Test = true;
                if (_CASESSAIStart) {
                    WEBMEV_CASESSAI = _CASESSAI;
                }
            }
            if (( poS_ID == null || poS_ID.isEmpty() || "".equals(poS_ID) ) && ( !"".equals(poS_ID) || !poS_ID.isEmpty() || poS_ID != null )  ) {
                poS_ID = informationpref.getString("poS_ID", "");
            }

            SharedPreferences sharedpref = context.getSharedPreferences("Transaction" + addedBy_BusinessID, Context.MODE_PRIVATE);

            SharedPreferences.Editor sessioneditor = sharedpref.edit();

            Log.d("DEBUG", "Retrieved IDAPPRL: " + _IDAPPRL);

            Log.d("DEBUG", "Calling Certificate");
            // Without a device identifier the MEV certificate data has to be fetched first
            if (_IDAPPRL == null || "null".equals(_IDAPPRL) || _IDAPPRL.isEmpty()) {
                // Without a device identifier, MEV data is loaded on the UI thread and this
                // attempt returns false.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.runOnUiThread(() -> {
                        GetMevDataFromAPI(String.valueOf(addedBy_BusinessID),String.valueOf(poS_ID), activity, token);
                    });
                } else {
                    Log.e("SendDocumentRUTRequest", "Context is not an Activity \u2013 cannot start MEV certificate flow");
                }
                return false;
            }

            // HTTP/TLS init
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // AndroidKeyStore takes no load parameter or password.
            keyStore.load(null);
            updatePrinterQueuePrefWithTimestamp(context, "Android KeyStore loaded successfully.");
            String alias = WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS;
            String RSAalias = WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS;
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Retrieving certificate from KeyStore: " + alias
            );
            X509Certificate clientCertificate = (X509Certificate) keyStore.getCertificate(alias);
            X509Certificate clientRSACertificate = (X509Certificate) keyStore.getCertificate(RSAalias);
            // AndroidKeyStore returns null for a missing alias rather than throwing.
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null);
            if (clientCertificate == null || privateKey == null) {
                Log.e("fgdortghmtt", "Client certificate or private key not found.");
                updatePrinterQueuePrefWithTimestamp(
                        context,
                        "Client certificate or private key not found: " + alias
                );
                return false;
            }
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Client certificate and private key retrieved successfully."
            );

            updatePrinterQueuePrefWithTimestamp(context, "Android KeyStore loaded successfully.");
            String textToVerify = "This is a test message.";
            updatePrinterQueuePrefWithTimestamp(context, "Retrieving textToVerify: " + textToVerify);
            // A fixed test text is signed and logged, and the thumbprint is read, before any real
            // signing. The device key is exercised here, but the send goes ahead regardless.
            updatePrinterQueuePrefWithTimestamp(context, "Retrieving signedData: " + UtilesECDSA.getSignatureBytes(textToVerify, alias));
            String expectedThumbprint = Utiles.getCertificateThumbprint(alias);
            updatePrinterQueuePrefWithTimestamp(context, "Retrieving expectedThumbprint: " + expectedThumbprint);
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Retrieving certificate from KeyStore: " + alias
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Client certificate and private key retrieved successfully."
            );

            // Client public keys in Base64
            String base64PublicKey = Base64.encodeToString(clientCertificate.getPublicKey().getEncoded(), Base64.NO_WRAP);
            // The PSI certificate is read without a null check, so a missing PSI entry throws into
            // the catch.
            String base64RSAPublicKey = Base64.encodeToString(clientRSACertificate.getPublicKey().getEncoded(), Base64.NO_WRAP);
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Public key converted to Base64: base64PublicKey = " + base64PublicKey
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Public key converted to Base64: base64RSAPublicKey = " + base64RSAPublicKey
            );
            // Client certificate in PEM format
            String distributionpembase64 = Base64.encodeToString(clientCertificate.getEncoded(), Base64.NO_WRAP);
            String distributionpem = "-----BEGIN CERTIFICATE-----\n" + distributionpembase64 + "\n-----END CERTIFICATE-----";
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Client certificate converted to PEM format." + distributionpem
            );

            // Create transaction object
            TrasnsactionRequest transactionobject = new TrasnsactionRequest();
            // Builds the current transaction from the stored NEW_ORDER_PAYLOAD with the device
            // alias.
            Transaction transaction = transactionobject.getTransaction1(context, alias, order1);

            // Load the old batch and build the payload with it
            JSONArray oldTransactions = loadOldBatchList(context);
            // The stored old lot goes out as transLot beside the new transaction in transActu.
            String transactionJson = buildFinalTransactionJson(transaction, oldTransactions); // returns full payload

            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "JSON built with old batch.\n" + oldTransactions
            );
            // HTTP headers
            String thumbprint = Utiles.getCertificateThumbprint(alias);
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(clientCertificate.getEncoded());

            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02X", b));
            }

            // The thumbprint sent is the one from Utiles, not the SHA-1 digest computed just
            // above.
            String correctThumbprint = thumbprint;
            Log.d("DEBUG", "Computed Thumbprint: " + correctThumbprint);
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Preparing HTTP headers..."
            );
            // Userid and LanguageID fill the two slots where TransactionRequestApi passes the GST
            // and QST numbers. The signature header comes from buildSignaTransm with the
            // authorization code, the device id and the current transaction.
            Map<String, String> httpHeaders = UtilesJSON.getTransactionHTTPHeaders(
                    WEBMEV_EnvirementMode_ENVIRN,
                    _CASESSAI,
                    WEBMEV_SystemMode_APPRLINIT,
                    _IDAPPRL,
                    WEBMEV_IDSEV,
                    WEBMEV_IDVERSI,
                    WEBMEV_CODCERTIF,
                    WEBMEV_IDPARTN,
                    WEBMEV_Software_Version_VERSI,
                    WEBMEV_Software_CertificateVersion_VERSIPARN,
                    Userid,
                    LanguageID,
                    Base64.encodeToString(UtilesECDSA.getSignature(buildSignaTransm(WEBMEV_UserAuthorizationCode_CODAUTH_O, _IDAPPRL, transaction, oldTransactions), alias), Base64.NO_WRAP),
                    transaction.EmprCertifSEV
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "HTTP headers prepared successfully." + httpHeaders
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Initializing KeyManagerFactory..."
            );
            // KeyManagerFactory
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The whole AndroidKeyStore serves as the TLS client key source.
            kmf.init(keyStore, null);
            KeyManager[] keyManagers = kmf.getKeyManagers();
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "KeyManagerFactory initialized successfully." + keyManagers.toString()
            );

            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Initializing TrustManagerFactory..."
            );

            // TrustManagerFactory (use system trust store)
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Null selects the platform's default trusted roots.
            tmf.init((KeyStore) null);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            X509TrustManager x509TrustManager = (X509TrustManager) trustManagers[0];
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "TrustManagerFactory initialized successfully." + x509TrustManager.toString()
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Initializing SSLContext..."
            );

            // SSLContext
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, trustManagers, null);
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "SSLContext initialized successfully."
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Building OkHttpClient..."
            );

            // OkHttpClient
            OkHttpClient client = new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), x509TrustManager)
                    .build();
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "OkHttpClient built successfully."
            );

            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Creating request body..."
            );

            // Request body
            RequestBody body = RequestBody.create(
                    transactionJson,
                    MediaType.parse("application/json; charset=utf-8")
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Request body created successfully." + body
            );

            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Building HTTP request..."
            );

            // Request builder
            Request.Builder requestBuilder = new Request.Builder()
                    .url(ValeursPossibles.UrlMEVWEB.url(context, ValeursPossibles.UrlMEVWEB.Transactions))
                    .post(body);


            // These headers replace any header of the same name from getTransactionHTTPHeaders
            // before the map is copied onto the request.
            httpHeaders.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36");
            httpHeaders.put("Accept", "application/json");
            httpHeaders.put("Content-Type", "application/json");
            httpHeaders.put("Connection", "keep-alive");
            httpHeaders.put("Referer", ValeursPossibles.UrlMEVWEB.Transactions);

            // Add all headers
            for (Map.Entry<String, String> entry : httpHeaders.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Headers attached to request."
            );

            Request request = requestBuilder.build();
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "HTTP request built successfully."
            );

            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Sending HTTP request..."
            );

            // Execute request and get the response body
            String responseBodyString = runSyncCall(client, request);
            // The response text is also logged in full to the MEV log preferences.
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "HTTP request sent successfully. Processing response..." + responseBodyString
            );

            // Log final response
            Log.d("fgdortghmtt", "Response Body: " + responseBodyString);
            updatePrinterQueuePrefWithTimestamp(context, "Received API response: Code = " + responseBodyString);

            // Parse response
            updatePrinterQueuePrefWithTimestamp(context, "Parsing API response...");
            // The parse result is used without a null check below, so a null result ends in the
            // catch.
            ResponseTransaction response = UtilesJSON.parseResponseTransaction(responseBodyString);
            Log.d("DEBUG_TRANS", "psiNoTrans = " + response.getPsiNoTrans());

            System.out.println("NO TRANS: " + response.getNoTrans());
            System.out.println("PSI NO TRANS: " + response.getPsiNoTrans());
            System.out.println("PSI DAT TRANS: " + response.getPsiDatTrans());
            updatePrinterQueuePrefWithTimestamp(context, "API response parsed successfully.");


            SharedPreferences errorPrefs = context.getSharedPreferences("ErrorMessage", Context.MODE_PRIVATE);
            SharedPreferences.Editor errorEditor = errorPrefs.edit();

            // Keys of the errors returned in this response
            Set<String> newErrorSet = new HashSet<>();

            // Same error bookkeeping as SendDocumentRUTRequest. With no errors,
            // clearAllTransactionCache drops the session list, the old lot and ErrorKeys.
            if (response.getLstErreurs() != null && !response.getLstErreurs().isEmpty()) {
                for (ErrorWEBSRM error : response.getLstErreurs()) {
                    if (error != null) {
                        String errorKey = "ERR_" + error.getNoTrans() + "_" + error.getId();
                        String errorMessage = "Erreur ID: " + error.getId() + "\nMessage: " + error.getMess() + "\nNoTrans: " + error.getNoTrans();

                        if (error.getCodRetour() != null && (error.getCodRetour().endsWith("0") || error.getCodRetour().endsWith("1") || error.getCodRetour().endsWith("5"))) {
                            errorMessage += "\nCette transaction doit \u00eatre retransmise dans un lot.";
                        }

                        errorEditor.putString(errorKey, errorMessage); // Store the actual message separately
                        newErrorSet.add(errorKey);

                    }

                }

                // Save the current error set into "ErrorKeys"
                errorEditor.putStringSet("ErrorKeys", newErrorSet);

                // Append into the old logs
                Set<String> oldLogsSet = errorPrefs.getStringSet("ErrorKeysLogs", Collections.emptySet());
                // A copy is made because the set returned by getStringSet must not be changed.
                Set<String> combinedSet = new HashSet<>(oldLogsSet);
                combinedSet.addAll(newErrorSet);
                errorEditor.putStringSet("ErrorKeysLogs", combinedSet);

                errorEditor.apply();

                // The raw response is stored with this response's error keys.
                ErrorPayloadStore.appendResponse(context, newErrorSet, responseBodyString);

            } else {
                // No errors
                clearAllTransactionCache(context);
            }

            // Logs
            if (response.getLstErreurs() != null && !response.getLstErreurs().isEmpty()) {
                for (ErrorWEBSRM error : response.getLstErreurs()) {
                    Log.e("ERROR", "ERREUR! Id : " + error.getId());
                    Log.e("ERROR", "ERREUR! Message : " + error.getMess());
                    Log.e("ERROR", "Num\u00e9ro de transaction : " + error.getNoTrans());

                    if (error.getCodRetour() != null) {
                        Log.e(error.getId(), "ERREUR! Code de retour : " + error.getCodRetour());
                        // Every error with a return code calls appendSessionToOldBatch. The first
                        // call moves the session list, and later calls find it already removed and
                        // add nothing.
                        appendSessionToOldBatch(context);
                        if (error.getCodRetour().endsWith("0") || error.getCodRetour().endsWith("1") || error.getCodRetour().endsWith("5")) {
                            Log.e("ERROR", "La transaction num\u00e9ro " + error.getNoTrans() + " n'a pas \u00e9t\u00e9 transmise. Par cons\u00e9quent, votre SEV devra la retransmettre dans un lot lors de la prochaine requ\u00eate de type Transaction.");
                        }
                    }
                }
            }


            // The service's answer fields are logged and written to the MEV log preferences one by
            // one.
            Log.d("WEB_SRM", "ProchainCasEssai : " + response.getCasEssai());
            Log.d("WEB_SRM", "NoTrans : " + response.getNoTrans());
            Log.d("WEB_SRM", "PsiNoTrans : " + response.getPsiNoTrans());
            Log.d("WEB_SRM", "PsiDatTrans : " + response.getPsiDatTrans());
            Log.d("WEB_SRM", "noLot : " + response.getNoLot());
            Log.d("WEB_SRM", "datLot : " + response.getDatLot());


            updatePrinterQueuePrefWithTimestamp(
                    context,
                    response.getCasEssai()
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    response.getNoTrans()
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    response.getPsiNoTrans()
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    response.getPsiDatTrans()
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    response.getNoLot()
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    response.getDatLot()
            );
            SharedPreferences mrepref = context.getSharedPreferences("MEVQRcode_PaymentText", Context.MODE_PRIVATE);
            SharedPreferences notepref = context.getSharedPreferences("NoteText", Context.MODE_PRIVATE);
            SharedPreferences.Editor editPreferencesNote = notepref.edit();
            SharedPreferences.Editor editPreferencesMEV = mrepref.edit();
            sessioneditor.putString("PsiNoTrans2", response.getPsiNoTrans());
            sessioneditor.putString("PsiDatTrans2", response.getPsiDatTrans());
                sessioneditor.putString("ProchainCasEssai2", response.getCasEssai());
                sessioneditor.putString("NoTrans2", response.getNoTrans());
                sessioneditor.putString("noLot2", response.getNoLot());
                sessioneditor.putString("datLot2", response.getDatLot());
                sessioneditor.putString("PsiDatTra","");
                editPreferencesMEV.putString("MEVQRcode_PaymentText", "");
                editPreferencesNote.putString("NoteText", "");

             updatePrinterQueuePrefWithTimestamp(
                     context,
                     "The QR Code Image is Created Successfully ! "
             );
             updatePrinterQueuePrefWithTimestamp(
                     context,
                     "The QR Code Image is Saved Successfully ! "
             );

                // Clear persisted payloads after success
                appPreferences.saveString("NEW_ORDER_PAYLOAD", "[]");
                Log.d("Cerification ", "Cerfication End ");
                // NEW_ORDER_PAYLOAD is reset to "[]" once the response is handled, whatever errors
                // came back.
                return true;



        } catch (Exception e) {
            // Any exception stores its message as the only ErrorKeys entry, and the method returns
            // false.
            Log.d("LogRespo", "catch doInBackground()");
            Log.e("fgdortghmtt", "Error in Transaction API call", e);
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Error in Transaction API call: " + e.getMessage()
            );
            SharedPreferences prefs = context.getSharedPreferences("ErrorMessage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putStringSet("ErrorKeys", Collections.singleton("Error in Transaction API call: " + e.getMessage()));
            editor.apply();
        }
        return false;
    }

    /**
     * Sends one order to the web service as a Transaction request and turns the answer into
     * receipt data. It loads the employee name and the order payload, reloads the MEV statics for
     * the order's business, caches the transaction, and sends it with the stored old lot and a
     * transmission signature over TLS. It then records errors or clears the cache, builds the QR
     * code, posts the receipt and latest-MEV updates, and writes the texts printed on the receipt.
     * Returns false when no device identifier or key is available or on any exception.
     */
    @JavaExpression
    public boolean TransactionRequestApi(Context context, String newOrderPayload, String noTPS, String noTVQ, TrasnsactionRequest transactionRequest, String draftNoTrans, int reciptID, String token, String message) {

        try {

            Log.d("weChat -=-", "stetp10");
            Log.d("callWhere -=-", message);

            // The draft number is the transaction number of record while Online is false.
            _OrderNumber = draftNoTrans;
            _ReciptID = reciptID;
            // The token is stored for the static helpers and the update calls below.
            CertificationActivity.token = token;

            Log.d("LogRespo", "doInBackground()");
            updatePrinterQueuePrefWithTimestamp(context, "Initializing Android KeyStore...");

            appPreferences = new AppPreferences(context);

            String empName = _UserName;
            // The transaction's user is the employee logged in (Emp_LoginData). With no stored
            // login data and an empty _UserName, Gson returns null and getIsLogin() then throws
            // into the outer catch.
            String loginJson = appPreferences.getString("Emp_LoginData", "");
            // A logged-in employee's first and last name become the user name. A login record that
            // reports no login sets a fixed fallback name.
            if (empName == null || empName.isEmpty() || !loginJson.isEmpty()) {
                EMPLoginResponse lognObj = new Gson().fromJson(loginJson, EMPLoginResponse.class);

                if (lognObj.isLogin()) {
                    String first = lognObj.getData().getAccount_FName();
                    String last = lognObj.getData().getAccount_LName();
                    String bussID = String.valueOf(HomeActivity.businessB1.getId());
                    String userID = String.valueOf(lognObj.getData().getId());
                    empName = first + " " + last;
                    _UserName = empName;
                } else {
                    _UserName = "TorvoLio";
                }
            }

            SharedPreferences preferencesSess = context.getSharedPreferences("Transaction" + addedBy_BusinessID, MODE_PRIVATE);
            String signa_previousValue = preferencesSess.getString("signa_Preced", "");

            ReciptUpdateClass.ReceiptUpdateModel receiptUpdate = new ReciptUpdateClass.ReceiptUpdateModel();
            LatestMevDataUpdateClass.LatestMEVData latestMEVData = new LatestMevDataUpdateClass.LatestMEVData();

            ObjectMapper mapper = new ObjectMapper();

            // The order payload is read from the same preference that SendAllOfflineTransactions
            // resets after sending.
            String OrderPayload = appPreferences.getString("NEW_ORDER_PAYLOAD", "");

            String isOfflineOrdrIds = appPreferences.getString("TrainingMode", "false");
            String EnvironmentMod = appPreferences.getString("EnvironmentMode", "Dev");

            Boolean isLive = "Dev".equals(EnvironmentMod);

            mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            if (OrderPayload == null || OrderPayload.isEmpty()) {
                Log.e("PayloadDebug", "New Order Payload is empty or null!");
            }

            // Gson returns null for an empty payload, and the next line then throws into the
            // catch, so an empty NEW_ORDER_PAYLOAD makes the method return false.
            OrderData orderNookData = new Gson().fromJson(OrderPayload, OrderData.class);

            // The business comes from the order itself, overriding any business set earlier.
            addedBy_BusinessID = String.valueOf(orderNookData.getBusiness_Id());

            // Load preferences
            SharedPreferences preferencesAPI = context.getSharedPreferences("MevData" + orderNookData.getBusiness_Id(), MODE_PRIVATE);
            // The MEV values are loaded from the MevData file of the order's business.
            base64PrivateKey = preferencesAPI.getString("webmeV_Machine_Old_PrivateKey", "");
            certPEM = preferencesAPI.getString("webmeV_Machine_Old_PrivateKey_Certificate", "");
            base64PublicKey = preferencesAPI.getString("webmeV_Machine_Old_PublicKey", "");

            MevWeb_ID = preferencesAPI.getString("id", "");

            WEBMEV_Machine_Certificate_MEVWEB = preferencesAPI.getString("webmeV_Machine_Certificate_MEVWEB", "");
            WEBMEV_UseriDentificationNumber_CN = preferencesAPI.getString("webmeV_UseriDentificationNumber_CN", "");
            WEBMEV_Machine_CertificateName_SN = preferencesAPI.getString("webmeV_Machine_CertificateName_SN", "");
            WEBMEV_ActivitySubsector_O = preferencesAPI.getString("webmeV_ActivitySubsector_O", "");
            WEBMEV_UserDossierNumber_GN = preferencesAPI.getString("webmeV_UserDossierNumber_GN", "");
            WEBMEV_UserQSTNumber_OU = preferencesAPI.getString("webmeV_UserQSTNumber_OU", "");
            WEBMEV_Machine_TimeZone_L = preferencesAPI.getString("webmeV_Machine_TimeZone_L", "");
            WEBMEV_UserProvanceISO_ST = preferencesAPI.getString("webmeV_UserProvanceISO_ST", "");
            WEBMEV_UserCountryISO_C = preferencesAPI.getString("webmeV_UserCountryISO_C", "");
            WEBMEV_EnvirementMode_ENVIRN = preferencesAPI.getString("webmeV_EnvirementMode_ENVIRN", "");

            // An "ESSAI" environment mode in the app preferences overrides the stored MEV
            // environment.
            if ("ESSAI".equals(EnvironmentMod)) {
                WEBMEV_EnvirementMode_ENVIRN = "ESSAI";
            }
            // When it is true, WEBMEV_CASESSAI keeps its
            // in-memory value instead of the stored one.
            if(!_CASESSAIStart) {
                // The stored test case is loaded only while _CASESSAIStart is false.
                WEBMEV_CASESSAI = preferencesAPI.getString("webmeV_CASESSAI", "");
            }
            WEBMEV_SystemMode_APPRLINIT = preferencesAPI.getString("webmeV_SystemMode_APPRLINIT", "");
            WEBMEV_CertificateDeviceIdentifier_IDAPPRL = preferencesAPI.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "");
            _IDAPPRL = preferencesAPI.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "");
            WEBMEV_IDSEV = preferencesAPI.getString("webmeV_IDSEV", "");
            WEBMEV_IDVERSI = preferencesAPI.getString("webmeV_IDVERSI", "");
            WEBMEV_CODCERTIF = preferencesAPI.getString("webmeV_CODCERTIF", "");
            WEBMEV_IDPARTN = preferencesAPI.getString("webmeV_IDPARTN", "");
            WEBMEV_Software_Version_VERSI = preferencesAPI.getString("webmeV_Software_Version_VERSI", "");
            WEBMEV_Software_CertificateVersion_VERSIPARN = preferencesAPI.getString("webmeV_Software_CertificateVersion_VERSIPARN", "");
            WEBMEV_UserGSTNumber = preferencesAPI.getString("webmeV_UserGSTNumber", "");
            WEBMEV_UserAuthorizationCode_CODAUTH_O = preferencesAPI.getString("webmeV_UserAuthorizationCode_CODAUTH_O", "");

            webmeV_Software_Version_VERSI = preferencesAPI.getString("webmeV_Software_Version_VERSI", "");
            webmeV_Software_CertificateVersion_VERSIPARN = preferencesAPI.getString("webmeV_Software_CertificateVersion_VERSIPARN", "");
            WEBMEV_BusssinessActivitySectorMode_SECTACTV = preferencesAPI.getString("webmeV_BusssinessActivitySectorMode_SECTACTV", "");
            webmeV_Machine_DeviceCertificate_SEV = preferencesAPI.getString("webmeV_Machine_DeviceCertificate_SEV", "");
            webmeV_Machine_Old_Certificate_Response = preferencesAPI.getString("webmeV_Machine_Old_Certificate_Response", "");
            WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS = preferencesAPI.getString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", "");
            WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS = preferencesAPI.getString("webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS", "");

            // The stored tax numbers replace the statics here. The headers below use the noTPS and
            // noTVQ arguments instead.
            _noGSTUser = WEBMEV_UserGSTNumber;
            _noQSTUser = WEBMEV_UserQSTNumber_OU;
            _NoDossFO = preferencesAPI.getString("webmeV_UserDossierNumber_GN", "");

            // The serials come from the keys with the upper-case WEBMEV_ prefix and are trimmed.
            WEBMEV_SerialSRS_SNumber = (preferencesAPI.getString("WEBMEV_SerialSRS_SNumber", ""));
            WEBMEV_SerialSRS_SNumber = WEBMEV_SerialSRS_SNumber.trim();

            WEBMEV_SerialMEVWEB_SNumber = (preferencesAPI.getString("WEBMEV_SerialMEVWEB_SNumber", ""));
            WEBMEV_SerialMEVWEB_SNumber = WEBMEV_SerialMEVWEB_SNumber.trim();

            if ((poS_ID == null || poS_ID.isEmpty() || "".equals(poS_ID)) &&
                    (!"".equals(poS_ID) || !poS_ID.isEmpty() || poS_ID != null)) {
                poS_ID = preferencesAPI.getString("poS_ID", "");
            }

            // Load shared preferences session
            SharedPreferences sharedPreferences1 = context.getSharedPreferences("MySession" + addedBy_BusinessID, MODE_PRIVATE);

            // Transaction<business> receives the answer fields and the receipt note flags below.
            SharedPreferences isOfflineshared = context.getSharedPreferences("Transaction" + addedBy_BusinessID, MODE_PRIVATE);

            Log.d("DEBUG", "Retrieved IDAPPRL: " + _IDAPPRL);
            Log.d("DEBUG", "Calling Certificate");

            // Without a device identifier, no signing or sending is attempted.
            if (_IDAPPRL == null || "null".equals(_IDAPPRL) || _IDAPPRL.isEmpty()) {
                // No device certificate yet: start the MEV certificate fetch on the UI thread and abandon this attempt.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.runOnUiThread(() -> GetMevDataFromAPI(
                            String.valueOf(addedBy_BusinessID),
                            String.valueOf(poS_ID), activity, token));
                } else {
                    Log.e("SendDocumentRUTRequest", "Context is not an Activity – cannot start MEV certificate flow");
                }
                return false;
            } else {

                // AndroidKeyStore takes no load parameter or password.
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);

                updatePrinterQueuePrefWithTimestamp(context, "Android KeyStore loaded successfully.");

                String QRcodeCerificatAlier = WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS;
                String QRcodeCerificateAlier2 = WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS;
                updatePrinterQueuePrefWithTimestamp(context, "Retrieving certificate from KeyStore: " + QRcodeCerificatAlier);

                X509Certificate clientCertificate = (X509Certificate) keyStore.getCertificate(QRcodeCerificatAlier);
                // The PSI certificate is read without a null check. Its public key is encoded
                // below, so a missing PSI entry throws into the catch.
                X509Certificate signatureCertificate2 = (X509Certificate) keyStore.getCertificate(QRcodeCerificateAlier2);
                // AndroidKeyStore returns null for a missing alias; the check below stops the send
                // in that case.
                PrivateKey privateKey = (PrivateKey) keyStore.getKey(QRcodeCerificatAlier, null);

                if (clientCertificate == null || privateKey == null) {
                    Log.e("fgdortghmtt", "Client certificate or private key not found.");
                    updatePrinterQueuePrefWithTimestamp(context, "Client certificate or private key not found: " + QRcodeCerificatAlier);
                    return false;
                }

                updatePrinterQueuePrefWithTimestamp(context, "Client certificate and private key retrieved successfully.");

                updatePrinterQueuePrefWithTimestamp(context, "Android KeyStore loaded successfully.");

                // Signs and verifies a fixed test text with the device key. The result is only
                // printed, and the send goes ahead either way.
                boolean isValid = UtilesECDSA.verifySignature("This is a test message.", UtilesECDSA.getSignatureBytes("This is a test message.", QRcodeCerificatAlier), keyStore.getCertificate(QRcodeCerificatAlier).getPublicKey());
                System.out.println("Is signature and thumbprint valid? " + isValid);

                updatePrinterQueuePrefWithTimestamp(context, "Retrieving certificate from KeyStore: " + QRcodeCerificatAlier);
                updatePrinterQueuePrefWithTimestamp(context, "Client certificate and private key retrieved successfully.");

                String base64PublicKey = Base64.encodeToString(clientCertificate.getPublicKey().getEncoded(), Base64.NO_WRAP);
                String base64RSAPublicKey = Base64.encodeToString(signatureCertificate2.getPublicKey().getEncoded(), Base64.NO_WRAP);

                updatePrinterQueuePrefWithTimestamp(context, "Public key converted to Base64: base64PublicKey = " + base64PublicKey);
                updatePrinterQueuePrefWithTimestamp(context, "Public key converted to Base64: base64RSAPublicKey = " + base64RSAPublicKey);

                String pemCertificate = "-----BEGIN CERTIFICATE-----\n" +
                        Base64.encodeToString(clientCertificate.getEncoded(), Base64.NO_WRAP) +
                        "\n-----END CERTIFICATE-----";

                updatePrinterQueuePrefWithTimestamp(context, "Client certificate converted to PEM format." + pemCertificate);

                // Builds the transaction from the stored payload with the device alias. Its
                // signa.Actu is saved as signa_Preced in the receipt and latest-MEV updates.
                Transaction transaction = new TrasnsactionRequest().getTransaction1(context, QRcodeCerificatAlier, OrderPayload);

                // The receipt update copies the order's MEV fields one to one, plus the user name,
                // the receipt id and the transaction's signature values.
                receiptUpdate.MevQrcode_Device_ID_IDAPPRL = _IDAPPRL;

                receiptUpdate.Mev_apiurl = orderNookData.getAPIURL();
                receiptUpdate.signa_Preced = transaction.signa.getActu();

                receiptUpdate.Mev_apprlInit = orderNookData.getApprlInit();
                receiptUpdate.Mev_envirn = orderNookData.getEnvirn();
                receiptUpdate.Mev_formImpr = orderNookData.getFormImpr();
                receiptUpdate.Mev_mev_Abrvt = orderNookData.getMev_Abrvt();
                receiptUpdate.Mev_modif = orderNookData.getModif();
                receiptUpdate.Mev_modImpr = orderNookData.getModImpr();
                receiptUpdate.Mev_modPai = orderNookData.getModPai();
                receiptUpdate.Mev_modTrans = orderNookData.getModTrans();
                receiptUpdate.Mev_nbClint = orderNookData.getNbClint();
                receiptUpdate.Mev_noTabl = orderNookData.getNoTabl();
                receiptUpdate.Mev_relaCommer = orderNookData.getRelaCommer();
                receiptUpdate.Mev_ts = orderNookData.getTs();
                receiptUpdate.Mev_typAdr = orderNookData.getTypAdr();
                receiptUpdate.Mev_typDoc = orderNookData.getTypDoc();
                receiptUpdate.Mev_typServ = orderNookData.getTypServ();
                receiptUpdate.Mev_typTrans = orderNookData.getTypTrans();
                receiptUpdate.Mev_UserName = _UserName;
                receiptUpdate.Id = _ReciptID;
                receiptUpdate.Mev_signaActu = transaction.signa.Actu;
                receiptUpdate.Mev_signaDatActu = transaction.signa.DatActu;
                // EmprCertifSEV is copied into the receipt update before the next lines replace it
                // on the transaction with the thumbprint of the device certificate.
                receiptUpdate.Mev_EmprCertifSEV = transaction.EmprCertifSEV;

                addedBy_BusinessID = String.valueOf(orderNookData.getBusiness_Id());

                String expectedThumbprint = Utiles.getCertificateThumbprint(QRcodeCerificatAlier);

                transaction.EmprCertifSEV = Utiles.getCertificateThumbprint(QRcodeCerificatAlier);
                updatePrinterQueuePrefWithTimestamp(context, "DEBUGComputed Thumbprint: " + expectedThumbprint);
                updatePrinterQueuePrefWithTimestamp(context, "DEBUGSent Thumbprint: " + transaction.EmprCertifSEV);

                updatePrinterQueuePrefWithTimestamp(context, "Building JSON request...");
                // The transaction joins the session list first. If the service reports errors,
                // appendSessionToOldBatch can then move it into the old lot for the next request.
                saveToSessionList(context, transaction);

                // The old lot is read after the save to the session list, so it holds only earlier
                // transactions, not this one.
                JSONArray oldBatch = loadOldBatchList(context);
                String finalJSONTrans =  buildFinalTransactionJson(transaction, oldBatch);

                // Print the final JSON
                String formattedJson = UtilesJSON.indentJson(finalJSONTrans);
                updatePrinterQueuePrefWithTimestamp(context, "JSON built with old batch.\n" + formattedJson);

                // Sign the transmission data
                String DATA = WEBMEV_UserAuthorizationCode_CODAUTH_O.trim() + _IDAPPRL.trim() + transaction.signa.Actu;
                // The signing text is the authorization code and device id, each trimmed, followed
                // by the transaction's current signature; this matches buildSignaTransm for this
                // transaction.
                Log.d("DEBUG", "Signing Data prepared, length: " + DATA.length());

                byte[] signatureBytes = UtilesECDSA.getSignature(DATA, QRcodeCerificatAlier);
                String signatransm = Base64.encodeToString(signatureBytes, Base64.NO_WRAP);

                Log.d("DEBUG", "Computed Signature (Base64): " + signatransm);

                updatePrinterQueuePrefWithTimestamp(context, "signatransm Text Encoded & prepared successfully."+signatransm);

                // Prepare headers
                updatePrinterQueuePrefWithTimestamp(context, "Preparing HTTP headers...");
                // The GST and QST numbers in the headers come from the noTPS and noTVQ arguments,
                // not from the reloaded statics.
                Map<String, String> headers = UtilesJSON.getTransactionHTTPHeaders(
                        WEBMEV_EnvirementMode_ENVIRN, _CASESSAI,
                        WEBMEV_SystemMode_APPRLINIT,_IDAPPRL,
                        WEBMEV_IDSEV, WEBMEV_IDVERSI,
                        WEBMEV_CODCERTIF, WEBMEV_IDPARTN,
                        WEBMEV_Software_Version_VERSI,
                        WEBMEV_Software_CertificateVersion_VERSIPARN,
                        noTPS, noTVQ, signatransm, transaction.EmprCertifSEV
                );
                updatePrinterQueuePrefWithTimestamp(context, "HTTP headers prepared successfully."+headers);

                updatePrinterQueuePrefWithTimestamp(context, "Initializing KeyManagerFactory...");

                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                // The whole AndroidKeyStore serves as the TLS client key source.
                kmf.init(keyStore, null);
                KeyManager[] keyManagers = kmf.getKeyManagers();

                updatePrinterQueuePrefWithTimestamp(context, "KeyManagerFactory initialized successfully."+keyManagers.toString());
                updatePrinterQueuePrefWithTimestamp(context, "Initializing TrustManagerFactory...");

                String DefaultAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(DefaultAlgorithm);

                // Null selects the platform's default trusted roots.
                tmf.init((KeyStore) null);
                TrustManager[] trustManagers = tmf.getTrustManagers();
                X509TrustManager x509TrustManager = (X509TrustManager) trustManagers[0];
                updatePrinterQueuePrefWithTimestamp(context, "TrustManagerFactory initialized successfully."+x509TrustManager.toString());
                updatePrinterQueuePrefWithTimestamp(context, "Initializing SSLContext...");
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(keyManagers, trustManagers, null);
                updatePrinterQueuePrefWithTimestamp(context, "SSLContext initialized successfully.");
                updatePrinterQueuePrefWithTimestamp(context, "Building OkHttpClient...");
                OkHttpClient client = new OkHttpClient.Builder()
                        .sslSocketFactory(sslContext.getSocketFactory(), x509TrustManager)
                        .build();
                updatePrinterQueuePrefWithTimestamp(context, "OkHttpClient built successfully.");
                updatePrinterQueuePrefWithTimestamp(context, "Creating request body...");

                RequestBody body = RequestBody.create(finalJSONTrans, MediaType.parse("application/json; charset=utf-8"));

                updatePrinterQueuePrefWithTimestamp(context, "Request body created successfully."+body);
                updatePrinterQueuePrefWithTimestamp(context, "Building HTTP request...");

                Request.Builder requestBuilder = new Request.Builder()
                        .url(ValeursPossibles.UrlMEVWEB.url(context, ValeursPossibles.UrlMEVWEB.Transactions))
                        .post(body);

                // These headers replace any header of the same name from getTransactionHTTPHeaders
                // before the map is copied onto the request.
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36");
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("Connection", "keep-alive");
                headers.put("Referer", ValeursPossibles.UrlMEVWEB.Transactions);

                for (Map.Entry<String, String> header : headers.entrySet()) {
                    requestBuilder.addHeader(header.getKey(), header.getValue());
                }

                updatePrinterQueuePrefWithTimestamp(context, "Headers attached to request.");

                Request request = requestBuilder.build();
                updatePrinterQueuePrefWithTimestamp(context, "HTTP request built successfully.");
                updatePrinterQueuePrefWithTimestamp(context, "Sending HTTP request...");

                // Order total, from cents to the amount to the cent
                BigDecimal totalAmountPrice = BigDecimal.valueOf(orderNookData.getOrder_TotalAmount(), 2);

                // Store the session values in the MySession preferences
                SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                // _NO and _DF are saved back unchanged. Only the draft number and the last amount
                // are new here.
                editor1.putString("_NO", _NO);
                editor1.putString("DraftNoTrans2", _OrderNumber);
                editor1.putString("_DF", _DF);
                // The amount is the order total in cents with two decimal places, so 12345 is
                // saved as "123.45". The next RUT report uses it as MT.
                editor1.putString("_LastDocAfterTaxAmount", String.valueOf(totalAmountPrice));
                editor1.apply();

                String responseBody = null;

                // Blocks until the worker thread returns; "" means the call failed.
                responseBody=runSyncCall(client, request);
                updatePrinterQueuePrefWithTimestamp(context, "HTTP request sent successfully. Processing response..." + responseBody);

                Log.d("fgdortghmtt", "Response Body: " + responseBody);

                updatePrinterQueuePrefWithTimestamp(context, "Received API response: Code = " +  responseBody);

                updatePrinterQueuePrefWithTimestamp(context, "Parsing API response...");
                // Parse response into strongly-typed model
                ResponseTransaction Trans = UtilesJSON.parseResponseTransaction(responseBody);

                updatePrinterQueuePrefWithTimestamp(context, "API response parsed successfully.");

                // --- Store errors in SharedPreferences ---
                SharedPreferences prefs = context.getSharedPreferences("ErrorMessage", Context.MODE_PRIVATE);
                SharedPreferences.Editor preferencesError = prefs.edit();

                Set<String> erreurKeys = new HashSet<>();

                // A null parse result also moves the session list into the old lot, so the
                // transaction is sent again with the next request.
                if (Trans != null) {
                    if (Trans.getLstErreurs() != null && !Trans.getLstErreurs().isEmpty()) {

                        // Store errors
                        for (ErrorWEBSRM error : Trans.getLstErreurs()) {
                            // Null entries in the error list are skipped.
                            if (error == null) continue;

                            // For example, error id 12 on transaction 34 gets the key ERR_34_12.
                            String key = "ERR_" + error.getNoTrans() + "_" + error.getId();

                            // Build message
                            String msg = "Erreur ID: " + error.getId() +
                                    "\nMessage: " + error.getMess() +
                                    "\nNoTrans: " + error.getNoTrans();

                            if (error.getCodRetour() != null &&
                                    (error.getCodRetour().endsWith("0")
                                            || error.getCodRetour().endsWith("1")
                                            || error.getCodRetour().endsWith("5"))) {

                                msg += "\nCette transaction doit être retransmise dans un lot.";
                            }

                            preferencesError.putString(key, msg);
                            erreurKeys.add(key);
                        }

                        // Save keys → ErrorKeys
                        preferencesError.putStringSet("ErrorKeys", erreurKeys);

                        // Save keys → ErrorKeysLogs (append mode)
                        Set<String> oldKeys;
                        // A wrong stored type or null falls back to an empty set; a copy is then
                        // extended and saved.
                        try {
                            oldKeys = prefs.getStringSet("ErrorKeysLogs", Collections.emptySet());
                            if (oldKeys == null) oldKeys = Collections.emptySet();
                        } catch (ClassCastException ignored) {
                            oldKeys = Collections.emptySet();
                        }

                        Set<String> combined = new HashSet<>(oldKeys);
                        combined.addAll(erreurKeys);
                        preferencesError.putStringSet("ErrorKeysLogs", combined);

                        // Apply changes
                        preferencesError.apply();
                        // The raw response is stored with this response's error keys.
                        ErrorPayloadStore.appendResponse(context, erreurKeys, responseBody);
                    }

                    if (Trans.getLstErreurs() != null && !Trans.getLstErreurs().isEmpty()) {
                        // Print errors to logs
                        for (ErrorWEBSRM error : Trans.getLstErreurs()) {
                            Log.e("ERROR", "ERREUR! Id : " + error.getId());
                            Log.e("ERROR", "ERREUR! Message : " + error.getMess());
                            Log.e("ERROR", "Numéro de transaction : " + error.getNoTrans());
                            if (error.getCodRetour() != null) {
                                Log.e(error.getId(), "ERREUR! Code de retour : " + error.getCodRetour());
                                // Every error with a return code calls appendSessionToOldBatch.
                                // Only the first call finds a session list to move.
                                appendSessionToOldBatch(context);

                                if (error.getCodRetour().endsWith("0")
                                        || error.getCodRetour().endsWith("1")
                                        || error.getCodRetour().endsWith("5")) {

                                    Log.e("ERROR", "La transaction numéro " + error.getNoTrans() +
                                            " n'a pas été transmise. Par conséquent, votre SEV devra la retransmettre " +
                                            "dans un lot lors de la prochaine requête de type Transaction.");
                                }
                            }

                        }
                    } else {
                        // With no errors the transaction was accepted, so the session list, the
                        // old lot and ErrorKeys are cleared.
                        clearAllTransactionCache(context);
                    }
                } else {
                    appendSessionToOldBatch(context);
                }

                // Log transaction fields
                {
                    // Any exception while reading the answer leaves the receipt fields null. When
                    // offline, the draft number is still filled in.
                    try {
                        String psiNoTrans    = (Trans != null) ? Trans.getPsiNoTrans()    : null;
                        String psiDatTrans   = (Trans != null) ? Trans.getPsiDatTrans()   : null;
                        String _ProchainCasEssai = (Trans != null) ? Trans.getCasEssai() : null;

                        // Online, the service's NoTrans is used; offline, the local draft number
                        // is used.
                        String _NoTrans = Online ? ((Trans != null) ? Trans.getNoTrans() : null) : _OrderNumber;
                        String _NoLot   = (Trans != null) ? Trans.getNoLot()   : null;
                        String datLot = (Trans != null) ? Trans.getDatLot() : null;

                        receiptUpdate.Latest_MevOrderNumber_psiNoTrans = psiNoTrans;
                        receiptUpdate.MevQrcode_datetime_psiDatTrans = psiDatTrans;
                        receiptUpdate.Mev_ProchainCasEssai = _ProchainCasEssai;
                        if (!Online) {
                            receiptUpdate.Mev_NoTrans = _NoTrans;
                            receiptUpdate.Latest_Draft_OrderNumber = _NoTrans;
                        }
                        // was_Offline records which of the two numbers the receipt carries.
                        receiptUpdate.was_Offline = !Online;
                        receiptUpdate.Mev_noLot = _NoLot;
                        receiptUpdate.Mev_datLot = datLot;

                        Log.d("DEBUG_TRANS", "psiNoTrans = " + psiNoTrans);
                        System.out.println("NO TRANS: " + _NoTrans);
                        System.out.println("PSI NO TRANS: " + psiNoTrans);
                        System.out.println("PSI DAT TRANS: " + psiDatTrans);
                        Log.d("WEB_SRM", "ProchainCasEssai : " + _ProchainCasEssai);
                        Log.d("WEB_SRM", "NoTrans : " + _NoTrans);
                        Log.d("WEB_SRM", "PsiNoTrans : " + psiNoTrans);
                        Log.d("WEB_SRM", "PsiDatTrans : " + psiDatTrans);
                        Log.d("WEB_SRM", "noLot : " + _NoLot);
                        Log.d("WEB_SRM", "datLot : " + datLot);

                        updatePrinterQueuePrefWithTimestamp(context, _ProchainCasEssai);
                        updatePrinterQueuePrefWithTimestamp(context, _NoTrans);
                        updatePrinterQueuePrefWithTimestamp(context, psiNoTrans);
                        updatePrinterQueuePrefWithTimestamp(context, psiDatTrans);
                        updatePrinterQueuePrefWithTimestamp(context, _NoLot);
                        updatePrinterQueuePrefWithTimestamp(context, datLot);

                    }catch (Exception ex) {
                        Log.w("ResponseTransaction", "Failed to read some fields; saving nulls.", ex);
                        Log.d("WEB_SRM", "ProchainCasEssai : " + null);
                        Log.d("WEB_SRM", "NoTrans : " + null);
                        Log.d("WEB_SRM", "PsiNoTrans : " + null);
                        Log.d("WEB_SRM", "PsiDatTrans : " + null);
                        Log.d("WEB_SRM", "noLot : " + null);
                        Log.d("WEB_SRM", "datLot : " + null);
                        if (!Online) {
                            receiptUpdate.Mev_NoTrans = _OrderNumber;
                            receiptUpdate.Latest_Draft_OrderNumber = _OrderNumber;
                        }

                        receiptUpdate.Latest_MevOrderNumber_psiNoTrans = null;
                        receiptUpdate.MevQrcode_datetime_psiDatTrans = null;
                        receiptUpdate.Mev_ProchainCasEssai = null;
                        receiptUpdate.Mev_noLot = null;
                        receiptUpdate.Mev_datLot = null;
                    }
                }

                String LatestQRCodeSrtingBytes = null;

                Bitmap qrCodeBitmap2 = null;

                // Generate the QR Code URL
                String qrCodeUrl = QRCodeUtil.createQRCodeUrl(transaction, base64RSAPublicKey);

                // Check if the QR Code URL is created successfully
                if (qrCodeUrl != null) {
                    // The QR URL combines the transaction with the PSI certificate's public key in
                    // Base64.
                    updatePrinterQueuePrefWithTimestamp(context, "✅ QR Code URL created: " + qrCodeUrl);
                } else {
                    updatePrinterQueuePrefWithTimestamp(context, "❌ Failed to create QR Code URL (null)");
                }

                // Generate the QR Code Bitmap
                qrCodeBitmap2 = QRCodeUtil.generateQRCode(qrCodeUrl, 250, 250, 1);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                qrCodeBitmap2.compress(Bitmap.CompressFormat.PNG, 100, baos);
                // The PNG bytes are kept in Base64 for the receipt and latest-MEV updates.
                LatestQRCodeSrtingBytes = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);

                isOfflineshared.getString("NoTrans", "");

                if (!qrCodeBitmap2.equals("")) {
                    String imagePath = QRCodeUtil.encodeBitmapToString(qrCodeBitmap2);
                    // The Base64 image is stored under MEV_QRCODE as a JSON string.
                    new AppPreferences(context).saveString("MEV_QRCODE", new Gson().toJson(imagePath));
                }

                String token1 = CertificationActivity.token;
                String urlAPI = orderNookData.getAPIURL();
                orderNookData.getReciptID();
                orderNookData.getMevLatestData_ID();
                _OrderID = orderNookData.getOrderID();
                // These ids stay 0 if the stored MEV id is not a number. Parsing the MEV id comes
                // first, so a bad id also skips reading the POS and kiosk ids.
                int orderPid = 0;
                int posId = 0;
                int kioskId = 0;

                try {
                    orderPid = Integer.parseInt(MevWeb_ID.trim());
                    posId = orderNookData.getPoS_ID();
                    kioskId = orderNookData.getKiosk_ID();
                    Integer MevWebIDInt = Integer.parseInt(MevWeb_ID.trim());
                } catch (NumberFormatException e) {
                    // An invalid MEV id leaves the ids at 0
                }

                {
                    latestMEVData.id = orderPid;
                    latestMEVData.orderID = _OrderID;
                    latestMEVData.kioskId = kioskId;
                    latestMEVData.posId = posId;
                    // Integer.valueOf throws on a non-numeric business id, which ends in the outer
                    // catch.
                    latestMEVData.businessId = Integer.valueOf(addedBy_BusinessID);

                    try {
                        // Store the returned transaction number
                        String psiNoTrans = (Trans != null) ? Trans.getPsiNoTrans() : null;
                        String psiDatTrans = (Trans != null) ? Trans.getPsiDatTrans() : null;
                        String _ProchainCasEssai = (Trans != null) ? Trans.getCasEssai() : null;
                        String _NoTrans = Online ? ((Trans != null) ? Trans.getNoTrans() : null) : _OrderNumber;
                        String _NoLot = (Trans != null) ? Trans.getNoLot() : null;
                        String datLot = (Trans != null) ? Trans.getDatLot() : null;

                        // Online, the latest-MEV record takes the service's psiNoTrans as both its
                        // draft transaction number and its MEV order number. Offline, both become
                        // the local draft number.
                        receiptUpdate.Mev_NoTrans = _OrderNumber;
                        latestMEVData.latestDraftTransactionNumber = psiNoTrans;
                        latestMEVData.latestMevOrderNumber = psiNoTrans;
                        latestMEVData.mevQrcodeDatetime = psiDatTrans;
                        if (!Online) {
                            latestMEVData.latestDraftOrderNumber = _OrderNumber;
                            latestMEVData.latestMevOrderNumber = _OrderNumber;
                            receiptUpdate.Mev_NoTrans = _OrderNumber;
                            receiptUpdate.Latest_Draft_OrderNumber = _OrderNumber;
                        }

                    }catch (Exception ex) {
                        Log.w("ResponseTransaction", "Failed to read some fields; saving nulls.", ex);
                        latestMEVData.latestDraftTransactionNumber = null;
                        if (!Online) {
                            latestMEVData.latestDraftOrderNumber = _OrderNumber;
                            latestMEVData.latestMevOrderNumber = _OrderNumber;
                            receiptUpdate.Mev_NoTrans = _OrderNumber;
                            receiptUpdate.Latest_Draft_OrderNumber = _OrderNumber;
                        }
                        latestMEVData.mevQrcodeDatetime = null;
                    }
                }

                if (!Online) {
                    latestMEVData.latestDraftOrderNumber = _OrderNumber;
                    latestMEVData.latestMevOrderNumber = _OrderNumber;
                    receiptUpdate.Mev_NoTrans = _OrderNumber;
                    receiptUpdate.Latest_Draft_OrderNumber = _OrderNumber;
                }

                String latestOrderNumber = _OrderNumber;
                String MevQrcodeDevice_ID_IDAPPRL = _IDAPPRL;
                String MevQrcode_bytes = LatestQRCodeSrtingBytes;

                // The latest-MEV record carries the draft number, the device id, the QR image
                // bytes, the previous signature and the order's API URL.
                latestMEVData.latestOrderNumber = latestOrderNumber;
                latestMEVData.mevQrcodeDeviceId = MevQrcodeDevice_ID_IDAPPRL;
                latestMEVData.mevQrcodeBytes = MevQrcode_bytes;
                latestMEVData.signaPreced = receiptUpdate.signa_Preced;
                latestMEVData.apiUrl = orderNookData.getAPIURL();

                receiptUpdate.Mev_Qrcode_bytes = MevQrcode_bytes;

                receiptUpdate.AjusTotal = _AjusTotal;

                SharedPreferences MEVQRcode_PaymentText_Preferences = context.getSharedPreferences("MEVQRcode_PaymentText", MODE_PRIVATE);
                SharedPreferences.Editor editorMev = MEVQRcode_PaymentText_Preferences.edit();

                SharedPreferences MEVNoteText_Preferences = context.getSharedPreferences("NoteText", MODE_PRIVATE);
                SharedPreferences.Editor editorNTx = MEVNoteText_Preferences.edit();

                SharedPreferences.Editor Transaction = isOfflineshared.edit();

                try {
                    String psiNoTrans = (Trans != null) ? Trans.getPsiNoTrans() : null;
                    String psiDatTrans = (Trans != null) ? Trans.getPsiDatTrans() : null;
                    String _ProchainCasEssai = (Trans != null) ? Trans.getCasEssai() : null;
                    String _NoTrans = Online ? ((Trans != null) ? Trans.getNoTrans() : null) : _OrderNumber;
                    String _NoLot = (Trans != null) ? Trans.getNoLot() : null;
                    String datLot = (Trans != null) ? Trans.getDatLot() : null;

                    if (!Online) {
                        latestMEVData.latestDraftOrderNumber = _OrderNumber;
                        latestMEVData.latestMevOrderNumber = _OrderNumber;
                        receiptUpdate.Mev_NoTrans = _OrderNumber;
                        receiptUpdate.Latest_Draft_OrderNumber = _OrderNumber;
                    }
                    latestMEVData.latestOrderNumber = _OrderNumber;

                    // OrderNumber is "0" for an existing receipt and is the draft number only when
                    // the receipt id is 0.
                    receiptUpdate.OrderNumber = "0";
                    if (receiptUpdate.Id == 0) {
                        receiptUpdate.OrderNumber = _OrderNumber;
                    }

                    // Posts the receipt and latest-MEV updates with the order's API URL and the
                    // stored token.
                    LatestMEVUpdate.executeLatestMEVUpdate(context, receiptUpdate, latestMEVData, urlAPI, token1);

                    // The answer fields are kept under the *2 keys of the Transaction<business>
                    // preferences. On a read failure all six are written as null.
                    Transaction.putString("PsiNoTrans2", psiNoTrans);
                    Transaction.putString("PsiDatTrans2", psiDatTrans);
                    Transaction.putString("ProchainCasEssai2", _ProchainCasEssai);
                    Transaction.putString("NoTrans2", _NoTrans);
                    Transaction.putString("noLot2", _NoLot);
                    Transaction.putString("datLot2", datLot);
                } catch (Exception ex) {
                    Log.w("ResponseTransaction", "Failed to read some fields; saving nulls.", ex);
                    Transaction.putString("PsiNoTrans2", null);
                    Transaction.putString("PsiDatTrans2", null);
                    Transaction.putString("ProchainCasEssai2", null);
                    Transaction.putString("NoTrans2", null);
                    Transaction.putString("noLot2", null);
                    Transaction.putString("datLot2", null);
                }

                // The texts are reset before the rules below choose new ones. A combination that
                // matches no rule leaves them empty.
                Transaction.putString("PsiDatTra", "");

                editorMev.putString("MEVQRcode_PaymentText", "");
                editorNTx.putString("NoteText", "");

                String COMEL_Value = orderNookData.getCommerceElectronique();

                // COMEL comes from the order but is forced to "N" for a table number, a dine-in
                // order or a take-out order. A null table number counts as set.
                if (!"".equals(orderNookData.getNoTabl())) {
                    COMEL_Value = "N";
                }
                if (orderNookData.isDineIn()) {
                    COMEL_Value = "N";
                }
                if (orderNookData.isTakeOut()) {
                    COMEL_Value = "N";
                }

                // Payment Mode Type
                String MevModpaiApi = orderNookData.getModPai();

                // Payment mode for the note: canceled orders become AUC, refunds keep the order's
                // mode, and holds become SOB. Later checks win, so a canceled hold becomes SOB.
                if (orderNookData.isCanceled()) {
                    MevModpaiApi = "AUC";
                }
                if (orderNookData.isRefundOrder()) {
                    MevModpaiApi = orderNookData.getModPai();
                }
                if ("Hold".equals(orderNookData.getPaymentType())) {
                    MevModpaiApi = "SOB";
                }

                // For the ELE and PEL print forms, a COMEL value of "O" adds the
                // online-consultation line, and training mode (FOR) sets the training header. The
                // print-mode blocks below may overwrite MEVQRcode_PaymentText again.
                if ("ELE".equals(orderNookData.getFormImpr())){
                    if ("O".equals(COMEL_Value)){
                        Transaction.putString("typeofpa", "Consulter la transaction en ligne\n"   );
                    }
                    if ("FOR".equals(orderNookData.getModTrans())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT ");
                    }
                }
                if ("PEL".equals(orderNookData.getFormImpr())){
                    if ("O".equals(COMEL_Value)){
                        Transaction.putString("typeofpa", "Consulter la transaction en ligne\n"   );
                    }
                    if ("FOR".equals(orderNookData.getModTrans())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT \n Copie électronique");
                    }
                }

                // Receipt title: a canceled order gives FACTURE ANNULÉE, anything else PAIEMENT
                // REÇU. A hold, a phone order or a hold payment mode changes it to FACTURE
                // ORIGINALE, and a refund to NOTE DE CRÉDIT; the last matching rule wins.
                String TransactionMode;
                if(orderNookData.isCanceled()){
                    TransactionMode ="\n FACTURE ANNULÉE";
                }else {
                    TransactionMode ="\n PAIEMENT REÇU";
                }

                if("Hold".equals(orderNookData.getPaymentType())||
                        ("Phone Order".equals(orderNookData.getPaymentType())||
                                "Hold".equals(orderNookData.getModPai()))){
                    TransactionMode= "\n FACTURE ORIGINALE";
                }
                if(orderNookData.isRefundOrder()){
                    TransactionMode= "\n NOTE DE CRÉDIT";
                }

                // Payment Model Type : RPR(Reproduction)
                if ("RPR".equals(orderNookData.getModImpr())){
                    // Each print-mode block writes MEVQRcode_PaymentText several times. put
                    // replaces the earlier value, so the last matching condition decides. For RPR
                    // the order is: base text, then the ELE or PEL variant, then the training
                    // variants.
                    editorMev.putString("MEVQRcode_PaymentText", "\nREPRODUCTION"+
                            TransactionMode
                    );

                    if ("ELE".equals(orderNookData.getFormImpr())){
                        editorMev.putString("MEVQRcode_PaymentText", "\nREPRODUCTION"+
                                TransactionMode
                        );
                    }
                    if ("PEL".equals(orderNookData.getFormImpr())){
                        editorMev.putString("MEVQRcode_PaymentText", "\nREPRODUCTION"+
                                TransactionMode+
                                "\n Copie électronique");
                    }
                    // Training mode puts the training header in front of the reproduction text and
                    // the title.
                    if ("FOR".equals(orderNookData.getModTrans())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT " +
                                "\nREPRODUCTION"+TransactionMode);

                        if ("ELE".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT " +
                                    "\nREPRODUCTION"+TransactionMode);
                        }
                        if ("PEL".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT " +
                                    "\nREPRODUCTION"+
                                    TransactionMode+
                                    "\n Copie électronique");
                        }
                    }
                }

                // Payment Model Type : FAC(Facture)
                if ("FAC".equals(orderNookData.getModImpr())){
                    // FAC prints the title alone, adding "Copie électronique" for PEL. Training
                    // mode puts the training header in front.
                    editorMev.putString("MEVQRcode_PaymentText",  TransactionMode+"\n");
                    if ("O".equals(COMEL_Value)){
                        Transaction.putString("typeofpa", "Consulter la transaction en ligne\n"     );
                    }
                    if ("ELE".equals(orderNookData.getFormImpr())){
                        editorMev.putString("MEVQRcode_PaymentText", TransactionMode);
                    }
                    if ("PEL".equals(orderNookData.getFormImpr())){
                        editorMev.putString("MEVQRcode_PaymentText",  TransactionMode+" \n Copie électronique");
                    }
                    if ("FOR".equals(orderNookData.getModTrans())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT " +
                                TransactionMode+"\n");

                        if ("ELE".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT " +
                                    TransactionMode);
                        }
                        if ("PEL".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT" +
                                    TransactionMode+
                                    "\n Copie électronique");
                        }
                    }
                }

                // Payment Model Type : ANN(Annulation)
                if ("ANN".equals(orderNookData.getModImpr())){
                    // ANN always prints FACTURE ANNULÉE, whatever title was computed above.
                    editorMev.putString("MEVQRcode_PaymentText", "\nFACTURE ANNULÉE"+"\n");

                    if ("O".equals(COMEL_Value)){
                        Transaction.putString("typeofpa", "Consulter la transaction en ligne\n"   );
                    }
                    if ("ELE".equals(orderNookData.getFormImpr())){
                        editorMev.putString("MEVQRcode_PaymentText", "\nFACTURE ANNULÉE");
                    }
                    if ("PEL".equals(orderNookData.getFormImpr())){
                        editorMev.putString("MEVQRcode_PaymentText", "\nFACTURE ANNULÉE"+"\n  "+"Copie électronique");
                    }
                    if ("FOR".equals(orderNookData.getModTrans())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT "+
                                "\nFACTURE ANNULÉE"+"\n");

                        if ("ELE".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT"+
                                    "\n FACTURE ANNULÉE");
                        }
                        if ("PEL".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIEN"+
                                    "\n FACTURE ANNULÉE"+
                                    "\n  "+
                                    "Copie électronique");
                        }
                    }
                }

                // Payment Model Type : DUP(Copie)
                if ("DUP".equals(orderNookData.getModImpr())){
                    // DUP marks the merchant's copy. Its base text always says PAIEMENT REÇU,
                    // while the ELE and PEL variants use the computed title.
                    editorMev.putString("MEVQRcode_PaymentText", "\n***COPIE DU COMMERÇANT***\n" +
                            "NE PAS REMETTRE AU CLIENT\n" +
                            "PAIEMENT REÇU"+
                            "\n"
                    );

                    if ("O".equals(COMEL_Value)){
                        Transaction.putString("typeofpa", "Consulter la transaction en ligne\n"   );
                    }
                    if ("ELE".equals(orderNookData.getFormImpr())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n***COPIE DU COMMERÇANT***\n" +
                                " NE PAS REMETTRE AU CLIENT"+TransactionMode);
                    }
                    if ("PEL".equals(orderNookData.getFormImpr())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n***COPIE DU COMMERÇANT***\n" +
                                "  NE PAS REMETTRE AU CLIENT"+
                                TransactionMode+
                                "\n Copie électronique");
                    }
                    if ("FOR".equals(orderNookData.getModTrans())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT " +
                                "\n***COPIE DU COMMERÇANT***\n" +
                                "NE PAS REMETTRE AU CLIENT\n" +
                                "PAIEMENT REÇU"+
                                "\n"
                        );

                        if ("ELE".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT"+
                                    "\n ***COPIE DU COMMERÇANT***"+TransactionMode);
                        }
                        if ("PEL".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIEN"+
                                    "\n ***COPIE DU COMMERÇANT***"+
                                    TransactionMode+
                                    "\n Copie électronique");
                        }
                    }
                }

                // Payment Model Type : PSP
                if ("PSP".equals(orderNookData.getModImpr())){
                    // PSP uses the same texts as DUP, except that the training header comes before
                    // the copy marker.
                    editorMev.putString("MEVQRcode_PaymentText", "\n***COPIE DU COMMERÇANT***\n" +
                            "NE PAS REMETTRE AU CLIENT\n" +
                            "PAIEMENT REÇU"+
                            "\n"
                    );

                    if ("O".equals(COMEL_Value)){
                        Transaction.putString("typeofpa", "Consulter la transaction en ligne\n"   );
                    }
                    if ("ELE".equals(orderNookData.getFormImpr())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n***COPIE DU COMMERÇANT***\n" +
                                " NE PAS REMETTRE AU CLIENT"+TransactionMode);
                    }
                    if ("PEL".equals(orderNookData.getFormImpr())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n***COPIE DU COMMERÇANT***\n" +
                                "  NE PAS REMETTRE AU CLIENT"+
                                TransactionMode+
                                "\nCopie électronique");
                    }
                    if ("FOR".equals(orderNookData.getModTrans())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n" +
                                "***COPIE DU COMMERÇANT***\n" +
                                "NE PAS REMETTRE AU CLIENT\n" +
                                "PAIEMENT REÇU"+
                                "\n"
                        );

                        if ("ELE".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT"+
                                    "\n ***COPIE DU COMMERÇANT***"+TransactionMode);
                        }
                        if ("PEL".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIEN"+
                                    "\n ***COPIE DU COMMERÇANT***"+
                                    TransactionMode+
                                    "\n Copie électronique");
                        }
                    }
                }

                // Payment Model Type : FOR( Formation)
                if( "FOR".equals( orderNookData.getModTrans())){
                    // Training mode writes the training header followed by the title, replacing
                    // whatever the print-mode blocks wrote. The AUC and SOB blocks below can still
                    // replace it.
                    editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT "+TransactionMode);
                }

                // Payment Mode Type : AUC(Aucuns)
                if ("AUC".equals(MevModpaiApi)){
                    // AUC prints AUCUN PAIEMENT as the note. For a canceled order it also rewrites
                    // the title text, with the ELE, PEL and training variants.
                    editorNTx.putString("NoteText", "\nAUCUN PAIEMENT\n");

                    if(orderNookData.isCanceled()) {

                        editorMev.putString("MEVQRcode_PaymentText", TransactionMode+"\n");

                        if ("O".equals(COMEL_Value)) {
                            Transaction.putString("typeofpa", "Consulter la transaction en ligne\n");
                        }
                        if ("ELE".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", TransactionMode);
                        }
                        if ("PEL".equals(orderNookData.getFormImpr())) {
                            editorMev.putString("MEVQRcode_PaymentText", TransactionMode+
                                    "\n  Copie électronique");
                        }
                        if ("FOR".equals(orderNookData.getModTrans())) {
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n"
                                    + " NE PAS REMETTRE AU CLIENT"+TransactionMode+"\n");

                            if ("ELE".equals(orderNookData.getFormImpr())){
                                editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n"
                                        + " NE PAS REMETTRE AU CLIENT"+TransactionMode);
                            }
                            if ("PEL".equals(orderNookData.getFormImpr())) {
                                editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n"
                                        + " NE PAS REMETTRE AU CLIEN"+TransactionMode+
                                        "\n  Copie électronique");
                            }
                        }
                    }
                }

                // SOB, set above for holds, clears the note and titles the receipt FACTURE
                // ORIGINALE, with reproduction and merchant-copy variants.
                if ("SOB".equals(MevModpaiApi)) {
                    editorNTx.putString("NoteText", "");
                    editorMev.putString("MEVQRcode_PaymentText", "\nFACTURE ORIGINALE\n");

                    if ("ADDI".equals(orderNookData.getTypTrans()))
                    {
                        editorNTx.putString("NoteText", "");

                    }

                    if ("FOR".equals(orderNookData.getModTrans())){

                        editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT "+
                                "\nFACTURE ORIGINALE\n");
                        // In training mode, a reproduction puts its text in the note rather than
                        // in the title text.
                        if ("RPR".equals(orderNookData.getModImpr())){
                            editorNTx.putString("NoteText", "\nREPRODUCTION "+
                                    "\n *** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT "+
                                    "\nFACTURE ORIGINALE\n");
                        }
                    }


                    if ("RPR".equals(orderNookData.getModImpr())){
                        editorMev.putString("MEVQRcode_PaymentText", "\nREPRODUCTION\n" +
                                "FACTURE ORIGINALE\n"
                        );
                        if ("ELE".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\nREPRODUCTION\n" +
                                    "FACTURE ORIGINALE\n ");
                        }
                        if ("PEL".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\nREPRODUCTION\n" +
                                    "FACTURE ORIGINALE\n "+
                                    "Copie électronique");
                        }
                        if ("FOR".equals(orderNookData.getModTrans())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT "+
                                    "\nREPRODUCTION"+"\n"+"FACTURE ORIGINALE");

                            if ("ELE".equals(orderNookData.getFormImpr())){
                                editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT "+
                                        "\nREPRODUCTION"+"\n"+"FACTURE ORIGINALE");
                            }
                            if ("PEL".equals(orderNookData.getFormImpr())){
                                editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT "+
                                        "\nREPRODUCTION"+"\n"+"FACTURE ORIGINALE\n "+
                                        "Copie électronique");
                            }
                        }
                    }
                    // A merchant copy of a held invoice can also add the online-consultation line
                    // when COMEL is "O".
                    if ("DUP".equals(orderNookData.getModImpr())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n***COPIE DU COMMERÇANT***\n" +
                                "NE PAS REMETTRE AU CLIENT\n" +"\n"+
                                "FACTURE ORIGINALE");

                        if ("O".equals(COMEL_Value)){
                            Transaction.putString("typeofpa", "Consulter la transaction en ligne\n"   );
                        }
                        if ("ELE".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n***COPIE DU COMMERÇANT***\n" +
                                    " NE PAS REMETTRE AU CLIENT"+
                                    "\nFACTURE ORIGINALE\n");
                        }
                        if ("PEL".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n***COPIE DU COMMERÇANT***\n" +
                                    "  NE PAS REMETTRE AU CLIENT"+
                                    "\nFACTURE ORIGINALE\n"+
                                    "\nCopie électronique");
                        }
                        if ("FOR".equals(orderNookData.getModTrans())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT "+
                                    "\n***COPIE DU COMMERÇANT***\n" +
                                    "NE PAS REMETTRE AU CLIENT\n" +
                                    "FACTURE ORIGINALE");

                            if ("ELE".equals(orderNookData.getFormImpr())){
                                editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT"+
                                        "\n ***COPIE DU COMMERÇANT***"+
                                        "\nFACTURE ORIGINALE");
                            }
                            if ("PEL".equals(orderNookData.getFormImpr())){
                                editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIEN"+
                                        "\n ***COPIE DU COMMERÇANT***"+
                                        "\nFACTURE ORIGINALE\n"+
                                        " Copie électronique");
                            }
                        }
                    }
                }

                // Payment Mode Type : ARG(ARGENT COMPTANT)
                if ("ARG".equals(MevModpaiApi)){
                    // Each remaining payment mode maps to one fixed note line. A mode not listed
                    // keeps the empty note set earlier.
                    editorNTx.putString("NoteText", "\nARGENT COMPTANT\n");

                }

                // Payment Mode Type : CHQ(CHÈQUE)
                if ("CHQ".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nCHÈQUE\n");

                }

                // Payment Mode Type : COU(Discount)
                if ("COU".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nDiscount\n");
                }

                // Payment Mode Type : CRE(CARTE DE CRÉDIT)
                if ("CRE".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nCARTE DE CRÉDIT\n");
                }

                // Payment Mode Type : DEB(CARTE DE DÉBIT)
                if ("DEB".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nCARTE DE DÉBIT\n");
                }

                // Payment Mode Type : CPR(CERTIFICAT-CADEAU)
                if ("CPR".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nCERTIFICAT-CADEAU\n");

                }

                // Payment Mode Type : FID(PROGRAMME DE FIDÉLISATION)
                if ("FID".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nPROGRAMME DE FIDÉLISATION\n");

                }

                // Payment Mode Type : CRY(CRYPTOMONNAIE)
                if ("CRY".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nCRYPTOMONNAIE\n");
                }

                // Payment Mode Type : MVO(PORTEFEUILLE ÉLECTRONIQUE)
                if ("MVO".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nPORTEFEUILLE ÉLECTRONIQUE\n");

                }

                // Payment Mode Type : TFD(TRANSFERT ÉLECTRONIQUE DE FONDS)
                if ("TFD".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nTRANSFERT ÉLECTRONIQUE DE FONDS\n");
                }

                // Payment Mode Type : MIX(PAIEMENT MIXTE)
                if ("MIX".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nPAIEMENT MIXTE\n");

                }

                // Payment Mode Type : PAC(MERCI ET BONNE JOURNÉE)
                if ("PAC".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nMerci et bonne journée\n");
                }

                // Payment Mode Type : AUT(AUTRE MODE DE PAIEMENT)
                if ("AUT".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nAUTRE MODE DE PAIEMENT\n");

                }

                // Payment Mode Type : INC(Error)
                if ("INC".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nError\n");
                }

                // The three editors are applied only here, after all texts are chosen, so each
                // file is written once.
                Transaction.apply();
                editorMev.apply();
                editorNTx.apply();

                updatePrinterQueuePrefWithTimestamp(context, "The QR Code Image is Created Successfully ! ");
                updatePrinterQueuePrefWithTimestamp(context,"The QR Code Image is Saved Successfully ! ");
                // The QR image is also recorded under the transaction number through
                // saveQRCodeToStorage.
                saveQRCodeToStorage(context, qrCodeBitmap2, transaction.NoTrans);

                // The payload is reset to "[]" so the same order is not read again by the next
                // call.
                appPreferences.saveString("NEW_ORDER_PAYLOAD", "[]");
                Log.d("Cerification ", "Cerfication End ");
                return true;
            }

        } catch (Exception e) {
            // Any exception stores its message as the only ErrorKeys entry, and the method returns
            // false.
            Log.d("LogRespo", "catch doInBackground()");
            Log.e("fgdortghmtt", "Error in Transaction API call", e);
            updatePrinterQueuePrefWithTimestamp(context,"Error in Transaction API call: " + e.getMessage());
            SharedPreferences prefs = context.getSharedPreferences("ErrorMessage", Context.MODE_PRIVATE);
            SharedPreferences.Editor preferencesError = prefs.edit();

            preferencesError.putStringSet("ErrorKeys", Collections.singleton("Error in Transaction API call: " + e.getMessage()));
            preferencesError.apply();
            return false;  // Return false for failure
        }
    }

// ===================== SESSION & LOT AGGREGATION =====================

    /**
     * Save all MEV log data into local SharedPreferences with a timestamp key.
     *
     * @param context Context for accessing preferences
     * @param newData JSON string containing MEV log information
     */
    public static void updatePrinterQueuePrefWithTimestamp(Context context, String newData) {
        SharedPreferences prefs = context.getSharedPreferences("TransactionMevLogs", MODE_PRIVATE);

        // 🔹 Get current timestamp as key
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        // The key is the local time to the second (yyyyMMdd_HHmmss), so entries sort by time when
        // ordered as text.
        String timestampKey = sdf.format(new Date());

        // 🔹 Save new entry with timestamp key
        prefs.edit()
                .putString(timestampKey, newData)
                .apply();
    }


        /**
         * Add one transaction to the "SessiontransLotList" preference.
         */
        public static void saveToSessionList(Context ctx, Transaction transaction) {
            // Each call reads the whole list, appends one entry and writes the list back. A
            // missing list starts a new array, and a parse failure is printed without adding the
            // transaction.
            SharedPreferences prefs = ctx.getSharedPreferences("MEV_TX_CACHE", MODE_PRIVATE);
            try {
                String json = prefs.getString("SessiontransLotList", null);
                JSONArray arr = json != null ? new JSONArray(json) : new JSONArray();
                // The transaction's JSON text is parsed into an object, so the list holds objects
                // rather than strings.
                arr.put(new JSONObject(transaction.getJson()));
                prefs.edit().putString("SessiontransLotList", arr.toString()).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the stored old lot, or an empty array when none is stored or the text does not
         * parse; it never returns null.
         */
        public static JSONArray loadOldBatchList(Context ctx) {
            SharedPreferences prefs = ctx.getSharedPreferences("MEV_TX_CACHE", MODE_PRIVATE);
            String json = prefs.getString("OldBatchtransLotList", null);
            try {
                return json != null ? new JSONArray(json) : new JSONArray();
            } catch (Exception e) {
                return new JSONArray();
            }
        }

        /**
         * Moves every session entry to the end of the old lot and removes the session list. For
         * example, session [C] and old lot [A, B] become old lot [A, B, C] with no session list.
         * On a parse error nothing changes.
         */
        public static void appendSessionToOldBatch(Context ctx) {
            SharedPreferences prefs = ctx.getSharedPreferences("MEV_TX_CACHE", MODE_PRIVATE);
            try {
                JSONArray sessionArray = new JSONArray(prefs.getString("SessiontransLotList", "[]"));
                JSONArray oldBatchArray = new JSONArray(prefs.getString("OldBatchtransLotList", "[]"));

                // Entries keep their order, with the oldest lot entries first and the session
                // entries after them.
                for (int i = 0; i < sessionArray.length(); i++) {
                    oldBatchArray.put(sessionArray.getJSONObject(i));
                }

                prefs.edit()
                        .putString("OldBatchtransLotList", oldBatchArray.toString())
                        .remove("SessiontransLotList")
                        .apply();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Drops both lots and the current ErrorKeys once a transaction is accepted. ErrorKeysLogs
         * and the per-key messages stay stored.
         */
        public static void clearAllTransactionCache(Context ctx) {
            ctx.getSharedPreferences("MEV_TX_CACHE", MODE_PRIVATE).edit()
                    .remove("SessiontransLotList")
                    .remove("OldBatchtransLotList")
                    .apply();

            ctx.getSharedPreferences("ErrorMessage", MODE_PRIVATE).edit()
                    .remove("ErrorKeys")
                    .apply();
        }

        /**
         * Build final JSON with transLot + transActu.
         */
        public static String buildFinalTransactionJson(Transaction currentTx, JSONArray transLotArray) {
            // transLot is left out when the old lot is empty, so a first transaction sends only
            // transActu. The shape is {"reqTrans":{"transActu":{...},"transLot":[...]}}, and any
            // JSON error gives "{}".
            try {
                JSONObject finalObj = new JSONObject();
                JSONObject reqTrans = new JSONObject();
                reqTrans.put("transActu", new JSONObject(currentTx.getJson()));

                if (transLotArray != null && transLotArray.length() > 0) {
                    reqTrans.put("transLot", transLotArray);
                }

                finalObj.put("reqTrans", reqTrans);
                return finalObj.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "{}";
            }
        }

        /**
         * Largest request body, in UTF-8 bytes, that one batch of the offline lot may take (FO-132).
         */
        public static final int TRANS_LOT_MAX_BYTES = 1024 * 1024;

        /**
         * splitTransLotBySize's result: the lot to send now, the rest for a later request, and the
         * size of the body built from sendNow.
         */
        public static class TransLotSplit {
            /**
             * The entries in sendNow fit within the limit together. sendNowBytes stays 0 when even
             * the first entry is too large.
             */
            public JSONArray sendNow = new JSONArray();
            public JSONArray keepLater = new JSONArray();
            public int sendNowBytes;
        }

        /**
         * Every entry as a JSONObject (text entries parsed, unreadable ones dropped), one per noTrans.
         */
        public static JSONArray normalizeTransLotArray(JSONArray transLotArray) {
            // The LinkedHashMap keeps first-seen order, while a later entry with the same noTrans
            // replaces the earlier value in place. Entries without noTrans get "#<index>" keys and
            // are never merged. For example, [A1, B2, A1'] becomes [A1', B2].
            Map<String, JSONObject> byNoTrans = new LinkedHashMap<>();
            for (int i = 0; i < transLotArray.length(); i++) {
                Object entry = transLotArray.opt(i);
                try {
                    // Text entries are parsed as JSON objects. Entries that fail to parse are
                    // printed and dropped.
                    JSONObject tx = entry instanceof JSONObject ? (JSONObject) entry : new JSONObject(String.valueOf(entry));
                    byNoTrans.put(tx.optString("noTrans", "#" + i), tx);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return new JSONArray(byNoTrans.values());
        }

        /**
         * Oldest first, by datTrans then noTrans.
         */
        public static JSONArray sortBatchForJson(JSONArray transLotArray) {
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < transLotArray.length(); i++) list.add(transLotArray.optJSONObject(i));
            // The comparison is on text, so the order is chronological only when datTrans is
            // written year-first with a fixed width.
            list.sort(Comparator.comparing((JSONObject tx) -> tx.optString("datTrans")).thenComparing(tx -> tx.optString("noTrans")));
            return new JSONArray(list);
        }

        /**
         * Takes entries in order while the body built from them stays within TRANS_LOT_MAX_BYTES;
         * the first entry that does not fit and all after it are kept for later.
         */
        public static TransLotSplit splitTransLotBySize(JSONArray transLotArray) {
            // Greedy and in order: each entry is added and the whole body is measured again with
            // buildFinalTransactionJsonRaw. The first entry that pushes the size over the limit,
            // and every entry after it, go to keepLater, even if a later one would fit. With a
            // 100-byte limit and bodies of 60, 95 and 130 bytes, sendNow gets two entries (95
            // bytes) and keepLater the rest.
            TransLotSplit split = new TransLotSplit();
            for (int i = 0; i < transLotArray.length(); i++) {
                JSONObject tx = transLotArray.optJSONObject(i);
                if (split.keepLater.length() == 0) {
                    split.sendNow.put(tx);
                    int bytes = buildFinalTransactionJsonRaw(split.sendNow).getBytes(StandardCharsets.UTF_8).length;
                    if (bytes <= TRANS_LOT_MAX_BYTES) {
                        split.sendNowBytes = bytes;
                        continue;
                    }
                    // JSONArray.remove drops the entry just added, which restores the last size
                    // that fit.
                    split.sendNow.remove(split.sendNow.length() - 1);
                }
                split.keepLater.put(tx);
            }
            return split;
        }

        /**
         * Build final JSON with transLot alone, for a batch sent without a current transaction.
         */
        public static String buildFinalTransactionJsonRaw(JSONArray transLotArray) {
            // Same shape as buildFinalTransactionJson but without transActu. transLot is always
            // present, even when empty.
            try {
                JSONObject reqTrans = new JSONObject();
                reqTrans.put("transLot", transLotArray);
                return new JSONObject().put("reqTrans", reqTrans).toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "{}";
            }
        }

        /**
         * Text signed for SIGNATRANSM, as TransactionRequestApi builds it: authorization code,
         * device identifier and the signa.actu of the current transaction, or without one, of the
         * lot's first entry (the latest, once the caller has reversed the lot).
         */
        public static String buildSignaTransm(String codAuth, String idApprl, Transaction transActu, JSONArray transLotArray) {
            // With no current transaction, the lot must hold a signa object at index 0. Otherwise
            // optJSONObject returns null and the call throws.
            String actu = transActu != null ? transActu.signa.Actu
                    : transLotArray.optJSONObject(0).optJSONObject("signa").optString("actu");
            return codAuth.trim() + idApprl.trim() + actu;
        }

        /**
         * Overwrites the whole stored old lot with the given array instead of appending to it.
         */
        public static void saveRemainingOldBatch(Context ctx, JSONArray remainingLotArray) {
            ctx.getSharedPreferences("MEV_TX_CACHE", MODE_PRIVATE).edit()
                    .putString("OldBatchtransLotList", remainingLotArray.toString())
                    .apply();
        }

        protected void onProgressUpdate(String... progress) {

        }
        /**
         * Saves a generated QR bitmap on the UI thread when the context is this activity. A null
         * bitmap is only logged.
         */
        protected void onPostExecute(Context context, Bitmap result, String TransactionId) {
            if (result != null) {
                runOnUiThread(context, () -> saveQRCodeToStorage(context, result, TransactionId));
            } else {
                Log.e("fgdortghmtt", "Failed to generate QR Code");
            }
        }

        /**
         * Records a QR code. It stores the Base64 form under MEV_QRCODE, replacing the previous
         * one, and in GetQrcode maps MEV_QRCODE<transactionId> to a PNG path under the public
         * Pictures/QRCodeImages folder. A null context is logged and nothing is stored.
         */
        private void saveQRCodeToStorage(Context context, Bitmap qrBitmap, String TransactionId) {
            if (context == null) {
                Log.e("fgdortghmtt", "Context is null, cannot save QR Code");
                return;
            }

             try {

                // The folder is created when it does not exist yet; its path is built from the
                // transaction id below.
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "QRCodeImages");
                if (!dir.exists()) dir.mkdirs();

                // Prepare filename
                File qrCodeFile = new File(dir, "QRCode_" + TransactionId + ".PNG");

                // 🔹 Store the Base64 form of the QR code
                if (qrBitmap != null) {
                    String base64 = QRCodeUtil.encodeBitmapToString(qrBitmap);
                    AppPreferences appPreferences = new AppPreferences(context);
                    appPreferences.saveString("MEV_QRCODE", new Gson().toJson(base64));
                }


                SharedPreferences pre = context.getSharedPreferences("GetQrcode", MODE_PRIVATE);
                SharedPreferences.Editor edit = pre.edit();

                // The key includes the transaction id, so each transaction's QR entry is kept
                // separately.
                edit.putString("MEV_QRCODE" + TransactionId, qrCodeFile.getAbsolutePath());
                edit.apply();

                Log.d("fgdortghmtt", "QR Code saved: " + qrCodeFile.getAbsolutePath());

            } catch (Exception e) {
                Log.e("fgdortghmtt", "Error saving QR Code", e);
            }
        }
}
