/*
 * Shows the current business's certificate and the signed-in employee, and lets the operator act
 * on them. It can toggle training mode, choose an environment, renew or delete the certificate,
 * add or delete the MEV user, send offline transactions, print or download a document, and export
 * or clear error logs. onCreateView creates the binding and AppPreferences first, then
 * initializeView, initClicks and setLanguage fill and wire the view in that order. State is shared
 * through static fields on HomeActivity and CertificationActivity (modeTrans, envirn, _UserName,
 * the renew and delete flags) and through several SharedPreferences files. Exports use the Save-As
 * picker through createDocLauncher and pendingExportText below Android Q, and write straight into
 * MediaStore Downloads on Q and above.
 */
package com.torvolio.restopos.ui.activity.home.fragment.profile.fragment

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.FragmentMevCertificationBinding
import com.torvolio.restopos.databinding.TransferToKitchenBinding
import com.torvolio.restopos.dialogs.SuccessDialog
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.certificate.FetchMevDataInline
import com.torvolio.restopos.ui.activity.home.certificate.OfflineTransactionSender
import com.torvolio.restopos.ui.activity.home.fragment.home.model.EMPLoginResponse
import java.io.File
import java.io.OutputStream
import java.util.Date

class MevCertificationFragment : Fragment() {
    /**
     * View binding backing field. It is set in onCreateView and nulled in onDestroyView, so the
     * binding accessor below throws if it is used outside the view's lifetime.
     */
    private  var _binding: FragmentMevCertificationBinding?=null

    private val binding get() = _binding!!
    private lateinit var appPreferences: AppPreferences

    /**
     * Text waiting for the CreateDocument picker on pre-Q devices. It is set just before
     * createDocLauncher.launch and consumed once by the callback.
     */
    private var pendingExportText: String? = null

    /**
     * Registered as a field initializer so the launcher exists before the fragment starts, as
     * registerForActivityResult requires. A null uri means the user closed the picker without
     * choosing a file.
     */
    private val createDocLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.CreateDocument("text/plain")
    ) { uri ->
        if (uri == null) {
            Toast.makeText(requireContext(), "Export canceled", Toast.LENGTH_SHORT).show()
            return@registerForActivityResult
        }
        // With nothing pending, the callback returns without writing anything or showing a toast.
        val text = pendingExportText ?: return@registerForActivityResult
        // Cleared before writing so a later launch cannot reuse stale text.
        pendingExportText = null
        // The text is encoded with Kotlin's default UTF-8, and use closes the stream after the
        // single write.
        requireContext().contentResolver.openOutputStream(uri)?.use { out ->
            out.write(text.toByteArray())
        }
        Toast.makeText(requireContext(), "Exported", Toast.LENGTH_SHORT).show()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMevCertificationBinding.inflate(inflater,container, false);
        // This must run before initializeView and initClicks, because both read preferences
        // through appPreferences.
        appPreferences = AppPreferences.getInstance(requireContext())
        initializeView()
        initClicks()
        setLanguage()
        return binding.root;
    }

    private fun initClicks() {
        // Read once into a local var that the training-mode click listener below captures and
        // flips. Later toggles therefore work from this in-memory value and do not re-read the
        // preferences.
        var isOfflineMode = appPreferences.getString("TrainingMode", "false")
        var envirnType = appPreferences.getString("EnvironmentMode", "Dev")
        // Only the exact string "false" means training is off (modeTrans "OPE"). Any other stored
        // value shows On and sets "FOR".
        if(isOfflineMode == "false"){
            binding.bTrainingModeBtn.text="Off"
            HomeActivity.modeTrans = "OPE"
            binding.bTrainingModeBtn.background = ContextCompat.getDrawable(requireContext(),R.drawable.boader_radios_back5)
        }else{
            binding.bTrainingModeBtn.text="On"
            HomeActivity.modeTrans = "FOR"
            binding.bTrainingModeBtn.background = ContextCompat.getDrawable(requireContext(),R.drawable.boader_radios_back10)
        }
        // "PROD" and "ESSAI" map directly, and every other value, including the default "Dev",
        // falls back to DEV. Setting isChecked here happens before the group listener is attached,
        // so restoring the state saves nothing.
        if(envirnType == "PROD"){
            HomeActivity.envirn = "PROD"
            binding.rProdRadio.isChecked = true
        }else if(envirnType == "ESSAI"){
            HomeActivity.envirn = "ESSAI"
            binding.rEssaRadio.isChecked = true
        }else {
            HomeActivity.envirn = "DEV"
            binding.rDevRadio.isChecked = true
        }
        // Handle button click
        binding.bRegenerateBtn.setOnClickListener {
            // Status 1 asks regenerateDialog to renew the certificate, and status 2 asks it to
            // delete it.
            regenerateDialog(1);
        }

        binding.bDeleteCertificationBtn.setOnClickListener {
            regenerateDialog(2);
        }

        binding.bSendOfflineTransactionsBtn.setOnClickListener {
            // The context is captured on the main thread so the worker thread does not call
            // requireContext itself.
            val context = requireContext()
            // Runs on a plain background thread, passing the current user name, GST and QST
            // numbers, business id, base URL and token from static fields.
            Thread { OfflineTransactionSender().sendAllOfflineTransactions(context,CertificationActivity._UserName,CertificationActivity._noGSTUser,
                CertificationActivity._noQSTUser,HomeActivity.businessB1.id,Utils.baseurl,0,CertificationActivity.token) }.start()
        }

        binding.btnExportErrors.setOnClickListener {
            // Builds a text report from the ErrorMessage preferences; see buildErrorLogText.
            val bigTxt = buildErrorLogText(requireContext())
            val fileName = "ErrorKeysLogs_${System.currentTimeMillis()}.txt"
            // Below Q the text is stashed and the picker opened, and the write happens in
            // createDocLauncher's callback. On Q and above the file is written straight into
            // Downloads.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                pendingExportText = bigTxt
                createDocLauncher.launch(fileName)
            } else {
                saveToDownloadsQPlus(requireContext(), fileName, bigTxt)
            }
        }
        // Export the payload log
        binding.btnExportAlltimeErrors.setOnClickListener {
            // On pre-Q devices, saved is true as soon as the picker is launched. The file itself
            // is written later, in the launcher callback.
            val saved = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                exportPayloadLogToDownloads(requireContext())
            } else {
                // Pre-29 path: let user choose a location
                val src = File(requireContext().filesDir, "error_payloads.log")
                // A missing or zero-length log file exports the placeholder "No logs yet" instead.
                pendingExportText = if (src.exists() && src.length() > 0) src.readText() else "No logs yet"
                createDocLauncher.launch("ErrorPayloads_${System.currentTimeMillis()}.log")
                true // will complete in the launcher callback
            }
            Toast.makeText(
                requireContext(),
                if (saved) "Saved to Downloads" else "Failed to save",
                Toast.LENGTH_SHORT
            ).show()
        }
        // delete all mev logs
        binding.btnClearAlltimeErrors.setOnClickListener {
            // Confirm before deleting
            MaterialAlertDialogBuilder(requireContext())
                .setTitle("Confirm deletion")
                .setMessage("Are you sure you want to delete all MEV logs?")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Yes, delete") { _, _ ->
                    val cleared = clearAllMevLogs(requireContext())
                    // clearAllMevLogs returns false when no preference entries or log files
                    // existed, which selects the "Nothing to delete." message.
                    Toast.makeText(
                        requireContext(),
                        if (cleared) "All MEV logs deleted." else "Nothing to delete.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                .show()
        }
        binding.bTrainingModeBtn.setOnClickListener {
            // Flips the captured isOfflineMode and mirrors it into HomeActivity.modeTrans and the
            // "TrainingMode" preference, so initClicks restores the same state next time.
            if( isOfflineMode == "false"){
                isOfflineMode = "true"
                binding.bTrainingModeBtn.text="On"
                HomeActivity.modeTrans = "FOR"
                binding.bTrainingModeBtn.background = ContextCompat.getDrawable(requireContext(),R.drawable.boader_radios_back10)
                appPreferences.saveString("TrainingMode", "true")
            }else{
                binding.bTrainingModeBtn.background = ContextCompat.getDrawable(requireContext(),R.drawable.boader_radios_back5)
                isOfflineMode = "false"
                binding.bTrainingModeBtn.text="Off"
                HomeActivity.modeTrans = "OPE"
                appPreferences.saveString("TrainingMode", "false")
            }
        }
        // Set a listener to detect changes in the selected radio button
        binding.idRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            // Get the selected RadioButton
            when (checkedId) {
                R.id.r_devRadio -> {
                    HomeActivity.envirn = "DEV"
                    appPreferences.saveString("EnvironmentMode", HomeActivity.envirn)
                }
                R.id.r_essaRadio -> {
                    HomeActivity.envirn = "ESSAI"
                    appPreferences.saveString("EnvironmentMode", HomeActivity.envirn)
                }
                R.id.r_prodRadio -> {
                    HomeActivity.envirn = "PROD"
                    appPreferences.saveString("EnvironmentMode", HomeActivity.envirn)
                }
            }
        }
        // Handle button click
        binding.printDocBtn.setOnClickListener {
            // The arguments are isDownload=false, isAllBussiness=false and onlyForUsername=true;
            // the download button below differs only in isDownload=true.
            handleSendDocumentRUTRequestMethod(false,false,true)
        }
        // Handle button click
        binding.downloadDocBtn.setOnClickListener {
            handleSendDocumentRUTRequestMethod(true,false,true)
        }

        binding.dateLogsBtn.setOnClickListener {
            exportLogsToDownloads(requireContext())
        }
    }

    /**
     * Exports the raw string stored under "logs" in the "dataLogs" preferences, which defaults to
     * "[]". Below Q it goes through the picker. On Q and above it inserts a Downloads row with
     * RELATIVE_PATH and without the IS_PENDING step that the other exporters use.
     */
    fun exportLogsToDownloads(context: Context) {

        val prefs = context.getSharedPreferences("dataLogs", Context.MODE_PRIVATE)
        // The elvis operator covers the nullable platform return of getString.
        val json = prefs.getString("logs", "[]") ?: "[]"
        val fileName = "logs_${System.currentTimeMillis()}.txt"
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            pendingExportText = json
            createDocLauncher.launch(fileName)
            return
        }

        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "text/plain")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
        }

        val resolver = context.contentResolver
        val collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI

        // insert returns null when MediaStore cannot create the row, and the method then stops
        // after a toast.
        val uri = resolver.insert(collection, values)
        if (uri == null) {
            Toast.makeText(context, "Failed to create file", Toast.LENGTH_LONG).show()
            return
        }

        try {
            // Written as explicit UTF-8 and flushed before use closes the stream.
            resolver.openOutputStream(uri)?.use { out: OutputStream ->
                out.write(json.toByteArray(Charsets.UTF_8))
                out.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "Failed to export logs", Toast.LENGTH_LONG).show()
            return
        }

        try {
            Toast.makeText(context, "Logs exported to Downloads/$fileName", Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "Failed to export logs", Toast.LENGTH_LONG).show()
        }
    }

    // delete all mev logs
    private fun clearAllMevLogs(ctx: Context): Boolean {
        // 1) Clear SharedPreferences entries (error cache)
        val p = ctx.getSharedPreferences("ErrorMessage", Context.MODE_PRIVATE)

        // ErrorKeysLogs is a string set whose members are themselves keys in the same file, each
        // holding one message. Step 1 removes those entries and the two index keys in one
        // asynchronous apply. prefsChanged becomes true whenever the edit runs, even when only an
        // index key existed.
        val keys = p.getStringSet("ErrorKeysLogs", emptySet()) ?: emptySet()
        var prefsChanged = false
        if (keys.isNotEmpty() || p.contains("ErrorKeys") || p.contains("ErrorKeysLogs")) {
            p.edit().apply {
                // Remove all stored error messages
                for (k in keys) remove(k)
                // Remove helper keys
                remove("ErrorKeys")
                remove("ErrorKeysLogs")
                apply()
            }
            prefsChanged = true
        }

        // 2) Delete on-disk payload logs (both .log and .log.1)
        val current = File(ctx.filesDir, "error_payloads.log")
        // Both error_payloads.log and error_payloads.log.1 are deleted.
        val old     = File(ctx.filesDir, "error_payloads.log.1")

        var filesChanged = false
        if (current.exists()) {
            // A file counts as changed only when delete reports success.
            if (current.delete()) filesChanged = true
        }
        if (old.exists()) {
            if (old.delete()) filesChanged = true
        }

        // Returns true if any preference entry or file was removed, and false when everything was
        // already empty.
        return prefsChanged || filesChanged
    }

    /**
     * Used on Q and above. The row is inserted with IS_PENDING=1, so other apps don't see the file
     * while it is being written, and the flag is reset to 0 afterwards. Returns false if the
     * insert or the stream fails, or on any Throwable. No RELATIVE_PATH is set, so placement
     * relies on the Downloads collection.
     */
    fun exportPayloadLogToDownloads(ctx: Context): Boolean {
        return try {
            val src = File(ctx.filesDir, "error_payloads.log")
            val text = try {
                if (src.exists() && src.length() > 0) src.readText() else "No logs yet"
            } catch (_: Throwable) { "No logs yet" }

            val fileName = "ErrorPayloads_${System.currentTimeMillis()}.log"

            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "text/plain")
                put(MediaStore.Downloads.IS_PENDING, 1)
            }

            val resolver = ctx.contentResolver
            val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return false

            // The elvis return triggers only when openOutputStream itself returns null.
            resolver.openOutputStream(uri)?.use { out ->
                out.write(text.toByteArray())
            } ?: return false

            // Clearing the values and reusing them means the update changes only IS_PENDING.
            values.clear()
            values.put(MediaStore.Downloads.IS_PENDING, 0)
            resolver.update(uri, values, null, null)
            true
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
    }

    /**
     * Builds a header (title, current time, key count) followed by one block per key. For example,
     * keys {"b","a"} give "Total keys: 2", then KEY: a with its message, then KEY: b, each block
     * followed by a dashed line. The placeholder text appears when a key has no stored message.
     */
    private fun buildErrorLogText(context: Context): String {
        val p = context.getSharedPreferences("ErrorMessage", Context.MODE_PRIVATE)
        val keys = p.getStringSet("ErrorKeysLogs", emptySet()) ?: emptySet()
        val sb = StringBuilder()
        sb.appendLine("Error Logs Export")
        sb.appendLine("Generated: ${Date()}")
        sb.appendLine("Total keys: ${keys.size}")
        sb.appendLine("========================================")
        // Sorting gives a stable order, because a string set read from preferences has no defined
        // order.
        keys.sorted().forEach { k ->
            val msg = p.getString(k, "(no message stored for this key)") ?: "(null)"
            sb.appendLine("KEY: $k")
            sb.appendLine(msg)
            sb.appendLine("----------------------------------------")
        }
        return sb.toString()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold the destroyed view hierarchy.
        _binding = null
    }

    private fun initializeView() {
        //User Employee Name
        val UserEmployeData = getEmployeeLoginData()
        // When login data exists, _UserName becomes "First Last", and a missing part becomes an
        // empty string (only "Ana" gives "Ana "). This must happen before the per-user preferences
        // file below, whose name includes _UserName.
        if(UserEmployeData != null && UserEmployeData.isLogin){
            val account_FName = UserEmployeData.data?.account_FName ?: ""
            val account_LName = UserEmployeData.data?.account_LName ?: ""
            val B_ID = HomeActivity.businessB1.id.toString()
            // Assumes data is non-null whenever isLogin is true.
            val userid = UserEmployeData.data!!.id.toString()
            CertificationActivity._UserName = "${account_FName} ${account_LName}"
        }

        // Without login data, the file name uses whatever _UserName already holds from earlier
        // code.
        val sharedPrefs: SharedPreferences = requireContext().getSharedPreferences("Employeeinfo_ID${CertificationActivity._UserName}", Context.MODE_PRIVATE)

        val UserNamePrfs = sharedPrefs.getString("userName", "")
        // With no saved userName for this employee file, addedBy_BusinessID is set to the current
        // business id.
        if(UserNamePrfs.isNullOrEmpty()){
            CertificationActivity.addedBy_BusinessID = HomeActivity.businessB1.id.toString()
        }

        binding.bDeleteUserBtn.setOnClickListener {
            CertificationActivity.addedBy_BusinessID = HomeActivity.businessB1.id.toString()
            val certification = CertificationActivity()
            // The API call runs on a background thread through a CertificationActivity instance
            // created only to call this method; the add-user button below works the same way.
            Thread { certification.DeleteUserApi(requireContext(),CertificationActivity._UserName,CertificationActivity._noGSTUser,CertificationActivity._noQSTUser) }.start()
        }

        binding.bAddUserBtn.setOnClickListener {
            CertificationActivity.addedBy_BusinessID = HomeActivity.businessB1.id.toString()
            val certification = CertificationActivity()
            Thread { certification.addUserApi(requireContext(),CertificationActivity._UserName,CertificationActivity._noGSTUser,CertificationActivity._noQSTUser) }.start()
        }


        // Retrieve prefs
        val prefs = requireContext().getSharedPreferences("BussinessSession", Context.MODE_PRIVATE)
        // The certificate file is MevData plus the addedBy_BusinessID stored in BussinessSession
        // ("N_A" when absent). regenerateDialog instead reads MevData plus businessB1.id, so both
        // show the same data only when those ids agree.
        val SpecificprefsThread = requireContext().getSharedPreferences("MevData${prefs.getString("addedBy_BusinessID", "N_A")}", Context.MODE_PRIVATE)

        val user = sharedPrefs.getString("userName", null)
        // Fallback chain: a non-blank stored userName, then a non-blank _UserName, then "N/A".
        binding.tvUserEmpID.text = user?.takeIf { it.isNotBlank() } ?: CertificationActivity._UserName ?.takeIf { it.isNotBlank() } ?: "N/A"

        binding.bPrintDocBtn.setOnClickListener {
            handleSendDocumentRUTRequestMethod(false,false,true)
        }

        // Retrieve values
        binding.tvCertiSrsIdentity.text = SpecificprefsThread.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "0000-0000-0000")
        binding.tvCertiSevIdentity.text = SpecificprefsThread.getString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", "N/A")
        binding.tvCertiExpDate.text = SpecificprefsThread.getString("CertificateExpirationDate", "N/A")
    }


    /**
     * Collects the employee name, id and first-login time for the current business, plus the
     * bearer token, then calls SendDocumentRUTRequest on the calling thread. Without login data,
     * UserId stays 0 and the profile name and date stay null. Afterwards it reads stored errors
     * through Utils and shows them in a SuccessDialog.
     */
    fun handleSendDocumentRUTRequestMethod(isDownload:Boolean, isAllBussiness:Boolean, onlyForUsername:Boolean) {
        var UserId = 0
        var BusinessId = "";
        var profileConnected: String? = null;
////////////////////////////////////////////////  User Employee Data  //////////////////////////////////////////////////////////
        val UserEmployeData = getEmployeeLoginData()
        var profileConnectedDate:String? =null

        if(UserEmployeData != null && UserEmployeData.isLogin){
            val account_FName = UserEmployeData.data?.account_FName ?: ""
            val account_LName = UserEmployeData.data?.account_LName ?: ""
            BusinessId = HomeActivity.businessB1.id.toString()
            // find takes the first employeeMevEaches entry whose added_BussinessID equals the
            // current business id, giving null when none match.
            profileConnectedDate = UserEmployeData.data?.employeeMevEaches?.find {it.added_BussinessID == HomeActivity.businessB1.id  }?.mev_firstLogin_datetime
            profileConnected = "${account_FName} ${account_LName}"
            UserId = UserEmployeData.data!!.id
            CertificationActivity._UserName = "${account_FName} ${account_LName}"
        }
        var token=(HomeActivity.appPreferences.getString("bearerTokens", ""))
/////////////////////////////////////////   Send Document RUT Request Methode /////////////////
        CertificationActivity().SendDocumentRUTRequest(requireContext(),isAllBussiness,onlyForUsername,UserId,profileConnected,CertificationActivity._UserName,profileConnectedDate,
            HomeActivity.businessB1.taxes,HomeActivity.businessAddress,CertificationActivity._noGSTUser,
            CertificationActivity._noQSTUser,HomeActivity.userData.poS_ID,HomeActivity.businessB1.id,token,isDownload)

        // Read right after the request call returns; its result is passed to the dialog as status.
        val status = Utils.retrieveAndClearStoredErrors(requireContext())

        SuccessDialog(requireActivity(),HomeActivity.languageDAO,status,1,false,2,{
        }).show()
    }

    private fun getEmployeeLoginData(): EMPLoginResponse? {
        val json = appPreferences.getString("Emp_LoginData", "")
        // An empty JSON string makes Gson return null, which every caller checks before reading
        // isLogin.
        return Gson().fromJson(json, EMPLoginResponse::class.java)
    }

    private fun setLanguage() {
        // Each label takes its translation from languageDAO and falls back to the English text
        // when the DAO or the translation is null.
        binding.tvCertiExpDateLable.text = HomeActivity.languageDAO?.getStaticTextTranslation("L_136") ?: "Certificate Expiration Date :"
        binding.tvCertiSrsIdentityLable.text = HomeActivity.languageDAO?.getStaticTextTranslation("L_137") ?: "Certificate SRS Identity :"
        binding.tvCertiSevIdentityLable.text = HomeActivity.languageDAO?.getStaticTextTranslation("L_150") ?: "Certificate SEV Identity :"
        binding.tvCertiOptionLable.text = HomeActivity.languageDAO?.getStaticTextTranslation("L_138") ?: "Certificate Options :"
        binding.tvUserReportLable.text = HomeActivity.languageDAO?.getStaticTextTranslation("L_139") ?: "User report :"
        binding.tvUserEmpOptionLable.text = HomeActivity.languageDAO?.getStaticTextTranslation("L_140") ?: "User(Employee) Options :"
        binding.tvUserEmpIDLable.text = HomeActivity.languageDAO?.getStaticTextTranslation("L_141") ?: "User(Employee) ID :"
        binding.bRegenerateBtn.text = HomeActivity.languageDAO?.getStaticTextTranslation("L_143") ?: "Regenerate"
        binding.bDeleteCertificationBtn.text = HomeActivity.languageDAO?.getStaticTextTranslation("L_145") ?: "Delete certificate"
        binding.bPrintDocBtn.text = HomeActivity.languageDAO?.getStaticTextTranslation("L_146") ?: "Print document"
        binding.bDownloadDocumentBtn.text = HomeActivity.languageDAO?.getStaticTextTranslation("L_147") ?: "Download Document"
        binding.bDeleteUserBtn.text = HomeActivity.languageDAO?.getStaticTextTranslation("L_148") ?: "Delete User"
        binding.bAddUserBtn.text = HomeActivity.languageDAO?.getStaticTextTranslation("L_1499") ?: "Add User"
        binding.tvOficialLabel.text = HomeActivity.languageDAO?.getStaticTextTranslation("L_142") ?: "Official praters"
    }

    /**
     * Returns false with a hint toast below Q. Otherwise it follows the same IS_PENDING insert,
     * write and release steps as exportPayloadLogToDownloads, and returns false on a failed insert
     * or any Throwable.
     */
    fun saveToDownloadsQPlus(context: Context, filename: String, content: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Toast.makeText(context, "Use the Save-As picker on older Android", Toast.LENGTH_SHORT).show()
            return false
        }
        return try {
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                put(MediaStore.MediaColumns.MIME_TYPE, "text/plain") // change if needed
                put(MediaStore.Downloads.IS_PENDING, 1)
            }
            val resolver = context.contentResolver
            val uri: Uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return false

            resolver.openOutputStream(uri)?.use { it.write(content.toByteArray()) }

            values.clear()
            values.put(MediaStore.Downloads.IS_PENDING, 0)
            resolver.update(uri, values, null, null)

            Toast.makeText(context, "Saved to Downloads", Toast.LENGTH_SHORT).show()
            true
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
    }
    /**
     * Shows a yes/no dialog with a fixed French title. Exit, Yes and No all just dismiss it.
     */
    fun nodaprlidDialog(status:Int) {
        val dialogBinding = TransferToKitchenBinding.inflate(LayoutInflater.from(requireContext()))
        // Set the main title
        dialogBinding.transferTitle.text = "Avez-vous un identifiant pour cet appareil (IDAPPRL)?"
        // Create an AlertDialog
        val builder = AlertDialog.Builder(requireContext(),R.style.CustomDialogStyle2)
            .setView(dialogBinding.root)

        val alertDialog = builder.create()
        dialogBinding.yesButton.text = HomeActivity.languageDAO?.getStaticTextTranslation("L_32") ?: "Yes"

        dialogBinding.noButton.text = HomeActivity.languageDAO?.getStaticTextTranslation("L_33") ?: "No"

        dialogBinding.exitBtn.setOnClickListener {
            alertDialog.dismiss()
        }
        dialogBinding.yesButton.setOnClickListener {
            alertDialog.dismiss()
        }
        dialogBinding.noButton.setOnClickListener {

            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * Confirmation for certificate renewal (status 1) or deletion (status 2). Exit reloads the
     * three certificate labels and clears both flags, No only dismisses, and Yes runs the chosen
     * operation and then refreshes the labels.
     */
    fun regenerateDialog(status:Int) {
        val dialogBinding = TransferToKitchenBinding.inflate(LayoutInflater.from(requireContext()))
        // Set the main title
        dialogBinding.transferTitle.text = "Are you sure you want to procced"
        // Create an AlertDialog
        val builder = AlertDialog.Builder(requireContext(),R.style.CustomDialogStyle2)
            .setView(dialogBinding.root)

        val alertDialog = builder.create()
        dialogBinding.yesButton.text = HomeActivity.languageDAO?.getStaticTextTranslation("L_32") ?: "Yes"

        dialogBinding.noButton.text = HomeActivity.languageDAO?.getStaticTextTranslation("L_33") ?: "No"

        dialogBinding.exitBtn.setOnClickListener {
            // Reloads the three certificate fields from MevData<businessB1.id>.
            val SpecificprefsThread = requireContext().getSharedPreferences("MevData${HomeActivity.businessB1.id}", Context.MODE_PRIVATE)
            // Retrieve values
            binding.tvCertiSrsIdentity.text = SpecificprefsThread.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "0000-0000-0000")
            binding.tvCertiSevIdentity.text = SpecificprefsThread.getString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", "N/A")
            binding.tvCertiExpDate.text = SpecificprefsThread.getString("CertificateExpirationDate", "N/A")
            CertificationActivity._RenewCertificate = false
            CertificationActivity._DeleteCertificate = false
            alertDialog.dismiss()
        }
        dialogBinding.yesButton.setOnClickListener {
            if(status == 1){
                // Falls back to an empty token when none is stored.
                var token=(HomeActivity.appPreferences.getString("bearerTokens", ""))?:""
                CertificationActivity._RenewCertificate = true
                CertificationActivity._DeleteCertificate = false
                val BusinessId =  HomeActivity.businessB1.id.toString() ?: "N/A"
                val userMEVID =  HomeActivity.userData.poS_ID.toString() ?: "0"
                CertificationActivity.addedBy_BusinessID = HomeActivity.businessB1.id.toString()
                // Runs on the main thread inside the click handler, so the label refresh below
                // reads the preferences only after this call returns.
                FetchMevDataInline.fetchMevDataAndExtractInline(requireContext(),CertificationActivity._baseurl(),HomeActivity.businessB1.id.toString() ,token,userMEVID)
            }
            if(status == 2){
                var token=(HomeActivity.appPreferences.getString("bearerTokens", ""))?:""
                CertificationActivity._RenewCertificate = false
                CertificationActivity._DeleteCertificate = true
                val BusinessId =  HomeActivity.businessB1.id.toString() ?: "N/A"
                val userMEVID =  HomeActivity.userData.poS_ID.toString() ?: "0"
                CertificationActivity.addedBy_BusinessID = HomeActivity.businessB1.id.toString()
                FetchMevDataInline.fetchMevDataAndExtractInline(requireContext(),CertificationActivity._baseurl(),HomeActivity.businessB1.id.toString() ,token,userMEVID)
            }

            val MevDataPrfs = requireContext().getSharedPreferences("MevData${HomeActivity.businessB1.id}", Context.MODE_PRIVATE)
            // True only for status 2, since that branch just set the flag. It resets the stored
            // certificate to placeholders, and writing CertificateExpirationDate as "" makes the
            // label show empty rather than the "N/A" default.
            if(CertificationActivity._DeleteCertificate == true){
                val editor = MevDataPrfs.edit()
                editor.putString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "0000-0000-0000")
                editor.putString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", "N/A")
                editor.putString("CertificateExpirationDate", "")
                editor.putString("_IDAPPRL", "0000-0000-0000")
                editor.apply()
            }
            // Retrieve values
            binding.tvCertiSrsIdentity.text = MevDataPrfs.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "0000-0000-0000")
            binding.tvCertiSevIdentity.text = MevDataPrfs.getString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", "N/A")
            binding.tvCertiExpDate.text = MevDataPrfs.getString("CertificateExpirationDate", "N/A")


            // Both flags are reset after every confirmation, so each later operation starts with
            // neither renew nor delete set.
            CertificationActivity._RenewCertificate = false
            CertificationActivity._DeleteCertificate = false
            alertDialog.dismiss()
        }
        dialogBinding.noButton.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

}
