package com.torvolio.restopos.comman

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfDocument
import android.media.MediaPlayer
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.socketConnect.EmailAckPayloadToPos
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.delivery.model.AcceptOrderModel
import com.torvolio.restopos.ui.activity.home.fragment.delivery.model.CompleteOrderModel
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class Utils {

    fun getTomorrowDate(): String {
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val calendar = Calendar.getInstance().apply {
            add(Calendar.DATE, 1) // Move to the next day
        }
        return dateFormat.format(calendar.time)
    }

    companion object {
        private var mediaPlayer: MediaPlayer? = null
    }

    fun generateDefaultEmailAckPayloadToPos(acknowledgeType : String , calledByApiMethod: String , name: String , email : String , phone : String , isClientResponse : Boolean , isUpdateRequest : Boolean , isHideEmailDialog: Boolean , isRefundProcess: Boolean ): EmailAckPayloadToPos {
       return EmailAckPayloadToPos(acknowledgeType, calledByApiMethod, name, email, phone, isClientResponse, isUpdateRequest, isHideEmailDialog, isRefundProcess)
   }

    fun getReceiptModeWithOptionSelected(context: Context, isEmail: Boolean, isPaper: Boolean): String {
        return when {
            isPaper && isEmail -> context.getString(R.string.emailAndPaper)
            isEmail -> context.getString(R.string.email)
            else -> context.getString(R.string.paper)
        }
    }
    fun cancelDeliveryOrderApi(context: Context, newOrderData: Data, orderPayload: OrderData, statusUpdate: MutableLiveData<Boolean>) {
        val sharedPreface = AppPreferences(context)
        val accessTKN: String = sharedPreface.getString("bearerTokens", "")
        orderPayload.modImpr = "PSP"
        orderPayload.modPai = "SOB"
        orderPayload.typServ = "LVT"
        val cancelText = HomeActivity.languageDAO.getStaticTextTranslation("L_90") ?: "Canceled"
        orderPayload.receipt_Note = cancelText
        val gson = Gson()
        val jsonString = gson.toJson(orderPayload)
        val requestBody = jsonString.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val apiService = APIclient.client.create(ApiService::class.java)
        apiService.cancelOrderApi(requestBody, newOrderData.order_ID, 0, 0, true, true, "Bearer $accessTKN").enqueue(
            CancelDeliveryOrderCallback(
                context,
                orderPayload,
                statusUpdate
            )
        )
    }
    fun declineDeliveryOrderApi(context: Context, kitchenOrder_ID: Int, order_ID: Int, statusUpdate: MutableLiveData<Boolean>) {
        val sharedPreface = AppPreferences(context)
        val accessTKN: String = sharedPreface.getString("bearerTokens", "")
        val itemUpdateData = AcceptOrderModel(kitchenOrder_ID, order_ID, HomeActivity.businessB1.id)
        val gson = Gson()
        val jsonString = gson.toJson(itemUpdateData)
        val requestBody = jsonString.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val apiService = APIclient.client.create(ApiService::class.java)
        apiService.declineKitchenOrderApi(requestBody,"Bearer $accessTKN").enqueue(
            DeclineDeliveryOrderCallback(context, statusUpdate)
        )
    }
    fun callAcceptOrderApi(context: Context, kitchenOrder_ID: Int, order_ID: Int, statusUpdate: MutableLiveData<Boolean>) {
        val sharedPreface = AppPreferences(context)
        val accessTKN: String = sharedPreface.getString("bearerTokens", "")
        val itemUpdateData = AcceptOrderModel(kitchenOrder_ID, order_ID, HomeActivity.businessB1.id)
        val gson = Gson()
        val jsonString = gson.toJson(itemUpdateData)
        val requestBody = jsonString.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val apiService = APIclient.client.create(ApiService::class.java)
        apiService.acceptKitchenOrderApi(requestBody,"Bearer $accessTKN").enqueue(
            CallAcceptOrderCallback(context, statusUpdate)
        )
    }
    fun callCompleteOrderApi(context: Context, orderId: Int,
                             kitchenOrder_ID: Int,
                             kitchen_ID: Int, isComplete: Boolean, statusUpdate: MutableLiveData<Boolean>) {
        val sharedPreface = AppPreferences(context)
        val accessTKN: String = sharedPreface.getString("bearerTokens", "")
        val itemUpdateData = CompleteOrderModel(kitchenOrder_ID, isComplete, orderId, kitchen_ID )
        val json = Gson()
        val jsonString = json.toJson(itemUpdateData)
        val requestBody = jsonString.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val apiService = APIclient.client.create(ApiService::class.java)
        apiService.completeKitchenOrderApi(kitchenOrder_ID, isComplete, orderId, kitchen_ID,"Bearer $accessTKN",requestBody).enqueue(
            CallCompleteOrderCallback(context, statusUpdate)
        )
    }
    fun formatPercentageSmart(rawValue: String): String {
        val number = rawValue.toDoubleOrNull() ?: return "0.0000"
        val parts = rawValue.trim().split(".")
        val decimalPart = parts.getOrNull(1)?.trimEnd('0') ?: ""
        val decimalLength = decimalPart.length

        return when (decimalLength) {
            0, 1, 2 -> String.format("%.2f", number)
            3 -> String.format("%.3f", number)
            else -> String.format("%.4f", number)
        }
    }
    fun playNotificationSound(context: Context) {
        // Release any previous player
        mediaPlayer?.release()

        mediaPlayer = MediaPlayer.create(context, R.raw.notification_orders).apply {
            isLooping = true  // Keep looping

            // Handle playback errors
            setOnErrorListener { mp, what, extra ->
                Log.e("MediaPlayer", "Error occurred: $what, $extra")
                mp?.release()
                mediaPlayer = null
                true
            }

            start() // Start playing the sound
        }
    }
    fun stopNotificationSound() {
        mediaPlayer?.apply {
            if (isPlaying) stop()  // Stop only if playing
            release()  // Release resources
            mediaPlayer = null
        }
    }
    fun View.startBlinkAnimation(context: Context) {
        val animation = AlphaAnimation(0.2f, 1.0f).apply {
            duration = 1000
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }
        startAnimation(animation)
        setBackgroundColor(ContextCompat.getColor(context, R.color.green8)) // Set background color
    }
    fun View.stopBlinkAnimation(context: Context) {
        clearAnimation()
        setBackgroundResource(R.drawable.rounded_corner) // Reset to default
    }
    private fun saveBitmapToFile(context: Context, bitmap: Bitmap): String {
        val file = File(context.cacheDir, "receipt_bitmap.png") // Store in cache

        FileOutputStream(file).use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) // Save bitmap as PNG
        }
        return file.absolutePath // Return file path
    }

    fun downloadReceiptAsPdf(context: Context) {
        val filePath = File(context.cacheDir, "receipt_bitmap.png")
        if (!filePath.exists()) {
            Toast.makeText(context, "File not found!", Toast.LENGTH_SHORT).show()
            return
        }

        val bitmap = BitmapFactory.decodeFile(filePath.absolutePath)
        if (bitmap == null) {
            Toast.makeText(context, "Failed to load bitmap!", Toast.LENGTH_SHORT).show()
            return
        }

        // Get Downloads directory
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val pdfFile = File(downloadsDir, "receipt_${System.currentTimeMillis()}.pdf")

        val document = PdfDocument()
        val pageInfo = PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, 1).create() // Page sized to the bitmap

        try {
            val page = document.startPage(pageInfo)
            page.canvas.drawBitmap(bitmap, 0f, 0f, null)
            document.finishPage(page)

            FileOutputStream(pdfFile).use { outputStream ->
                document.writeTo(outputStream)
            }
            document.close()

            val pdfUri = FileProvider.getUriForFile(
                context,
                context.packageName + ".provider",
                pdfFile
            )

            val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                data = pdfUri
            }
            context.sendBroadcast(scanIntent)

            Toast.makeText(context, "Receipt saved as PDF in Downloads", Toast.LENGTH_SHORT).show()

        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "Failed to save receipt as PDF", Toast.LENGTH_SHORT).show()
        }
    }

    fun downloadReceipt(context: Context) {
        val file = File(context.cacheDir, "receipt_bitmap.png")

        if (!file.exists()) {
            Toast.makeText(context, "File not found!", Toast.LENGTH_SHORT).show()
            return
        }

        // Define the Downloads directory
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        Log.d("System.currentTimeMillis() == ",System.currentTimeMillis().toString())
        val destinationFile = File(downloadsDir, "receipt_bitmap" + System.currentTimeMillis()+".png") // Unique file name

        try {
            FileInputStream(file).use { input ->
                FileOutputStream(destinationFile).use { output ->
                    input.copyTo(output)
                }
            }

            // Notify media scanner to show the file in Gallery/Downloads
            val fileUri = FileProvider.getUriForFile(context, context.packageName + ".provider", destinationFile)
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                data = fileUri
            }
            context.sendBroadcast(intent)

            Toast.makeText(context, "Receipt saved to Downloads", Toast.LENGTH_SHORT).show()

        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "Failed to save receipt", Toast.LENGTH_SHORT).show()
        }
    }



}
