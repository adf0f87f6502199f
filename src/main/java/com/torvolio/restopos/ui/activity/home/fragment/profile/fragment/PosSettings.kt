/*
 * Builds the POS settings screen at runtime: onViewCreated appends one label-and-spinner row per
 * setting to llSettings, then sets up the suggested-cash list and the client-screen count. Each
 * spinner saves its choice through a callback. appPreferences is assigned first because every
 * helper reads or writes through it. The suggested amounts live in suggestionCash and are re-saved
 * whole on each change.
 */
package com.torvolio.restopos.ui.activity.home.fragment.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.GiftCardSettingsLocal
import com.torvolio.restopos.comman.OnOffIndicators
import com.torvolio.restopos.comman.RoundingDirection
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.SharedPrefrence.Constant
import com.torvolio.restopos.ui.AlertDialogs.ClientScreenConnectedDialog
import com.torvolio.restopos.ui.activity.home.HomeActivity

/**
 * POS settings: the on/off indicators, rounding direction and precision of decimals and cash, the
 * suggested cash amounts and the gift-card card-number mode, each kept in AppPreferences under the
 * key its readers use; and removing the paired client screens.
 */
class PosSettings : Fragment() {

    private lateinit var appPreferences: AppPreferences
    /**
     * Mirrors the JSON list stored under Constant.CASHSUGGETION; each add or removal writes the
     * whole list back.
     */
    private val suggestionCash = mutableListOf<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_pos_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before any row is built, since every helper below reads or writes through
        // it.
        appPreferences = AppPreferences.getInstance(requireContext())
        val settings = view.findViewById<LinearLayout>(R.id.llSettings)
        view.findViewById<TextView>(R.id.tvPosSettingsLabel).text = text("L_247", "POS Settings")

        // Label, key: the readers take "ON" as on and anything else as off.
        listOf(
            text("L_226", "Round cash") to Constant.OnOffIndicatorsForCash,
            text("L_230", "Round decimal") to Constant.OnOffIndicatorsForDecimal,
            "Offline card payments" to Constant.OnOffIndicatorsForCardPayments,
            "QR code on receipt" to Constant.OnOffIndicatorsForQrcodeOnReceipt,
            "Business logo on receipt" to Constant.OnOffIndicatorsForBusinessLogoOnReceipt,
            "Calories" to Constant.OnOffIndicatorsForCalories,
            text("L_235", "Client screen Tips") to Constant.OnOffIndicatorsForTips,
            text("L_231", "Tips of total order") to Constant.OnOffIndicatorsForTotalTips,
            text("L_232", "Tips of Subtotal order") to Constant.OnOffIndicatorsForSubTotalTips,
            text("L_218", "Earn") to Constant.OnOffIndicatorsForEarnPoints,
            text("L_219", "Redeem") to Constant.OnOffIndicatorsForRedeemPoints,
            "Points off" to Constant.OnOffIndicatorsForOffPoints
        ).forEach { (label, key) ->
            onOffRow(settings, label, key, appPreferences.getString(key, OnOffIndicators.OFF.name)) {
                appPreferences.saveString(key, it)
            }
        }
        // The card-number mode is read and saved as a boolean through GiftCardSettingsLocal; the
        // key string passed here only becomes the spinner's tag.
        val cardNumberMode = if (GiftCardSettingsLocal.isCardNumberModeAllowed(appPreferences)) OnOffIndicators.ON.name else OnOffIndicators.OFF.name
        onOffRow(settings, "Gift card number entry", "GiftCardAllowCardNumberMode", cardNumberMode) {
            GiftCardSettingsLocal.setCardNumberModeAllowed(appPreferences, it == OnOffIndicators.ON.name)
        }

        // Defaults are those of Utils.customRound (decimals) and Utils.roundToNearestFiveCents (cash).
        val directions = RoundingDirection.values().map { it.name }
        val precisions = listOf("0.01", "0.05", "0.10", "1.00")
        // Decimal and cash each get two rows under the same label, direction then precision, saved
        // under four separate keys.
        roundingRow(settings, text("L_230", "Round decimal"), Constant.RoundingDirectionForDecimal, directions, "NEAREST")
        roundingRow(settings, text("L_230", "Round decimal"), Constant.PrecisionForDecimal, precisions, "0.01")
        roundingRow(settings, text("L_226", "Round cash"), Constant.RoundingDirectionForCash, directions, "NEAREST")
        roundingRow(settings, text("L_226", "Round cash"), Constant.PrecisionForCash, precisions, "0.05")

        setupSuggestionCash(view)

        val clientScreens = view.findViewById<TextView>(R.id.tvClientScreens)
        // The count is the size of the emitted list, or 0 when the value is not a List; the
        // observer is bound to viewLifecycleOwner rather than the fragment.
        HomeActivity.networkConnectedDevices.observe(viewLifecycleOwner, PosSettingsObserverAdapter { devices ->
            clientScreens.text = "${text("L_234", "Connect client screen")}: ${(devices as? List<*>)?.size ?: 0}"
        })
        clientScreens.setOnClickListener { HomeActivity.socketConnect.openQRScanner() }
        view.findViewById<Button>(R.id.btnRemoveClientScreens).setOnClickListener {
            ClientScreenConnectedDialog(requireContext(), PosSettingsLogoutAction(this))
        }
    }

    /**
     * Uses the translation when getStaticTextTranslation returns non-null, else the English
     * default. L_230 and L_226 each label one on/off row and two rounding rows.
     */
    private fun text(key: String, default: String): String = HomeActivity.languageDAO.getStaticTextTranslation(key) ?: default

    /**
     * Builds a horizontal row with a label a quarter of the screen width in pixels and a spinner
     * tagged with key. It appends the row to settings and returns the spinner for the caller to
     * fill.
     */
    private fun row(settings: LinearLayout, label: String, key: String): Spinner {
        val row = LinearLayout(requireContext())
        row.addView(TextView(requireContext()).apply { text = label; width = resources.displayMetrics.widthPixels / 4 })
        val spinner = Spinner(requireContext()).apply { tag = key }
        row.addView(spinner)
        settings.addView(row)
        return spinner
    }

    private fun onOffRow(settings: LinearLayout, label: String, key: String, current: String, save: (String) -> Unit) {
        val spinner = row(settings, label, key)
        val values = OnOffIndicators.values().map { it.name }
        spinner.adapter = OnOffDropdownAdapter(requireContext(), values)
        // The adapter lists OnOffIndicators names in declaration order, so each ordinal equals its
        // spinner position. Any stored value other than "ON", including the "OFF" default for a
        // missing key, selects OFF.
        spinner.setSelection(if (current == OnOffIndicators.ON.name) OnOffIndicators.ON.ordinal else OnOffIndicators.OFF.ordinal)
        // The second lambda colors the spinner green for ON and red for any other value.
        spinner.onItemSelectedListener = OnOffDropdownItemListener(save) { value ->
            spinner.setBackgroundColor(ContextCompat.getColor(requireContext(), if (value == OnOffIndicators.ON.name) R.color.green2 else R.color.red7))
        }
    }

    private fun roundingRow(settings: LinearLayout, label: String, key: String, values: List<String>, default: String) {
        val spinner = row(settings, label, key)
        spinner.adapter = RoundingDropdownAdapter(requireContext(), values)
        spinner.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray25))
        // indexOf gives -1 for a stored value not in values, and coerceAtLeast turns that into
        // position 0. So a saved precision "0.20" shows as "0.01", not as the row's default.
        spinner.setSelection(values.indexOf(appPreferences.getString(key, default)).coerceAtLeast(0))
        spinner.onItemSelectedListener = RoundingDropdownItemListener { appPreferences.saveString(key, it) }
    }

    /**
     * The suggested cash amounts are kept as a JSON list of strings; a tap on an amount removes it.
     */
    private fun setupSuggestionCash(view: View) {
        view.findViewById<TextView>(R.id.tvSuggestionCashLabel).text = text("L_229", "Suggested cash")
        val amountField = view.findViewById<EditText>(R.id.etSuggestionCash)
        val amounts = view.findViewById<LinearLayout>(R.id.llSuggestionCash)
        // Cleared first so a second onViewCreated does not append the stored amounts twice.
        suggestionCash.clear()
        // Malformed JSON or a null parse leaves the list empty instead of failing; a missing key
        // parses as "[]".
        runCatching { Gson().fromJson<List<String>>(appPreferences.getString(Constant.CASHSUGGETION, "[]"), SuggestionCashTypeToken().type) }
            .getOrNull()?.let { suggestionCash.addAll(it) }
        // Rebuilds one button per amount in list order. A tap removes that amount, saves the list
        // and calls show again to redraw.
        fun show() {
            amounts.removeAllViews()
            suggestionCash.forEach { amount ->
                amounts.addView(Button(requireContext()).apply {
                    text = amount
                    setOnClickListener {
                        suggestionCash.remove(amount)
                        appPreferences.saveString(Constant.CASHSUGGETION, Gson().toJson(suggestionCash))
                        show()
                    }
                })
            }
        }
        show()
        view.findViewById<Button>(R.id.btnAddSuggestionCash).setOnClickListener {
            // Text that is not a number is ignored without feedback.
            val amount = amountField.text.toString().toDoubleOrNull() ?: return@setOnClickListener
            // Formatting in Locale.US gives a dot and two decimals, so 5, 5.0 and 5.00 all become
            // "5.00" and count as one amount.
            val formatted = String.format(java.util.Locale.US, "%.2f", amount)
            // Zero, negative and already listed amounts are dropped and the field keeps its text;
            // only an accepted amount clears it.
            if (amount > 0 && formatted !in suggestionCash) {
                suggestionCash.add(formatted)
                appPreferences.saveString(Constant.CASHSUGGETION, Gson().toJson(suggestionCash))
                amountField.text.clear()
                show()
            }
        }
    }
}
