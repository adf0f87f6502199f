package com.torvolio.restopos.comman

import android.content.Context
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.classes.CustomerBalance
import com.torvolio.restopos.databinding.FragmentHomeBinding
import com.torvolio.restopos.ui.activity.auth.login.LoginResponce
import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.HomeFragment
import com.torvolio.restopos.ui.activity.home.fragment.home.model.EmpData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemX2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.SizeX
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object Utils {

    /**
     * Sets the shared take-out/dine-in flags in HomeFragment and gives the take-out button the
     * active style. The flags and the styling must change together, or the highlighted button will
     * not match the mode the order uses.
     */
    fun ActiveTakeOutBtn(binding: FragmentHomeBinding){
        HomeFragment.takeOut=true
        HomeFragment.dineIn=false
        binding.bTakeOut.background = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap3)
        binding.bDineIn.background = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap22)
        binding.bTakeOut.setTextColor(ContextCompat.getColor(binding.root.context,R.color.white))
        binding.bDineIn.setTextColor(ContextCompat.getColor(binding.root.context,R.color.black))
    }
    fun ActiveDineInBtn(binding: FragmentHomeBinding){
        HomeFragment.takeOut=false
        HomeFragment.dineIn=true
        binding.bTakeOut.background = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap22)
        binding.bDineIn.background = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap3)
        binding.bTakeOut.setTextColor(ContextCompat.getColor(binding.root.context,R.color.black))
        binding.bDineIn.setTextColor(ContextCompat.getColor(binding.root.context,R.color.white))
    }
    /**
     * Same as ActiveTakeOutBtn but styles the bTakeOutRe/bDineInRe pair, while still writing the
     * same two HomeFragment flags.
     */
    fun ActiveTakeOutBtn2(binding: FragmentHomeBinding){
        HomeFragment.takeOut=true
        HomeFragment.dineIn=false
        binding.bTakeOutRe.background = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap3)
        binding.bDineInRe.background = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap22)
        binding.bTakeOutRe.setTextColor(ContextCompat.getColor(binding.root.context,R.color.white))
        binding.bDineInRe.setTextColor(ContextCompat.getColor(binding.root.context,R.color.black))
    }
    fun ActiveDineInBtn2(binding: FragmentHomeBinding){
        HomeFragment.takeOut=false
        HomeFragment.dineIn=true
        binding.bTakeOutRe.background = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap22)
        binding.bDineInRe.background = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap3)
        binding.bTakeOutRe.setTextColor(ContextCompat.getColor(binding.root.context,R.color.black))
        binding.bDineInRe.setTextColor(ContextCompat.getColor(binding.root.context,R.color.white))
    }
    /**
     * Clears both modes, so neither flag is true, and shows both buttons in the inactive style.
     */
    fun InActiveBtn(binding: FragmentHomeBinding){
        HomeFragment.takeOut=false
        HomeFragment.dineIn=false
        binding.bTakeOut.background = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap22)
        binding.bDineIn.background = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap22)
        binding.bTakeOut.setTextColor(ContextCompat.getColor(binding.root.context,R.color.black))
        binding.bDineIn.setTextColor(ContextCompat.getColor(binding.root.context,R.color.black))
    }

    /**
     * The blocking execute() below is why this runs on Dispatchers.IO. Any non-successful outcome
     * is thrown as an Exception carrying the error body text.
     */
    suspend fun checkBalanceApi(customerId: String?): CustomerBalance = withContext(Dispatchers.IO) {
        val token = HomeActivity.bearerToken
        val call = if (token.isNullOrEmpty()) {
            println("Not token $customerId")
            // Without a token, a credential call is made only when TopUp is in fast mode.
            // Otherwise call stays null, response is null, and the method throws.
            TopUp?.takeIf { it.isFastmod == true }
                ?.let { topup ->
                    APIclient.client.create(ApiService::class.java).checkCustomerBalance(
                        customerId = customerId,
                        username = topup.username,
                        password = topup.password,
                        developerCode = topup.developercode
                    )
                }
        } else {
            println("token $customerId")
                // With a token, TopUp must be set, since its developercode is dereferenced with
                // !!.
                val topup = TopUp

                APIclient.client.create(ApiService::class.java).checkCustomerBalanceToken(
                    customerId = customerId,
                    bearerToken = "Bearer $token" ,
                    developerCode = topup!!.developercode
                )

        }

        val response = call?.execute()

        if (response?.isSuccessful == true) {
            // A successful response must carry a body; an empty one throws here.
            response.body()!!
        } else {
            val errorBody = response?.errorBody()?.string()
            throw Exception(errorBody)
        }
    }

    fun processPointOrderData(
        swipedItem: Data?,
        index: Int,
        amount: String,
        context: Context,
        languageCurrency: String,
        paymentMode: String,
        fullRefund: Boolean,
        cashRefund: Boolean,
        note: String,
        onCardSelected: (Boolean, List<ITemsCompo2>, List<ItemOrderData>, OrderData, List<Taxe>) -> Unit
    ) {
        // Taxes are resolved before anything is sent. An empty tax list shows "Tax Issue" and no
        // cancel request is made. A null swipedItem throws inside the coroutine.
        GlobalScope.launch(Dispatchers.Main) {
            val tax = taxProcess(swipedItem!!)
            if (tax.isNotEmpty()) {
                withContext(Dispatchers.Main) {
                    // All amounts in this order are negated. For example, total 12.5 with quantity
                    // 2 gives totals "-25.0", and calories 150 with quantity 2 gives "300.0".
                    // customerType is 1 for "Cash", 2 for "Card" and 0 otherwise. orderType takes
                    // the first true flag: orderPos 1, deliveryOrder 2, tableOrder 3, else 0.
                    cancelTableOrderApi(
                        swipedItem,
                        index,
                        amount,
                        OrderData(
                            address = EmpData(),
                            appliedPointsAmount = "0.0",
                            appliedPointsQantity = 0,
                            appliedShare = "0.0",
                            appliedVoucherAmount = "0.0",
                            appliedVoucherQantity = 0,
                            biDate = System.currentTimeMillis().toString(),
                            cashRecieved = "0.0",
                            customer = EmpData(),
                            customerTotal = "0.0",
                            customerType = if (paymentMode == "Cash") 1 else if (paymentMode == "Card") 2 else 0,
                            customersCount = "0",
                            calories = "${swipedItem.calories.toDouble() * swipedItem.quantity}",
                            createDate = System.currentTimeMillis().toString(),
                            customerTime = "",
                            discount = "0.0",
                            delivaryOrderData = EmpData(),
                            discountAfterTotal = "0.0",
                            discountType = "value",
                            hint = "",
                            compoItems = processComboData(swipedItem),
                            kitchenOrderID = swipedItem.kitchenOrderID,
                            items = processNormalData(swipedItem),
                            orderStatus = "5",
                            orderReference = "",
                            orderType = if (HomeActivity.orderPos) 1 else if (HomeActivity.deliveryOrder) 2 else if (HomeActivity.tableOrder) 3 else 0,
                            orderNote = note,
                            paymentDetails = emptyList(),
                            Points = swipedItem.Points.toDouble(),
                            sign = "",
                            taxes = tax,
                            tipAfterTotal = "0.0",
                            tipBeforTotal = "0.0",
                            totals = "${swipedItem.total * swipedItem.quantity * -1}",
                            usePointsData = EmpData(),
                            usePoints = 0,
                            useVouchersData = EmpData()

                        ),
                        paymentMode,
                        fullRefund,
                        cashRefund,
                        "0".toInt(),
                        context,
                        onCardSelected
                    )
                }
            } else {
                withContext(Dispatchers.Main) {
                    DialogUtils.showErrorDialog(context, "Tax Issue")
                }
            }
        }
    }



    /**
     * Builds negated combo entries from swipedItem. Null nested items, ingredients or sizes become
     * empty lists.
     */
    fun processComboData(swipedItem: Data): List<ITemsCompo2> {
        return swipedItem.compoItems.map { item ->
            ITemsCompo2(
                null,
                item.iTemCompo_Colories,
                item.iTemCompo_Name,
                null,
                item.iTemCompo_PointsToEarn,
                item.iTemCompo_PointsToRedeem,
                0,
                -1 * (item.iTemCompo_Price * 1.0),
                -1 * (item.iTemCompo_Price * 1.0),
                -1 * (item.iTemCompo_UnitPrice * 1.0),
                -1 * (item.iTemCompo_Promotion_Price * 1.0),
                item.iTemCompo_TaxiT,
                false,
                "",
                false, "",
                items = item.items?.map {
                    // Ingredients without a quantity are dropped; the rest get negated amounts
                    val ingredients = it.ingredients?.filter { ingredient -> ingredient.quintity != 0 }?.toMutableList()
                    // These ingredient objects are the ones held by swipedItem; filter copies only
                    // the list, so they are changed in place.
                    ingredients?.forEach { ingredient ->
                        ingredient.iTemIngerdiant_icon_file_name = ""
                        ingredient.iTemIngerdiant_icon_file_bytes = ""
                        ingredient.iTemIngerdiant_UnitPrice = -1 * ingredient.iTemIngerdiant_UnitPrice
                        ingredient.iTemIngerdiant_Promotion_Price =
                            -1 * ingredient.iTemIngerdiant_Promotion_Price
                        // Only the price is scaled by quantity. For example, price 2.0 with
                        // quintity 3 gives -6.0, while the unit and promotion prices are just
                        // negated.
                        ingredient.iTemIngerdiant_Price = -1 * ingredient.iTemIngerdiant_Price * ingredient.quintity
                    }
                    val sizes = it.sizes?.map { siz ->
                        SizeX(
                            siz.iTemCompo_ID,
                            0,
                            siz.iTem_ID,
                            siz.size_id,
                            siz.size_id,
                            siz.size_Colories,
                            false,
                            "",
                            "",
                            siz.size_Name,
                            -1 * siz.size_Price,
                            -1 * siz.size_Price,
                            -1 * siz.size_UnitPrice,
                            siz.size_MEVTax,
                            siz.size_Mev_acti,
                            false,
                            -1 * siz.size_Promotion_Price
                        )
                    } ?: emptyList()
                    // Item price and promotion price are multiplied by quantity, for example 4.0 ×
                    // 2 gives -8.0. The unit price is only negated.
                    ITemX2(
                        null,
                        it.iTem_Allow_ChooseIngerdiants,
                        it.iTem_Colories,
                        it.iTem_Name,
                        null,
                        it.iTem_MevTax,
                        it.iTem_Mev_acti,
                        it.iTem_PointsToEarn,
                        it.iTem_PointsToRedeem,
                        -1 * (it.iTem_Price * it.quantity),
                        -1 * (it.iTem_Price * it.quantity),
                        -1 * (it.iTem_Promotion_Price * it.quantity),
                        false,
                        false,
                        0,
                        0,
                        0,
                        -1 * (it.iTem_UnitPrice * 1.0),
                        it.iTem_TaxiT,
                        "",
                        "",
                        it.id,
                        ingredients ?: mutableListOf(),
                        it.mainCatagorie_id,
                        it.quantity,
                        it.qtyOld,
                        0,
                        0,
                        sizes,
                        it.item_note
                    )
                } ?: emptyList(),
                compoId = item.id,
                mainCatagorie_id = item.mainCatagorie_id,
                quintity = item.quintity,
                qantity = item.qtyOld,
                items2 = emptyList(),
                iTemCompo_MevTax = item.iTemCompo_MevTax,
                iTemCompo_Mev_acti = item.iTemCompo_Mev_acti,
                compo_note = item.compo_note
            )
        }
    }
    /**
     * Builds negated plain-item entries. A null items list yields an empty result.
     */
    fun processNormalData(swipedItem: Data): List<ItemOrderData> {
        val mapedData = swipedItem.items?.map {
            ItemOrderData(
                it.is_CustomSale,
                it.id,
                it.quantity,
                0,
                0,
                it.mainCatagorie_id,
                it.iTem_PointsToEarn,
                it.iTem_PointsToRedeem,
                it.iTem_Colories,
                it.iTem_LimitStock,
                it.iTem_Stock_quentity,
                it.iTem_TaxiT,
                it.iTem_Name ?: "", null,
                it.iTem_icon_file_name ?: "",
                it.iTem_icon_file_bytes ?: "",
                it.iTem_Price * -1,
                it.iTem_Price * -1,
                -1 * (it.iTem_UnitPrice),
                it.iTem_Allow_ChooseIngerdiants,
                it.ingredients ?: arrayListOf(),
                it.sizes ?: arrayListOf(),
                0,
                true,
                false,
                it.iTem_Mev_acti ?: "",
                it.iTem_MevTax ?: "", null, 0, 0, 0,
                it.iTem_Promotion_Price,
                itemNote = it.item_note,
            )
        }
        // The ingredient and size lists are the ones from swipedItem, so the changes below alter
        // that Data too. Icon names and bytes are blanked on every item, ingredient and size.
        return mapedData.orEmpty().map {
            it.apply {
                iTem_icon_file_bytes = ""
                iTem_icon_file_name = ""
                ingredients?.forEach {
                    it.iTemIngerdiant_icon_file_bytes = ""
                    it.iTemIngerdiant_icon_file_name = ""
                    it.iTemIngerdiant_UnitPrice = -1 * it.iTemIngerdiant_UnitPrice
                    it.iTemIngerdiant_Price = -1 * it.iTemIngerdiant_Price
                    it.iTemIngerdiant_Promotion_Price = -1 * it.iTemIngerdiant_Promotion_Price
                }
                sizes?.forEach {
                    // A null size_id becomes 0, and id is made to match it.
                    it.id=it?.size_id?:0
                    it.sizeIsSelected=true
                    it.size_id=it?.size_id?:0
                    // size_UnitPrice is read from size_Price before size_Price is negated, so both
                    // end up equal to minus the original price. Swapping these lines would flip
                    // the sign of one of them. A null price or promotion price throws.
                    it.size_UnitPrice= -1*it.size_Price!!
                    // Overwritten with this fixed value whatever the input held.
                    it.size_Mev_acti="SOB"
                    it.size_Price= -1*it.size_Price!!
                    it.size_Promotion_Price= -1*it.size_Promotion_Price!!
                }
            }
        }

    }
    /**
     * Works on HomeActivity.taxe_b1 itself, not a copy, so the edits stay in the shared list. It
     * returns every configured tax, not only the matched ones. Unmatched entries keep whatever
     * values they already held.
     */
    fun taxProcess(swipedItem: Data) : List<Taxe> {
        val taxes = HomeActivity.taxe_b1.also {
            it.forEach { if (it.tax_Type == "%") it.tax_Type = "percentage" }
        }
        swipedItem.taxes?.forEach{ tax ->
            taxes.find { it.id == tax.id }?.also { taxe ->
                taxe.tax_AmountCal = customRound(HomeActivity.finalContext,BigDecimal(tax.tax_Amount*-1).setScale(2, RoundingMode.DOWN).toDouble())
                taxe.tax_Amount = customRound(HomeActivity.finalContext,BigDecimal(tax.tax_Amount*-1).setScale(2, RoundingMode.DOWN).toDouble())
                // For example, name " VAT " with currency "€" and original amount 5.0 gives "VAT
                // €5.0".
                taxe.tax_naming = "${tax.tax_name.trim()} ${HomeActivity.currency}${tax.tax_originalAmount}"
            }
        }
        return taxes
    }
    private fun updateOldTax() {
        val business = HomeActivity.appPreferences.getString("SELECTEDBUSINESS", "").toInt()
        HomeActivity.loginData = Gson().fromJson(HomeActivity.appPreferences.getString("LoginData", ""), LoginResponce::class.java)
        HomeActivity.taxe_b1 = HomeActivity.loginData.data.businesses[business].taxes
    }



    /**
     * Delivers only the first value, then detaches. If the LiveData already holds a value, that
     * value is delivered as soon as the owner is active.
     */
    fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: (T) -> Unit) {
        observe(owner, object : Observer<T> {
            override fun onChanged(t: T) {
                observer(t)
                removeObserver(this)
            }
        })
    }






    /**
     * Sends the cancel/refund request. onCardSelected runs on success, on an error response and on
     * failure alike, so callers cannot tell the outcome from its arguments.
     */
    private fun cancelTableOrderApi(dataSwip: Data, index: Int, substring: String, swipedItem: OrderData, paymentMode: String, fullRefund: Boolean, cashRefund: Boolean, recipt_ID: Int?, context: Context,onCardSelected: ( isSelected: Boolean, swipedListCumbo: List<ITemsCompo2>, swipedListItem: List<ItemOrderData>, swipedItem: OrderData, swipedListTax: List<Taxe>) -> Unit
    ) {
        DialogUtils.showProgress(context)
        DialogUtils.mDialog?.show()

        val bearerToken = HomeActivity.appPreferences.getString("bearerTokens", "")
        // These fields must be set before serialization, because the request body is built from
        // swipedItem.
        swipedItem.modImpr = "AUC"
        swipedItem.canceled = fullRefund
        swipedItem.editingOrder= true
        val requestBody: RequestBody =
            Gson().toJson(swipedItem).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val service: ApiService = APIclient.client.create(ApiService::class.java)
        // A full refund sends no receipt ID. A partial one sends recipt_ID, and the flag after
        // fullRefund is its inverse. A non-numeric amount throws here, after the progress dialog
        // has been shown. A missing token is sent as "Bearer ", and a missing employee is sent as
        // "0".
        service.cancelTableOrderApi(requestBody, dataSwip.kitchenOrderID, HomeActivity.businessB1.id, substring.toDouble(), HomeActivity.userData.poS_ID, fullRefund, !fullRefund, if (fullRefund) null else recipt_ID, fullRefund, cashRefund, (HomeActivity.emp_LoginData?.data?.id ?: 0).toString(), "Bearer $bearerToken")
            .enqueue(object : Callback<Any> {
                override  fun onResponse(call: Call<Any>, response: Response<Any>) {
                    // A 2xx status with an empty body is handled as an error.
                    if (response.isSuccessful && response.body() != null) {
                        DialogUtils.cancel()
                        DialogUtils.mDialog?.dismiss()

                        // Display a success message to the user

                        Toast.makeText(context, context.getString(R.string.Order_received_successfully), Toast.LENGTH_SHORT).show()

                        onCardSelected(
                            swipedItem.canceled,
                            processComboData(dataSwip),
                            processNormalData(dataSwip),
                            swipedItem,
                            taxProcess(dataSwip)
                        )
                        DialogUtils.cancel()
                        DialogUtils.mDialog?.dismiss()

                        // A reprint happens only on success, and it uses freshly rebuilt item,
                        // combo and tax lists.
                        reprintProcess(swipedItem, context,taxProcess(dataSwip), processNormalData(dataSwip), processComboData(dataSwip))

                    } else {
                        Toast.makeText(context, context.getString(R.string.failure_creating_order), Toast.LENGTH_SHORT).show()
                        onCardSelected(
                            swipedItem.canceled,
                            processComboData(dataSwip),
                            processNormalData(dataSwip),
                            swipedItem,
                            taxProcess(dataSwip)
                        )
                        DialogUtils.cancel()
                        DialogUtils.mDialog?.dismiss()

                        // Handle error cases
                    }
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {

                    onCardSelected(
                        swipedItem.canceled,
                        processComboData(dataSwip),
                        processNormalData(dataSwip),
                        swipedItem,
                        taxProcess(dataSwip)
                    )

                    DialogUtils.cancel()
                    DialogUtils.mDialog?.dismiss()
                    Toast.makeText(context, "onFailure", Toast.LENGTH_SHORT).show()
                    println("cancel failuer -----------"+t.localizedMessage)
                }
            })



    }




}
