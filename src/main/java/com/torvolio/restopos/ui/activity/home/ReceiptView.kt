package com.torvolio.restopos.ui.activity.home

import android.content.Context
import android.graphics.Color
import android.provider.Settings
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.torvolio.restopos.base.BaseActivity
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.DocumentrequestBinding
import com.torvolio.restopos.databinding.ReceiptLayoutBinding
import com.torvolio.restopos.databinding.ReciptmevBinding
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.EMPLoginResponse
import java.util.Date
import java.util.TimeZone

class ReceiptView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var _addCopy = false
    private var _isRefund = false
    private lateinit var receiptRefs: ReceiptRefs
    private var binding: ViewBinding? = null
    private var totalDiscountCount = 0.0
    var currency: String = ""
    var appPreferences: AppPreferences
    private var selectedBusiness: Int = 0
    var empDetails: EMPLoginResponse? = null

    init {
        Log.d("ReceiptView init","fun called")
        orientation = LinearLayout.VERTICAL

        appPreferences = AppPreferences.getInstance(context)
        var documentRU = appPreferences.getString("DocumentRUTrequest", "false").toBoolean()
        // This must run before any use of receiptRefs, since that lateinit field is only assigned
        // inside switchLayout.
        switchLayout(HomeActivity.businessB1.quebec_Mev_IsOn,documentRU)

        // A missing or non-numeric value falls back to 0.
        selectedBusiness = appPreferences.getString("SELECTEDBUSINESS", "0")?.toIntOrNull() ?: 0

        // The address is set before the try block, so it still shows if a later step throws.
        receiptRefs.address.text =
            HomeActivity.businessAddress.toString()
        // One exception here skips every remaining step in the block, leaving defaults in place.
        try {
            HomeActivity.businessB1?.let { business ->
                var bIsLogo = business.bLogo_File_Bytes
                Utils.imageGlideLoader(
                    bIsLogo,
                    receiptRefs.root.context,
                receiptRefs.receiptLogo
                )
            }
            Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            receiptRefs.deviceId.text = CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL

            currency = (appPreferences.getString("CurrencySELECT", "$") ?: "$").toString()

            empDetails = Utils.getEmployeeLoginData(context)


        } catch (e: Exception) {
            Log.d("Error: ", "in Fetching Android Id")
        }
    }

    fun switchLayout(useFirstLayout: Boolean, documentRU: Boolean = false) {
        // Remove existing children before adding a new layout
        removeAllViews()
        // The document-request layout wins whenever documentRU is true, whatever useFirstLayout
        // says.
        receiptRefs = if(documentRU){
            // Inflating with attachToRoot true makes the inflated views direct children of this
            // LinearLayout.
            this.binding = DocumentrequestBinding.inflate(LayoutInflater.from(getContext()), this, true)
            RefsC(this.binding as DocumentrequestBinding)
        }else if (useFirstLayout) {
            this.binding = ReciptmevBinding.inflate(LayoutInflater.from(getContext()), this, true)
            RefsB(this.binding as ReciptmevBinding)
        } else
        {
            this.binding = ReceiptLayoutBinding.inflate(LayoutInflater.from(getContext()), this, true)
            RefsA(this.binding as ReceiptLayoutBinding)
        }

    }
    fun getValue(text: String):String{
        val testing= HomeActivity.loginData.data?.testinmode ?: false
        val isLogin :Boolean= HomeActivity.businessB1?.quebec_Mev_IsOn ?: false
        val appStatus: Boolean = BaseActivity.isInternetActive.value ?: false
        // The placeholder replaces the text only when testing is off, MEV is on and there is no
        // connection; a null for any flag counts as false.
        if (!testing && isLogin && !appStatus){
            return "PROBLÈME DE COMMUNICATION"
        }
        return   text
    }
    /**
     * Recursively sets the text color of all TextViews within the given view hierarchy.
     * @param view The parent view to start the operation from.
     * @param color The ARGB color int to apply.
     */
    private  fun applyTextColorToAllTextViews(view: View, color: Int = Color.BLACK) {
        // TextView is tested first, so its subclasses are recolored and never treated as
        // containers.
        if (view is TextView) {
            // Set the desired color for the current TextView
            view.setTextColor(color)
        } else if (view is ViewGroup) {
            // If the view is a ViewGroup, iterate through its children
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val childView = view.getChildAt(i)
                // Recursive call on each child
                applyTextColorToAllTextViews(childView, color)
            }
        }
    }

    fun getQuebecTimezoneOffset(): String {
        // This time zone represents the rules used by the province of Quebec (specifically Montreal/Toronto).
        val quebecTimeZone = TimeZone.getTimeZone("America/Toronto")
        val now = Date()

        // 1. Check if the current date falls within the Daylight Saving Time period.
        val isDst = quebecTimeZone.inDaylightTime(now)
        val timeZoneId = quebecTimeZone.id

        // Ensure we are checking against the correct time zone ID used for Quebec
        if (timeZoneId != "America/Montreal" && timeZoneId != "America/Toronto" && timeZoneId != "Canada/Eastern") {
            throw IllegalArgumentException("Unsupported timezone for Quebec MEV: $timeZoneId")
        }

        // 2. Return the correct string based on the DST status
        return if (isDst) {
          return "-04:00A" // Daylight Saving Time (Summer)
        } else {
            return "-05:00N" // Standard Time (Winter)

        }
    }
}
