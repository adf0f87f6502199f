package com.torvolio.restopos.ui.activity.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torvolio.restopos.databinding.DocumentrequestBinding
import com.torvolio.restopos.databinding.ReceiptLayoutBinding
import com.torvolio.restopos.databinding.ReciptmevBinding

class ReceiptView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // ====================== View Bindings ======================

    private interface ReceiptRefs {
        /**
         * Common accessor set over three generated bindings, so the same filling code can drive
         * any of the three receipt layouts. Every view listed here must exist in each layout with
         * a matching type.
         */
        fun getRoot(): View
        fun getReceiptLogo(): ImageView
        fun getLegalBusinessName(): TextView
        fun getOrderNote(): TextView
        fun getAddress(): TextView
        fun getDeviceId(): TextView
        fun getPaymentQrCode(): ImageView
        fun getPaymentReceipts(): TextView
        fun getPaymentDate(): TextView
        fun getPaymentNote(): TextView
        fun getNote(): TextView
        fun getPaidUnpaidText(): TextView
        fun getItemContainer(): LinearLayout
        fun getBusinessName(): TextView
        fun getTaxInfo(): TextView
        fun getTransactionInfo(): TextView
        fun getDate(): TextView
        fun getServedBy(): TextView
        fun getOrderInfo(): TextView
        fun getOrderInfo2(): TextView
        fun getChangeText(): TextView
        fun getPaymentMethod(): TextView
        fun getUnPaidText(): TextView
        fun getPaidText(): TextView
        fun getTvArrondissment(): TextView
        fun getTvMountant(): TextView
        fun getReceiptQrCode(): ImageView
        fun getDatesz(): TextView
        fun getNomUtil(): TextView
        fun getTotaldocprice(): TextView
        fun getStatussent(): TextView
        fun getApparel(): TextView
    }

    /**
     * Adapter for ReceiptLayoutBinding. View binding generates one property per view id, so each
     * layout has to declare every id used below or this class will not compile.
     */
    private class RefsA(private val b: ReceiptLayoutBinding) : ReceiptRefs {
        override fun getRoot()               = b.root
        override fun getReceiptLogo()        = b.receiptLogo
        override fun getLegalBusinessName()  = b.legalBusinessName
        /**
         * The property is capitalised because view binding keeps the leading capital of this id as
         * written. Renaming the id in one layout breaks only that layout's adapter.
         */
        override fun getOrderNote()          = b.OrderNote
        override fun getAddress()            = b.address
        override fun getDeviceId()           = b.deviceId
        override fun getPaymentQrCode()      = b.paymentQrCode
        override fun getPaymentReceipts()    = b.paymentReceipts
        override fun getPaymentDate()        = b.paymentDate
        override fun getPaymentNote()        = b.paymentNote
        override fun getNote()               = b.note
        override fun getPaidUnpaidText()     = b.paidUnpaidText
        override fun getItemContainer()      = b.itemContainer
        override fun getBusinessName()       = b.businessName
        override fun getTaxInfo()            = b.taxInfo
        override fun getTransactionInfo()    = b.transactionInfo
        override fun getDate()               = b.date
        override fun getServedBy()           = b.servedBy
        override fun getOrderInfo()          = b.orderInfo
        override fun getOrderInfo2()         = b.orderInfo2
        override fun getChangeText()         = b.changeText
        override fun getPaymentMethod()      = b.paymentMethod
        override fun getUnPaidText()         = b.unPaidText
        override fun getPaidText()           = b.paidText
        override fun getTvArrondissment()    = b.tvArrondissment
        override fun getTvMountant()         = b.tvMountant
        override fun getReceiptQrCode()      = b.receiptQrCode
        override fun getDatesz()             = b.datesz
        override fun getNomUtil()            = b.nomUtil
        override fun getTotaldocprice()      = b.totaldocprice
        override fun getStatussent()         = b.statussent
        override fun getApparel()            = b.apparel
    }

    /**
     * Same mapping as RefsA, over ReciptmevBinding. Keep all three adapters in step when adding a
     * view to the interface.
     */
    private class RefsB(private val b: ReciptmevBinding) : ReceiptRefs {
        override fun getRoot()               = b.root
        override fun getReceiptLogo()        = b.receiptLogo
        override fun getLegalBusinessName()  = b.legalBusinessName
        override fun getOrderNote()          = b.OrderNote
        override fun getAddress()            = b.address
        override fun getDeviceId()           = b.deviceId
        override fun getPaymentQrCode()      = b.paymentQrCode
        override fun getPaymentReceipts()    = b.paymentReceipts
        override fun getPaymentDate()        = b.paymentDate
        override fun getPaymentNote()        = b.paymentNote
        override fun getNote()               = b.note
        override fun getPaidUnpaidText()     = b.paidUnpaidText
        override fun getItemContainer()      = b.itemContainer
        override fun getBusinessName()       = b.businessName
        override fun getTaxInfo()            = b.taxInfo
        override fun getTransactionInfo()    = b.transactionInfo
        override fun getDate()               = b.date
        override fun getServedBy()           = b.servedBy
        override fun getOrderInfo()          = b.orderInfo
        override fun getOrderInfo2()         = b.orderInfo2
        override fun getChangeText()         = b.changeText
        override fun getPaymentMethod()      = b.paymentMethod
        override fun getUnPaidText()         = b.unPaidText
        override fun getPaidText()           = b.paidText
        override fun getTvArrondissment()    = b.tvArrondissment
        override fun getTvMountant()         = b.tvMountant
        override fun getReceiptQrCode()      = b.receiptQrCode
        override fun getDatesz()             = b.datesz
        override fun getNomUtil()            = b.nomUtil
        override fun getTotaldocprice()      = b.totaldocprice
        override fun getStatussent()         = b.statussent
        override fun getApparel()            = b.apparel
    }

    /**
     * Same mapping again, over DocumentrequestBinding.
     */
    private class RefsC(private val b: DocumentrequestBinding) : ReceiptRefs {
        override fun getRoot()               = b.root
        override fun getReceiptLogo()        = b.receiptLogo
        override fun getLegalBusinessName()  = b.legalBusinessName
        override fun getOrderNote()          = b.OrderNote
        override fun getAddress()            = b.address
        override fun getDeviceId()           = b.deviceId
        override fun getPaymentQrCode()      = b.paymentQrCode
        override fun getPaymentReceipts()    = b.paymentReceipts
        override fun getPaymentDate()        = b.paymentDate
        override fun getPaymentNote()        = b.paymentNote
        override fun getNote()               = b.note
        override fun getPaidUnpaidText()     = b.paidUnpaidText
        override fun getItemContainer()      = b.itemContainer
        override fun getBusinessName()       = b.businessName
        override fun getTaxInfo()            = b.taxInfo
        override fun getTransactionInfo()    = b.transactionInfo
        override fun getDate()               = b.date
        override fun getServedBy()           = b.servedBy
        override fun getOrderInfo()          = b.orderInfo
        override fun getOrderInfo2()         = b.orderInfo2
        override fun getChangeText()         = b.changeText
        override fun getPaymentMethod()      = b.paymentMethod
        override fun getUnPaidText()         = b.unPaidText
        override fun getPaidText()           = b.paidText
        override fun getTvArrondissment()    = b.tvArrondissment
        override fun getTvMountant()         = b.tvMountant
        override fun getReceiptQrCode()      = b.receiptQrCode
        override fun getDatesz()             = b.datesz
        override fun getNomUtil()            = b.nomUtil
        override fun getTotaldocprice()      = b.totaldocprice
        override fun getStatussent()         = b.statussent
        override fun getApparel()            = b.apparel
    }

    /**
     * Holds whichever adapter was chosen. Reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var receiptRefs: ReceiptRefs



    /**
     * The promotion price wins only when it is strictly positive. Zero, negative values and NaN
     * fall back to the list price. For example, price 12.5 with promotion 9.0 gives 9.0, and with
     * promotion 0.0 gives 12.5.
     */
    fun getEffectivePrice(price: Double, promotionPrice: Double): Double {
        return if (promotionPrice > 0) promotionPrice else price
    }
    /**
     * Plain negation. Note that 0.0 becomes -0.0, which Double.toString renders as "-0.0", and
     * 3.75 becomes -3.75.
     */
    fun flipSign(x: Double) = -x
}
