/*
 * Shows a dialog offering four tip choices, shared by the POS screen and the client screen, with
 * isPos choosing the style and the reply path. show builds the dialog from a TipsAckPayload and
 * figures each option's amount as a percentage of the payload total. Skip sends a zero-tip
 * acknowledgement through the matching side's SocketConnect, and Custom hands off to
 * CustomTipDialog. dismiss closes both dialogs.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.AddTipsLayoutBinding
import com.torvolio.restopos.socketConnect.CustomTipDialog
import com.torvolio.restopos.socketConnect.SocketConnect
import com.torvolio.restopos.socketConnect.TipsAckPayload
import com.torvolio.restopos.socketConnect.TipsOption
import com.torvolio.restopos.ui.activity.home.ClientActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.adapter.TipSAdapter

/**
 * Holds at most one AlertDialog at a time; each call to show replaces the reference with a newly
 * built dialog.
 */
class TipsDialog(private val context: Context) {

    private var alertDialog: AlertDialog? = null
    lateinit var customTipDialog: CustomTipDialog

    init {
        customTipDialog = CustomTipDialog(context, alertDialog)
    }

    fun show(tipsAckPayload: TipsAckPayload,isPos: Boolean) {

        Log.d("Show method called == ", "called show method")
        val binding = AddTipsLayoutBinding.inflate(LayoutInflater.from(context))
        val dialog = if (isPos) R.style.CustomDialogStyle4 else R.style.full_screen_dialog
        val builder = AlertDialog.Builder(context, dialog)
        builder.setView(binding.root)
        alertDialog = builder.create()

        // With cancelling off, back or an outside tap cannot close it, so only Skip, the adapter
        // or dismiss end it.
        alertDialog?.setCancelable(false)
        if (!isPos){
            // Hide the navigation bar in sticky immersive mode
            alertDialog?.window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
        alertDialog?.show()

        binding.tvLabel2.text = HomeActivity.languageDAO.getStaticTextTranslation("L_242") ?: "Add Tips ?"

        binding.bSkip.text = HomeActivity.languageDAO.getStaticTextTranslation("L_223") ?: "Skip"


        // tipsOptions needs at least four entries that parse as numbers, or the list below throws
        // when indexed or parsed.
        val tipsList = tipsAckPayload.tipsOptions
        val total = tipsAckPayload.tipsAmount

        // Each amount is total × percent / 100, passed through Utils.truncateToTwoDecimals; for
        // example, a total of 50.0 and an option of "15" give 7.5.
        val list = listOf(
            TipsOption("1", tipsList[0],Utils.truncateToTwoDecimals(total * tipsList[0].toDouble()/100), HomeActivity.languageDAO.getStaticTextTranslation("L_239") ?: "Thank you !"),
            TipsOption("2", tipsList[1],Utils.truncateToTwoDecimals(total * tipsList[1].toDouble()/100), HomeActivity.languageDAO.getStaticTextTranslation("L_240") ?: "Great !"),
            TipsOption("3", tipsList[2],Utils.truncateToTwoDecimals(total * tipsList[2].toDouble()/100), HomeActivity.languageDAO.getStaticTextTranslation("L_243") ?: "Wow !"),
            TipsOption("4", tipsList[3],Utils.truncateToTwoDecimals(total * tipsList[3].toDouble()/100), HomeActivity.languageDAO.getStaticTextTranslation("L_241") ?: "Best Service Ever !"),
        )

        Log.d("values tips == ", list.toString())

        // The adapter gets the dialog instance current at this point, and its callback only shows
        // a toast and writes a log entry.
        val adapter = TipSAdapter(list,isPos,alertDialog) { selectedAmount ->
            Toast.makeText(context, "Selected: $selectedAmount", Toast.LENGTH_SHORT).show()
            Log.d("Selected tip client == ",selectedAmount.toString())
        }

        // Two columns lay the four options out as a 2×2 grid.
        binding.recyclerView.layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = adapter

        binding.bSkip.setOnClickListener {
            // On POS, skipping records a zero client tip and posts true to
            // isClientRespondedForTips, then sends a "pos" acknowledgement with isAddTip true. It
            // closes only this dialog, not the custom one.
            if (isPos){
                HomeActivity.tipFromClient = 0.0
                HomeActivity.isClientRespondedForTips.postValue(true)
                alertDialog?.dismiss()
                val selectedTipsData = HomeActivity.talkToEachOther.tipsAckPayload(
                    checkFor = "pos",
                    isAddTip = true,
                    tipChange = 0.0,
                    tipsOptions = mutableListOf()
                )
                val socketConnect: SocketConnect = HomeActivity.socketConnect
                socketConnect.setupSendAndReceiveUI(Gson().toJson(selectedTipsData))
            }else{
                // On the client, the acknowledgement goes to the POS with isAddTip false, and
                // dismiss() also closes the custom dialog.
                val selectedTipsData = ClientActivity.talkToEachOther.tipsAckPayload(
                    checkFor = "client",
                    isAddTip = false,
                    tipChange = 0.0,
                    tipsOptions = mutableListOf()
                )
                val socketConnect: SocketConnect = ClientActivity.socketConnect
                socketConnect.sendToPos(Gson().toJson(selectedTipsData))
                dismiss()
            }
        }

        binding.bCustom.setOnClickListener {
            customTipDialog.show(isPos)
        }
    }

    /**
     * Clearing the reference means the next show starts clean; calling this before show is
     * harmless because of the null-safe calls.
     */
    fun dismiss(){
        alertDialog?.dismiss()
        alertDialog = null
        customTipDialog.dismiss()

    }
}
