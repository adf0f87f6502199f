package com.torvolio.restopos.ui.activity.home.fragment.orders

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.util.CollectionUtils
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.dialogs.ExitEditOrderDialog
import com.torvolio.restopos.dialogs.FailedDialogClass
import com.torvolio.restopos.dialogs.PaymentTypeDialog
import com.torvolio.restopos.dialogs.RefundDialog
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.orders.adpter.OrderListAdapter
import com.torvolio.restopos.ui.activity.home.fragment.orders.adpter.OrderStatusAdapter
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import com.torvolio.restopos.ui.activity.home.swipeview.SwipeItemTouchHelper

// This file shows part 2 of 10 of the class OrdersFragment. It holds the order filtering,
// the search box and status list setup, the order list and swipe actions, and the cancel dialog.
// Members used here that are declared in other parts:
//   fun getBinding(): FragmentOrdersBinding
//   fun getAppPreferences(): AppPreferences
//   private fun paymentTypeDialog(index: Int, totalAmount: String, swipedItem: Data, paymentMode: String, paymentOption: (String) -> Unit)
//   fun setBill(orders: Data)
//   private fun getOld3OrdersData()
class OrdersFragment : Fragment() {
    private var currency : String? = null

    var hasMoreItems = true
    var isLoading = false
    private val pageSize = 0

    var ordersList: MutableList<Data> = mutableListOf()
    var originalOrdersList: List<Data> = emptyList()
    private var currentFilter: String? = null
    lateinit var recyclerView: RecyclerView

    lateinit var orderListAdapter: OrderListAdapter

    lateinit var failedDialogClass: FailedDialogClass
    lateinit var reFundDialog: RefundDialog
    lateinit var payTypedDialog: PaymentTypeDialog
    /**
     * Tapping the active status again clears the filter and restores the full list; any other
     * index replaces the filter. currentFilter holds the index as a string, or null when no filter
     * is set.
     */
    private fun filterOrders(btnIndex: Int) {
        val filteredOrders: List<Data>
        if (currentFilter == btnIndex.toString()){
            ordersList.clear() // Clear the existing list
            ordersList.addAll(originalOrdersList) // Add all items from originalOrdersList
            currentFilter = null
        } else {
            filteredOrders = when (btnIndex) {
                0 -> originalOrdersList
                1 -> originalOrdersList.filter { it.kitchenOrder_OnHold == true }
                // A null flag counts as "not true", so an order with no hold, completion or cancel
                // flags set lands in this group.
                2 -> originalOrdersList.filter {it.kitchenOrder_OnHold != true && it.kitchenOrder_isCompleted != true && it.kitchenOrder_Canceled != true}
                3 -> originalOrdersList.filter { it.kitchenOrder_isCompleted == true}
                4 -> originalOrdersList.filter { it.kitchenOrder_Canceled == true }
                else -> originalOrdersList
            }
            Log.d("filteredOrders = ", filteredOrders.toString())
            Log.d("originalOrdersList = ", originalOrdersList.toString())

            // Clear the existing list and add the filtered orders
            ordersList.clear()
            ordersList.addAll(filteredOrders)
            currentFilter = btnIndex.toString()
        }

        orderListAdapter.notifyDataSetChanged() // Notify the adapter of changes in the data
    }

    private fun setupUI() {
        binding.searchView.etSearchBox.hint = (HomeActivity.languageDAO.getStaticTextTranslation("L_180") ?: "Scan Order") + "#"

        // The order of these labels must match the indices 0 to 4 that filterOrders switches on.
        val menuItems = CollectionUtils.listOf(HomeActivity.languageDAO.getStaticTextTranslation("L_87") ?: "All",
            HomeActivity.languageDAO.getStaticTextTranslation("L_177") ?: "Hold / Draft",
                                HomeActivity.languageDAO.getStaticTextTranslation("L_178") ?: "In-Process",
        HomeActivity.languageDAO.getStaticTextTranslation("L_179") ?: "Completed",
        HomeActivity.languageDAO.getStaticTextTranslation("L_90") ?: "Canceled")

        val adapterType = OrderStatusAdapter(menuItems, 0, true) {menuItem, index ->
            Utils.showToast(requireContext(), "$menuItem: $index")
            filterOrders(index)
        }
        binding.rvOrderStatus.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.rvOrderStatus.adapter = adapterType

        binding.searchView.etSearchBox.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Not used
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Search always starts from originalOrdersList, not from the status-filtered list,
                // and leaves currentFilter as it was. An empty or all-whitespace query restores
                // every order.
                val searchQuery = s.toString().trim()

                if (searchQuery.isEmpty()) {
                    ordersList.clear()
                    ordersList.addAll(originalOrdersList)
                } else {
                    val filteredList = originalOrdersList.filter {
                        // This is a case-insensitive substring match, so "12" matches both order
                        // "A12" and order "120".
                        it.kitchenOrder_OrderNumber.contains(searchQuery, ignoreCase = true)
                    }
                    ordersList.clear()
                    ordersList.addAll(filteredList)
                }

                orderListAdapter.notifyDataSetChanged()
            }

            override fun afterTextChanged(s: Editable?) {
                // Not used
            }
        })
    }

    private fun initializeOrderList() {
        // The adapter is built only on the first call; later calls keep the same adapter and its
        // click handler.
        if (!::orderListAdapter.isInitialized) {
            orderListAdapter = OrderListAdapter(ordersList, getAppPreferences().getString("CurrencySELECT", "")) { orderId ->
                val order = ordersList.find { it.kitchenOrderID == orderId }
                order?.let {
                    setBill(it)
                    if (it.kitchenOrder_IsDineIn){
                        binding.bDineIn.setBackgroundResource(R.drawable.button_shap3)
                        binding.bTakeOut.setBackgroundResource(R.drawable.button_shap22)
                        binding.bDineIn.setTextColor(resources.getColor(R.color.white))
                    }else{
                        binding.bTakeOut.setBackgroundResource(R.drawable.button_shap3)
                        binding.bDineIn.setBackgroundResource(R.drawable.button_shap22)
                        binding.bTakeOut.setTextColor(resources.getColor(R.color.white))
                    }
                }
            }
        }

        val closeIcon = R.drawable.cancel_img // Your close icon drawable resource ID
        val swipeIcon = R.drawable.swip_icon // Your swipe icon drawable resource ID
        try{
            // Attach the custom ItemTouchHelper.Callback to the ItemTouchHelper
            val callback = SwipeItemTouchHelper(
                requireContext(),
                swipeIcon,
                HomeActivity.languageDAO.getStaticTextTranslation("L_264") ?: "Refund",
                iconWithStringDecorator = { position ->
                    val data = ordersList[position]
                    if (data.kitchenOrder_Canceled) {
                        closeIcon to (HomeActivity.languageDAO.getStaticTextTranslation("L_42") ?: "Cancel")
                    } else if(data.kitchenOrder_OnHold){
                        closeIcon to (HomeActivity.languageDAO.getStaticTextTranslation("L_42") ?: "Cancel")
                    } else {
                        swipeIcon to (HomeActivity.languageDAO.getStaticTextTranslation("L_264") ?: "Refund")
                    }
                },
                onSwiped = { position, direction ->
                    if (position >= 0 && position < ordersList.size && direction == ItemTouchHelper.LEFT) {
                        val swipedItem = ordersList[position]
                        if (!swipedItem.kitchenOrder_OnHold) {
                            Log.d("test == ", "ok")
                                    var billNumber = swipedItem.kitchenOrderID
                                    // Payment mode comes from the last receipt, or "" when there
                                    // are no receipts or no method.
                                    var paymentMode = swipedItem.recipts?.lastOrNull()?.receipt_PaymentMethod?:""
                                    // Card payments first ask for a payment type, and the mode
                                    // chosen there is passed on to the cancel dialog.
                                    if(swipedItem.recipts?.lastOrNull()?.receipt_PaymentMethod == "Card"){
                                        Log.d("test == ", "ok5")
                                        paymentTypeDialog(position, swipedItem.total_Amount, swipedItem, paymentMode, paymentOption = { selectedPaymentMode ->
                                            paymentMode = selectedPaymentMode
                                            cancelOrderDialog(
                                                swipedItem.kitchenOrderID.toString(),
                                                position,
                                                swipedItem.total_Amount,
                                                swipedItem,
                                                paymentMode,
                                                swipedItem.recipts?.lastOrNull()?.isFullyPaid ?: false
                                            )
                                        })
                                    }else {
                                        Log.d("test == ", "ok3")
                                        cancelOrderDialog(
                                            billNumber.toString(),
                                            position,
                                            swipedItem.total_Amount,
                                            swipedItem,
                                            paymentMode,
                                            swipedItem.recipts?.lastOrNull()?.isFullyPaid ?: false
                                        )
                                    }
                        }else{
                            Log.d("test == ", "ok2")
                            // A held order needs a confirmation first, then goes to the cancel
                            // dialog with no payment mode and isFullyPaid set to false.
                            ExitEditOrderDialog(requireContext(),
                                {},
                                {
                                    // Cancel the held order after confirmation
                                    cancelOrderDialog(
                                        swipedItem.kitchenOrderID.toString(),
                                        position,
                                        swipedItem.total_Amount,
                                        swipedItem,
                                        "",
                                        false
                                    )
                                },
                                {}
                            )
                        }
                    }
                }
            )

            // Enable left swipe
            callback.setDefaultSwipeDirs(ItemTouchHelper.LEFT)
            val itemTouchHelper = ItemTouchHelper(callback)
            itemTouchHelper.attachToRecyclerView(binding.rvOrderList)
        }catch (e: Exception){}

        binding.rvOrderList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = orderListAdapter
        }

        binding.rvOrderList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                // No new page is requested while one is loading or after the last page has been
                // reached.
                if (!isLoading && hasMoreItems) {
                    // This triggers once the last item is on screen: 5 visible rows starting at
                    // position 15 in a 20-item list gives 5 + 15 >= 20. firstVisibleItemPosition
                    // is -1 when nothing is laid out, which blocks loading on an empty list. With
                    // pageSize at 0 the size check always passes.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= pageSize) {
                        // The user has reached the bottom of the list, load more data
                        getOld3OrdersData()
                    }
                }
            }
        })
    }

    fun cancelOrderDialog(
        kitchenorderOrdernumber: String,
        index: Int,
        totalAmount: String,
        swipedItem: Data,
        paymentMode: String,
        isFullyPaid: Boolean
    ) {
        val currencyCode = Utils.getCurrencyCode()

        // A new RefundDialog replaces reFundDialog on every call; the amount shown is the swiped
        // order's total_Amount.
        reFundDialog = RefundDialog(
            context = requireContext(),
            languageDAO = HomeActivity.languageDAO,
            screenName = "home",
            currency = currency,
            amountToBePaid = totalAmount,
            isFullyPaid = isFullyPaid,
            onYesButtonClick = { _, _, _ ->
                // Redraw the swiped row
                orderListAdapter.notifyItemChanged(index)
            }
        )

        reFundDialog.show()
    }

}
