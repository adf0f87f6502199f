/*
 * Shows menu entries, each either a single item or a combo, as cards in a RecyclerView, and stores
 * each entry's chosen quantity and selection flag on the entry objects themselves. Tapping a card
 * reports the entry through the TrackingClickInterface, and tapping an item card also raises its
 * quantity on the spot. The host pushes quantities back through updateItemQtyById, updateItemQty,
 * removeItemById or clearAllSelections, and each of these redraws the rows it changed. filter
 * replaces the shown list with a name-matched subset of allMenuItems and tells the host whether
 * anything matched. onBindViewHolder reads the currency prefix before it delegates, and both
 * holders' bind methods depend on that order.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.torvolio.restopos.R
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.FoodItemBinding
import com.torvolio.restopos.interfaces.TrackingClickInterface
import com.torvolio.restopos.ui.activity.auth.login.ITem
import com.torvolio.restopos.ui.activity.auth.login.ITemsCompo
import com.torvolio.restopos.ui.activity.home.HomeActivity

/**
 * menuItems is the list on screen and is replaced by filter; allMenuItems is the full list that
 * filter draws from.
 */
class MenuSubItemsAdapter(
    private var menuItems: List<MenuItem>,
    private val allMenuItems: List<MenuItem>,
    private val onItemClick: TrackingClickInterface) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Position of the last item card tapped while active, or -1 after clearAllSelections; it is
     * passed to trackingItem along with the item.
     */
    private var selectedItemPosition: Int = -1 // Tracks the selected position

    /**
     * Reassigned on every inflation, so it holds whichever card was inflated last;
     * onBindViewHolder uses it only to get a Context.
     */
    lateinit var binding: FoodItemBinding
    lateinit var appPreferences: AppPreferences
    /**
     * Currency prefix placed before every price; it is reloaded from preferences at the start of
     * each bind and is empty when none is stored.
     */
    var currency: String = ""

    /**
     * View type codes returned by getItemViewType: combos use 0 and single items use 1.
     */
    companion object {
        const val VIEW_TYPE_ITEM_COMPO = 0
        const val VIEW_TYPE_ITEM = 1
    }

    /**
     * Both view types inflate the same food card layout, so only the holder class, and with it the
     * bind logic, differs; any other code throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ITEM_COMPO -> {
                binding = FoodItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                MenuItemCompoViewHolder(binding)
            }
            VIEW_TYPE_ITEM -> {
                binding = FoodItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                MenuItemViewHolder(binding)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    /**
     * Sets quantity to 0 and clears the flag on every entry in the shown list, then redraws
     * everything; entries hidden by the current filter keep their values.
     */
    fun clearAllSelections() {
        menuItems.forEach { menuItem ->
            when (menuItem) {
                is MenuItem.Item -> {
                    menuItem.item.qty = 0
                    menuItem.item.isSelected = false
                }
                is MenuItem.ItemCompo -> {
                    menuItem.itemCompo.quintity = 0
                    menuItem.itemCompo.isSelected = false
                }
            }
        }
        selectedItemPosition = -1
        notifyDataSetChanged()
    }

    /**
     * The currency is read first because both holders' bind methods build their price text from
     * that field.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val context = binding.root.context
        appPreferences = AppPreferences.getInstance(context)
        currency = appPreferences.getString("CurrencySELECT", "")

        // These casts rely on getItemViewType having picked the matching holder type for the same
        // position.
        when (val menuItem = menuItems[position]) {
            is MenuItem.ItemCompo -> {
                (holder as MenuItemCompoViewHolder).bind(menuItem.itemCompo)
            }
            is MenuItem.Item -> (holder as MenuItemViewHolder).bind(menuItem.item)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (menuItems[position]) {
            is MenuItem.ItemCompo -> VIEW_TYPE_ITEM_COMPO
            is MenuItem.Item -> VIEW_TYPE_ITEM
        }
    }

    override fun getItemCount(): Int {
        return menuItems.size
    }


    inner class MenuItemViewHolder(private val binding: FoodItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Fills one item card and wires its tap; an item whose qty is above 0 is flagged selected
         * here, so a quantity set elsewhere also shows as a selection.
         */
        fun bind(item: ITem) {
            Utils.imageGlideLoader(
                item.iTem_icon_file_bytes,
                binding.root.context, binding.itemImage
            )

            if (item.qty > 0) {
                item.isSelected = true
            }

            binding.itemName.text = item.iTem_Name

            binding.itemPrice.text = currency + Utils.decimalFormeter(item.iTem_Price)
            binding.itemAvailable.text = item.iTem_Stock_ququantity.toString() + " In stock"


            //box ma text dikhava mate

            val itemPrice = Utils.decimalFormeter(item.iTem_Price)

            // When the promotion price is above 0, the regular price moves to the struck-through
            // view and the promotion price appears next to the promotion image; otherwise only the
            // plain price shows.
            if (item.iTem_Promotion_Price > 0.00) {
                binding.itemPrice.visibility = View.GONE
                binding.priceTextViewWithStrike.visibility = View.VISIBLE
                binding.priceTextViewWithStrike.text = currency + itemPrice
            } else {
                binding.itemPrice.visibility = View.VISIBLE
                binding.priceTextViewWithStrike.visibility = View.GONE
                binding.itemPrice.text = currency + itemPrice
            }
            if (item.iTem_Promotion_Price > 0.00) {
                binding.ivPromotionImg.visibility = View.VISIBLE
                binding.tvPromotionPrice.visibility = View.VISIBLE
                binding.tvPromotionPrice.text =
                    currency + Utils.decimalFormeter(item.iTem_Promotion_Price)
            } else {
                binding.itemPrice.visibility = View.VISIBLE
                binding.priceTextViewWithStrike.visibility = View.GONE
                binding.ivPromotionImg.visibility = View.GONE
                binding.tvPromotionPrice.visibility = View.GONE
            }


            // A tap on an inactive item changes nothing on the card but is still reported, with
            // whatever position was stored before.
            binding.cvCardContainer.setOnClickListener {

                if (item.iTem_Active) {

                    selectedItemPosition = adapterPosition
                    // Each tap adds one, e.g. qty 2 becomes 3 and the counter reads "+3" at once,
                    // without waiting for a rebind.
                    item.qty += 1
                    binding.cvCardContainer.strokeColor = ContextCompat.getColor(
                        binding.root.context,
                        R.color.orange
                    ) // Set the stroke color
                    binding.cvCardContainer.strokeWidth = 7
                    binding.tvCounter.text = "+" + item.qty.toString()
                    binding.tvCounter.visibility = View.VISIBLE



                }


                onItemClick.trackingItem(item, selectedItemPosition)


            }

            // Set again on every bind because holders are recycled; the click listener above is
            // also replaced each time so that it captures this item.
            binding.tvCounter.text = item.qty.toString()
            binding.tvCounter.visibility = if (item.qty > 0) View.VISIBLE else View.GONE

            // Apply selection state
            if (item.isSelected) {
                binding.cvCardContainer.strokeColor = ContextCompat.getColor(
                    binding.root.context,
                    R.color.orange
                )
                binding.cvCardContainer.strokeWidth = 7
                binding.tvCounter.text = "+" + item.qty.toString()
                binding.tvCounter.visibility = View.VISIBLE
            } else {
                binding.cvCardContainer.strokeColor = ContextCompat.getColor(
                    binding.root.context,
                    R.color.white
                )
                binding.tvCounter.visibility = View.GONE
            }

            // Apply visual state based on quantity
            if (item.qty > 0) {
                // This quantity block runs after the selection block and overrides its stroke and
                // counter: qty 2 gives an orange stroke of width 7 with "+2" shown, and qty 0
                // gives a white stroke of width 3 with the counter hidden, even if isSelected is
                // true.
                binding.cvCardContainer.strokeColor = ContextCompat.getColor(
                    binding.root.context,
                    R.color.orange
                ) // Set the stroke color
                binding.cvCardContainer.strokeWidth = 7
                binding.tvCounter.visibility = View.VISIBLE
            } else {
                binding.cvCardContainer.strokeColor = ContextCompat.getColor(
                    binding.root.context,
                    R.color.white
                ) // Set the stroke color
                binding.cvCardContainer.strokeWidth = 3
                binding.tvCounter.visibility = View.GONE
            }

            // The counter ends as "+" followed by the quantity, e.g. "+0" for qty 0, although the
            // view is hidden in that case.
            binding.tvCounter.text = "+" + item.qty.toString()


        }
    }

    inner class MenuItemCompoViewHolder(private val binding: FoodItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Fills a combo card; unlike an item card, its stroke follows only isSelected and not the
         * quantity, and a touch never changes quintity, so the counter reflects whatever quintity
         * the entry already holds.
         */
        fun bind(itemCompo: ITemsCompo) {
            Utils.imageGlideLoader(
                itemCompo.iTemCompo_icon_file_bytes,
                binding.root.context, binding.itemImage
            )

            binding.itemName.text = itemCompo.iTemCompo_Name
            binding.itemPrice.text =
                currency + Utils.decimalFormeter(itemCompo.iTemCompo_Price)
            binding.itemAvailable.text = itemCompo.iTemCompo_Stock_ququantity.toString() + " In stock"

            // Returning true consumes every touch event, so no click listener on this card ever
            // runs. The combo is reported on ACTION_UP, not on touch-down.
            binding.cvCardContainer.setOnTouchListener { view, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        binding.cvCardContainer.isPressed = true // Apply focus style
                    }

                    // The card is highlighted right after the report, using quintity as it stands
                    // once trackingItemCompo returns.
                    MotionEvent.ACTION_UP -> {
                        binding.cvCardContainer.isPressed = false // Remove focus style
                        onItemClick.trackingItemCompo(itemCompo)
                        binding.cvCardContainer.strokeColor = ContextCompat.getColor(
                            binding.root.context,
                            R.color.orange
                        ) // Set the stroke color
                        binding.cvCardContainer.strokeWidth = 7
                        binding.tvCounter.text = "+" + itemCompo.quintity.toString()
                        binding.tvCounter.visibility = View.VISIBLE
                    }

                    MotionEvent.ACTION_CANCEL -> {
                        binding.cvCardContainer.isPressed = false // Remove focus style
                    }
                }
                true
            }


            val itemPrice = Utils.decimalFormeter(itemCompo.iTemCompo_Price)

            // Follows the same price and promotion layout rule as single items.
            if (itemCompo.iTemCompo_Promotion_Price > 0.00) {
                binding.itemPrice.visibility = View.GONE
                binding.priceTextViewWithStrike.visibility = View.VISIBLE
                binding.priceTextViewWithStrike.text = currency + itemPrice
            } else {
                binding.itemPrice.visibility = View.VISIBLE
                binding.priceTextViewWithStrike.visibility = View.GONE
                binding.itemPrice.text = currency + itemPrice
            }

            if (itemCompo.iTemCompo_Promotion_Price > 0.00) {
                binding.ivPromotionImg.visibility = View.VISIBLE
                binding.tvPromotionPrice.visibility = View.VISIBLE
                binding.tvPromotionPrice.text =
                    currency + Utils.decimalFormeter(itemCompo.iTemCompo_Promotion_Price)
            } else {
                binding.ivPromotionImg.visibility = View.GONE
                binding.tvPromotionPrice.visibility = View.GONE
            }

            if (itemCompo.isSelected) {
                binding.cvCardContainer.strokeColor = ContextCompat.getColor(
                    binding.root.context,
                    R.color.orange
                )
                binding.cvCardContainer.strokeWidth = 7
                binding.tvCounter.text = "+" + itemCompo.quintity.toString()
                binding.tvCounter.visibility = View.VISIBLE
            } else {
                binding.cvCardContainer.strokeColor = ContextCompat.getColor(
                    binding.root.context,
                    R.color.white
                )
                binding.cvCardContainer.strokeWidth = 3
                binding.tvCounter.visibility = View.GONE
            }
            binding.tvCounter.text = "+" + itemCompo.quintity.toString()
        }

    }


    /**
     * Subtracts decrementBy from an entry's quantity only when that quantity is above 0, and
     * ignores positions outside the list; e.g. qty 3 with decrementBy 1 becomes 2 and only that
     * row is redrawn. isSelected is left unchanged, but at 0 the item holder's quantity check
     * still turns the stroke white.
     */
    fun updateItemQty(position: Int, decrementBy: Int) {
        if (position in 0 until menuItems.size) {
            val menuItem = menuItems[position]
            when (menuItem) {
                is MenuItem.Item -> {
                    if (menuItem.item.qty > 0) {
                        menuItem.item.qty -= decrementBy
                        notifyItemChanged(position)
                    }
                }

                is MenuItem.ItemCompo -> {
                    if (menuItem.itemCompo.quintity > 0) {
                        menuItem.itemCompo.quintity -= decrementBy
                        notifyItemChanged(position)
                    }
                }
            }
        }
    }


    /**
     * Finds an entry by id and sets its quantity, flagging it selected when newQty is above 0 and
     * unselected otherwise. A non-empty itemType compares itemId with item ids, and an empty one
     * compares it with combo ids. Only the shown list is searched, so an entry hidden by the
     * filter is not found and nothing changes.
     */
    fun updateItemQtyById(itemId: Int, newQty: Int, itemType: String) {
        val position: Int
        if (itemType != ""){
            position = menuItems.indexOfFirst {
                when (it) {
                    is MenuItem.Item -> it.item.id == itemId
                    is MenuItem.ItemCompo -> it.itemCompo.id == 0
                }
            }
        }else{
            position = menuItems.indexOfFirst {
                when (it) {
                    is MenuItem.Item -> it.item.id == 0
                    is MenuItem.ItemCompo -> it.itemCompo.id == itemId
                }
            }
        }

        // indexOfFirst gives -1 when no entry matched, and then nothing is updated or redrawn.
        if (position != -1) {
            when (val menuItem = menuItems[position]) {


                is MenuItem.Item -> {
                    if (newQty > 0) {
                        menuItem.item.qty = newQty
                        menuItem.item.isSelected = true
                    } else {
                        menuItem.item.qty = newQty
                        menuItem.item.isSelected = false
                    }
                }

                is MenuItem.ItemCompo -> {
                    if (newQty > 0) {
                        menuItem.itemCompo.quintity = newQty
                        menuItem.itemCompo.isSelected = true
                    } else {
                        menuItem.itemCompo.quintity = newQty
                        menuItem.itemCompo.isSelected = false
                    }
                }
            }
            notifyItemChanged(position)
        }
    }

    /**
     * Uses the same lookup as updateItemQtyById, then zeroes the entry's quantity and clears its
     * flag; the entry stays in the list and only its card is redrawn as unselected.
     */
    fun removeItemById(itemId: Int,itemType: String) {

        val position: Int
        if (itemType != ""){
            position = menuItems.indexOfFirst {
                when (it) {
                    is MenuItem.Item -> it.item.id == itemId
                    is MenuItem.ItemCompo -> it.itemCompo.id == 0
                }
            }
        }else{
            position = menuItems.indexOfFirst {
                when (it) {
                    is MenuItem.Item -> it.item.id == 0
                    is MenuItem.ItemCompo -> it.itemCompo.id == itemId
                }
            }
        }


        Log.d("removeItemById1", position.toString())
        Log.d("removeItemById2", itemId.toString())
        if (position != -1) {
            val item = menuItems[position]
            when (item) {
                is MenuItem.Item -> {
                    item.item.qty = 0
                    item.item.isSelected = false
                    Log.d("removeItemById3", "Item")
                }
                is MenuItem.ItemCompo -> {
                    item.itemCompo.quintity = 0
                    item.itemCompo.isSelected = false
                    Log.d("removeItemById4", "ItemCompo")
                }
            }
            notifyItemChanged(position)
        }
    }



    /**
     * An empty query restores the full allMenuItems list; otherwise the entries whose name
     * contains the query, ignoring case, are kept, e.g. "pas" keeps "Pasta". The kept entries are
     * the same objects as in allMenuItems, so quantities set on them carry over when the filter
     * changes.
     */
    fun filter(query: String) {
        menuItems = if (query.isEmpty()) {
            allMenuItems
        } else {
            allMenuItems.filter { menuItem ->
                when (menuItem) {
                    is MenuItem.Item -> menuItem.item.iTem_Name.contains(query, ignoreCase = true)
                    is MenuItem.ItemCompo -> menuItem.itemCompo.iTemCompo_Name.contains(
                        query,
                        ignoreCase = true
                    )
                }
            }.toMutableList()
        }

        // On an empty result the host gets the translated not-found text, or "No items found" when
        // the lookup returns null; when something matched, it gets an empty string.
        if (menuItems.isEmpty()){
            onItemClick.notFoundData(HomeActivity.languageDAO.getStaticTextTranslation("L_203") ?: "No items found")
        }else{
            onItemClick.notFoundData("")
        }

        notifyDataSetChanged()
    }


}
