/*
 * Carries JSON text messages between a POS screen and its client screens over TCP. It sends with
 * TextSenderClient and listens with TextReceiverServer on localPort. On the POS side,
 * setupSendAndReceiveUI sends a string to every stored client and starts a listener that joins
 * fragments and passes client acknowledgements to HomeActivity and HomeFragment statics. On the
 * client side, showQRCode starts a listener and shows this device's ip:port as a QR code. Its
 * handler, handleReceivedMessage, runs on the main thread; it handles the connect handshake and
 * peer restore, then tries payload shapes in a fixed order where the first match returns. Peer
 * addresses live in IpPortStorage, and online state lives in ClientActivity.socketConnected.
 */
package com.torvolio.restopos.socketConnect

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.dialogs.ShowQrCodeDialog
import com.torvolio.restopos.ui.activity.home.ClientActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.adapter.ClientPayloadModel
import com.torvolio.restopos.ui.activity.home.adapter.Item
import com.torvolio.restopos.ui.activity.home.fragment.home.HomeFragment
import com.torvolio.restopos.ui.activity.home.fragment.home.model.SendNotificationModel
import com.bralalia.connectdevicesbyipaddress.utils.IPUtil

import org.json.JSONObject

/**
 * Replies inside the receive handlers go back out either through this instance or through the
 * shared HomeActivity.socketConnect and ClientActivity.socketConnect instances, depending on the
 * branch.
 */
class SocketConnect(val context: Context) {


    /**
     * Only the cart-line fallback at the end of handleReceivedMessage writes to this. It uses
     * postValue, so observers get the value on the main thread.
     */
    var networkPayload: MutableLiveData<ClientPayloadModel> = MutableLiveData()

    // This screen's own address, taken once, so that its server, its QR code and its replies name
    // the same port.
    val localIp: String = IPUtil.getLocalIpAddress(context)
    val localPort: Int = IPUtil.generateDynamicPort(localIp)

    /**
     * The flag is cleared as soon as the launch is requested, not when a scan result comes back.
     */
    fun openQRScanner() {
        val intent = Intent(context, QRScannerActivity::class.java)
        context.startActivity(intent)
        HomeActivity.firstTimeSocketConnect = false
    }


    /**
     * Sends the string to each stored client, then opens a listener for their replies. Blank input
     * shows a toast and sends nothing. With no stored clients it returns before any listener is
     * built. Each call that gets past those checks builds a new TextReceiverServer on localPort
     * with its own fragment buffer. Replies to tips, payment-type and payment-option messages call
     * this method again, so they too start a listener.
     */
    fun setupSendAndReceiveUI(json: String) {
        if (json.isBlank()) {
            Utils.showToast(context, "Please enter a JSON payload.")
            return
        }
        val clients = IpPortStorage.getClients(context)
        if (clients.isEmpty()) return

        // clear() changes the current list in place without notifying observers. postValue then
        // swaps in a fresh copy of the stored clients on the main thread.
        HomeActivity.networkConnectedDevices.value?.clear()
        HomeActivity.networkConnectedDevices.postValue(clients.toMutableList())

        for (client in clients) {
            val parts = client.split(":")
            val ip = parts[0]
            val port = parts[1].toIntOrNull() ?: continue
            TextSenderClient.sendText(json, ip, port)
        }


        val ip = IPUtil.getLocalIpAddress(context)
        val port = localPort

        // A reply may reach this listener in pieces. Pieces are joined here until the text starts
        // with "{" and ends with "}", and the buffer is shared by every message thread of this
        // listener.
        val fragmentBuffer = StringBuilder()


        // Each received text gets its own thread, so the server callback returns at once and the
        // parsing and LiveData posts run off the receiving thread.
        TextReceiverServer(port) { receivedText, source ->
            Thread {
                val cleaned = receivedText.trim()
                // An all-whitespace message trims to empty and is dropped without touching the
                // buffer.
                if (cleaned.length < 1) {
                    Log.w("MainActivity", "⚠️ Received too short or empty message, skipping: $cleaned")
                    return@Thread
                }

                var json: JSONObject? = null
                var bufferedJson = ""

                // The lock makes append, check and clear one step across message threads. It does
                // not order the threads, so pieces are joined in whichever order the threads take
                // the lock.
                synchronized(fragmentBuffer) {
                fragmentBuffer.append(cleaned)
                bufferedJson = fragmentBuffer.toString()

                // Example: "{\"a\":1" is buffered and the thread waits. A following "}" completes
                // "{\"a\":1}", which parses and clears the buffer. Text that is framed by braces
                // but invalid, such as "{x}", also clears the buffer and is dropped.
                if (bufferedJson.startsWith("{") && bufferedJson.endsWith("}")) {
                    try {
                        json = JSONObject(bufferedJson)
                        fragmentBuffer.clear()
                        Log.d("Parsed fun called !! == ",json.toString())
                    } catch (e: Exception) {
                        Log.e("MainActivity", "❌ Failed to parse JSON: $bufferedJson", e)
                        fragmentBuffer.clear()
                        return@Thread
                    }
                } else {
                    Log.w("MainActivity", "⚠️ Waiting for complete JSON, currently buffered: $bufferedJson")
                    return@Thread
                }
                }


                // From here the buffered text is tried against payload classes in a fixed order.
                // Gson leaves missing fields unset, so one message can deserialize into several
                // classes. The flag checks decide which class it belongs to. Each try swallows its
                // own exception, so a failed match falls through to the next shape.
                try {
                    val distributeClientReceiptsPayload = Gson().fromJson(bufferedJson, EmailAckPayloadToPos::class.java)
                    Log.d("emailAckPayloadToPos === ","$distributeClientReceiptsPayload ")
                    // The three branches differ only in the acknowledge type, and each posts the
                    // same payload to calledByApiMethodName. Both sides are lowercased, so "EMAIL"
                    // matches "Email" and "EMAILANDPAPER" matches "emailAndPaper".
                    if (distributeClientReceiptsPayload.isClientResponse() && distributeClientReceiptsPayload.getAcknowledgeType().lowercase() == "Email".lowercase()) {

                        HomeActivity.calledByApiMethodName.postValue(distributeClientReceiptsPayload)


                        return@Thread
                    }else if (distributeClientReceiptsPayload.isClientResponse() && distributeClientReceiptsPayload.getAcknowledgeType().lowercase() == "emailAndPaper".lowercase()) {

                        HomeActivity.calledByApiMethodName.postValue(distributeClientReceiptsPayload)


                        return@Thread
                    }else if (distributeClientReceiptsPayload.isClientResponse() && distributeClientReceiptsPayload.getAcknowledgeType().lowercase() == "Off".lowercase()) {

                        HomeActivity.calledByApiMethodName.postValue(distributeClientReceiptsPayload)

                        return@Thread
                    }
                } catch (e: Exception) {
                    // continue
                }


                try {
                    val tipsAckPayload = Gson().fromJson(bufferedJson, TipsAckPayload::class.java)

                    // A tip chosen on a client sets the amount and flag on HomeActivity. The same
                    // amount is then echoed back to every client as a "pos" tips ack through the
                    // shared HomeActivity.socketConnect.
                    if (tipsAckPayload.getRequestedBy() == "client") {

                        HomeActivity.tipFromClient = tipsAckPayload.getTipsAmount()
                        HomeActivity.isClientRespondedForTips.postValue(true)


                        val payloadtoClient = HomeActivity.talkToEachOther.tipsAckPayload("pos",
                            true,
                            tipsAckPayload.getTipsAmount(),
                            ArrayList())

                        HomeActivity.socketConnect.setupSendAndReceiveUI(Gson().toJson(payloadtoClient))

                        return@Thread
                    }
                } catch (e: Exception) {
                    // continue
                }


                try {
                    val weChatPayload = Gson().fromJson(bufferedJson, WeChatDismissPayload::class.java)

                    // Only a dismiss request addressed to "pos" closes the POS WeChat dialog.
                    // Requests for "client" fall through to the later shapes.
                    if (weChatPayload.isDialogDismissRequest() && weChatPayload.getDismissFor() == "pos") {

                        HomeActivity.weChatDialog?.dismiss()



                        return@Thread
                    }
                } catch (e: Exception) {
                    // continue
                }


                try {
                    val typeOfPaymentPayload = Gson().fromJson(bufferedJson, TypeOfPaymentDismissPayload::class.java)

                    // This closes the POS card-type dialog, then tells every client to close its
                    // own dialog. The reply payload addresses "client", so a client that echoes it
                    // would not match this "pos" check again.
                    if (typeOfPaymentPayload.isPaymentDialogDismissRequest() && typeOfPaymentPayload.getDismissForPayment() == "pos") {

                        HomeFragment.selectCardTypeDialog?.dismiss()


                        val paymentDismissPayloadToClient = TypeOfPaymentDismissPayload(true, "client")
                        setupSendAndReceiveUI(Gson().toJson(paymentDismissPayloadToClient))

                        return@Thread
                    }
                } catch (e: Exception) {
                }


                try {
                    val payload = Gson().fromJson(bufferedJson, PaymentOptionSelected::class.java)
                    // The client's chosen option goes to HomeFragment. Clients are then told to
                    // close their payment-type dialog with the same "client" dismiss payload used
                    // above.
                    if (payload.isPaymentOptionSelected()) {
                        Log.d("isPaymentOptionSelected === ",payload.toString())
                        HomeFragment.paymentOptionFromClient.postValue(payload)

                       val paymentDismissPayloadToClient = TypeOfPaymentDismissPayload(true, "client")
                        setupSendAndReceiveUI(Gson().toJson(paymentDismissPayloadToClient))

                        return@Thread
                    }
                }catch (e: Exception){

                }
            }.start()
        }.startServer()
    }

    /**
     * This shows a dialog, so it must run on the main thread. Its only callers in this class are
     * in handleReceivedMessage, which showQRCode runs on the main looper.
     */
    fun showLottieSuccessDialog(context: Context, message: String) {
        val view = android.view.LayoutInflater.from(context).inflate(R.layout.dialog_lottie_success, null)

        val dialog = android.app.AlertDialog.Builder(context)
            .setView(view)
            .setCancelable(true)
            .create()

        view.findViewById<android.widget.TextView>(R.id.messageText).text = message

        dialog.show()
    }

    /**
     * Writes only the static flag. showQRCode reads that flag to decide whether the QR code is
     * needed.
     */
    fun updateConnectionStatus(online: Boolean) {
        ClientActivity.socketConnected = online
    }

    /**
     * This is assigned only in showQRCodePopup. The POS_CONNECT branch dismisses it, so showQRCode
     * must have shown the popup on this instance first, or that access throws.
     */
    lateinit var showQrCodeDialog : ShowQrCodeDialog
    /**
     * Used by handleReceivedMessage to blank the WeChat and business preferences and to store the
     * last cart line under "notifyData".
     */
    private var appPreferences: AppPreferences = AppPreferences(context)

    /**
     * Each call starts a listener on localPort. The received text is posted to the main looper
     * because handleReceivedMessage shows and dismisses dialogs. The QR popup appears only while
     * ClientActivity.socketConnected is false.
     */
    fun showQRCode(context: Context) {
        Log.d("showQRCode ","showQRCode func 1 ")
        val ip = IPUtil.getLocalIpAddress(context)
        val port = localPort

        Log.d("showQRCode ","showQRCode func 2 "+ip+" "+port+" ")

        TextReceiverServer(port) { receivedText, time ->
            Handler(Looper.getMainLooper()).post {
                handleReceivedMessage(context, receivedText, time)
            }
        }.startServer()


        Log.d("showQRCode ","showQRCode fun 3")

        if (!ClientActivity.socketConnected) {
            showQRCodePopup("$ip:$port")
        }

    }

    private fun showQRCodePopup(ipPort: String) {
        val qrBitmap = QRCodeGenerator.generateQRCode(ipPort)

        showQrCodeDialog = ShowQrCodeDialog(context, qrBitmap) {
        }
    }

    // Sends the payload to the connected POS device
    fun sendToPos(json: String) {
        // The stored POS address is used as "ip:port". A missing entry shows a toast, while a
        // non-numeric port returns without any message.
        val posIpPort = IpPortStorage.getConnectedPos(context)
        if (posIpPort != null) {
            Log.d("posIpPort == ",posIpPort)
            val parts = posIpPort.split(":")
            val ip = parts[0]
            val port = parts[1].toIntOrNull() ?: return

            TextSenderClient.sendText(json, ip, port)
        } else {
            Utils.showToast(context, "No connected POS device.")
        }
    }

    private var qrDialog: AlertDialog? = null

    /**
     * Clearing the reference after dismissing makes later isShowing checks read as not showing.
     */
    private fun dismissQRCodePopup() {
        qrDialog?.dismiss()
        qrDialog = null
    }

    /**
     * Messages shorter than 2 characters are skipped, since "{}" is the shortest JSON object. Any
     * non-JSON text fails in the JSONObject constructor and is only logged by the outer catch. The
     * two handshake types return after handling. Every other message runs the restore step and
     * then the payload chain below.
     */
    fun handleReceivedMessage(context: Context, receivedText: String, time: String) {
        val cleaned = receivedText.trim()
        Log.d("handleReceivedMessage == ","fun called "+cleaned)
        if (cleaned.length < 2) {
            Log.w("MainActivity", "⚠️ Received too short or empty message, skipping: $cleaned")
            return
        }

        try {
            val json = JSONObject(cleaned)
            var type = json.optString("type", "")

            Log.d("handleReceivedMessage == ","fun called2 "+type +" "+json)

            when (type) {
                "POS_CONNECT" -> {
                    val posIpPort = json.optString("ipPort")
                    if (posIpPort.isBlank()) return

                    IpPortStorage.setConnectedPos(context, posIpPort)

                    val parts = posIpPort.split(":")
                    val posIp = parts[0]
                    val posPort = parts[1].toIntOrNull() ?: 8888

                    val localIp = IPUtil.getLocalIpAddress(context)
                    val clientPort = localPort
                    val clientIpPort = "$localIp:$clientPort"

                    val ack = """{ "type": "POS_CONNECT", "ipPort": "$clientIpPort" }"""
                    TextSenderClient.sendText(ack, posIp, posPort)

                    val connectedAck = """{ "type": "CONNECTED_ACK", "message": "Connected successfully!" }"""

                    TextSenderClient.sendText(connectedAck, posIp, posPort)


                    // Order on success: close any QR dialog, mark the screen online, show the
                    // success animation, then close the QR popup, which needs showQRCodePopup to
                    // have run.
                    if (qrDialog?.isShowing == true) dismissQRCodePopup()
                    updateConnectionStatus(true)
                    showLottieSuccessDialog(context,"Connected!")
                    showQrCodeDialog.dismiss()
                    return
                }

                "CONNECTED_ACK" -> {
                    // The peer's message text is shown with a check mark, or "Connected" when the
                    // field is absent.
                    val message = json.optString("message", "Connected")
                    if (qrDialog?.isShowing == true) dismissQRCodePopup()
                    updateConnectionStatus(true)
                    showLottieSuccessDialog(context,"✅ $message")
                    return
                }

                else -> {
                    // This is the restore step for messages that carry a role and a connections
                    // array. With role POS, each entry is stored as the connected POS, so the last
                    // entry wins. With role CLIENT, each entry replaces any stored client on the
                    // same IP. Other roles, entries without a colon, and messages without the
                    // array change nothing here.
                    val role = json.optString("role", "") // Optional, for device role restore
                    val connections = json.optJSONArray("connections")
                    Log.d("connections === ","$connections")
                    if (connections != null) {
                        for (i in 0 until connections.length()) {
                            val entry = connections.optString(i)
                            if (entry.contains(":")) {
                                val ip = entry.split(":")[0]

                                when {
                                    role == "POS" -> {
                                        IpPortStorage.setConnectedPos(context, entry)

                                        if (qrDialog?.isShowing == true) dismissQRCodePopup()
                                        updateConnectionStatus(true)
                                        Log.d("Restore", "✅ Client restored POS: $entry")
                                    }

                                    role == "CLIENT" -> {
                                        val clients = IpPortStorage.getClients(context).toMutableSet()
                                        val filteredSet = clients.filterNot { it.startsWith("$ip:") }
                                        val clients2 =  filteredSet.toMutableSet()
                                        Log.d("Clients ==== ",clients.toString()+" "+clients2)
                                        clients2.add(entry) // Replace any old entry from same IP
                                        IpPortStorage.saveClients(context, clients2)

                                        if (qrDialog?.isShowing == true) dismissQRCodePopup()
                                        updateConnectionStatus(true)
                                        Log.d("Restore", "✅ POS restored client: $entry")
                                    }

                                }
                            }
                        }
                    }
                }
            }

            // These three keys are blanked, and the toast shown, for every message that gets past
            // the handshake branches. This happens before it is known which payload the message
            // is.
            appPreferences.saveString("WechatQrcodeURL","")
            appPreferences.saveString("WechatIconURL","")
            appPreferences.saveString("businessId","")
            Utils.showToast(context, "Json conversion starts !!!")

            val message = receivedText
            if (message.isNotEmpty()) {
                Log.d(
                    "fgdortghmtt",
                    "Message data payload: $message"
                )


                // Shapes are tried in a fixed order and the first whose flag matches returns.
                // Moving a block changes which handler claims a message that fits several classes.
                try {

                    val isDismissPayload =  Gson().fromJson<EmailAckPayloadToPos>(message, EmailAckPayloadToPos::class.java)
                    Log.d("isHideEmailDialog === ","$isDismissPayload ")

                    if (isDismissPayload.isHideEmailDialog()) {
                        ClientActivity.printReceiptDialog.dismiss()
                        return
                    }


                }catch (e:Exception){

                }


                try {

                    val ackPayload =  Gson().fromJson<CommonNetworkPayload>(message, CommonNetworkPayload::class.java)

                    Log.d("ackPayload == ","$ackPayload ${ackPayload.getAcknowledgeType()}")

                    // Acks sent by the POS, rather than by a client, open the receipt dialog for
                    // Email, emailAndPaper or Off. The middle case compares against the
                    // emailAndPaper string resource, lowercased like the others.
                    if (!ackPayload.isClientResponse()  && ackPayload.getAcknowledgeType().lowercase() == "Email".lowercase()) {

                        ClientActivity.printReceiptDialog.show(ackPayload)
                        return
                    }else if (!ackPayload.isClientResponse()  && ackPayload.getAcknowledgeType().lowercase() == context.getString(R.string.emailAndPaper).lowercase()) {

                        ClientActivity.printReceiptDialog.show(ackPayload)
                        return
                    }else if (!ackPayload.isClientResponse()  && ackPayload.getAcknowledgeType().lowercase() == "Off".lowercase()) {

                        ClientActivity.printReceiptDialog.show(ackPayload)
                        return
                    }

                }catch (e:Exception){

                }

                try {
                   Log.d("tipsAckPayload received text = ",message )
                    val tipsAckPayload = Gson().fromJson(message, TipsAckPayload::class.java)
                    Log.d("tipsAckPayload == ",tipsAckPayload.toString() )

                   // A POS tip request that is not skipped opens the tips dialog. A skipped one
                   // posts the amount and closes the dialog instead.
                   if (tipsAckPayload.getRequestedBy() == "pos" && !tipsAckPayload.isTipsSkipped()) {
                        ClientActivity.tipsDialog.show(tipsAckPayload,false)
                        return
                    }

                    if (tipsAckPayload.getRequestedBy() == "pos" && tipsAckPayload.isTipsSkipped()) {


                        ClientActivity.tipProvided.postValue(tipsAckPayload.getTipsAmount())

                        ClientActivity.tipsDialog.dismiss()
                        return
                    }

                } catch (e: Exception) {
                    // Not a TipsPayload, continue checking other conditions
                }

                try {
                    val discountInfPayloadforCal =
                        Gson().fromJson(message, DiscountInfoPayload::class.java)

                    // A discount request is passed on as-is through discountInfPayloadForCal for
                    // the client screen to apply.
                    if (discountInfPayloadforCal.isDiscountRequest()) {

                        ClientActivity.discountInfPayloadForCal.postValue(discountInfPayloadforCal)
                        return
                    }

                } catch (e: Exception) {
                    // Not a DiscountInfoPayload, continue checking other conditions
                }

                try {
                    val wechatInfPayloadData =
                        Gson().fromJson(message, WechatInfoPayload::class.java)

                    // The flag is compared as the text "true", not as a boolean.
                    if (wechatInfPayloadData.getShowWeChatPopUp() == "true") {

                        ClientActivity.weChatInfoPayloadData.postValue(wechatInfPayloadData)

                        return
                    }

                } catch (e: Exception) {
                    // Not a WechatInfoPayload, continue checking other conditions
                }

                try {
                    val weChatDismissPayload = Gson().fromJson(message, WeChatDismissPayload::class.java)


                    // The WeChat dismiss request closes the client dialog only when it is
                    // addressed to "client".
                    if (weChatDismissPayload.isDialogDismissRequest() && weChatDismissPayload.getDismissFor() == "client") {

                        ClientActivity.weChatDialog?.dismiss()
                        return
                    }

                } catch (e: Exception) {
                    // Not a WeChatDismissPayload, continue checking other conditions
                }

                try {
                    val selectCardInfoPayloadData =
                        Gson().fromJson(message, TypeOfPaymentInfoPayload::class.java)

                    // A card-type info payload is posted only when its show flag is set. Otherwise
                    // the message moves on to the dismiss check below.
                    if (selectCardInfoPayloadData.getShowWeChatPopUpPayment()) {

                        ClientActivity.selectCardInfoPayloadData.postValue(selectCardInfoPayloadData)
                        return
                    }

                } catch (e: Exception) {
                    // Not a TypeOfPaymentInfoPayload, continue checking other conditions
                }

                try {
                    val typeOfPaymentDismissPayload = Gson().fromJson(message, TypeOfPaymentDismissPayload::class.java)

                    // Mirrors the POS-side check: only a dismiss addressed to "client" closes the
                    // client card-type dialog.
                    if (typeOfPaymentDismissPayload.isPaymentDialogDismissRequest() && typeOfPaymentDismissPayload.getDismissForPayment() == "client") {

                        ClientActivity.selectCardTypeDialog?.dismiss()
                        return
                    }

                } catch (e: Exception) {
                    // Not a TypeOfPaymentDismissPayload, continue checking other conditions
                }


                try {
                    val lockedPayload = Gson().fromJson(message, TaxExemptionStatus::class.java)
                    // The tax-exemption request posts only the active flag, not the whole payload.
                    if (lockedPayload.isTaxExemptionRequest()) {


                        ClientActivity.taxExamption.postValue(lockedPayload.isTaxExemptionActive())

                        return
                    }

                } catch (e: Exception) {

                }

                try {
                    val disconnectPayload =
                        Gson().fromJson(message, DisconnectAllNetworks::class.java)
                    Log.d("Log 123333=", disconnectPayload.toString())

                    // Logout is checked before disconnect-all. Both clear stored peers and mark
                    // the screen offline. Logout then signals logoutClient. Disconnect-all empties
                    // the cart only when the context is a ClientActivity, then shows the QR code
                    // again, which starts another listener on localPort.
                    if (disconnectPayload.getLogoutClientScreen()) {

                        IpPortStorage.clearAll(context)
                        ClientActivity.socketConnect.updateConnectionStatus(false)

                        ClientActivity.logoutClient.postValue(true)
                        return
                    } else if (disconnectPayload.getDisconnectAllNetworksConnected()) {
                        Log.d("Log 123333=", "cond hitttt")
                        IpPortStorage.clearAll(context)
                        ClientActivity.socketConnect.updateConnectionStatus(false)
                        (context as? ClientActivity)?.emptyCart()
                        ClientActivity.socketConnect.showQRCode(context)
                        return
                    }

                } catch (e: Exception) {


                }


                // Any message no earlier shape claimed is read as a cart line. The
                // SendNotificationModel parse sits outside the inner try, so a failure there
                // reaches the outer catch and is logged as a JSON failure.
                val printData: String?
                if (message.isNotEmpty()) {
                    // Parse the message
                    val payloadObject = Gson().fromJson(message, SendNotificationModel::class.java)

                    printData = try {





                        // Fields are copied across with defaults. Null titles and prices become
                        // "", null id lists become empty lists, and missing rounding and precision
                        // become "NEAREST" and "0.05".
                        val modelList = ClientPayloadModel(
                            checkoutCompleted = payloadObject.checkoutCompleted,
                            customSaleTitle = payloadObject.customSaleTitle ?: "",
                            amount = payloadObject.amount,
                            sizeId = payloadObject.sizeId,
                            lineNumber = payloadObject.lineNumber,
                            qty = payloadObject.qty,
                            isCustomSale = payloadObject.isCustomSale,
                            ingredientIdList = payloadObject.ingredientIdList?.toMutableList() ?: mutableListOf(),
                            comboId = payloadObject.comboId,
                            businessId = payloadObject.business_ID,
                            customSale_Price = payloadObject.customSale_Price ?: "",
                            itemIdList = payloadObject.itemIdList?.map {
                                Item(
                                    id = it.id,
                                    mainCategoryId = it.mainCategoryId,
                                    qty = it.qty
                                )
                            }?.toMutableList() ?: mutableListOf(),
                            mainCategoryId = payloadObject.mainCategoryId,
                            isCombo = payloadObject.isCombo,
                            remove = payloadObject.remove,
                            roundingDirectionForDecimal = payloadObject.roundingDirectionForDecimal?:"NEAREST",
                            precisionForDecimal = payloadObject.precisionForDecimal?:"0.05",
                            calories = payloadObject.calories,
                            redeemPoints = payloadObject.redeemPoints,
                            earnPoints = payloadObject.earnPoints,
                            scanPoints = payloadObject.scanPoints
                        )

                        // If building the model throws, printData becomes null and the message is
                        // only logged, so nothing is stored or posted.
                        val modelJsonString  = Gson().toJson(modelList)

                        modelJsonString
                    } catch (ex: Exception) {
                        val errorMessage = "Error parsing notification data: ${ex.message}"
                        Log.e("CombinedFiMsgService", errorMessage)
                        null
                    }
                } else {

                    Log.d("CombinedFiMsgService", "No data found in notification")
                    return
                }



                if (printData != null) {


                    Log.d("parsed payload === ",JsonParser.parseString(printData).toString())
                    // The JSON is stored and then read back into a new ClientPayloadModel, so
                    // observers get an object rebuilt from exactly the text saved under
                    // "notifyData".
                    appPreferences.saveString("notifyData",printData)
                    Log.d("CombinedFiMsgService", "Data saved successfully: ${Unit}")


                    val clientPayloadModel: ClientPayloadModel = Gson().fromJson(printData, ClientPayloadModel::class.java)

                    networkPayload.postValue(clientPayloadModel)

                }

            }


        } catch (e: Exception) {
            Log.e("MainActivity", "❌ Failed to parse JSON: $cleaned", e)
        }

    }

    /**
     * Runs one check, with no timer in this method. The screen counts as online when a non-blank
     * POS address or at least one client is stored.
     */
    fun startStatusCheckTimer() {
        val connectedPos = IpPortStorage.getConnectedPos(context)
        if (!connectedPos.isNullOrBlank() || IpPortStorage.getClients(context).isNotEmpty()) {
            updateConnectionStatus(true)
        } else {
            updateConnectionStatus(false)
        }
    }

    /**
     * Shows received text with copy, share and close buttons. JSON objects are pretty-printed with
     * a 4-space indent. Any other text, including a JSON array, is shown raw.
     */
    private fun showPopupDialog(rawJson: String) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_received_message, null)
        val dialog = AlertDialog.Builder(context)
            .setView(view)
            .setCancelable(true)
            .create()

        val tv = view.findViewById<TextView>(R.id.receivedMessageText)
        val btnCopy = view.findViewById<Button>(R.id.btnCopy)
        val btnShare = view.findViewById<Button>(R.id.btnShare)
        val btnClose = view.findViewById<Button>(R.id.btnClose)

        val prettyJson = try {
            // Try to pretty print JSON
            val json = JSONObject(rawJson)
            json.toString(4)
        } catch (e: Exception) {
            // If not JSON, return raw string
            rawJson
        }

        tv.text = prettyJson
        tv.movementMethod = ScrollingMovementMethod()

        val finalJson = prettyJson // capture for use in lambda

        btnCopy.setOnClickListener {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
            val clip = android.content.ClipData.newPlainText("JSON", finalJson)
            clipboard.setPrimaryClip(clip)
            Utils.showToast(context, "Copied to clipboard")
        }

        btnShare.setOnClickListener {
            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, finalJson)
                type = "text/plain"
            }
            val shareIntent = Intent.createChooser(sendIntent, "Share via")
            context.startActivity(shareIntent)
        }

        btnClose.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }


}
