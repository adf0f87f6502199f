package com.torvolio.restopos.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Base64
import android.view.LayoutInflater
import android.view.Window
import com.torvolio.restopos.R
import com.torvolio.restopos.databinding.WeChatDialogBinding
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import java.util.Locale

/**
 * Shows the WeChat Pay QR code of a pending payment with the amount to pay. Cancel closes it and
 * reports false to onResult; retry reports true (the POS asks for the payment's status again) and
 * leaves it open. The payment status check or the other screen closes it through dismiss.
 */
class WeChatDialog(
    private val context: Context,
    val body: NewOrderResponse,
    val orderData: OrderData,
    val disco: Double,
    private val currency: String,
    private val side: String,
    private val onResult: (Boolean) -> Unit
) {

    private val binding = WeChatDialogBinding.inflate(LayoutInflater.from(context), null, false)
    private val dialog: Dialog = Dialog(context, R.style.CustomDialogStyle6).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
    }

    init {
        // The image comes as Base64, with or without a "data:image/png;base64," prefix.
        body.wechatImageData?.let { image ->
            val bytes = Base64.decode(image.substringAfter("base64,"), Base64.DEFAULT)
            binding.ivQrImg.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
        }
        binding.tvMessage.text = body.message
        // The order total is kept in cents.
        binding.tvTotalAmount.text = currency + String.format(Locale.getDefault(), "%.2f", orderData.order_TotalAmount / 100.0)

        binding.bCancel.setOnClickListener {
            dialog.dismiss()
            onResult(false)
        }
        binding.bRetry.setOnClickListener {
            onResult(true)
        }
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
