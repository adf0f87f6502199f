/*
 * Shows a combo builder as a list of category rows, where each row holds the items of one category
 * and the user picks one item per row. onBindViewHolder filters the full item list by the row's
 * category id and hands the matches to ViewHolder.bind. Inside a row, a horizontal item list, a
 * size list and an ingredient list drive the choice step by step. Each row has a collapsed layout
 * (clOne) and an expanded layout (clTwo), and finishing a choice collapses the current row and
 * expands the next. Quantity and selection changes are reported through updateScreen, which the
 * caller must set with ClickListener before any interaction.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.adapter

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.databinding.ItemSelectedFoodBinding
import com.torvolio.restopos.interfaces.UpdateScreen
import com.torvolio.restopos.ui.activity.auth.login.ITemX
import com.torvolio.restopos.ui.activity.auth.login.Ingredient
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.swipeview.SwipeItemTouchHelper2

/**
 * Each entry of catigoryList is a category id held as a string and gives one row; items is the
 * unfiltered pool; recyclerView is used only to reach sibling rows' holders.
 */
class ComboListAdapter(private var items: List<ITemX>, val catigoryList: List<String>, private val recyclerView: RecyclerView) : RecyclerView.Adapter<ComboListAdapter.ViewHolder>() {

    /**
     * lateinit: if a button or selection fires before ClickListener runs, this access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var updateScreen: UpdateScreen

    fun ClickListener(updateScreen: UpdateScreen) {
        this.updateScreen = updateScreen
    }

    inner class ViewHolder(val binding: ItemSelectedFoodBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Kept per holder so a re-bind can detach the previous swipe helper from rvItemAdd before
         * attaching a new one, instead of stacking helpers on the same list.
         */
        private var swipeTouchHelper: ItemTouchHelper? = null
        @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
        fun bind(itemData: List<ITemX>, catigoryList: String) {
            // Row numbers are 1-based for display: adapter position 0 shows "1".
            binding.tvIndexNo.text = (adapterPosition + 1).toString()
            binding.tvIndexNo2.text = (adapterPosition + 1).toString()

            // With an empty category the title views keep whatever text the recycled view last
            // had.
            if (itemData.isNotEmpty()) {
                binding.tvMessageForChange.text = itemData.first().row_Title
                binding.tvMessageForChange2.text = itemData.first().row_Title
            }

            // Show first item initially
            if (adapterPosition == 0) {
                // The first row starts expanded and every other row starts collapsed, on each
                // bind.
                binding.clOne.visibility = View.GONE
                binding.clTwo.visibility = View.VISIBLE

                binding.clItemQty.visibility = View.VISIBLE
            } else {
                binding.clOne.visibility = View.VISIBLE
                binding.clTwo.visibility = View.GONE
            }

            // Runs when an item in this row is picked: it clears every other item's selected flag
            // so only one item per row stays selected.
            val itemAdapter = ComboItemAdapter(itemData) { item, i ->
                itemData.forEach { it.selected = false }
                item.selected = true
                // Quantity restarts at 1 on each pick, so qty below is always 1 and the delete
                // button always gets button_shap12 here.
                binding.tvQty.text = "1"
                item.quintity = 1

                val qty = binding.tvQty.text.toString().toIntOrNull() ?: 0
                if (qty > 0) {
                    binding.ivDeleteBtn.background = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap12)
                } else {
                    binding.ivDeleteBtn.background = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap13)
                }
                // Listeners from a previously picked item are removed so taps can't change that
                // item's quantity anymore.
                binding.ivAddBtn.setOnClickListener(null)
                binding.ivDeleteBtn.setOnClickListener(null)
                // An item whose iTem_Active isn't true leaves both buttons with no listener, so
                // its quantity stays at 1.
                if (item.iTem_Active==true){
                    binding.ivAddBtn.setOnClickListener {
                        if (item.iTem_LimitStock==true){
                            // With a stock limit of 3 and quantity 3, the tap is ignored; at
                            // quantity 2 it rises to 3.
                            if (item.quintity<item.iTem_Stock_ququantity) {
                                item.quintity += 1
                                binding.tvQty.text = item.quintity.toString()
                                updateScreen.update(adapterPosition - 1)

                            }
                        }else{
                            item.quintity += 1
                            binding.tvQty.text = item.quintity.toString()
                            updateScreen.update(adapterPosition - 1)

                        }

                    }
                    // Decrement stops at 1; a tap at quantity 1 does nothing.
                    binding.ivDeleteBtn.setOnClickListener { if (item.quintity>1){item.quintity -= 1
                        binding.tvQty.text = item.quintity.toString()
                        updateScreen.update(adapterPosition - 1)
                    }

                    }

                    // An item with no sizes and no ingredients needs no further choice, so the
                    // next row opens and this one closes right away.
                    if (item.sizes.isEmpty() && item.ingredients.isEmpty()){
                        // The last row has no next row to open, but its option area is still
                        // hidden.
                        if (adapterPosition + 1 < itemCount) {
                            // Update the next ViewHolder visibility
                            updateNextViewHolderVisibility(adapterPosition + 1)

                            // Collapse this ViewHolder
                            updateNextViewHolderVisibility2(adapterPosition)
                        }
                        binding.llSizeIngredientLayout.visibility=View.GONE

                        updateScreen.update(adapterPosition + 1)
                    }else{
                        if (item.sizes.isEmpty() && item.ingredients.isEmpty()){
                            binding.llSizeIngredientLayout.visibility=View.GONE
                        }
                        binding.llSizeIngredientLayout.visibility=View.VISIBLE

                        /*
                        ##################################################################################
                        SIZE VARIABLES
                        ##################################################################################
                        * */
                        binding.rvSizes.apply {
                            visibility = if (item.sizes.isNotEmpty()) {
                                binding.rvSizes.layoutManager = LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false)
                                binding.rvSizes.adapter = SizeAdapter(item.sizes) { size, i ->
                                    item.sizes.forEach { it.sizeIsSelected = false }
                                    // The size adapter must pass a non-null index; a null one
                                    // throws NullPointerException.
                                    item.sizes[i!!].sizeIsSelected = true

                                    // The row advances after a size pick only when no ingredient
                                    // step follows, that is, no ingredients or choosing them isn't
                                    // allowed.
                                    if (item.ingredients.isEmpty() || item.iTem_Allow_ChooseIngerdiants==false) {
                                        if (adapterPosition + 1 < itemCount) {
                                            updateNextViewHolderVisibility(adapterPosition + 1)
                                            updateNextViewHolderVisibility2(adapterPosition)

                                            updateScreen.update(adapterPosition - 1)
                                        }
                                        }

                                }
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }

                        /*
                        ##################################################################################
                        ingredient VARIABLES
                        ##################################################################################
                        * */
                        binding.rvItemAdd.apply {
                            // Ingredients are listed only when the item has them and allows
                            // choosing them.
                            visibility = if (item.ingredients.isNotEmpty() && item.iTem_Allow_ChooseIngerdiants==true) {

                                // The cast assumes the item's list is mutable; the loops below
                                // edit the ingredients in place.
                                val ingredientList = item.ingredients as MutableList<Ingredient>

                                // Price2 holds the last positive price: price 2.5 copies into
                                // Price2, and a later price 0.0 leaves Price2 at 2.5.
                                ingredientList.forEachIndexed { i, it ->
                                    it.iTemIngerdiant_Price2=if (it.iTemIngerdiant_Price>0.0)it.iTemIngerdiant_Price else it.iTemIngerdiant_Price2
                                }
                                // Each bind restores every price from Price2 and clears
                                // forceToZero, undoing earlier swipe-to-zero resets.
                                ingredientList.forEach { ite -> ite.iTemIngerdiant_Price=ite.iTemIngerdiant_Price2
                                    ite.forceToZero = false
                                }

                                // currency is the value read from preferences in
                                // onCreateViewHolder.
                                var ingredientAdapter=IngredieantAdapterCopy(ingredientList,updateScreen,currency)
                                binding.rvItemAdd.layoutManager = LinearLayoutManager(binding.root.context)


                                binding.rvItemAdd.adapter = ingredientAdapter
                                // Only left swipes on a valid position act; others are ignored.
                                val swipeItemTouchHelper = SwipeItemTouchHelper2(binding.root.context) { position, direction ->
                                    if (position in 0 until ingredientList.size && direction == ItemTouchHelper.LEFT) {
                                        // A swipe on an ingredient whose quantity is already 0
                                        // zeroes its price and sets forceToZero, but only if the
                                        // business allows resetting ingredient prices.
                                        if (ingredientList[position].quintity==0){
                                            Log.d("intgrieant AllowResetting",HomeActivity.businessB1.business_AllowResettingIngrediantPrice.toString())

                                            if (HomeActivity.businessB1.business_AllowResettingIngrediantPrice){


                                            ingredientList[position].forceToZero = true
                                            ingredientList[position].iTemIngerdiant_Price=0.0}
                                        }



                                        Log.d("intgrieant Qty1",ingredientList[position].quintity.toString())

                                        // Every valid left swipe sets the quantity to 0, so a
                                        // first swipe clears the quantity and a second one can
                                        // zero the price.
                                        ingredientList[position].quintity=0

                                        Log.d("intgrieant Qty2",ingredientList[position].quintity.toString())
                                        ingredientAdapter.notifyItemChanged(position)

                                        // Rebinds the whole ingredient list, which also returns
                                        // the swiped row to place.
                                        ingredientAdapter.notifyDataSetChanged()
                                    }
                                }

                                // Configure the swipe direction to allow only left swipes
                                swipeItemTouchHelper.setDefaultSwipeDirs(ItemTouchHelper.LEFT)





                        // Attach it to the RecyclerView
                          swipeTouchHelper?.attachToRecyclerView(null)
                          // A fresh helper is built on each item pick because its callback
                          // captures this item's ingredient list and adapter.
                          swipeTouchHelper = ItemTouchHelper(swipeItemTouchHelper)
                          swipeTouchHelper?.attachToRecyclerView( binding.rvItemAdd)



                                View.VISIBLE
                            } else {
                                View.GONE
                            }

                            // Reads the visibility just assigned: with no ingredient step,
                            // updateScreen gets the next row's position.
                            if (visibility==View.GONE){
                                updateScreen.update(adapterPosition + 1)

                            }



                        }

                    }


                }

                // Except in the last row, any pick collapses the previous row; in the first row
                // there is none to collapse.
                if (adapterPosition + 1 < itemCount) {


                        // Collapse the previous ViewHolder
                        if ((adapterPosition-1)>=0) {
                            updateNextViewHolderVisibility2(adapterPosition - 1)


                            Log.d("dfgdfgfdg", "true")
                        } else {
                            Log.d("dfgdfgfdg", "false")
                        }
                    }else{
                        Log.d("dfgdfgfdg", "outout")
                    }


                }


            // The item list for this row's category, laid out horizontally.
            binding.rvIngredientList.apply {
                adapter = itemAdapter
                layoutManager = LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false)



                }

            // Tapping the collapsed layout expands this row and collapses both neighbours, so
            // usually one row is open among those on screen.
            binding.clOne.setOnClickListener {
                binding.clOne.visibility = View.GONE
                binding.clTwo.visibility = View.VISIBLE
                binding.clOne.invalidate()

                updateNextViewHolderVisibility2(adapterPosition- 1)
                updateNextViewHolderVisibility2(adapterPosition + 1)


            }

            binding.clTwo.setOnClickListener {
                // Taps during a removal or layout change have no position and are ignored.
                if (adapterPosition!=RecyclerView.NO_POSITION){


                    // Tapping the expanded layout collapses this row; the neighbour calls below
                    // then collapse the rows on either side, even if already collapsed.
                    binding.clTwo.visibility = View.GONE
                    binding.clOne.visibility = View.VISIBLE
                    binding.clTwo.invalidate()
                    updateNextViewHolderVisibility2(adapterPosition - 1)
                    updateNextViewHolderVisibility2(adapterPosition + 1)


                }
            }


        }
        /**
         * Expands the row at nextPosition; rows not currently laid out have no holder and are left
         * unchanged, so they show their bind state when scrolled in.
         */
        private fun updateNextViewHolderVisibility(nextPosition: Int) {
            if (nextPosition in 0 until itemCount) {
                // Find the next ViewHolder and hide its clOne
                (recyclerView.findViewHolderForAdapterPosition(nextPosition) as? ViewHolder)?.let { nextViewHolder ->
                    nextViewHolder.binding.clOne.visibility = View.GONE
                    nextViewHolder.binding.clTwo.visibility = View.VISIBLE

                }


            }
        }

        /**
         * Collapses the row at nextPosition; only negatives are filtered here, and a position past
         * the end finds no holder and does nothing.
         */
        private fun updateNextViewHolderVisibility2(nextPosition: Int) {
            if (nextPosition >= 0) { // Ensure position is not negative


                // Find the ViewHolder, show its clOne and hide its clTwo
                (recyclerView.findViewHolderForAdapterPosition(nextPosition) as? ViewHolder)?.let { nextViewHolder ->
                    nextViewHolder.binding.clOne.visibility = View.VISIBLE
                    nextViewHolder.binding.clTwo.visibility = View.GONE

                }


            }
        }
    }
    /**
     * Fetched in each onCreateViewHolder; shared by all holders of this adapter.
     */
    lateinit var appPreferences: AppPreferences
    /**
     * Stays empty until the first holder is created, then holds the stored currency selection, or
     * "" when none is stored.
     */
    var currency: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSelectedFoodBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        appPreferences = AppPreferences.getInstance(binding.root.context)
        currency = appPreferences.getString("CurrencySELECT", "")
        return ViewHolder(binding)
    }



    /**
     * Builds a fresh list of the items whose mainCatagorie_id equals this row's category id,
     * keeping their order in items.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemData = catigoryList[position]
        var items2:MutableList<ITemX> = mutableListOf()
        // toInt throws NumberFormatException if a category id string isn't numeric.
        items.forEach { if (it.mainCatagorie_id==catigoryList[position].toInt()){ items2.add(it)  } }


        holder.bind(items2,catigoryList[position].toString())


    }



    /**
     * One row per category, whether or not any item belongs to it.
     */
    override fun getItemCount() = catigoryList.size
}
