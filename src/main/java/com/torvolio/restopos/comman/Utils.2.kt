package com.torvolio.restopos.comman

import android.content.Context
import android.util.Log
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.ui.activity.auth.login.MavData
import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsAndCompo
import com.torvolio.restopos.ui.activity.home.fragment.home.model.MevRefsObj
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class Utils {

    /**
     * Builds an OrderData from a fetched order. It reads shared state on HomeActivity (taxe_b1,
     * loginData, businessB1, userData, currency, receiptNoteDialog), so that state must be set
     * before this is called.
     */
    fun generateOrderPayload(
        context: Context,
        dataResponse: Data,
        modImpr: String,
        typeTrans: String,
        formImpr: String,
        typServ: String,
        tableNumber: Int
    ): OrderData {
        //taxe object
        val taxes_List: MutableList<Taxe> = HomeActivity.taxe_b1.map { taxe ->
            taxe.copy(
                tax_naming = taxe.tax_naming ?: "",
                tax_AmountCal = taxe.tax_AmountCal ?: "",
                tax_AmountCopy = taxe.tax_AmountCopy ?: "0.00"
            )
               }.toMutableList()
        // Keeps only taxes whose id also appears in taxe_b1, in the order of dataResponse.taxes.
        // Unmatched ids are dropped. A repeated id adds the same copy twice, holding the last
        // tax_Amount.
        val taxesModelList = mutableListOf<Taxe>()
        dataResponse.taxes?.forEach { tax ->
            taxes_List.find { it.id == tax.id }?.let { matchingTaxB1 ->
                matchingTaxB1.tax_Amount = tax.tax_Amount.toString()
                // Each entry comes from copy() above, so setting tax_Amount leaves taxe_b1 itself
                // unchanged.
                taxesModelList.add(matchingTaxB1)
            }
        }


        //mavdata
        val mavData = HomeActivity.loginData.data.mevLatestDatas.find { it.business_ID == HomeActivity.businessB1.id }
        // Exactly one MavData is always sent. With no entry for this business, its fields are
        // empty or 0 and poS_ID is 1.
        val mavDatas: MutableList<MavData> = mutableListOf()
        mavDatas.add(
            MavData(
                id = mavData?.id ?: 0,
                latest_Draft_TransactionNumber = mavData?.latest_Draft_TransactionNumber ?: "",
                latest_Draft_OrderNumber = mavData?.latest_Draft_OrderNumber ?: "",
                latest_OrderNumber = mavData?.latest_OrderNumber ?: "",
                latest_MevOrderNumber_psiNoTrans = mavData?.latest_MevOrderNumber_psiNoTrans ?: "",
                mevQrcode_Device_ID_IDAPPRL = mavData?.mevQrcode_Device_ID_IDAPPRL ?: "",
                mevQrcode_datetime_psiDatTrans = mavData?.mevQrcode_datetime_psiDatTrans ?: "",
                mevQrcode_bytes = mavData?.mevQrcode_bytes ?: "",
                signa_Preced = mavData?.signa_Preced ?: "",
                apiurl = mavData?.apiurl ?: "",
                business_ID = mavData?.business_ID ?: 0,
                last_Canceled_Order = mavData?.last_Canceled_Order ?: "",
                poS_ID = mavData?.poS_ID ?: 1
            )
        )


        // Rounds HALF_UP to cents. update_Order_Trakcount, remaining_order_time and
        // blue_order_time use (x * 100).toInt(), which truncates, so they can be one cent below
        // this.
        val total_Amount = convertToBigDesimalToCents(dataResponse.total_Amount.toDouble())
        // Receipt fields come from the last receipt only. With no receipts, the strings are empty
        // and the numbers are 0.
        val mevRefsList = listOf(
            MevRefsObj(
                mev_NoTrans = dataResponse.recipts.lastOrNull()?.mev_NoTrans ?: "",
                mevQrcode_datetime_psiDatTrans = dataResponse.recipts.lastOrNull()?.mevQrcode_datetime_psiDatTrans ?: "",
                receipt_SubTotal = dataResponse.recipts.lastOrNull()?.receipt_SubTotal ?: 0.0,
                order_ID = dataResponse.order_ID,
                recipt_ID = dataResponse.recipts.lastOrNull()?.recipt_ID ?: 0
            )
        )

        // If there is no login data, the name fields below become a single space.
        val employeeLogin = getEmployeeLoginData(context)

        val address = HomeActivity.businessB1.address

        // A tableNumber of 0 becomes an empty table_Number.
        return OrderData(
            invoice_ID = dataResponse.invoics?.lastOrNull()?.invoice_ID ?: 0,
            recipt_ID = dataResponse.recipts.lastOrNull()?.recipt_ID ?: 0,
            order_ID = dataResponse.order_ID,
            selected_Additional_newDirectPrice_Itema = "N",
            is_Discount_Rate = false,
            discount_Fixed = convertToBigDesimalToCents(dataResponse.discount_Amount.toDouble()),
            total_Amount = total_Amount,
            total_Qty = 0,
            account_FName = "${employeeLogin?.data?.account_FName ?: ""} ${employeeLogin?.data?.account_LName ?: ""}",
            account_Email = employeeLogin?.data?.account_Email ?: "",
            account_Phone = employeeLogin?.data?.account_PhoneNumber ?: "",
            receipt_date = dataResponse.reserved_Date ?: "",
            isAddedByMember = true,
            gateway_ID = 0,
            gateway_title = "",
            isPayment_forItems = false,
            transact_gateway_ID = dataResponse.recipts.lastOrNull()?.transactiozs?.lastOrNull()?.gateway_ID?.toInt() ?: 0,
            discount_Percentage_or_FixAmount = true,
            discount_Fixed_Amount = convertToBigDesimalToCents(dataResponse.discount_Amount.toDouble()),
            discount_Percentage_Amount = true,
            update_Order_Trakcount = (dataResponse.total_Amount.toDouble() * 100).toInt(),
            isUpdated_Order = false,
            old_Added_Amount = 0,
            transact_addedBy_BusinessID = dataResponse.recipts.lastOrNull()?.transactiozs?.lastOrNull()?.addedBy_BusinessID ?: 0,
            add_customer_account_email = "${employeeLogin?.data?.account_FName ?: ""} ${employeeLogin?.data?.account_LName ?: ""}",
            process_Invoice = true,
            process_Recipt = true,
            isCompleted_Invoice = true,
            isCompleted_Recipt = true,
            business_ID = HomeActivity.businessB1.id,
            currency = HomeActivity.currency,
            itemsCompoList_Models = listOf(
                ITemsAndCompo(
                    items = dataResponse.items.toMutableList(),
                    itemsCompo = dataResponse.compoItems.toMutableList()
                )
            ),
            received_withEFT = dataResponse.kitchenOrder_IsDineIn,
            receivedCash = dataResponse.kitchenOrder_IsTakeOut,
            isFirstTime_UpadteOrder = true,
            order_Type = 0,
            mev_modPai = dataResponse.recipts.lastOrNull()?.mev_modPai ?: "",
            change_Amount = 0,
            remaining_order_time = (dataResponse.total_Amount.toDouble() * 100).toInt(),
            blue_order_time = (dataResponse.subTotal_Amount.toDouble() * 100).toInt(),
            newOld_Added_Amount = false,
            pos_id = HomeActivity.userData.poS_ID,
            allItems_JsonString = "",
            mev_tax_Total = 5,
            table_id = dataResponse.table_id,
            actual_TaxesList = taxesModelList,
            chargedUnretrivedCard_isDeclined = false,
            licenseType = "",
            kitchenOrder_OrderNumber = dataResponse.kitchenOrder_OrderNumber.toString(),
            receipt_UtcDateTime = dataResponse.recipts.lastOrNull()?.receipt_Date ?: "",
            receipt_Date = dataResponse.recipts.lastOrNull()?.receipt_Date ?: "",
            transaction_number = dataResponse.transaction_number ?: "",
            mevQrcode_bytes = mavData?.mevQrcode_bytes ?: "",
            mevQrcode_Device_ID_IDAPPRL = "",
            mevQrcode_IDServFact = "",
            mevQrcode_SoftwareVersion = "",
            mev_mev_Abrvt = dataResponse.recipts.lastOrNull()?.mev_mev_Abrvt ?: "",
            mev_acti = HomeActivity.businessB1.acti ?: "",
            mev_apprlInit = dataResponse.recipts.lastOrNull()?.mev_apprlInit ?: "",
            mev_envirn = dataResponse.recipts.lastOrNull()?.mev_envirn ?: "",
            formImpr = formImpr,
            mev_modif = dataResponse.recipts.lastOrNull()?.mev_modif ?: "",
            mev_modImpr = modImpr,
            mev_modTrans = dataResponse.recipts.lastOrNull()?.mev_modTrans ?: "",
            mev_relaCommer = dataResponse.recipts.lastOrNull()?.mev_relaCommer ?: "",
            mev_typAdr = dataResponse.recipts.lastOrNull()?.mev_typAdr ?: "",
            mev_typDoc = dataResponse.recipts.lastOrNull()?.mev_typDoc ?: "",
            mev_typService = typServ,
            mev_typTrans = typeTrans,
            mev_ts = dataResponse.recipts.lastOrNull()?.mev_ts ?: "",
            qrCode = "",
            version = "1",
            table_Number = if (tableNumber == 0) "" else "$tableNumber",
            attachments_files = listOf(),
            account_Address_Model = address,
            businessForm_BusinessLegalNM = HomeActivity.businessB1.business_LegalName ?: "",
            businessForm_BusinessBrandNm = HomeActivity.businessB1.business_BrandName ?: "",
            signa_Preced = dataResponse.recipts.lastOrNull()?.signa_Preced ?: "",
            mavDatas = mavDatas,
            receipt_note = HomeActivity.receiptNoteDialog.note_text,
            original_total_Amount = 0.0,
            label_values = 0,
            mevRefs = mevRefsList,
            phoneNumberModel = null
        ).also {
            // Every branch assigns formImpr, so the formImpr argument never survives into the
            // result.
            val preferences = AppPreferences(context)
            // The stored option is compared with the current locale's resource text. A value saved
            // under another language matches nothing and falls through to "NON".
            if (preferences.getString("RECEIPT_OPTION") == context.getString(R.string.emailAndPaper))
            {
                it.formImpr="PEL"
            } else if (preferences.getString("RECEIPT_OPTION") == context.getString(R.string.email))
            {
                it.formImpr="ELE"
            } else if (preferences.getString("RECEIPT_OPTION") == context.getString(R.string.paper))
            {
                it.formImpr="PAP"
            } else {
                it.formImpr="NON"
            }
            Log.d("bDupli-=-2","${tableNumber}")
        }
    }
    //current time
    fun getPresentTime(): String {
        // Uses device-local time with no zone. Any formatting failure returns an empty string.
        return try {
            val localDateTime: LocalDateTime = LocalDateTime.now()
            val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            localDateTime.format(formatter)
        } catch (e: Exception) {
            ""
        }
    }
    //convert the amount to cents
    fun convertToBigDesimalToCents(amount: Double): Int {
        // BigDecimal(double) keeps the exact binary value, so HALF_UP rounds that value. 0.125
        // gives 12.5 and then 13, but 1.005 is stored just below 1.005 and gives 100. toInt()
        // keeps only the low 32 bits when the result is out of range.
        return BigDecimal(amount)
            .multiply(BigDecimal(100))
            .setScale(0, RoundingMode.HALF_UP)
            .toInt()
    }

    /**
     * quebec_Mev_IsOn selects the MEV transaction call or the non-MEV one. Both use a new
     * CertificationActivity instance with its shared user and tax numbers, and the result is that
     * call's return value.
     */
    fun callTransactionApi(context: Context,_OrderNumber:String,_ReciptID:Int,token:String):Boolean{
        return if (HomeActivity.businessB1.quebec_Mev_IsOn){
            CertificationActivity().TransactionRequestApi(context,CertificationActivity._UserName,CertificationActivity._noGSTUser,CertificationActivity._noQSTUser,null,_OrderNumber,_ReciptID,token,"430 "+"Utils")
        } else {
            CertificationActivity().TransactionNoMev(context,CertificationActivity._UserName,CertificationActivity._noGSTUser,CertificationActivity._noQSTUser,null,_OrderNumber,_ReciptID,token,"430 "+"Utils")
        }
    }

}
