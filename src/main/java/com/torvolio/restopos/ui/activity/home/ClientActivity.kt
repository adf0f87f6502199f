/*
 * Mirrors the POS cart on the customer screen. Cart lines arrive from the socket's networkPayload
 * or, through a broadcast, from the stored "notifyData" push message; both go through showPayload,
 * which adds, replaces or removes a line in one of three lists with putLine. showTotals then
 * rebuilds subtotal, discount, taxes, total and amount due from those lists plus discountInfo,
 * taxExempt and tip. The companion's LiveData carry the discount, tax exemption, tip, WeChat and
 * card-type requests; they outlive the activity, so onCreate clears them before observing. Setting
 * logoutClient to true returns to the login screen, and emptyCart resets the cart and the three
 * local values.
 */
package com.torvolio.restopos.ui.activity.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.torvolio.restopos.base.BaseActivity
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.ActivityClientBinding
import com.torvolio.restopos.dialogs.PrintReceiptDialog
import com.torvolio.restopos.dialogs.SelectCardTypeDialog
import com.torvolio.restopos.dialogs.WeChatDialog
import com.torvolio.restopos.socketConnect.DiscountInfoPayload
import com.torvolio.restopos.socketConnect.SocketConnect
import com.torvolio.restopos.socketConnect.TalkToEachOther
import com.torvolio.restopos.socketConnect.TypeOfPaymentInfoPayload
import com.torvolio.restopos.socketConnect.WeChatDismissPayload
import com.torvolio.restopos.socketConnect.WechatInfoPayload
import com.torvolio.restopos.ui.activity.auth.login.LoginActivity
import com.torvolio.restopos.ui.activity.home.adapter.ClientOrderAdapter
import com.torvolio.restopos.ui.activity.home.adapter.ClientPayloadModel
import com.torvolio.restopos.ui.activity.home.adapter.Item
import com.torvolio.restopos.ui.activity.home.adapter.ItemPayLoad
import com.torvolio.restopos.ui.activity.home.adapter.comboPayLoad
import com.torvolio.restopos.ui.activity.home.adapter.itemCustomSalePayLoad

import java.util.Locale

import unnamed.TipsDialog

/**
 * The customer-facing screen of a client-screen login. It pairs with a POS by showing the QR code
 * of its address, then shows the POS's cart and totals as they change, and asks the customer for
 * the tip, the card type, the receipt and the WeChat Pay scan when the POS requests them.
 */
class ClientActivity : BaseActivity<ActivityClientBinding>() {

    /**
     * These three lists go to ClientOrderAdapter by reference in onCreate, so they are only ever
     * changed in place; replacing one with a new list would leave the adapter showing the old one.
     */
    private val normalItemList = mutableListOf<ItemPayLoad>()
    private val customSaleList = mutableListOf<itemCustomSalePayLoad>()
    private val comboList = mutableListOf<comboPayLoad>()
    private lateinit var clientOrderAdapter: ClientOrderAdapter
    /**
     * Local copies of the latest discount, exemption and tip values that showTotals reads;
     * emptyCart resets them but leaves the companion LiveData as they are.
     */
    private var discountInfo: DiscountInfoPayload? = null
    private var taxExempt = false
    private var tip = 0.0

    // With notification interaction the cart comes as a push message, which leaves it in "notifyData".
    private val notificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // An empty stored string means there is no cart line to show, so the broadcast is
            // ignored.
            val notifyData = AppPreferences.getInstance(context).getString("notifyData", "")
            if (notifyData.isNotEmpty()) showPayload(Gson().fromJson(notifyData, ClientPayloadModel::class.java))
        }
    }

    override fun getInjectViewBinding(): ActivityClientBinding = ActivityClientBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The business, menu, taxes, currency and translations of the login, as on the POS.
        val viewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        viewModel.initialize(this)
        viewModel.loadInitialData()

        // These companion fields must be set before the observers below run, because the first
        // observer reads socketConnect.networkPayload.
        socketConnect = SocketConnect(this)
        talkToEachOther = TalkToEachOther()
        printReceiptDialog = PrintReceiptDialog(this)
        tipsDialog = TipsDialog(this)

        // The adapter shares the three lists declared above; every change to them is followed by
        // notifyDataSetChanged in showPayload or emptyCart.
        clientOrderAdapter = ClientOrderAdapter(normalItemList, customSaleList, comboList, HomeActivity.currency, OrderListImageLoader(this))
        binding.rvOrderData.layoutManager = LinearLayoutManager(this)
        binding.rvOrderData.adapter = clientOrderAdapter
        binding.llPointLayout.visibility = View.GONE

        // The requests that an earlier client screen of this process got are not this one's.
        tipProvided.value = null
        discountInfPayloadForCal.value = null
        taxExamption.value = null
        weChatInfoPayloadData.value = null
        selectCardInfoPayloadData.value = null
        // The cast is a plain as, so any payload here that is not a ClientPayloadModel throws
        // instead of being skipped.
        socketConnect.networkPayload.observe(this, ClientActivitySamObserver { showPayload(it as ClientPayloadModel) })
        // Because the LiveData were set to null just above, each of these observers first gets
        // that null; the as? ... return skips it and keeps the defaults.
        tipProvided.observe(this, ClientActivitySamObserver {
            tip = it as? Double ?: return@ClientActivitySamObserver
            showTotals()
        })
        discountInfPayloadForCal.observe(this, ClientActivitySamObserver {
            discountInfo = it as? DiscountInfoPayload ?: return@ClientActivitySamObserver
            showTotals()
        })
        taxExamption.observe(this, ClientActivitySamObserver {
            taxExempt = it as? Boolean ?: return@ClientActivitySamObserver
            showTotals()
        })
        weChatInfoPayloadData.observe(this, ClientActivitySamObserver {
            val payload = it as? WechatInfoPayload ?: return@ClientActivitySamObserver
            // Cancelling here closes the POS's WeChat dialog too.
            weChatDialog = WeChatDialog(this, payload.body, payload.orderData, payload.discount, payload.currency, "client") { retry ->
                if (!retry) socketConnect.sendToPos(Gson().toJson(WeChatDismissPayload(true, "pos")))
            }
            weChatDialog?.show()
        })
        selectCardInfoPayloadData.observe(this, ClientActivitySamObserver {
            val payload = it as? TypeOfPaymentInfoPayload ?: return@ClientActivitySamObserver
            selectCardTypeDialog = SelectCardTypeDialog(this, payload.cardTypes, HomeActivity.languageDAO, "client", PaymentCardSelectedHandler)
            selectCardTypeDialog?.show()
        })
        logoutClient.observe(this, ClientActivitySamObserver {
            if (it == true) {
                // Reset before leaving: the companion LiveData outlives this screen, and a later
                // client screen observing it would otherwise get the stored true and log out at
                // once.
                logoutClient.value = false
                // The login flag is kept as the text "false", not as a boolean.
                AppPreferences.getInstance(this).saveString("KEY_ISLOGINClient", "false")
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        })
        // Must stay paired with unregisterReceiver in onDestroy; a receiver left registered would
        // keep this finished activity alive.
        registerReceiver(notificationReceiver, IntentFilter("com.restopos.time2sync.NOTIFICATION"), Context.RECEIVER_EXPORTED)

        // A stored POS counts as paired, so the QR code shows only on the first start.
        socketConnect.startStatusCheckTimer()
        socketConnect.showQRCode(this)
        // Run once with empty lists so the idle screen and zero totals show before any payload
        // arrives.
        showTotals()
    }

    override fun onDestroy() {
        unregisterReceiver(notificationReceiver)
        super.onDestroy()
    }

    /**
     * One cart line from the POS: added, or changed in place, by its line number; removed; or the
     * whole cart emptied once the order is checked out or cancelled.
     */
    private fun showPayload(data: ClientPayloadModel) {
        // Branch order decides: checkoutCompleted wins over every other flag, and a payload marked
        // both combo and custom sale goes to the combo list.
        when {
            data.checkoutCompleted -> emptyCart()
            // A remove payload passes a null line, so putLine deletes the matched line, or does
            // nothing if no line matches.
            data.isCombo -> comboList.putLine(ComboRemovalMatcher(data), if (data.remove) null else comboLine(data))
            data.isCustomSale -> customSaleList.putLine(
                CustomSaleRemovalMatcher(data),
                if (data.remove) null else itemCustomSalePayLoad("", data.customSaleTitle, data.amount, data.qty, data.lineNumber)
            )
            else -> normalItemList.putLine(ItemRemovalMatcher(data), if (data.remove) null else normalLine(data))
        }
        // The changed position is not tracked, so the whole list is redrawn.
        clientOrderAdapter.notifyDataSetChanged()
        showTotals()
    }

    /** The order is checked out or cancelled, or the POS disconnected: the cart empties and the idle screen shows again. */
    fun emptyCart() {
        normalItemList.clear()
        customSaleList.clear()
        comboList.clear()
        discountInfo = null
        taxExempt = false
        tip = 0.0
        clientOrderAdapter.notifyDataSetChanged()
        showTotals()
    }

    /**
     * Acts only on the first match. No match and a line: append at the end. No match and null:
     * nothing. A match and null: remove it. A match and a line: replace it at the same position,
     * so the order of the list stays.
     */
    private fun <T> MutableList<T>.putLine(matches: (T) -> Boolean, line: T?) {
        val index = indexOfFirst(matches)
        when {
            index < 0 -> if (line != null) add(line)
            line == null -> removeAt(index)
            else -> set(index, line)
        }
    }

    // Names, size, extras and picture come from the menu of the login.
    private fun menuItems() = HomeActivity.mainCategory.flatMap { it.iTems }

    /**
     * Names each item from the menu by id and keeps the name sent by the POS when the id is not on
     * the menu.
     */
    private fun named(items: List<Item>) =
        items.map { item -> item.copy(itemName = menuItems().firstOrNull { it.id == item.id }?.iTem_Name ?: item.itemName) }

    /**
     * The extras and size are looked up on the menu item of the first id in itemIdList. Extra ids
     * are text, compared with id.toString(); an unknown extra shows its raw id, an unknown size
     * shows as empty, and with no menu item every field falls back.
     */
    private fun normalLine(data: ClientPayloadModel): ItemPayLoad {
        val menuItem = menuItems().firstOrNull { it.id == data.itemIdList.firstOrNull()?.id }
        return ItemPayLoad(
            data.amount,
            named(data.itemIdList),
            data.ingredientIdList.map { id -> menuItem?.ingredients?.firstOrNull { it.id.toString() == id }?.iTemIngerdiant_Name ?: id },
            menuItem?.sizes?.firstOrNull { it.id == data.sizeId }?.size_Name ?: "",
            menuItem?.iTem_icon_file_bytes ?: "",
            data.lineNumber,
            data.qty
        )
    }

    /**
     * An id found in no category gives an empty icon and name; the amount, quantity, items and
     * line number still come from the payload.
     */
    private fun comboLine(data: ClientPayloadModel): comboPayLoad {
        val combo = HomeActivity.mainCategory.flatMap { it.iTemsCompo }.firstOrNull { it.id == data.comboId }
        return comboPayLoad(
            combo?.iTemCompo_icon_file_bytes ?: "",
            combo?.iTemCompo_Name ?: "",
            data.amount,
            data.qty,
            named(data.itemIdList),
            data.lineNumber
        )
    }

    /**
     * Subtotal, discount (off the subtotal before tax, or off the total), each active tax unless the
     * order is exempt, rounded to the cent as the POS counts it, the total, and the amount due with
     * the tip. The cart panel shows while the cart has lines, the idle screen otherwise.
     */
    private fun showTotals() {
        val currency = HomeActivity.currency
        // Item and combo amounts are added as they come, but a custom sale's amount is multiplied
        // by its qty: 2.50 × 3 adds 7.50.
        val subTotal = normalItemList.sumOf { it.amount } + customSaleList.sumOf { it.amount * it.qty } + comboList.sumOf { it.amount }
        val discountInfo = discountInfo
        // A percentage is taken from the subtotal (10 % of 50.00 is 5.00); otherwise discountValue
        // is used as the amount.
        val discount = when {
            discountInfo == null -> 0.0
            discountInfo.isDiscountPercentage -> subTotal * discountInfo.discountValue / 100
            else -> discountInfo.discountValue
        }
        val onTotal = discountInfo?.isDiscountOnTotal == true
        // Example with subtotal 100, discount 10 and 5 % tax: before tax, taxable is 90, tax 4.50
        // and total 94.50; on the total, taxable is 100, tax 5.00 and total 95.00.
        val taxable = if (onTotal) subTotal else subTotal - discount
        var tax = 0.0
        // The tax rows are rebuilt on every call, so the old rows are removed first to avoid
        // showing them twice.
        binding.taxContainer.removeAllViews()
        if (!taxExempt) {
            for (taxe in HomeActivity.taxe_b1.filter { it.tax_Active }) {
                // A tax amount whose text is not a number counts as 0.
                val rate = taxe.tax_Amount.toDoubleOrNull() ?: 0.0
                val amount = String.format(Locale.US, "%.2f", if (taxe.tax_Type.equals("fixed", true)) rate else rate / 100 * taxable).toDouble()
                tax += amount
                val row = TextView(this)
                row.text = "${taxe.tax_name} : $currency${Utils.truncateToTwoDecimals(amount)}"
                binding.taxContainer.addView(row)
            }
        }
        // The discount is subtracted here only when it is off the total; otherwise it was already
        // taken off taxable.
        val total = taxable + tax - if (onTotal) discount else 0.0

        // An empty adapter shows the idle screen and hides the cart panel.
        binding.clScreenOne.visibility = if (clientOrderAdapter.itemCount == 0) View.VISIBLE else View.GONE
        binding.clScreenSecond.visibility = if (clientOrderAdapter.itemCount == 0) View.GONE else View.VISIBLE
        binding.tvNoOrder.visibility = if (clientOrderAdapter.itemCount == 0) View.VISIBLE else View.GONE
        binding.tvSubTotal.text = currency + Utils.truncateToTwoDecimals(subTotal)
        // A nonzero discount shows in only one of the two rows, chosen by where it applies.
        binding.discountLayout.visibility = if (discount != 0.0 && !onTotal) View.VISIBLE else View.GONE
        binding.discountLayout2.visibility = if (discount != 0.0 && onTotal) View.VISIBLE else View.GONE
        binding.tvDiscount.text = "-$currency${Utils.truncateToTwoDecimals(discount)}"
        binding.tvDiscountOnTotal.text = "-$currency${Utils.truncateToTwoDecimals(discount)}"
        binding.tvTotalTex.text = currency + Utils.truncateToTwoDecimals(tax)
        binding.tvFinalTotal.text = currency + Utils.truncateToTwoDecimals(total)
        // The amount due appears only with a nonzero tip.
        binding.amountDueLayout.visibility = if (tip != 0.0) View.VISIBLE else View.GONE
        binding.tvAmountDue.text = currency + Utils.truncateToTwoDecimals(total + tip)
    }

    /**
     * Process-wide state. The lateinit fields are set in onCreate, and reading one before that
     * throws UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var socketConnect: SocketConnect
        var socketConnected = false
        lateinit var talkToEachOther: TalkToEachOther
        lateinit var printReceiptDialog: PrintReceiptDialog
        lateinit var tipsDialog: TipsDialog
        val tipProvided = MutableLiveData<Double>()
        val discountInfPayloadForCal = MutableLiveData<DiscountInfoPayload>()
        val weChatInfoPayloadData = MutableLiveData<WechatInfoPayload>()
        var weChatDialog: WeChatDialog? = null
        val selectCardInfoPayloadData = MutableLiveData<TypeOfPaymentInfoPayload>()
        var selectCardTypeDialog: SelectCardTypeDialog? = null
        val taxExamption = MutableLiveData<Boolean>()
        val logoutClient = MutableLiveData<Boolean>()
    }
}
