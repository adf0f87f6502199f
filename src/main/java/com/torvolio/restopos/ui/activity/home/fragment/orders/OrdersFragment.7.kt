package com.torvolio.restopos.ui.activity.home.fragment.orders

import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.MainActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity
import net.posprinter.posprinterface.IMyBinder
import net.posprinter.posprinterface.ProcessData
import net.posprinter.posprinterface.TaskCallback
import net.posprinter.utils.BitmapProcess
import net.posprinter.utils.BitmapToByteData
import net.posprinter.utils.DataForSendToPrinterPos80

class OrdersFragment : Fragment() {

    lateinit var myBinder: IMyBinder

    /**
     * Scales the receipt to 700 px wide and sends it as raster strips followed by a cut. If the
     * flags say the printer is not ready, it saves the scaled image instead. myBinder must already
     * be assigned.
     */
    fun printReceipt(
        bitmapFromPath: Bitmap,
        type: String,
        orderInfo: String
    ) {
        Utils.showToast(requireContext(), "Checks Validation Completed")
        val bitmap = BitmapProcess.compressBmpByYourWidth(bitmapFromPath, 700)
        val flags = readPrinterFlags()

        flagsMessage(flags)?.let { Utils.showToast(HomeActivity.finalContext, it) }

        // When not ready, nothing is sent to the printer; the two toasts and the saved image are
        // the only outcome.
        if (!isReadyToPrint(flags)) {
            Utils.showToast(HomeActivity.finalContext, "Printer not ready (code $flags)")
            // The toast is skipped if the activity is gone or the fragment is detached, since
            // requireContext() would throw then.
            activity?.runOnUiThread {
                if (isAdded) Utils.showToast(requireContext(), getString(R.string.send_failed))
            }
            // keep the receipt so it can be printed later
            Utils.savedUnPrintedBitmapToLocalStorage(requireContext(), bitmap!!, orderInfo, "printReceipt failed OF")
            return
        }

        myBinder.WriteSendData(
            object : TaskCallback {
                override fun OnSucceed() {
                    activity?.runOnUiThread {
                        if (isAdded) Utils.showToast(requireContext(), getString(R.string.send_success))
                    }
                }

                override fun OnFailed() {
                    activity?.runOnUiThread {
                    }
                }
            },
            object : ProcessData {
                override fun processDataBeforeSend(): List<ByteArray> {
                    val list: MutableList<ByteArray> = mutableListOf()
                    try {
                        list.add(DataForSendToPrinterPos80.initializePrinter())

                        // The image is sent in horizontal strips: 150 px high for "80MM", 50 px
                        // for any other type string.
                        val list1: List<Bitmap> = BitmapProcess.cutBitmap(
                            if (type == "80MM") 150 else 50,
                            bitmap
                        )
                        val size2 = list1.size
                        // Strips are added in the order cutBitmap returns them, so the printed
                        // image keeps that order.
                        for (i in 0 until size2) {
                            val printRasterBmp = DataForSendToPrinterPos80.printRasterBmp(
                                0,
                                list1[i],
                                BitmapToByteData.BmpType.Threshold,
                                BitmapToByteData.AlignType.Center,
                                220
                            )
                            list.add(printRasterBmp)
                        }

                        list.add(DataForSendToPrinterPos80.printAndFeedLine())
                        // The cut command comes after the line feed, with the same arguments
                        // printCut uses.
                        list.add(
                            DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(
                                66,
                                1 + 101
                            )
                        )
                    } catch (e: Exception) {
                        // Any failure while building the commands sends an empty list, so a
                        // partial receipt is never printed.
                        return emptyList()
                    }
                    return list
                }
            }
        )
    }
    //send cut cmd
    private fun printCut() {
        activity?.runOnUiThread {
            if (isAdded) Utils.showToast(requireContext(), "Start of printCut function")
        }

        // The cut is sent only while MainActivity reports a connection; otherwise only toasts are
        // shown.
        if (MainActivity.isConnected()) {
                activity?.runOnUiThread {
                    if (isAdded) Utils.showToast(requireContext(), "validation success of printCut function")
                }

            myBinder.WriteSendData(
                object : TaskCallback {
                    override fun OnSucceed() {
                        activity?.runOnUiThread {
                            if (isAdded) Utils.showToast(requireContext(), getString(R.string.send_success))
                        }
                    }

                    override fun OnFailed() {
                        activity?.runOnUiThread {
                            if (isAdded) Utils.showToast(requireContext(), getString(R.string.send_failed))
                        }
                    }
                },
                object : ProcessData {
                    override fun processDataBeforeSend(): List<ByteArray> {
                        val list: MutableList<ByteArray> = ArrayList()
                        list.add(DataForSendToPrinterPos80.initializePrinter())
                        list.add(DataForSendToPrinterPos80.printAndFeedLine())
                        list.add(
                            DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(
                                66,
                                1 + 101
                            )
                        )
                        return list
                    }
                }
            )
        } else {
            activity?.runOnUiThread {
                if (isAdded) {
                    Utils.showToast(requireContext(), getString(R.string.connect_first))
                    Utils.showToast(requireContext(), "validation failed of printCut function")
                }
            }
        }
    }

}
