/*
 * Shows ingredients as rows with name, calories, price, promotion and image, and lets the user
 * change each row's quantity with a row tap, a plus button and a minus button. The adapter keeps
 * the list object it is given, and setData refills that same list in place. Each tap writes the
 * new count both to the row's text and to the Ingredient's quintity field. It then calls
 * notifyItemChanged, so bind runs again and redraws the prices and the minus button background
 * from the updated model.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.ItemFoodBinding
import com.torvolio.restopos.interfaces.UpdateScreen
import com.torvolio.restopos.ui.activity.auth.login.Ingredient
import com.torvolio.restopos.ui.activity.home.HomeActivity

/**
 * currency is put directly in front of every price text with no space. Quantity changes are
 * written into the Ingredient objects themselves, so any other holder of those objects sees the
 * new quintity.
 */
class IngredieantAdapterCopy(
    private val ingredieant: MutableList<Ingredient>,val updateScreen: UpdateScreen,
    val currency: String
) :
    RecyclerView.Adapter<IngredieantAdapterCopy.IngredieantViewHolder>() {

    /**
     * newData must be a different list object from the adapter's own list. clear runs first, so
     * passing the same list would empty it before addAll copies from it.
     */
    fun setData(newData: List<Ingredient>) {
        ingredieant.clear()
        ingredieant.addAll(newData)
        notifyDataSetChanged()
    }

    inner class IngredieantViewHolder(val binding: ItemFoodBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(ingredient: Ingredient) {
            binding.foodName.setText(ingredient.iTemIngerdiant_Name)

            binding.calories.setText("${ingredient.iTemIngerdiant_Colories} Cal ea.")

            // Calories stay visible only when the stored preference is exactly "ON". Any other
            // stored value hides them.
            if(HomeActivity.appPreferences.getString("OnOffIndicatorsForCalories")!="ON"){
                binding.calories.visibility = View.GONE
            }
            var pr= Utils.decimalFormeter(ingredient.iTemIngerdiant_Price)
            // With a promotion price above zero, the regular price moves into the struck-through
            // view and tvFoodPrice is hidden. For example, price 5 with promotion 4 shows the
            // regular price struck through, next to the promotion price.
            if (ingredient.iTemIngerdiant_Promotion_Price > 0) {

                binding.tvFoodPrice.visibility = View.GONE
                binding.priceTextViewWithStrike.visibility = View.VISIBLE
                binding.priceTextViewWithStrike.text =
                    currency+"${pr}"

            }else{
                binding.tvFoodPrice.visibility = View.VISIBLE
                binding.priceTextViewWithStrike.visibility = View.GONE
                binding.tvFoodPrice.text =
                    currency+"${pr}"
            }

            if (ingredient.iTemIngerdiant_Promotion_Price > 0) {
                binding.ivPromotionImg.visibility = View.VISIBLE
                binding.tvPromotionPrice.visibility = View.VISIBLE
                binding.tvPromotionPrice.text =
                    currency+"${Utils.decimalFormeter(ingredient.iTemIngerdiant_Promotion_Price)}"
            } else {
                binding.ivPromotionImg.visibility = View.GONE
                binding.tvPromotionPrice.visibility = View.GONE
            }

            // forceToZero overrides both promotion branches above. It hides the struck price and
            // the promotion views and shows a plain zero price.
            if (ingredient.forceToZero){
                binding.tvFoodPrice.visibility = View.VISIBLE
                binding.priceTextViewWithStrike.visibility = View.GONE
                binding.ivPromotionImg.visibility = View.GONE
                binding.tvPromotionPrice.visibility = View.GONE
                binding.tvFoodPrice.text =  currency+"0.00"
            }else{
                // Only the text is rewritten here. The visibility of tvFoodPrice stays as the
                // promotion branch left it, so it stays hidden when a promotion applies.
                binding.tvFoodPrice.text = currency+"${Utils.decimalFormeter(ingredient.iTemIngerdiant_Price)}"
            }
            Utils.imageGlideLoader(
                ingredient.iTemIngerdiant_icon_file_bytes, binding.root.context,
                binding.ivFoodImg
            )


            binding.root.tag = "Completed-Done-non"


            // The click handlers below read the current count back from this text rather than from
            // the model, so the text must match quintity when bind finishes.
            binding.qty.tvQty.text = ingredient.quintity.toString()
let {
    binding.container.setOnClickListener{
        // With limited stock, a tap adds one only while the shown count is below the stock
        // quantity. With stock 3, a count of 2 rises to 3, and a further tap at 3 changes nothing.
        if (ingredient.iTemIngerdiant_LimitStock) {
            if ((binding.qty.tvQty.text.toString().toIntOrNull() ?: 0).toString().toDouble() < ingredient.iTemIngerdiant_Stock_ququantity.toString().toDouble()) {
                binding.qty.tvQty.text =
                    ((binding.qty.tvQty.text.toString().toIntOrNull() ?: 0) + 1).toString()
                ingredient.quintity = (binding.qty.tvQty.text.toString().toIntOrNull() ?: 0)
                // Rebinding the row refreshes the minus button background, which depends on
                // whether the count is above zero.
                notifyItemChanged(adapterPosition)
            }
        } else {
            binding.qty.tvQty.text = ((binding.qty.tvQty.text.toString().toIntOrNull() ?: 0) + 1).toString()
            ingredient.quintity = (binding.qty.tvQty.text.toString().toIntOrNull() ?: 0)
            notifyItemChanged(adapterPosition)

        }

    }
}
            // The plus button repeats the row-tap logic exactly, so both paths obey the same stock
            // limit.
            binding.qty.ivAddBtn.setOnClickListener {
                if (ingredient.iTemIngerdiant_LimitStock) {
                    if ((binding.qty.tvQty.text.toString().toIntOrNull() ?: 0).toString().toDouble() < ingredient.iTemIngerdiant_Stock_ququantity.toString().toDouble()) {
                        binding.qty.tvQty.text =
                            ((binding.qty.tvQty.text.toString().toIntOrNull() ?: 0) + 1).toString()
                        ingredient.quintity = (binding.qty.tvQty.text.toString().toIntOrNull() ?: 0)
                        notifyItemChanged(adapterPosition)
                    }
                } else {
                    binding.qty.tvQty.text = ((binding.qty.tvQty.text.toString().toIntOrNull() ?: 0) + 1).toString()
                    ingredient.quintity = (binding.qty.tvQty.text.toString().toIntOrNull() ?: 0)
                    notifyItemChanged(adapterPosition)

                }

            }
            binding.qty.ivDeleteBtn.setOnClickListener {
                // Decreasing stops at zero. A tap at 0 leaves both the text and quintity
                // unchanged.
                if ((binding.qty.tvQty.text.toString().toIntOrNull() ?: 0) > 0) {
                    binding.qty.tvQty.text =
                        ((binding.qty.tvQty.text.toString().toIntOrNull() ?: 0) - 1).toString()
                    ingredient.quintity = (binding.qty.tvQty.text.toString().toIntOrNull() ?: 0)
                    notifyItemChanged(adapterPosition)
                }

            }
            // The background shows whether the row can still be decreased. It is chosen from the
            // count at bind time and changes after each tap through notifyItemChanged.
            if ((binding.qty.tvQty.text.toString().toIntOrNull() ?: 0) > 0) {
                binding.qty.ivDeleteBtn.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        binding.root.context, R.drawable.button_shap12)
                )

            }else{
                binding.qty.ivDeleteBtn.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        binding.root.context, R.drawable.button_shap13)
                )
            }

        }


    }




    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): IngredieantViewHolder {
        // attachToParent is false because RecyclerView attaches the row view itself.
        val binding = ItemFoodBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return IngredieantViewHolder(binding)
    }

    override fun onBindViewHolder(holder: IngredieantViewHolder, position: Int) {
        holder.bind(ingredieant[position])
    }

    override fun getItemCount(): Int {
        return ingredieant.size
    }

}
