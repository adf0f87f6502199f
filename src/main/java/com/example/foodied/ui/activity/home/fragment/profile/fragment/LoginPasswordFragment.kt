/*
 * Lets a logged-in employee change their password, their passcode or their e-mail. Each has its
 * own panel of two input fields plus Edit, Set and Cancel buttons. onCreateView reads the employee
 * id from the stored login JSON and applies translated labels. onViewCreated attaches text
 * watchers that copy each field into a LiveData holder, and click listeners that drive each panel.
 * Edit enables a panel's fields, Set checks their lengths and starts an asynchronous Retrofit call
 * authorised with the stored bearer token, and Cancel clears the fields and brings Edit back. A
 * shared progress dialog from DialogUtils is shown before each call and dismissed first thing in
 * every response or failure callback.
 */
package com.example.foodied.ui.activity.home.fragment.profile.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.comman.DialogUtils
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.databinding.FragmentLoginPasswordBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.EMPLoginResponse
import com.torvolio.restopos.ui.activity.home.fragment.profile.data.UpdatePasscodeResponse
import com.torvolio.restopos.ui.activity.home.fragment.profile.data.UpdatePasswordResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Works only on the fields of its own inflated layout and on values stored in AppPreferences; it
 * keeps no state between calls apart from the binding, the employee id and the six text holders.
 */
class LoginPasswordFragment:Fragment() {

    /**
     * Backing field for the view binding, set in onCreateView.
     */
    private var _binding: FragmentLoginPasswordBinding?=null
    /**
     * Throws through !! if read before onCreateView has assigned _binding, so every handler below
     * must run only while the view exists.
     */
    private val binding get() = _binding!!
    /**
     * Assigned in onCreateView; getEmployeeLoginData and all three update calls read it, so
     * calling them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var appPreferences: AppPreferences
    /**
     * Stays 0 until onCreateView reads the stored login; it is sent as the employee id in the
     * update calls.
     */
    var empID = 0
    /**
     * These hold the latest text of each input field. setPassword, setPasscode and setEmailPassword read them
     * instead of the fields themselves.
     */
    private val currentPassword =  MutableLiveData<String>()
    private val newPassword =  MutableLiveData<String>()
    private val currentPasscode =  MutableLiveData<String>()
    private val newPasscode =  MutableLiveData<String>()
    private val email =  MutableLiveData<String>()
    private val emailPassword =  MutableLiveData<String>()

    /**
     * Inflates with attachToRoot false because the fragment manager attaches the returned root
     * view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLoginPasswordBinding.inflate(
            inflater,
            container,
            false
        )
        appPreferences = AppPreferences.getInstance(requireContext())
        // Read the employee id only once preferences are available
        empID = getEmployeeLoginData()?.data?.id ?:0
        // Must come after _binding is assigned, since setLanguage writes straight into the bound
        // views.
        setLanguage()
        return binding.root
    }
    /**
     * Each label or hint takes the translation for its key, and falls back to the English text
     * after ?: when the lookup returns null. Keys are shared by meaning: L_117 labels both
     * current-password fields, the one in the password panel and the one in the e-mail panel, and
     * L_79 labels all three Edit buttons.
     */
    private fun setLanguage(){
        binding.tvChangePasscode.text = HomeActivity.languageDAO.getStaticTextTranslation("L_116") ?: "Change Password / Passcode"
        binding.tvCurrentPassword.text = HomeActivity.languageDAO.getStaticTextTranslation("L_117") ?: "Current Password"
        binding.currentPasswordState.hint = HomeActivity.languageDAO.getStaticTextTranslation("L_117") ?: "Current Password"
        binding.tvNewPassword.text = HomeActivity.languageDAO.getStaticTextTranslation("L_118") ?: "New Password"
        binding.newPasswordState.hint = HomeActivity.languageDAO.getStaticTextTranslation("L_118") ?: "New Password"
        binding.tvCurrentPasscode.text = HomeActivity.languageDAO.getStaticTextTranslation("L_119") ?: "Current Passcode"
        binding.currentPasscodeState.hint = HomeActivity.languageDAO.getStaticTextTranslation("L_119") ?: "Current Passcode"
        // binding.newPasscode is the label view in the layout, not the newPasscode LiveData field
        // of this class.
        binding.newPasscode.text = HomeActivity.languageDAO.getStaticTextTranslation("L_120") ?: "New Passcode"
        binding.newPasscodeState.hint = HomeActivity.languageDAO.getStaticTextTranslation("L_120") ?: "New Passcode"
        binding.emailLable.text = HomeActivity.languageDAO.getStaticTextTranslation("L_24") ?: "E- Mail"
        binding.emailTextField.hint = HomeActivity.languageDAO.getStaticTextTranslation("L_24") ?: "E- Mail"
        // binding.currentPassword is the label above the e-mail panel's password field; it is
        // unrelated to the currentPassword holder.
        binding.currentPassword.text = HomeActivity.languageDAO.getStaticTextTranslation("L_117") ?: "Current Password"
        binding.emailPasswordField.hint = HomeActivity.languageDAO.getStaticTextTranslation("L_117") ?: "Current Password"
        binding.editPasswordBtn.text = HomeActivity.languageDAO.getStaticTextTranslation("L_79") ?: "Edit"
        binding.editPasscodeBtn.text = HomeActivity.languageDAO.getStaticTextTranslation("L_79") ?: "Edit"
        binding.emailEditBtn.text = HomeActivity.languageDAO.getStaticTextTranslation("L_79") ?: "Edit"


    }
    /**
     * Registers six text watchers, one per input field, and nine click listeners, three per panel;
     * the panels share no state with each other.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only afterTextChanged does work. It fires after every edit, including the clear() calls
        // in the Cancel handlers, so a cancelled panel also leaves its holders set to an empty
        // string.
        binding.currentPasswordState.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(text:CharSequence?, start : Int, count : Int, after : Int) {

            }

            override fun onTextChanged(text : CharSequence?, start : Int, before : Int, count : Int) {

            }

            override fun afterTextChanged(s : Editable?) {
                 currentPassword.value = s.toString()
            }

        })
            binding.newPasswordState.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(text:CharSequence?, start : Int, count : Int, after : Int) {

                }

                override fun onTextChanged(text : CharSequence?, start : Int, before : Int, count : Int) {

                }

                override fun afterTextChanged(s : Editable?) {
                    newPassword.value = s.toString()
                }

            })
        binding.currentPasscodeState.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(text:CharSequence?, start : Int, count : Int, after : Int) {

            }

            override fun onTextChanged(text : CharSequence?, start : Int, before : Int, count : Int) {

            }

            override fun afterTextChanged(s : Editable?) {
                currentPasscode.value = s.toString()
            }

        })
        binding.newPasscodeState.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(text:CharSequence?, start : Int, count : Int, after : Int) {

            }

            override fun onTextChanged(text : CharSequence?, start : Int, before : Int, count : Int) {

            }

            override fun afterTextChanged(s : Editable?) {
                newPasscode.value = s.toString()
            }

        })
        // The e-mail field feeds the email holder, which setEmailPassword sends and then writes
        // into the stored login data on success.
        binding.emailTextField.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(text:CharSequence?, start : Int, count : Int, after : Int) {

            }

            override fun onTextChanged(text : CharSequence?, start : Int, before : Int, count : Int) {

            }

            override fun afterTextChanged(s : Editable?) {
                email.value = s.toString()
            }

        })
        binding.emailPasswordField.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(text:CharSequence?, start : Int, count : Int, after : Int) {

            }

            override fun onTextChanged(text : CharSequence?, start : Int, before : Int, count : Int) {

            }

            override fun afterTextChanged(s : Editable?) {
               emailPassword.value = s.toString()
            }

        })

        // Each panel moves between two states: Edit visible, or Set and Cancel visible. Edit
        // switches to the second state and Cancel switches back.
        binding.editPasswordBtn.setOnClickListener {
            handleEditBtnClick()

        }
        binding.cancelPasswordBtn.setOnClickListener {
            handleCancelBtnClick()
        }
        binding.setPasswordBtn.setOnClickListener {
            handleSetPasswordBtnClick()

        }
        binding.editPasscodeBtn.setOnClickListener {
            handlePasscodeEditBtn()
        }
        binding.cancelPasscodeBtn.setOnClickListener {
            handlePasscodeCancelBtnClick()
        }
        binding.setPasscodeBtn.setOnClickListener {
            handleSetPasscodeBtnClick()
        }
        binding.emailEditBtn.setOnClickListener {

            handleEditEmailBtnClick()
        }
        binding.cancelEmailBtn.setOnClickListener {
            handleEmailCancelBtnClick()
        }
        binding.setEmailPasswordBtn.setOnClickListener {

            handleSetEmailPasswordBtnClick()
        }





    }
    /**
     * Enabling alone is not enough to type into a field, so focusable and focusableInTouchMode are
     * also set. requestFocus then puts the cursor in the current-password field.
     */
    fun handleEditBtnClick(){
        binding.currentPasswordState.isEnabled = true
        binding.newPasswordState.isEnabled =true

        binding.currentPasswordState.isFocusable = true
        binding.newPasswordState.isFocusable = true
        binding.currentPasswordState.isFocusableInTouchMode = true
        binding.newPasswordState.isFocusableInTouchMode = true
        binding.currentPasswordState.requestFocus()
        binding.editPasswordBtn.visibility = View.GONE
        binding.setPasswordBtn.visibility = View.VISIBLE
        binding.cancelPasswordBtn.visibility = View.VISIBLE
    }

    /**
     * Clearing the text fires the watchers, so currentPassword and newPassword become empty too.
     * Only button visibility is reset here; the fields keep whatever enabled state Edit gave them.
     */
    fun handleCancelBtnClick(){
        binding.currentPasswordState.text.clear()
        binding.newPasswordState.text.clear()
        binding.setPasswordBtn.visibility = View.GONE
        binding.cancelPasswordBtn.visibility = View.GONE
        binding.editPasswordBtn.visibility = View.VISIBLE
    }
    /**
     * There are two checks in order. If either field is empty, the user sees "Fields can not be
     * empty". Otherwise both must be exactly 6 characters long. For example, "12345" and "123456"
     * fail the second check and show the 6-digits toast, while "123456" and "654321" reach
     * setPassword. Only length is checked, not which characters are typed.
     */
    fun handleSetPasswordBtnClick(){
        if(binding.currentPasswordState.text.length != 0 && binding.newPasswordState.text.length != 0){
            if(binding.currentPasswordState.text.length == 6 && binding.newPasswordState.text.length == 6){
                setPassword()
            }else{
                Toast.makeText(requireContext(),"Password Must be of 6 digits",Toast.LENGTH_LONG).show()
            }
        }
        else{
            Toast.makeText(requireContext(),"Fields can not be empty",Toast.LENGTH_LONG).show()
        }
    }
    /**
     * Parses the JSON saved under "Emp_LoginData" into EMPLoginResponse. Callers use safe calls on
     * the result, so an absent or unreadable record gives empID 0 in onCreateView and skips the
     * e-mail save in setEmailPassword.
     */
    private fun getEmployeeLoginData(): EMPLoginResponse? {
        val employeeLoginDataString = appPreferences.getString("Emp_LoginData", "")
        val gson = Gson()
        return gson.fromJson(employeeLoginDataString, EMPLoginResponse::class.java)
    }
    /**
     * Sends empID with the current and new password taken from the LiveData holders, not from the
     * fields. The success lambda is empty, so a successful change only dismisses the dialog. An
     * exception thrown while building or enqueuing the call is caught here and logged.
     */
    fun setPassword(){
        try {
            DialogUtils.showProgress(requireContext())
            DialogUtils.mDialog?.show()
            // The token is read again on each call, so the request uses whatever token is
            // currently stored and sends it with the "Bearer " prefix.
            val bearerTokens = appPreferences.getString("bearerTokens","")
            val call = APIclient.client.create(ApiService::class.java).updateEmpPassword("Bearer $bearerTokens",empID,currentPassword.value.toString(),newPassword.value.toString())
            call.enqueue(updateCallback("UpdateEmployeeInfoPassword") {})
        }catch (e : Exception){
            Log.d("Error in set Password api ", e.message.toString())
        }

    }

    /**
     * The answer of UpdateEmployeeInfoPassword or UpdateEmployeeInfoEmail: [onSuccess] runs when the
     * server takes the change, errors are logged under [apiName].
     */
    private fun updateCallback(apiName: String, onSuccess: () -> Unit) = object : Callback<UpdatePasswordResponse>{
        // Has three outcomes. A successful HTTP response whose body has status true runs
        // onSuccess. A successful body with any other status shows the server's message. A non-2xx
        // response or a missing body is logged with ApiErrorLogger and also shown as a toast.
        override fun onResponse(call : Call<UpdatePasswordResponse>, response : Response<UpdatePasswordResponse>) {
            DialogUtils.mDialog?.dismiss()
            // context is null once the fragment has detached; the reply can arrive after the user
            // has left, so the method returns before any toast or logging that needs a Context.
            // The dialog is dismissed above this line, so it closes either way.
            val ctx = context ?: return
            val responseBody = response.body()
            if(response.isSuccessful && responseBody != null){
                if(responseBody?.status == true){
                    onSuccess()
                }
                else{
                    Utils.showToast(ctx,responseBody.message)

                }
            }
            else{
                // errorBody()?.string() reads the error stream, which can be read only once, so it
                // is consumed here and nowhere else.
                ApiErrorLogger.logApiError(
                    ctx,
                    apiName = apiName,
                    request = call.request().body.toString(),
                    responseBody = response.body()?.toString(),
                    errorBody = response.errorBody()?.string().toString(),
                    exception = null
                )

                Utils.showToast(ctx,responseBody?.message.toString())
            }
        }

        // Handles network or conversion failures. It dismisses the dialog and logs the throwable's
        // message together with the throwable itself, but shows no toast.
        override fun onFailure(call : Call<UpdatePasswordResponse>, t : Throwable) {
            DialogUtils.mDialog?.dismiss()
            val ctx = context ?: return
            ApiErrorLogger.logApiError(
                ctx,
                apiName = apiName,
                request = call.request().body.toString(),
                responseBody = null,
                errorBody = t.message.toString(),
                exception = t
            )
        }
    }

    /**
     * Same steps as handleEditBtnClick, applied to the passcode panel's two fields and buttons.
     */
    fun handlePasscodeEditBtn(){
        binding.currentPasscodeState.isEnabled = true
        binding.newPasscodeState.isEnabled =true

        binding.currentPasscodeState.isFocusable = true
        binding.newPasscodeState.isFocusable = true
        binding.currentPasscodeState.isFocusableInTouchMode = true
        binding.newPasscodeState.isFocusableInTouchMode = true
        binding.currentPasscodeState.requestFocus()
        binding.editPasscodeBtn.visibility = View.GONE
        binding.setPasscodeBtn.visibility = View.VISIBLE
        binding.cancelPasscodeBtn.visibility = View.VISIBLE
    }
    /**
     * Clearing fires the passcode watchers, so both passcode holders become empty strings.
     */
    fun handlePasscodeCancelBtnClick(){
        binding.currentPasscodeState.text.clear()
        binding.newPasscodeState.text.clear()
        binding.setPasscodeBtn.visibility = View.GONE
        binding.cancelPasscodeBtn.visibility = View.GONE
        binding.editPasscodeBtn.visibility = View.VISIBLE
    }
    /**
     * Same rules as handleSetPasswordBtnClick: both fields must be non-empty, then both must be
     * exactly 6 characters, before setPasscode runs.
     */
    fun handleSetPasscodeBtnClick(){
        if(binding.currentPasscodeState.text.length != 0 && binding.newPasscodeState.text.length != 0){
            if(binding.currentPasscodeState.text.length == 6 && binding.newPasscodeState.text.length == 6){
                setPasscode()
            }else{
                Toast.makeText(requireContext(),"Password Must be of 6 digits",Toast.LENGTH_LONG).show()
            }
        }
        else{
            Toast.makeText(requireContext(),"Fields can not be empty",Toast.LENGTH_LONG).show()
        }
    }
    /**
     * Sends empID, the current and new passcode from the holders, and HomeActivity.businessB1.id
     * as a string. This call also reads preferences, so it needs onCreateView to have run first.
     */
    fun setPasscode(){
        try {
            DialogUtils.showProgress(requireContext())
            DialogUtils.mDialog?.show()
            val bearerTokens = appPreferences.getString("bearerTokens","")
            val call = APIclient.client.create(ApiService::class.java).updateEmpPasscode("Bearer $bearerTokens",empID,currentPasscode.value.toString(),newPasscode.value.toString(),HomeActivity.businessB1.id.toString())
            // Written inline rather than through updateCallback because the reply type is
            // UpdatePasscodeResponse. Unlike updateCallback, a body with status other than true is
            // logged under "UpdateEmployeeInfoByPasscode" as well as shown in a toast. Status true
            // only dismisses the dialog.
            call.enqueue(object : Callback<UpdatePasscodeResponse>{
                override fun onResponse(call : Call<UpdatePasscodeResponse>, response : Response<UpdatePasscodeResponse>) {
                    DialogUtils.mDialog?.dismiss()
                    val ctx = context ?: return
                    val responseBody = response.body()
                    if(response.isSuccessful && responseBody != null){
                        if(responseBody?.status == true){

                        }
                        else{
                            ApiErrorLogger.logApiError(
                                ctx,
                                apiName = "UpdateEmployeeInfoByPasscode",
                                request = call.request().body.toString(),
                                responseBody = response.body()?.toString(),
                                errorBody = response.errorBody().toString(),
                                exception = null
                            )
                            Utils.showToast(ctx,responseBody.message)

                        }
                    }
                    else{
                        ApiErrorLogger.logApiError(
                            ctx,
                            apiName = "UpdateEmployeeInfoByPasscode",
                            request = call.request().body.toString(),
                            responseBody = response.body()?.toString(),
                            errorBody = response.errorBody()?.string().toString(),
                            exception = null
                        )
                        Utils.showToast(ctx,responseBody?.message.toString())
                    }
                }

                // As in updateCallback, a failure is logged without a toast, and nothing is logged
                // if the fragment has already detached.
                override fun onFailure(call : Call<UpdatePasscodeResponse>, t : Throwable) {
                    DialogUtils.mDialog?.dismiss()
                    val ctx = context ?: return
                    ApiErrorLogger.logApiError(
                        ctx,
                        apiName = "UpdateEmployeeInfoByPasscode",
                        request = call.request().body.toString(),
                        responseBody = null,
                        errorBody = t.message.toString(),
                        exception = t
                    )
                }

            })
        }catch (e : Exception){
            Log.d("Error in set Password api ", e.message.toString())
        }
    }
    /**
     * Same steps as the other Edit handlers; focus goes to the e-mail field first.
     */
    fun handleEditEmailBtnClick(){
        binding.emailTextField.isEnabled = true
        binding.emailPasswordField.isEnabled =true

        binding.emailTextField.isFocusable = true
        binding.emailPasswordField.isFocusable = true
        binding.emailTextField.isFocusableInTouchMode = true
        binding.emailPasswordField.isFocusableInTouchMode = true
        binding.emailTextField.requestFocus()
        binding.emailEditBtn.visibility = View.GONE
        binding.setEmailPasswordBtn.visibility = View.VISIBLE
        binding.cancelEmailBtn.visibility = View.VISIBLE
    }
    fun handleEmailCancelBtnClick(){
        binding.emailTextField.text.clear()
        binding.emailPasswordField.text.clear()
        binding.setEmailPasswordBtn.visibility = View.GONE
        binding.cancelEmailBtn.visibility = View.GONE
        binding.emailEditBtn.visibility = View.VISIBLE
    }
    fun handleSetEmailPasswordBtnClick(){
        if(binding.emailTextField.text.length != 0 && binding.emailPasswordField.text.length != 0){
            if(binding.emailPasswordField.text.length == 6){
                setEmailPassword()
            }else{
                Toast.makeText(requireContext(),"Password Must be of 6 digits",Toast.LENGTH_LONG).show()
            }
        }
        else{
            Toast.makeText(requireContext(),"Fields can not be empty",Toast.LENGTH_LONG).show()
        }
    }
    /**
     * Passes empID, then the password holder, then the e-mail holder to updateEmpEmail, and reuses
     * updateCallback so errors are logged under "UpdateEmployeeInfoEmail".
     */
    fun setEmailPassword(){
        try {
            DialogUtils.showProgress(requireContext())
            DialogUtils.mDialog?.show()
            val bearerTokens = appPreferences.getString("bearerTokens","")
            val call = APIclient.client.create(ApiService::class.java).updateEmpEmail("Bearer $bearerTokens",empID,emailPassword.value.toString(),email.value.toString())
            // updateCallback runs this lambda only when the server returns status true. If the
            // stored record cannot be read, let skips the save, and the stored e-mail keeps its
            // old value.
            call.enqueue(updateCallback("UpdateEmployeeInfoEmail") {
                // The stored login data, which the Personal Information page shows, takes the new e-mail.
                getEmployeeLoginData()?.let { appPreferences.saveString("Emp_LoginData", Gson().toJson(it.copy(data = it.data.copy(account_Email = email.value.toString())))) }
            })
        }catch (e : Exception){
            // Only exceptions thrown while building or enqueuing the call reach this block;
            // failures of the request itself go to updateCallback's onFailure.
            Log.d("Error in set Email api ", e.message.toString())
        }
    }



}
