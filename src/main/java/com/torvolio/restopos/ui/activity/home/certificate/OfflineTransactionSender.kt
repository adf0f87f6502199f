/*
 * Sends stored offline sales transactions to the MEV endpoint in signed batches, after copying
 * device and certificate settings from shared preferences into static fields of
 * CertificationActivity. sendAllOfflineTransactions first settles the token, user name and
 * business ID, and in ESSAI mode advances the test case through getNextESSAINumber. It then fills
 * those fields from the "MevData<businessID>" preferences. If the MEV switch is on and a device
 * identifier exists, it loops: it loads, normalizes, sorts and splits the stored lot, signs the
 * part to send with the Android KeyStore key, posts it over TLS through runSyncCall, and either
 * records errors and stops or saves the remainder and goes again. The static fields are state
 * shared with CertificationActivity, so the order in which they are assigned matters.
 */
package com.torvolio.restopos.ui.activity.home.certificate

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.ui.activity.home.HomeActivity
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.X509Certificate
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray

/**
 * Instances hold no state besides the ESSAI tables, since progress and results live in shared
 * preferences and CertificationActivity statics; separate instances therefore share them, and the
 * send is locked on the class rather than on this.
 */
class OfflineTransactionSender {
    /**
     * Reads a raw resource fully into one string; use closes the reader even when readText throws.
     */
    private fun loadRawJson(context: Context, rawResId: Int): String {
        return context.resources.openRawResource(rawResId)
            .bufferedReader().use { it.readText() }
    }

    /**
     * Returns true when nothing is left to send, when the MEV switch is off, when every batch was
     * accepted, or right after resendPending if pendingCount is above zero. Returns false when the
     * device identifier is missing, when the split gives nothing to send, when the response is
     * unparsable or lists errors, and on any exception. The HTTP call is synchronous, so the
     * calling thread waits for each batch; only onProgress is posted to the main looper.
     */
    fun sendAllOfflineTransactions( context: Context,
                                    userName: String,
                                    noGSTUser: String,
                                    noQSTUser: String,
                                    bussinessID: Int,
                                    apiBaseURL: String,
                                    pendingCount: Int,
                                    tokenz1:String,
                                    onProgress: ((String) -> Unit)? = null
    ): Boolean {
        // One sender at a time: each call sends the stored lot, so two at once would send it twice.
        synchronized(OfflineTransactionSender::class.java) {
        try {
            val progressContext = context.applicationContext
            val storedToken = HomeActivity.appPreferences.getString("bearerTokens", "")
            // An empty tokenz1 falls back to the bearer token saved under "bearerTokens". A
            // non-empty one wins, and whichever applies is also published to
            // CertificationActivity.token.
            var token: String? = tokenz1
            if(tokenz1.isEmpty()){
                token = storedToken
            }
            CertificationActivity.token = token
            Log.d("LogRespo", "doInBackground()")
            CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, "Initializing Android KeyStore...")
            // The user name is only filled when CertificationActivity has none yet. A non-empty
            // userName is used, otherwise the fixed default, so an existing name is never
            // overwritten here.
            if(CertificationActivity._UserName==null || CertificationActivity._UserName.isEmpty()){
                if(userName.isNotEmpty()){
                    CertificationActivity._UserName = userName
                }else{
                    CertificationActivity._UserName = "Resto POS"
                }
            }
            progressContext.getSharedPreferences("Transaction" + CertificationActivity.addedBy_BusinessID, Context.MODE_PRIVATE)

            // appPreferences is rebuilt on the application context; the token read above used the
            // instance that existed before this call.
            HomeActivity.appPreferences = AppPreferences(progressContext)
            val newOrderPayload = HomeActivity.appPreferences.getString("NEW_ORDER_PAYLOAD", "")

            val resend = LatestMEVUpdate.resendPending(
                progressContext,
                CertificationActivity._baseurl(),
                token
            )
            // When the caller reports pendingCount above zero, the method ends here with true once
            // resendPending has run, without touching the stored lot.
            if (pendingCount > 0) {
                return true
            }
            val offlineModeEnabled = HomeActivity.appPreferences.getString("TrainingMode", "false")

            val deviceNumber = HomeActivity.appPreferences.getString("DeviceNumber", "1")

            // The ESSAI counter is kept per device, so DeviceNumber "1" reads key
            // "ESSAINumber_Device1". The default "000.000" is one of the values getNextESSAINumber
            // treats as not started.
            val CAESSAINumber = HomeActivity.appPreferences.getString("ESSAINumber_Device$deviceNumber", "000.000")

            val answerMode = HomeActivity.appPreferences.getString("EnvironmentMode", "DEV")
            // DEV and PROD both clear _CASESSAIStart, so the case number later comes from stored
            // preferences; any other mode leaves the flag as it was.
            if (answerMode == "DEV"){
                CertificationActivity._CASESSAIStart = false
            }
            if (answerMode == "PROD"){
                CertificationActivity._CASESSAIStart = false
            }

            // In ESSAI mode each call advances the case and saves it back, so the next call
            // continues from it; on device "1" a stored "001.004" becomes "002.001". A device with
            // no allowed set gets null, and nothing changes.
            if (answerMode == "ESSAI"){
                var nextESSAINumber = getNextESSAINumber(CAESSAINumber, deviceNumber)
                if (nextESSAINumber != null) {
                    CertificationActivity._CASESSAI = nextESSAINumber.toString()
                    CertificationActivity.WEBMEV_CASESSAI = CertificationActivity._CASESSAI

                    HomeActivity.appPreferences.saveString("ESSAINumber_Device$deviceNumber", CertificationActivity._CASESSAI)
                }
            }

            // A missing payload is only logged; sending continues.
            if (newOrderPayload.isNullOrEmpty()) {
                Log.e("PayloadDebug", "New Order Payload is empty or null!")
            }

            // Fall back to the given business id when none is set yet
            if (CertificationActivity.addedBy_BusinessID.isNotEmpty()) {
                if (CertificationActivity.addedBy_BusinessID.isBlank() || CertificationActivity.addedBy_BusinessID == "") {
                    CertificationActivity.addedBy_BusinessID = bussinessID.toString()
                }
            } else {
                CertificationActivity.addedBy_BusinessID = bussinessID.toString()
            }
            // The MevData file name needs the settled business ID, so ID 12 reads "MevData12";
            // this is why the fallback above has to run first.
            val sharedPref1 = progressContext.getSharedPreferences("MevData" + CertificationActivity.addedBy_BusinessID, Context.MODE_PRIVATE)

            // Each value below is copied from that file into a CertificationActivity static.
            // Absent keys become empty strings, which the signature and header calls then receive
            // unchanged.
            CertificationActivity.base64PrivateKey = sharedPref1.getString("webmeV_Machine_Old_PrivateKey", "")
            CertificationActivity.certPEM = sharedPref1.getString("webmeV_Machine_Old_PrivateKey_Certificate", "")
            CertificationActivity.base64PublicKey = sharedPref1.getString("webmeV_Machine_Old_PublicKey", "")
            CertificationActivity.MevWeb_ID = sharedPref1.getString("id", "")
            CertificationActivity.WEBMEV_Machine_Certificate_MEVWEB = sharedPref1.getString("webmeV_Machine_Certificate_MEVWEB", "")
            CertificationActivity.WEBMEV_UseriDentificationNumber_CN = sharedPref1.getString("webmeV_UseriDentificationNumber_CN", "")
            CertificationActivity.WEBMEV_Machine_CertificateName_SN = sharedPref1.getString("webmeV_Machine_CertificateName_SN", "")
            CertificationActivity.WEBMEV_ActivitySubsector_O = sharedPref1.getString("webmeV_ActivitySubsector_O", "")
            CertificationActivity.WEBMEV_UserDossierNumber_GN = sharedPref1.getString("webmeV_UserDossierNumber_GN", "")
            CertificationActivity.WEBMEV_UserQSTNumber_OU = sharedPref1.getString("webmeV_UserQSTNumber_OU", "")
            CertificationActivity.WEBMEV_Machine_TimeZone_L = sharedPref1.getString("webmeV_Machine_TimeZone_L", "")
            CertificationActivity.WEBMEV_UserProvanceISO_ST = sharedPref1.getString("webmeV_UserProvanceISO_ST", "")
            CertificationActivity.WEBMEV_UserCountryISO_C = sharedPref1.getString("webmeV_UserCountryISO_C", "")
            CertificationActivity.WEBMEV_EnvirementMode_ENVIRN = sharedPref1.getString("webmeV_EnvirementMode_ENVIRN", "")

            val serialSRS = sharedPref1.getString("WEBMEV_SerialSRS_SNumber", "")
            // trim with it <= ' ' strips spaces and control characters from both ends. The !!
            // expects getString to return a value, which the empty default normally ensures.
            CertificationActivity.WEBMEV_SerialSRS_SNumber = serialSRS!!.trim { it <= ' ' }

            val serialMEVWEB_SNumber = sharedPref1.getString("WEBMEV_SerialMEVWEB_SNumber", "")
            CertificationActivity.WEBMEV_SerialMEVWEB_SNumber = serialMEVWEB_SNumber!!.trim { it <= ' ' }

            // ESSAI mode overrides whatever environment was stored, so in that mode the
            // environment header below always carries ESSAI.
            if (answerMode == "ESSAI"){
                CertificationActivity.WEBMEV_EnvirementMode_ENVIRN = "ESSAI"
            }

            // While no ESSAI sequence is running, the case number comes from the stored
            // "webmeV_CASESSAI"; otherwise the in-memory _CASESSAI is used.
            if (!CertificationActivity._CASESSAIStart){
                CertificationActivity.WEBMEV_CASESSAI = sharedPref1.getString("webmeV_CASESSAI", "")
            }else{
                CertificationActivity.WEBMEV_CASESSAI = CertificationActivity._CASESSAI
            }

            CertificationActivity.WEBMEV_SystemMode_APPRLINIT = sharedPref1.getString("webmeV_SystemMode_APPRLINIT", "")
            CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL = sharedPref1.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "")
            // The same stored identifier fills both WEBMEV_CertificateDeviceIdentifier_IDAPPRL and
            // _IDAPPRL. _IDAPPRL is the one checked below and placed in the signature and the
            // headers.
            CertificationActivity._IDAPPRL = sharedPref1.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "")

            CertificationActivity.WEBMEV_IDSEV = sharedPref1.getString("webmeV_IDSEV", "")
            CertificationActivity.WEBMEV_IDVERSI = sharedPref1.getString("webmeV_IDVERSI", "")
            CertificationActivity.WEBMEV_CODCERTIF = sharedPref1.getString("webmeV_CODCERTIF", "")
            CertificationActivity.WEBMEV_IDPARTN = sharedPref1.getString("webmeV_IDPARTN", "")
            CertificationActivity.WEBMEV_Software_Version_VERSI = sharedPref1.getString("webmeV_Software_Version_VERSI", "")
            CertificationActivity.WEBMEV_Software_CertificateVersion_VERSIPARN = sharedPref1.getString("webmeV_Software_CertificateVersion_VERSIPARN", "")
            CertificationActivity.WEBMEV_UserGSTNumber = sharedPref1.getString("webmeV_UserGSTNumber", "")
            CertificationActivity.WEBMEV_UserAuthorizationCode_CODAUTH_O = sharedPref1.getString("webmeV_UserAuthorizationCode_CODAUTH_O", "")

            CertificationActivity.webmeV_Software_Version_VERSI = sharedPref1.getString("webmeV_Software_Version_VERSI", "")
            CertificationActivity.webmeV_Software_CertificateVersion_VERSIPARN = sharedPref1.getString("webmeV_Software_CertificateVersion_VERSIPARN", "")
            CertificationActivity.WEBMEV_BusssinessActivitySectorMode_SECTACTV = sharedPref1.getString("webmeV_BusssinessActivitySectorMode_SECTACTV", "")

            CertificationActivity.webmeV_Machine_DeviceCertificate_SEV = sharedPref1.getString("webmeV_Machine_DeviceCertificate_SEV", "")
            CertificationActivity.webmeV_Machine_Old_Certificate_Response = sharedPref1.getString("webmeV_Machine_Old_Certificate_Response", "")
            CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS = sharedPref1.getString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", "")
            CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS = sharedPref1.getString("webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS", "")

            // _noGSTUser and _noQSTUser are taken from stored values, while the request headers
            // below use the noGSTUser and noQSTUser parameters.
            CertificationActivity._noGSTUser = CertificationActivity.WEBMEV_UserGSTNumber
            CertificationActivity._noQSTUser = CertificationActivity.WEBMEV_UserQSTNumber_OU

            CertificationActivity._NoDossFO = sharedPref1.getString("webmeV_UserDossierNumber_GN", "")
            if(answerMode == "ESSAI"){
                CertificationActivity.Test = true
                if(CertificationActivity._CASESSAIStart){
                    CertificationActivity.WEBMEV_CASESSAI = CertificationActivity._CASESSAI
                }
            }
            // poS_ID is only loaded from preferences when it is not already set.
            if(CertificationActivity.poS_ID == null || CertificationActivity.poS_ID.isEmpty() || CertificationActivity.poS_ID == "") CertificationActivity.poS_ID = sharedPref1.getString("poS_ID", "")

            // Accepted batch results are written to the "Transaction<businessID>" file through
            // this handle.
            val sharedPref3 = progressContext.getSharedPreferences("Transaction" + CertificationActivity.addedBy_BusinessID, Context.MODE_PRIVATE)


            Log.d("DEBUG", "Retrieved IDAPPRL: ${CertificationActivity._IDAPPRL}") // Verify stored value

            Log.d("DEBUG", "Calling Certificate")

            // With the MEV switch off, no batch is sent; the else branch resets NEW_ORDER_PAYLOAD
            // to an empty JSON array and returns true.
            if(HomeActivity.businessB1.quebec_Mev_IsOn){
                // Without a device identifier nothing can be signed, so the certificate data is
                // fetched instead. GetMevDataFromAPI runs on the UI thread and only when context
                // is an Activity, and in both cases the method returns false.
                if (CertificationActivity._IDAPPRL == null || CertificationActivity._IDAPPRL == "null" || CertificationActivity._IDAPPRL.isEmpty()) {
                    if (context is android.app.Activity) {
                        context.runOnUiThread {
                            CertificationActivity.GetMevDataFromAPI(
                                CertificationActivity.addedBy_BusinessID.toString(),
                                CertificationActivity.poS_ID.toString(),
                                context, token
                            )
                        }
                    } else {
                        Log.e("SendDocumentRUTRequest", "Context is not an Activity – cannot start MEV certificate flow")
                    }
                    return false

                }
                val keyStore = KeyStore.getInstance("AndroidKeyStore")
                // The AndroidKeyStore must be loaded before any alias lookup; null means no input
                // stream and no password.
                keyStore.load(null)
                CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, "Android KeyStore loaded successfully.")

                val alias = CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS

                val rsaAlias = CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS

                CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, "Retrieving certificate from KeyStore: $alias")

                // For an unknown alias getCertificate returns null, the cast to the non-null type
                // throws, and the outer catch turns that into false.
                val clientCertificate = keyStore.getCertificate(alias) as X509Certificate


                val rsaCertificate = keyStore.getCertificate(rsaAlias) as X509Certificate

                val clientPrivateKey = keyStore.getKey(alias, null) as PrivateKey
                CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, "Client certificate and private key retrieved successfully.")

                // The test signature, thumbprint, keys and PEM text prepared from here on only go
                // to the progress log; the batch signature is computed inside the loop.
                val textToVerify = "This is a test message."
                CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, "Android KeyStore loaded successfully.")

                // Retrieving textToVerify
                CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, "Retrieving textToVerify: $textToVerify")

                // Retrieving signedData
                val signedData = UtilesECDSA.getSignatureBytes(textToVerify, alias)

                CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, "Retrieving signedData: $signedData")

                // Retrieving expectedThumbprint
                val expectedThumbprint = Utiles.getCertificateThumbprint(alias)
                CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, "Retrieving expectedThumbprint: $expectedThumbprint")

                CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, "Retrieving certificate from KeyStore: $alias")

                CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, "Client certificate and private key retrieved successfully.")
                // NO_WRAP keeps each Base64 key on a single line in the log.
                val base64PublicKey = android.util.Base64.encodeToString(clientCertificate.publicKey.encoded, android.util.Base64.NO_WRAP)
                val base64RSAPublicKey = android.util.Base64.encodeToString (
                    rsaCertificate.publicKey.encoded,
                    android.util.Base64.NO_WRAP
                )
                CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, "Public key converted to Base64: base64PublicKey = $base64PublicKey")
                CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, "Public key converted to Base64: base64RSAPublicKey = $base64RSAPublicKey")

                // Client certificate to PEM format
                val pemCertificate3 = """
     -----BEGIN CERTIFICATE-----
     ${android.util.Base64.encodeToString(clientCertificate.encoded, android.util.Base64.NO_WRAP)}
     -----END CERTIFICATE-----
     """.trimIndent()
                CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, "Client certificate converted to PEM format.$pemCertificate3")

                // Each pass reloads the stored lot from preferences, so the remainder saved at the
                // end of a pass is exactly what the next pass sends. The loop ends only through a
                // return.
                while (true) {
                    val lotArray = CertificationActivity.loadOldBatchList(progressContext)

                    val normalizedLotArray = CertificationActivity.normalizeTransLotArray(lotArray)
                    val sortedLotArray = CertificationActivity.sortBatchForJson(normalizedLotArray)

                    // An empty stored lot means everything has been sent, which counts as success.
                    if (sortedLotArray.length() <= 0) {
                        return true
                    }

                    // The sorted lot is divided into sendNow and keepLater, with sendNowBytes
                    // giving the size of the first part; a split of 10 into 7 and 3 logs "Sending:
                    // 7" and "Remaining: 3".
                    val batchSplit = CertificationActivity.splitTransLotBySize(sortedLotArray)
                    val lotToSend = batchSplit.sendNow
                    val remainingLotArray = batchSplit.keepLater

                    val splitMessage = "FO-132 Batch Split\n" +
                            "Sending: ${lotToSend.length()} transaction(s)\n" +
                            "Remaining: ${remainingLotArray.length()} transaction(s)\n" +
                            "Batch size: ${batchSplit.sendNowBytes} bytes"

                    Log.d("MEV_BATCH_SIZE", splitMessage)
                    CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, splitMessage)

                    // onProgress is posted to the main looper so a UI callback can touch views. It
                    // runs later and does not wait for the send.
                    Handler(Looper.getMainLooper()).post {
                        onProgress?.invoke(splitMessage)
                    }

                    // If the split gives nothing to send while the stored lot is not empty,
                    // returning here keeps the loop from reloading the same lot forever.
                    if (lotToSend.length() <= 0) {
                        return false
                    }

                    CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, "MEV batch prepared. Sending=${lotToSend.length()} Remaining=${remainingLotArray.length()} Size=${batchSplit.sendNowBytes} bytes")

                    // The body keeps the sorted order, while the signature input below is built
                    // from a reversed copy.
                    val jsonBody = CertificationActivity.buildFinalTransactionJsonRaw(lotToSend)

                    // The signature is computed over the batch in reverse order
                    val reversedLotArray = JSONArray()
                    // Three transactions at indexes 0, 1 and 2 are put in as 2, 1, 0.
                    for (i in lotToSend.length() - 1 downTo 0) {
                        reversedLotArray.put(lotToSend.getJSONObject(i))
                    }
                    // The signature input combines the authorization code, the device identifier
                    // and the reversed batch.
                    val signatureValueTransaction = CertificationActivity.buildSignaTransm(
                        CertificationActivity.WEBMEV_UserAuthorizationCode_CODAUTH_O, CertificationActivity._IDAPPRL, null, reversedLotArray
                    )

                    // The batch is signed with the key under the same alias as the client
                    // certificate, and that certificate's thumbprint is passed into the headers.
                    val signatureBytes = UtilesECDSA.getSignature(signatureValueTransaction, alias)
                    val base64Signature = Base64.encodeToString(signatureBytes, Base64.NO_WRAP)

                    val headers = UtilesJSON.getTransactionHTTPHeaders(
                        CertificationActivity.WEBMEV_EnvirementMode_ENVIRN,
                        CertificationActivity._CASESSAI,
                        CertificationActivity.WEBMEV_SystemMode_APPRLINIT,
                        CertificationActivity._IDAPPRL,
                        CertificationActivity.WEBMEV_IDSEV,
                        CertificationActivity.WEBMEV_IDVERSI,
                        CertificationActivity.WEBMEV_CODCERTIF,
                        CertificationActivity.WEBMEV_IDPARTN,
                        CertificationActivity.WEBMEV_Software_Version_VERSI,
                        CertificationActivity.WEBMEV_Software_CertificateVersion_VERSIPARN,
                        noGSTUser,
                        noQSTUser,
                        base64Signature,
                        Utiles.getCertificateThumbprint(alias)
                    )

                    // The loaded keystore and a null password go to the key manager, which
                    // supplies the client credentials for the TLS handshake.
                    val keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
                    keyManagerFactory.init(keyStore, null)


                    val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                    // A null KeyStore makes the factory use the platform's default trust store for
                    // the server. The first trust manager is cast to X509TrustManager because
                    // OkHttp's sslSocketFactory overload takes it alongside the socket factory.
                    trustManagerFactory.init(null as KeyStore?)
                    val trustManagers = trustManagerFactory.trustManagers
                    val x509TrustManager = trustManagers[0] as X509TrustManager

                    val sslContext = SSLContext.getInstance("TLS")
                    sslContext.init(keyManagerFactory.keyManagers, trustManagers, null)

                    // A new client is built on each pass, with OkHttp's default timeouts.
                    val okHttpClient = OkHttpClient.Builder()
                        .sslSocketFactory(sslContext.socketFactory, x509TrustManager)
                        .build()

                    val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
                    val requestBody = jsonBody.toRequestBody(mediaType)

                    // The URL comes from ValeursPossibles for the Transactions endpoint, and the
                    // same Transactions constant is also sent as the Referer.
                    val requestBuilder = Request.Builder()
                        .url(ValeursPossibles.UrlMEVWEB.url(progressContext, ValeursPossibles.UrlMEVWEB.Transactions))
                        .post(requestBody)

                    // These entries are written into the map returned by getTransactionHTTPHeaders
                    // and replace any keys of the same name, so that map has to be mutable.
                    headers["User-Agent"] = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 Chrome/114.0.0.0 Safari/537.36"

                    headers["Accept"] = "application/json"
                    headers["Content-Type"] = "application/json"
                    headers["Connection"] = "keep-alive"
                    headers["Referer"] = ValeursPossibles.UrlMEVWEB.Transactions

                    // Map keys are unique, so each header name is added only once.
                    for ((key, value) in headers) {
                        requestBuilder.addHeader(key, value)
                    }

                    val request = requestBuilder.build()

                    // The call blocks until the response arrives. On an exception runSyncCall
                    // returns an empty string, which goes on to parsing like any other body.
                    val response_t = runSyncCall(okHttpClient, request)

                    CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, "MEV batch response: $response_t")

                    var responseTransaction: ResponseTransaction? = null

                    // A parse exception is caught and leaves responseTransaction null, which ends
                    // the run with false.
                    try {
                        responseTransaction = UtilesJSON.parseResponseTransaction(response_t)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (responseTransaction == null) {
                        CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, "MEV batch failed: response could not be parsed.")
                        return false
                    }
                    // Any listed error ends the whole run with false. Nothing is saved or cleared
                    // for this batch, and no further batch is tried.
                    if (responseTransaction.lstErreurs != null && !responseTransaction.lstErreurs.isEmpty()) {
                        // Store error(s) in a dedicated shared preferences file for logging
                        val errorPrefs = progressContext.getSharedPreferences("ErrorMessage", Context.MODE_PRIVATE)
                        val errorEditor = errorPrefs.edit()
                        // define composite error keys (compoundKey = "ERR_<NoTrans>_<Id>")
                        val errorKeys = mutableSetOf<String>()
                        for (websrm in responseTransaction.lstErreurs) {
                            if (websrm != null) {
                                // With noTrans "42" and id "7" the key is "ERR_42_7", so the same
                                // error for the same transaction overwrites its earlier entry.
                                val compoundKey = "ERR_" + websrm.noTrans + "_" + websrm.id
                                var errorInformation = """
                Erreur ID: ${websrm.id}
                Message: ${websrm.mess}
                NoTrans: ${websrm.noTrans}
            """.trimIndent()
                                // Return codes ending in 0, 1 or 5 get an extra line saying the
                                // transaction must be resent in a batch; a null codRetour gets
                                // none.
                                if (websrm.codRetour != null && (websrm.codRetour.endsWith("0") || websrm.codRetour.endsWith("1") || websrm.codRetour.endsWith("5"))) {
                                    errorInformation += "\nCette transaction doit être retransmise dans un lot."
                                }
                                errorEditor.putString(compoundKey, errorInformation)
                                errorKeys.add(compoundKey)
                                CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, errorInformation)
                            }
                        }
                        // ErrorKeys holds only this response's keys, while ErrorKeysLogs collects
                        // every key seen so far. The stored set is copied into a new HashSet
                        // before adding, because a set returned by getStringSet must not be
                        // modified.
                        errorEditor.putStringSet("ErrorKeys", errorKeys)
                        val lastErrorKeys = errorPrefs.getStringSet("ErrorKeysLogs", emptySet()) ?: emptySet()
                        val combinedKeys = HashSet(lastErrorKeys)
                        combinedKeys.addAll(errorKeys)
                        errorEditor.putStringSet("ErrorKeysLogs", combinedKeys)
                        errorEditor.apply()
                        // The raw response body is also kept, together with its error keys,
                        // through ErrorPayloadStore.
                        ErrorPayloadStore.appendResponse(progressContext, errorKeys, response_t)
                        return false
                    }

                    // Each field of the accepted response is written to the progress log.
                    CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, responseTransaction.casEssai)
                    CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, responseTransaction.noTrans)
                    CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, responseTransaction.psiNoTrans)
                    CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, responseTransaction.psiDatTrans)
                    CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, responseTransaction.noLot)
                    CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, responseTransaction.datLot)

                    val sharedPrefeQrcode = progressContext.getSharedPreferences("MEVQRcode_PaymentText", Context.MODE_PRIVATE)
                    val sharedPrefsNote = progressContext.getSharedPreferences("NoteText", Context.MODE_PRIVATE)

                    // Keys ending in 2 hold the response of the last accepted batch. PsiDatTra is
                    // reset to empty, and the QR payment text and the note text are cleared.
                    val editorTransactionData = sharedPref3.edit()
                    editorTransactionData.putString("PsiNoTrans2", responseTransaction.psiNoTrans)
                    editorTransactionData.putString("PsiDatTrans2", responseTransaction.psiDatTrans)
                    editorTransactionData.putString("ProchainCasEssai2", responseTransaction.casEssai)
                    editorTransactionData.putString("NoTrans2", responseTransaction.noTrans)
                    editorTransactionData.putString("noLot2", responseTransaction.noLot)
                    editorTransactionData.putString("datLot2", responseTransaction.datLot)
                    editorTransactionData.putString("PsiDatTra", "")

                    sharedPrefeQrcode.edit().putString("MEVQRcode_PaymentText", "").apply()
                    sharedPrefsNote.edit().putString("NoteText", "").apply()




                    // apply writes in the background, and the editors above each call apply on
                    // their own, so these changes are not one atomic write.
                    editorTransactionData.apply()

                    // When no remainder is left, the whole transaction cache is cleared and the
                    // run ends with true.
                    if (remainingLotArray.length() <= 0) {
                        CertificationActivity.clearAllTransactionCache(progressContext)
                        CertificationActivity.updatePrinterQueuePrefWithTimestamp(progressContext, "All MEV pending batches sent successfully.")
                        return true
                    }
                    // Otherwise the remainder replaces the stored lot before the next pass reloads
                    // it; with 3 of 10 left, the next pass starts from those 3.
                    CertificationActivity.saveRemainingOldBatch(progressContext, remainingLotArray)
                    CertificationActivity.updatePrinterQueuePrefWithTimestamp(
                        progressContext,
                        "MEV batch sent successfully. Remaining transactions: ${remainingLotArray.length()}"
                    )
                }
            } else {
                HomeActivity.appPreferences.saveString("NEW_ORDER_PAYLOAD", "[]")
                return true
            }

        }catch (e: Exception) {
            // Any exception, including a missing keystore entry, ends the run with false after
            // printing a stack trace.
            e.printStackTrace()
            return false
        }
        }
    }

    /**
     * Runs the request synchronously and returns the body text whatever the status code, and use
     * closes the response. A null body and any exception both give an empty string, so the result
     * alone cannot tell a failed call from an empty reply.
     */
    private fun runSyncCall(client: OkHttpClient, request: okhttp3.Request): String {
        return try {
            client.newCall(request).execute().use { response ->
                Log.d("runSyncCall", "Received response: code = ${response.code}")
                val responseBody = response.body?.string() ?: ""

                if (responseBody.isNotBlank()) {
                    Log.d("runSyncCall", "✅ Response body: $responseBody")
                } else {
                    Log.w("runSyncCall", "⚠️ Response body is empty.")
                }

                responseBody
            }
        } catch (e: Exception) {
            Log.e("runSyncCall", "❌ Exception during HTTP call: ${e.message}", e)
            ""
        }
    }

    // ESSAI cases allowed for device 1
    private val DEVICE_1_SET = setOf(
        "001.001", "001.002", "001.003", "001.004",
        "002.001", "002.002", "002.003",
        "003.007", "003.008", "003.009", "003.010",
        "004.002",
        "005.001", "005.002", "005.003",
        "006.001", "006.002", "006.003", "006.004",
        "009.002", "009.005",
        "011.001", "011.002",
        "016.001",
        "025.001",
        "030.001", "030.002",
        "031.001", "031.002", "031.003",
        "036.001",
        "103.008",
        "999.999"
    )

    // ESSAI catalog = in fixed order
    private val ESSAI_SEQUENCE = arrayOf(
        "001.001", "001.002", "001.003", "001.004",
        "002.001", "002.002", "002.003",
        "003.007", "003.008", "003.009", "003.010",
        "004.002",
        "005.001", "005.002", "005.003",
        "006.001", "006.002", "006.003", "006.004",
        "009.002", "009.005",
        "011.001", "011.002",
        "016.001",
        "025.001",
        "030.001", "030.002",
        "031.001", "031.002", "031.003",
        "036.001",
        "103.008",
        "999.999"
    )

    /**
     * Only device "1" has allowed cases; any other number, or null, gets an empty set.
     */
    private fun getDeviceSet(deviceNumber: String?): Set<String> {
        return when (deviceNumber) {
            "1" -> DEVICE_1_SET
            else -> emptySet()
        }
    }

    /**
     * Steps through ESSAI_SEQUENCE in its own order, keeping only cases in the device set. On
     * device "1", null, "Start" or "000.000" give "001.001", and "006.004" gives "009.002". An
     * unknown value restarts at "001.001", "999.999" stays "999.999", and device "2" gets null.
     */
    private fun getNextESSAINumber(current: String?, deviceNumber: String?): String? {
        val allowedSet = getDeviceSet(deviceNumber)

        // Only keep ESSAI values that are allowed for this device
        val allowedSequence = ESSAI_SEQUENCE.filter { it in allowedSet }

        // An empty set means this device has no cases, so null is returned and the caller leaves
        // the stored number untouched.
        if (allowedSequence.isEmpty()) return null

        if (current == null || current == "Start" || current == "000.000") {
            return allowedSequence.first()
        }

        val index = allowedSequence.indexOf(current)
        return if (index == -1) {
            // If current not found, start from beginning
            allowedSequence.first()
        } else if (index == allowedSequence.lastIndex) {
            // If at the end, repeat the last one
            allowedSequence[index]
        } else {
            // Move to next one
            allowedSequence[index + 1]
        }
    }

}
