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
import com.torvolio.restopos.R;
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences;
import com.torvolio.restopos.ui.activity.home.HomeActivity;
import java.security.KeyPair;
import java.util.HashMap;

/**
 * Screen for certificate, QR code and user API actions; much of its state is static, so values
 * persist across instances for the life of the process.
 */
public class CertificationActivity extends AppCompatActivity {

    public static final String TAG = "fgdortghmtt";
    public boolean generateCertificate = false;

    /**
     * These statics are shared process-wide, so any instance or caller sees the latest value.
     */
    public static String MevWeb_ID = "0";
    public static boolean Test=true;
    public static String _CASESSAI = "000.000";
    public static Boolean _CASESSAIStart = false;
    public static String _EmpreinteCertif = "";
    public static String _TableNumber = "";
    public static Boolean _EstimatedPrice = false;
    public static Boolean _RenewCertificate = false;
    public static Boolean _DeleteCertificate = false;
    public static String WEBMEV_CASESSAI = "000.000";
    public static int _OrderID = 0;
    public static int _ReciptID = 0;
    public static String _UserName = "Michel Untel";
    public static String _noGSTUser ="567891234RT0001";
    public static String _noQSTUser ="5678912340TQ0001";

    public static String _ReceiptsCount="";
    public static String _AjusTotal="";
    public static String _transactionpayments ="" ;
    public static String _LastDocAfterTaxAmount="";
    public static String _SubtotalBeforeTax  ="";
    public static String _TotalAfterTax ="";
    public static String _AjusTotalFromAPI ="";
    public static String _TotalGST ="";
    public static String _TotalQST ="";
    public static String _OrderNumber ="";
    public static String _TransactionNumber ="";
    public static String _OrderDateNumber ="";
    public static String _TransactionDateNumber ="";
    public static String WEBMEV_Software_CertificateVersion_VERSIPARN  ="";
    public static String webmeV_Software_CertificateVersion_VERSIPARN  ="";
    public static boolean _Verbose = true;

    public static String _CertificateSerialNumberWebSRM = "";
    public static String _CertificateSerialNumberSRS = "5F6FA625EF145ED85B9E63DE458BAE1063D96CA";
    public static String _Signa_Preced = "========================================================================================";
    public static String _IDAPPRL = "0000-0000-0000";
    public static String _IDPARTN = "0000000000001F02";
    public static String _CODCERTIF = "FOB201999999";
    public static String _IDVERSI = "000000000000439A";
    public static String _IDSEV = "0000000000003846";
    public static String _NoDossFO = "ER0001";
    public static String _VERSI = "1.01";
    public static String _VERSIPARN = "02.00";
    public static String _CODAUTH = "D8T8-W8W8";
    public static String _NO = "";
    public static String base64PrivateKey = "";
    public static String base64PublicKey = "";
    public static String CertificateExpirationDate = "";
    public static String certPEM = "";

    public static String WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS  ="";
    public static String WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS  ="";
    public static String WEBMEV_UseriDentificationNumber_CN  ="";
    public static String WEBMEV_Machine_CertificateName_SN ="";
    public static String WEBMEV_ActivitySubsector_O ="";
    public static String WEBMEV_UserDossierNumber_GN  ="";
    public static String WEBMEV_UserQSTNumber_OU ="";
    public static String WEBMEV_Machine_TimeZone_L ="";
    public static String WEBMEV_UserProvanceISO_ST ="";
    public static String WEBMEV_UserCountryISO_C ="";
    public static String WEBMEV_CertificateDeviceIdentifier_IDAPPRL  ="0000-0000-0000";
    public static String WEBMEV_Machine_Certificate_MEVWEB  ="";
    public static String WEBMEV_EnvirementMode_ENVIRN ="";
    public static String WEBMEV_SystemMode_APPRLINIT ="";
    public static String WEBMEV_Machine_Old_SRSCertificate_certif  ="";
    public static String WEBMEV_IDSEV ="";
    public static String WEBMEV_IDVERSI ="";
    public static String WEBMEV_CODCERTIF  ="";
    public static String WEBMEV_IDPARTN  ="";
    public static String WEBMEV_Software_Version_VERSI ="";
    public static String kiosk_ID ="";
    public static String poS_ID ="";
    public static String WEBMEV_SerialSRS_SNumber ="";
    public static String WEBMEV_SerialMEVWEB_SNumber ="";
    public static String WEBMEV_UserAuthorizationCode_CODAUTH_O ="";
    public static String webmeV_Software_Version_VERSI ="";
    public static String WEBMEV_BusssinessActivitySectorMode_SECTACTV ="";
    public static String webmeV_Machine_DeviceCertificate_SEV ="";
    public static String webmeV_Machine_Old_Certificate_Response ="";
    public static String WEBMEV_UserGSTNumber ="";
    public static String token ="";
    public static String _MT ="";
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
    private static Dialog dialog;
    private AppPreferences appPreferences;
    private KeyPair generatedKeyPair;
    // Certification
    public static String _baseurl = "https://api.backend.example/";

    public static boolean Online =false;
    public static String addedBy_PersonID = "";
    public static String addedBy_BusinessID = "";

    public static final int STORAGE_PERMISSION_CODE = 101;

    /**
     * 10000 ms.
     */
    private static final long INACTIVITY_TIMEOUT = 10000; // 10 seconds
    private Handler inactivityHandler = new Handler(Looper.getMainLooper());
    private Runnable inactivityRunnable;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        appPreferences = new AppPreferences(this);
        // Reads the "bearerTokens" key; GetMevDataFromAPI below is passed the separate
        // "BMevbearerTokens" key.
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
        // The lambdas read the static user name, GST and QST values at click time, so any change
        // made before the tap is used.
        btnAddUserApi.setOnClickListener(v -> addUserApi(this,_UserName,_noGSTUser,_noQSTUser));
        btnDeleteUser.setOnClickListener(v -> DeleteUserApi(this,_UserName,_noGSTUser,_noQSTUser));


        Button btnResetLogs = findViewById(R.id.btnResetLogs);
        // This local shadows the tvLogs field; both look up R.id.tvLogs, so the reset clears the
        // same view.
        TextView tvLogs = findViewById(R.id.tvLogs);

        btnResetLogs.setOnClickListener(v -> {
            tvLogs.setText(""); // Réinitialiser le contenu du TextView
        });

        String certificateRequest = getIntent().getStringExtra("certificateRequest");
        // This local shadows the static poS_ID; only the intent value reaches executeWithDelay,
        // and the static is left unchanged.
        String poS_ID = getIntent().getStringExtra("poS_ID");
        HashMap<String, String> hashMap = (HashMap<String, String>) getIntent().getSerializableExtra("hashMap");

        btnGCMevCode.setOnClickListener(view -> {
            // The extras are read once in onCreate; the tap does nothing unless the activity was
            // started with "certificateRequest" equal to "yes" and a non-null hashMap.
            if (certificateRequest != null && certificateRequest.equals("yes") && hashMap != null) {
                executeWithDelay(hashMap.entrySet().iterator(), poS_ID);
            }
        });


        ImageView btnClosePopup = findViewById(R.id.btnClosePopup);

        // Vérifier si la méthode a déjà été appelée
        boolean getMevCalled = Boolean.parseBoolean(appPreferences.getString("BMevFIRSTTIME", "false"));

        // Initialisation des données MEV si c'est la première fois
        if (getMevCalled) {
            // Runs only when the stored flag is the string "true" (any case); parseBoolean turns
            // the "false" default and any other text into false.
            GetMevDataFromAPI(
                    appPreferences.getString("BMevBID", ""), // BusinessID
                    appPreferences.getString("BMevPOSID", ""), // POS_ID
                    this, // Contexte
                    appPreferences.getString("BMevbearerTokens", "")
            );

            // Sauvegarde l'indicateur pour éviter une future exécution
            appPreferences.saveString("BMevFIRSTTIME", "false");

            // HomeActivity is started without finishing this activity, so it stays on the back
            // stack.
            Intent intent = new Intent(CertificationActivity.this, HomeActivity.class);
          startActivity(intent);
        }

    }

    /**
     * Shows a single shared progress dialog; calls for a finishing or destroyed activity are
     * dropped.
     */
    public static void showProgressPopup(Activity activity, String title, String message, boolean cancelable) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            // Re-posts the whole call to the UI thread, so the activity and dialog checks run
            // again there.
            activity.runOnUiThread(() -> showProgressPopup(activity, title, message, cancelable));
            return;
        }

        // Only one dialog exists at a time; a second call while it shows leaves the first title
        // and message in place.
        if (dialog != null && dialog.isShowing()) return; // Already showing

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        TextView tvTitle = dialog.findViewById(R.id.txtPopupTitle);
        TextView tvMessage = dialog.findViewById(R.id.txtPopupMessage);
        ImageView btnClose = dialog.findViewById(R.id.btnClosePopup);

        // Title and message are applied only when both the view and the text are non-null.
        if (tvTitle != null && title != null) tvTitle.setText(title);
        if (tvMessage != null && message != null) tvMessage.setText(message);
        if (btnClose != null) {
            // The close button goes through the static dismiss, which also clears the shared
            // reference.
            btnClose.setOnClickListener(v -> dismiss());
        }

        dialog.show();

        // The window is sized to fill the screen with a transparent background after show.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Hides the shared dialog from any thread and clears the static reference, so the next
     * showProgressPopup creates a new dialog.
     */
    public static void dismiss() {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            // If not on main thread, post to main thread
            if (dialog != null && dialog.getContext() instanceof Activity) {
                Activity activity = (Activity) dialog.getContext();
                activity.runOnUiThread(() -> {
                    if (dialog != null && dialog.isShowing()) {
                        // A dismiss that throws, for example after the window has gone, is ignored
                        // so that the reference is still cleared.
                        try { dialog.dismiss(); } catch (Exception ignored) {}
                    }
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

}
