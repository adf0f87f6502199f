/*
 * Pays a two-soda cart in cash through the real checkout screens, prints the receipt, then checks
 * the bitmap that Utils.generateReceipt saved: its width, its height, how many lines of text a
 * scan of pixel rows finds, two printed amount lines and the text in its QR code. The image is
 * laid over white and written to target/receipt.png, so it can be opened after the run.
 */
package com.torvolio.restopos.checkout

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import backend.PosBackend
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.SharedPrefrence.Constant
import com.torvolio.restopos.TestSupport
import com.torvolio.restopos.ui.activity.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/** The receipt of a cart paid in cash (20.00 handed over), drawn for real and kept as target/receipt.png. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1024dp-h768dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReceiptImageTest {
    @Test
    fun paidReceiptIsReadable() {
        TestSupport.startBackend()
        // Turns on the receipt's QR code before checkout so that the printed receipt includes it;
        // the code is read back at the end.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).saveString(Constant.OnOffIndicatorsForQrcodeOnReceipt, "ON")
        val home = PaidCart.checkoutTwoSodas()
        PaidCart.press(R.id.b_cash)
        // The customer hands over 20.00 for the 5.75 due.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_payment).setText("20.00")
        PaidCart.press(R.id.mb_payNowBtn)
        // Finds the latest showing AlertDialog whose positive button is visible, which is the one
        // that prints. It is a lambda, so each call searches again as dialogs open and close.
        val paper = { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing && it.getButton(DialogInterface.BUTTON_POSITIVE)?.visibility == View.VISIBLE } }
        TestSupport.waitUntil { paper() != null }
        paper()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Utils.generateReceipt keeps the bitmap it draws in the cache as receipt_bitmap.png.
        val drawn = File(home.cacheDir, "receipt_bitmap.png")
        // The bitmap is written off the test thread, so the test polls for the file instead of
        // reading it at once.
        TestSupport.waitUntil { drawn.exists() }
        // Printed on white paper: the receipt's transparent ground shows white.
        val bitmap = BitmapFactory.decodeFile(drawn.path)
        // A transparent pixel has red 0, so without the white ground every row would count as
        // inked in the scan below.
        val receipt = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        Canvas(receipt).apply { drawColor(Color.WHITE); drawBitmap(bitmap, 0f, 0f, null) }
        FileOutputStream("target/receipt.png").use { receipt.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A row counts as inked when any of its pixels has a red channel below 100, that is, when
        // it is dark.
        val inked = (0 until receipt.height).map { y -> (0 until receipt.width).any { x -> Color.red(receipt.getPixel(x, y)) < 100 } }
        // Counts each run of inked rows once, at its first row. For rows inked as [no, yes, yes,
        // no, yes] this gives 2 lines of text.
        val lines = inked.indices.count { y -> inked[y] && (y == 0 || !inked[y - 1]) }
        assertEquals(576, receipt.width)
        // The receipt must be 600 to 3000 rows tall, hold 15 or more text lines and have ink
        // within its top 60 rows.
        assertTrue("${receipt.height} rows, $lines lines of text", receipt.height in 600..3000 && lines >= 15 && inked.take(60).any { it })
        // The order just paid is the last one in the backend's orders array.
        val number = PosBackend.state.getAsJsonArray("orders").last().asJsonObject.get("kitchenOrder_OrderNumber").asString
        val qr = TestSupport.readQr(ImageView(home).apply { setImageBitmap(receipt) })
        // 20.00 handed over against 5.75 due leaves 14.25 in change.
        assertEquals(listOf(true, true), listOf("Paid : 20.00 $", "Change : 14.25 $").map(TestSupport::receiptShows))
        // The QR code must hold the backend's order number, both in the path and as OrderID, with
        // the business's id as BID.
        assertEquals("https://bistro.example/$number?BID=${HomeActivity.businessB1.id}&OrderID=$number", qr)
    }
}
