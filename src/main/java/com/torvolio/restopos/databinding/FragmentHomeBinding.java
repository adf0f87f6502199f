/*
 * Binds the views of the fragment_home layout to typed fields, so callers reach each widget
 * without repeated id lookups. An instance comes from either inflate, which builds the tree from
 * R.layout.fragment_home and can add it to a parent, or bind, which works on a tree that already
 * exists. inflate always ends by handing its root to bind. bind looks up every id in a fixed
 * order, and the private constructor runs only after all of them are found, so a constructed
 * instance never carries a null view. Instances share no state: each call builds a new object
 * whose final fields point into one view tree.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.torvolio.restopos.R;

/**
 * Holds one reference for each required view of the layout, plus the root. Every field is final
 * and set once in the constructor, so the mapping from field to view cannot change after bind
 * returns. Because the class implements ViewBinding, generic code can ask any instance for its
 * root through getRoot without knowing this concrete type.
 */
public final class FragmentHomeBinding implements ViewBinding {
    /**
     * Root of the bound tree. bind casts the view it receives to LinearLayout before storing it
     * here, so a layout whose root has another class fails with a ClassCastException and produces
     * no instance.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Many views come in pairs, such as amountDueLable and amountDueLableRe. The two have separate
     * ids and are separate objects, and bind requires both, so changing one member of a pair in
     * code leaves the other untouched.
     */
    @NonNull
    public final TextView amountDueLable;

    @NonNull
    public final TextView amountDueLableRe;

    @NonNull
    public final LinearLayout amountDueLayout;

    @NonNull
    public final LinearLayout amountDueLayoutRe;

    /**
     * Declared as AppCompatButton, unlike btnSend, btnSet and openClose, which are plain Button.
     * Code that needs AppCompatButton methods must go through a field that has this type.
     */
    @NonNull
    public final AppCompatButton bCustomSale;

    @NonNull
    public final AppCompatButton bDineIn;

    @NonNull
    public final AppCompatButton bDineInRe;

    @NonNull
    public final AppCompatButton bTakeOut;

    @NonNull
    public final AppCompatButton bTakeOutRe;

    @NonNull
    public final AppCompatButton bTaxExemption;

    @NonNull
    public final Button btnSend;

    @NonNull
    public final Button btnSet;

    @NonNull
    public final ImageView checkoutImg;

    /**
     * The two cl_billLayout views are MaterialCardView, while the other cl-prefixed fields are
     * ConstraintLayout. Card-specific setters such as setStrokeColor compile only on these two
     * fields.
     */
    @NonNull
    public final MaterialCardView clBillLayout;

    @NonNull
    public final MaterialCardView clBillLayoutRe;

    @NonNull
    public final ConstraintLayout clMenuLayout;

    @NonNull
    public final ConstraintLayout clNormalBillLayout;

    @NonNull
    public final ConstraintLayout clReFoundBillLayout;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final ConstraintLayout contantLayout;

    @NonNull
    public final LinearLayout discountBox;

    @NonNull
    public final LinearLayout discountLayout;

    @NonNull
    public final LinearLayout discountLayout2;

    @NonNull
    public final LinearLayout discountLayout2Re;

    @NonNull
    public final LinearLayout discountLayoutRe;

    @NonNull
    public final TextView discountNeg;

    @NonNull
    public final TextView discountNegative;

    @NonNull
    public final ImageView itemsIndicator;

    @NonNull
    public final ImageView ivBackImgRe;

    @NonNull
    public final ImageView ivRefundIconRe;

    @NonNull
    public final LinearLayout labeledLayout;

    @NonNull
    public final LinearLayout labeledLayoutRe;

    @NonNull
    public final LinearLayout llBackBtnRe;

    @NonNull
    public final LinearLayout llBottom;

    @NonNull
    public final LinearLayout llCancelCheckOutLayout;

    @NonNull
    public final LinearLayout llCancelLayout;

    @NonNull
    public final LinearLayout llCheckOutBtn;

    @NonNull
    public final LinearLayout llDineTakeLayout;

    @NonNull
    public final LinearLayout llDineTakeLayoutRe;

    @NonNull
    public final LinearLayout llIdOrTableLayout;

    @NonNull
    public final LinearLayout llIdOrTableLayoutRe;

    @NonNull
    public final LinearLayout llReFundLayout2Re;

    @NonNull
    public final LinearLayout llRefundLayoutBtnRe;

    @NonNull
    public final TextView noItem;

    @NonNull
    public final Button openClose;

    @NonNull
    public final AppCompatButton receiptNote;

    /**
     * None of the four RecyclerView fields gets an adapter or a layout manager here. A
     * RecyclerView draws no rows until both are set, so that setup belongs to the code that uses
     * this binding.
     */
    @NonNull
    public final RecyclerView rvChooseItem;

    @NonNull
    public final RecyclerView rvMenu;

    @NonNull
    public final RecyclerView rvOrderData;

    @NonNull
    public final RecyclerView rvOrderDataRe;

    @NonNull
    public final LinearLayout searchLayout;

    /**
     * Holds a nested binding, not a View. bind finds the view under R.id.searchView and wraps it
     * with CustomSearchBarBinding.bind, so views inside that part of the layout are reached
     * through the nested object.
     */
    @NonNull
    public final CustomSearchBarBinding searchView;

    @NonNull
    public final LinearLayout taxContainer;

    @NonNull
    public final LinearLayout taxContainerRe;

    @NonNull
    public final TextView tv;

    /**
     * The binding only hands out the TextView fields. The text each one shows, and its format, is
     * set by the code that uses the binding.
     */
    @NonNull
    public final TextView tvAmountDue;

    @NonNull
    public final TextView tvAmountDueRe;

    @NonNull
    public final TextView tvBackRe;

    @NonNull
    public final TextView tvCancelBtn;

    @NonNull
    public final TextView tvCatNotFound;

    @NonNull
    public final TextView tvCheckOutTxt;

    @NonNull
    public final TextView tvChooseItems;

    @NonNull
    public final TextView tvCurrentOrder;

    @NonNull
    public final TextView tvCurrentOrderRe;

    @NonNull
    public final TextView tvDiscount;

    @NonNull
    public final TextView tvDiscountLable;

    @NonNull
    public final TextView tvDiscountLableRe;

    @NonNull
    public final TextView tvDiscountNeg;

    @NonNull
    public final TextView tvDiscountOnNeg;

    @NonNull
    public final TextView tvDiscountOnTotal;

    @NonNull
    public final TextView tvDiscountOnTotalLable;

    @NonNull
    public final TextView tvDiscountOnTotalLableRe;

    @NonNull
    public final TextView tvDiscountOnTotalRe;

    @NonNull
    public final TextView tvDiscountRe;

    @NonNull
    public final TextView tvEditOrderNumber;

    @NonNull
    public final TextView tvEditOrderNumberRe;

    @NonNull
    public final TextView tvFinalTotal;

    @NonNull
    public final TextView tvFinalTotalRe;

    @NonNull
    public final TextView tvNoOrder;

    @NonNull
    public final TextView tvNoOrderRe;

    @NonNull
    public final TextView tvNotFound;

    /**
     * The only EditText among the fields, so unlike the TextView fields it accepts typed input,
     * which is read back with getText on this field.
     */
    @NonNull
    public final EditText tvOrder;

    @NonNull
    public final TextView tvRefundRe;

    /**
     * Typed as LinearLayout even though its name begins with tv, so TextView calls such as setText
     * do not compile on it.
     */
    @NonNull
    public final LinearLayout tvStockStatus;

    @NonNull
    public final TextView tvSubTotal;

    @NonNull
    public final TextView tvSubTotalRe;

    @NonNull
    public final TextView tvTable;

    @NonNull
    public final TextView tvTableId;

    @NonNull
    public final TextView tvTableIdRe;

    @NonNull
    public final TextView tvTableRe;

    @NonNull
    public final TextView tvTotalAmount;

    @NonNull
    public final TextView tvTotalAmountRe;

    @NonNull
    public final TextView tvTotalLable;

    @NonNull
    public final TextView tvTotalLableRe;

    @NonNull
    public final TextView tvTotalTex;

    @NonNull
    public final TextView tvTotalTexRe;

    @NonNull
    public final TextView tvTotalTextxt;

    @NonNull
    public final TextView tvTotalTextxtRe;

    /**
     * An AppCompatButton like the b_ fields. bind treats it as required, just as it treats every
     * other view, so a layout without this id makes every bind call throw.
     */
    @NonNull
    public final AppCompatButton viewNoClick;

    /**
     * Private, so bind is the only way to create an instance. The parameters are positional and
     * many share a type. Swapping two TextView arguments at the call in bind would still compile
     * but would wire each field to the other's view, so the argument list in bind must follow this
     * parameter list exactly.
     */
    private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull TextView amountDueLable,
            @NonNull TextView amountDueLableRe, @NonNull LinearLayout amountDueLayout,
            @NonNull LinearLayout amountDueLayoutRe, @NonNull AppCompatButton bCustomSale,
            @NonNull AppCompatButton bDineIn, @NonNull AppCompatButton bDineInRe,
            @NonNull AppCompatButton bTakeOut, @NonNull AppCompatButton bTakeOutRe,
            @NonNull AppCompatButton bTaxExemption, @NonNull Button btnSend, @NonNull Button btnSet,
            @NonNull ImageView checkoutImg, @NonNull MaterialCardView clBillLayout,
            @NonNull MaterialCardView clBillLayoutRe, @NonNull ConstraintLayout clMenuLayout,
            @NonNull ConstraintLayout clNormalBillLayout, @NonNull ConstraintLayout clReFoundBillLayout,
            @NonNull ImageView closeIcon, @NonNull ConstraintLayout contantLayout,
            @NonNull LinearLayout discountBox, @NonNull LinearLayout discountLayout,
            @NonNull LinearLayout discountLayout2, @NonNull LinearLayout discountLayout2Re,
            @NonNull LinearLayout discountLayoutRe, @NonNull TextView discountNeg,
            @NonNull TextView discountNegative, @NonNull ImageView itemsIndicator,
            @NonNull ImageView ivBackImgRe, @NonNull ImageView ivRefundIconRe,
            @NonNull LinearLayout labeledLayout, @NonNull LinearLayout labeledLayoutRe,
            @NonNull LinearLayout llBackBtnRe, @NonNull LinearLayout llBottom,
            @NonNull LinearLayout llCancelCheckOutLayout, @NonNull LinearLayout llCancelLayout,
            @NonNull LinearLayout llCheckOutBtn, @NonNull LinearLayout llDineTakeLayout,
            @NonNull LinearLayout llDineTakeLayoutRe, @NonNull LinearLayout llIdOrTableLayout,
            @NonNull LinearLayout llIdOrTableLayoutRe, @NonNull LinearLayout llReFundLayout2Re,
            @NonNull LinearLayout llRefundLayoutBtnRe, @NonNull TextView noItem,
            @NonNull Button openClose, @NonNull AppCompatButton receiptNote,
            @NonNull RecyclerView rvChooseItem, @NonNull RecyclerView rvMenu,
            @NonNull RecyclerView rvOrderData, @NonNull RecyclerView rvOrderDataRe,
            @NonNull LinearLayout searchLayout, @NonNull CustomSearchBarBinding searchView,
            @NonNull LinearLayout taxContainer, @NonNull LinearLayout taxContainerRe,
            @NonNull TextView tv, @NonNull TextView tvAmountDue,
            @NonNull TextView tvAmountDueRe, @NonNull TextView tvBackRe,
            @NonNull TextView tvCancelBtn, @NonNull TextView tvCatNotFound,
            @NonNull TextView tvCheckOutTxt, @NonNull TextView tvChooseItems,
            @NonNull TextView tvCurrentOrder, @NonNull TextView tvCurrentOrderRe,
            @NonNull TextView tvDiscount, @NonNull TextView tvDiscountLable,
            @NonNull TextView tvDiscountLableRe, @NonNull TextView tvDiscountNeg,
            @NonNull TextView tvDiscountOnNeg, @NonNull TextView tvDiscountOnTotal,
            @NonNull TextView tvDiscountOnTotalLable, @NonNull TextView tvDiscountOnTotalLableRe,
            @NonNull TextView tvDiscountOnTotalRe, @NonNull TextView tvDiscountRe,
            @NonNull TextView tvEditOrderNumber, @NonNull TextView tvEditOrderNumberRe,
            @NonNull TextView tvFinalTotal, @NonNull TextView tvFinalTotalRe,
            @NonNull TextView tvNoOrder, @NonNull TextView tvNoOrderRe,
            @NonNull TextView tvNotFound, @NonNull EditText tvOrder, @NonNull TextView tvRefundRe,
            @NonNull LinearLayout tvStockStatus, @NonNull TextView tvSubTotal,
            @NonNull TextView tvSubTotalRe, @NonNull TextView tvTable, @NonNull TextView tvTableId,
            @NonNull TextView tvTableIdRe, @NonNull TextView tvTableRe,
            @NonNull TextView tvTotalAmount, @NonNull TextView tvTotalAmountRe,
            @NonNull TextView tvTotalLable, @NonNull TextView tvTotalLableRe,
            @NonNull TextView tvTotalTex, @NonNull TextView tvTotalTexRe,
            @NonNull TextView tvTotalTextxt, @NonNull TextView tvTotalTextxtRe,
            @NonNull AppCompatButton viewNoClick) {
        // Each final field must be assigned exactly once in this constructor. Leaving one out is a
        // compile error, which keeps the field list, the parameter list and these assignments in
        // step.
        this.rootView = rootView;
        this.amountDueLable = amountDueLable;
        this.amountDueLableRe = amountDueLableRe;
        this.amountDueLayout = amountDueLayout;
        this.amountDueLayoutRe = amountDueLayoutRe;
        this.bCustomSale = bCustomSale;
        this.bDineIn = bDineIn;
        this.bDineInRe = bDineInRe;
        this.bTakeOut = bTakeOut;
        this.bTakeOutRe = bTakeOutRe;
        this.bTaxExemption = bTaxExemption;
        this.btnSend = btnSend;
        this.btnSet = btnSet;
        this.checkoutImg = checkoutImg;
        this.clBillLayout = clBillLayout;
        this.clBillLayoutRe = clBillLayoutRe;
        this.clMenuLayout = clMenuLayout;
        this.clNormalBillLayout = clNormalBillLayout;
        this.clReFoundBillLayout = clReFoundBillLayout;
        this.closeIcon = closeIcon;
        this.contantLayout = contantLayout;
        this.discountBox = discountBox;
        this.discountLayout = discountLayout;
        this.discountLayout2 = discountLayout2;
        this.discountLayout2Re = discountLayout2Re;
        this.discountLayoutRe = discountLayoutRe;
        this.discountNeg = discountNeg;
        this.discountNegative = discountNegative;
        this.itemsIndicator = itemsIndicator;
        this.ivBackImgRe = ivBackImgRe;
        this.ivRefundIconRe = ivRefundIconRe;
        this.labeledLayout = labeledLayout;
        this.labeledLayoutRe = labeledLayoutRe;
        this.llBackBtnRe = llBackBtnRe;
        this.llBottom = llBottom;
        this.llCancelCheckOutLayout = llCancelCheckOutLayout;
        this.llCancelLayout = llCancelLayout;
        this.llCheckOutBtn = llCheckOutBtn;
        this.llDineTakeLayout = llDineTakeLayout;
        this.llDineTakeLayoutRe = llDineTakeLayoutRe;
        this.llIdOrTableLayout = llIdOrTableLayout;
        this.llIdOrTableLayoutRe = llIdOrTableLayoutRe;
        this.llReFundLayout2Re = llReFundLayout2Re;
        this.llRefundLayoutBtnRe = llRefundLayoutBtnRe;
        this.noItem = noItem;
        this.openClose = openClose;
        this.receiptNote = receiptNote;
        this.rvChooseItem = rvChooseItem;
        this.rvMenu = rvMenu;
        this.rvOrderData = rvOrderData;
        this.rvOrderDataRe = rvOrderDataRe;
        this.searchLayout = searchLayout;
        // Stores the CustomSearchBarBinding built in bind, not the raw view found under
        // R.id.searchView.
        this.searchView = searchView;
        this.taxContainer = taxContainer;
        this.taxContainerRe = taxContainerRe;
        this.tv = tv;
        this.tvAmountDue = tvAmountDue;
        this.tvAmountDueRe = tvAmountDueRe;
        this.tvBackRe = tvBackRe;
        this.tvCancelBtn = tvCancelBtn;
        this.tvCatNotFound = tvCatNotFound;
        this.tvCheckOutTxt = tvCheckOutTxt;
        this.tvChooseItems = tvChooseItems;
        this.tvCurrentOrder = tvCurrentOrder;
        this.tvCurrentOrderRe = tvCurrentOrderRe;
        this.tvDiscount = tvDiscount;
        this.tvDiscountLable = tvDiscountLable;
        this.tvDiscountLableRe = tvDiscountLableRe;
        this.tvDiscountNeg = tvDiscountNeg;
        this.tvDiscountOnNeg = tvDiscountOnNeg;
        this.tvDiscountOnTotal = tvDiscountOnTotal;
        this.tvDiscountOnTotalLable = tvDiscountOnTotalLable;
        this.tvDiscountOnTotalLableRe = tvDiscountOnTotalLableRe;
        this.tvDiscountOnTotalRe = tvDiscountOnTotalRe;
        this.tvDiscountRe = tvDiscountRe;
        this.tvEditOrderNumber = tvEditOrderNumber;
        this.tvEditOrderNumberRe = tvEditOrderNumberRe;
        this.tvFinalTotal = tvFinalTotal;
        this.tvFinalTotalRe = tvFinalTotalRe;
        this.tvNoOrder = tvNoOrder;
        this.tvNoOrderRe = tvNoOrderRe;
        this.tvNotFound = tvNotFound;
        this.tvOrder = tvOrder;
        this.tvRefundRe = tvRefundRe;
        this.tvStockStatus = tvStockStatus;
        this.tvSubTotal = tvSubTotal;
        this.tvSubTotalRe = tvSubTotalRe;
        this.tvTable = tvTable;
        this.tvTableId = tvTableId;
        this.tvTableIdRe = tvTableIdRe;
        this.tvTableRe = tvTableRe;
        this.tvTotalAmount = tvTotalAmount;
        this.tvTotalAmountRe = tvTotalAmountRe;
        this.tvTotalLable = tvTotalLable;
        this.tvTotalLableRe = tvTotalLableRe;
        this.tvTotalTex = tvTotalTex;
        this.tvTotalTexRe = tvTotalTexRe;
        this.tvTotalTextxt = tvTotalTextxt;
        this.tvTotalTextxtRe = tvTotalTextxtRe;
        // Each assignment touches a different field, so their order has no effect on the result.
        this.viewNoClick = viewNoClick;
    }

    /**
     * Returns the LinearLayout stored at construction. Its declared type is narrower than the View
     * that ViewBinding declares, so callers get LinearLayout methods without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Always the same object that was passed to the constructor; nothing in the class replaces
        // it.
        return rootView;
    }

    /**
     * Inflates without a parent. With a null parent, LayoutInflater does not turn the layout_
     * attributes of the root element into layout params, and the returned tree is attached to
     * nothing.
     */
    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates instead of repeating the inflate-then-bind steps, so both overloads fail in
        // the same way when a view is missing.
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent set to true requires a non-null parent, because parent.addView is called
     * without a null check. With a null parent that call throws a NullPointerException.
     */
    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, even when attachToParent is true. If attach
        // were set, LayoutInflater.inflate would return the parent instead of the layout root, and
        // bind would then search and cast the wrong view. Passing parent still lets the inflater
        // build layout params for the root from it.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            // Attaching happens here, after inflation, so root stays the layout's own root view
            // whichever way the flag is set.
            parent.addView(root);
        }
        // Any missing view surfaces here as the exception from bind. By then root may already have
        // been added to parent, so a failed call can leave the parent holding a partly used tree.
        return bind(root);
    }

    /**
     * Works on a tree that already exists. It makes one lookup per field, in the order below, and
     * either returns a fully populated instance or throws; there is no partial result.
     */
    @NonNull
    public static FragmentHomeBinding bind(@NonNull View rootView) {
        // Every view is required; the first one not found leaves the block with its id in `id`.
        int id;
        // The labeled block stands in for a chain of nested ifs: each failed lookup breaks to the
        // code after the block and skips the return. Because lookups run top to bottom, only the
        // earliest missing view in this order is reported when several are absent. For example, a
        // layout that lacks both b_dineIn and tv_order reports b_dineIn.
        missingId: {
            // Assigning id before the lookup, not after it, is what lets a break report the right
            // view. If the assignment moved below the null check, a failure would report the
            // previous view's id.
            id = R.id.amountDueLable;
            // findChildViewById is generic in its return type, so this assignment inserts a cast.
            // A view of an unrelated class under this id raises a ClassCastException here instead
            // of returning null.
            TextView amountDueLable = ViewBindings.findChildViewById(rootView, id);
            if (amountDueLable == null) {
                break missingId;
            }

            // The Re twin of the view above has its own id, so each member of a pair is checked
            // separately and reported by its own name.
            id = R.id.amountDueLableRe;
            TextView amountDueLableRe = ViewBindings.findChildViewById(rootView, id);
            if (amountDueLableRe == null) {
                break missingId;
            }

            id = R.id.amountDueLayout;
            LinearLayout amountDueLayout = ViewBindings.findChildViewById(rootView, id);
            if (amountDueLayout == null) {
                break missingId;
            }

            id = R.id.amountDueLayoutRe;
            LinearLayout amountDueLayoutRe = ViewBindings.findChildViewById(rootView, id);
            if (amountDueLayoutRe == null) {
                break missingId;
            }

            // Field names come from ids by dropping each underscore and capitalising the letter
            // after it, so b_customSale becomes bCustomSale. Renaming an id in the layout renames
            // the field and breaks every caller that uses the old name.
            id = R.id.b_customSale;
            AppCompatButton bCustomSale = ViewBindings.findChildViewById(rootView, id);
            if (bCustomSale == null) {
                break missingId;
            }

            id = R.id.b_dineIn;
            AppCompatButton bDineIn = ViewBindings.findChildViewById(rootView, id);
            if (bDineIn == null) {
                break missingId;
            }

            id = R.id.b_dineInRe;
            AppCompatButton bDineInRe = ViewBindings.findChildViewById(rootView, id);
            if (bDineInRe == null) {
                break missingId;
            }

            id = R.id.b_takeOut;
            AppCompatButton bTakeOut = ViewBindings.findChildViewById(rootView, id);
            if (bTakeOut == null) {
                break missingId;
            }

            id = R.id.b_takeOutRe;
            AppCompatButton bTakeOutRe = ViewBindings.findChildViewById(rootView, id);
            if (bTakeOutRe == null) {
                break missingId;
            }

            id = R.id.b_taxExemption;
            AppCompatButton bTaxExemption = ViewBindings.findChildViewById(rootView, id);
            if (bTaxExemption == null) {
                break missingId;
            }

            // btn_send and btn_set are looked up as Button, not AppCompatButton. The local's type
            // here must match the constructor parameter it is passed to, or bind would not
            // compile.
            id = R.id.btn_send;
            Button btnSend = ViewBindings.findChildViewById(rootView, id);
            if (btnSend == null) {
                break missingId;
            }

            id = R.id.btn_set;
            Button btnSet = ViewBindings.findChildViewById(rootView, id);
            if (btnSet == null) {
                break missingId;
            }

            id = R.id.checkout_img;
            ImageView checkoutImg = ViewBindings.findChildViewById(rootView, id);
            if (checkoutImg == null) {
                break missingId;
            }

            // The local's declared type must match the view's class in the layout. Here it is
            // MaterialCardView, so a view of an unrelated class under this id fails the cast.
            id = R.id.cl_billLayout;
            MaterialCardView clBillLayout = ViewBindings.findChildViewById(rootView, id);
            if (clBillLayout == null) {
                break missingId;
            }

            id = R.id.cl_billLayoutRe;
            MaterialCardView clBillLayoutRe = ViewBindings.findChildViewById(rootView, id);
            if (clBillLayoutRe == null) {
                break missingId;
            }

            id = R.id.cl_menuLayout;
            ConstraintLayout clMenuLayout = ViewBindings.findChildViewById(rootView, id);
            if (clMenuLayout == null) {
                break missingId;
            }

            id = R.id.cl_normalBillLayout;
            ConstraintLayout clNormalBillLayout = ViewBindings.findChildViewById(rootView, id);
            if (clNormalBillLayout == null) {
                break missingId;
            }

            // The capital R in cl_ReFoundBillLayout carries over, which is why the field is
            // clReFoundBillLayout with the same capital. Ids are matched exactly, including case.
            id = R.id.cl_ReFoundBillLayout;
            ConstraintLayout clReFoundBillLayout = ViewBindings.findChildViewById(rootView, id);
            if (clReFoundBillLayout == null) {
                break missingId;
            }

            id = R.id.close_icon;
            ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
            if (closeIcon == null) {
                break missingId;
            }

            id = R.id.contantLayout;
            ConstraintLayout contantLayout = ViewBindings.findChildViewById(rootView, id);
            if (contantLayout == null) {
                break missingId;
            }

            id = R.id.discount_box;
            LinearLayout discountBox = ViewBindings.findChildViewById(rootView, id);
            if (discountBox == null) {
                break missingId;
            }

            id = R.id.discountLayout;
            LinearLayout discountLayout = ViewBindings.findChildViewById(rootView, id);
            if (discountLayout == null) {
                break missingId;
            }

            id = R.id.discountLayout2;
            LinearLayout discountLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (discountLayout2 == null) {
                break missingId;
            }

            id = R.id.discountLayout2Re;
            LinearLayout discountLayout2Re = ViewBindings.findChildViewById(rootView, id);
            if (discountLayout2Re == null) {
                break missingId;
            }

            id = R.id.discountLayoutRe;
            LinearLayout discountLayoutRe = ViewBindings.findChildViewById(rootView, id);
            if (discountLayoutRe == null) {
                break missingId;
            }

            // discount_neg and discount_negative are two different ids bound to two different
            // fields, and tv_discount_neg and tv_discountOn_neg further down add two more. Each of
            // the four is required on its own.
            id = R.id.discount_neg;
            TextView discountNeg = ViewBindings.findChildViewById(rootView, id);
            if (discountNeg == null) {
                break missingId;
            }

            id = R.id.discount_negative;
            TextView discountNegative = ViewBindings.findChildViewById(rootView, id);
            if (discountNegative == null) {
                break missingId;
            }

            id = R.id.items_indicator;
            ImageView itemsIndicator = ViewBindings.findChildViewById(rootView, id);
            if (itemsIndicator == null) {
                break missingId;
            }

            id = R.id.iv_backImgRe;
            ImageView ivBackImgRe = ViewBindings.findChildViewById(rootView, id);
            if (ivBackImgRe == null) {
                break missingId;
            }

            id = R.id.iv_refundIconRe;
            ImageView ivRefundIconRe = ViewBindings.findChildViewById(rootView, id);
            if (ivRefundIconRe == null) {
                break missingId;
            }

            id = R.id.labeledLayout;
            LinearLayout labeledLayout = ViewBindings.findChildViewById(rootView, id);
            if (labeledLayout == null) {
                break missingId;
            }

            id = R.id.labeledLayoutRe;
            LinearLayout labeledLayoutRe = ViewBindings.findChildViewById(rootView, id);
            if (labeledLayoutRe == null) {
                break missingId;
            }

            id = R.id.ll_backBtnRe;
            LinearLayout llBackBtnRe = ViewBindings.findChildViewById(rootView, id);
            if (llBackBtnRe == null) {
                break missingId;
            }

            id = R.id.ll_bottom;
            LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
            if (llBottom == null) {
                break missingId;
            }

            id = R.id.ll_cancelCheckOutLayout;
            LinearLayout llCancelCheckOutLayout = ViewBindings.findChildViewById(rootView, id);
            if (llCancelCheckOutLayout == null) {
                break missingId;
            }

            id = R.id.ll_cancelLayout;
            LinearLayout llCancelLayout = ViewBindings.findChildViewById(rootView, id);
            if (llCancelLayout == null) {
                break missingId;
            }

            id = R.id.ll_checkOutBtn;
            LinearLayout llCheckOutBtn = ViewBindings.findChildViewById(rootView, id);
            if (llCheckOutBtn == null) {
                break missingId;
            }

            id = R.id.ll_dineTakeLayout;
            LinearLayout llDineTakeLayout = ViewBindings.findChildViewById(rootView, id);
            if (llDineTakeLayout == null) {
                break missingId;
            }

            id = R.id.ll_dineTakeLayoutRe;
            LinearLayout llDineTakeLayoutRe = ViewBindings.findChildViewById(rootView, id);
            if (llDineTakeLayoutRe == null) {
                break missingId;
            }

            id = R.id.ll_idOrTableLayout;
            LinearLayout llIdOrTableLayout = ViewBindings.findChildViewById(rootView, id);
            if (llIdOrTableLayout == null) {
                break missingId;
            }

            id = R.id.ll_idOrTableLayoutRe;
            LinearLayout llIdOrTableLayoutRe = ViewBindings.findChildViewById(rootView, id);
            if (llIdOrTableLayoutRe == null) {
                break missingId;
            }

            id = R.id.ll_reFundLayout2Re;
            LinearLayout llReFundLayout2Re = ViewBindings.findChildViewById(rootView, id);
            if (llReFundLayout2Re == null) {
                break missingId;
            }

            id = R.id.ll_refundLayoutBtnRe;
            LinearLayout llRefundLayoutBtnRe = ViewBindings.findChildViewById(rootView, id);
            if (llRefundLayoutBtnRe == null) {
                break missingId;
            }

            id = R.id.no_item;
            TextView noItem = ViewBindings.findChildViewById(rootView, id);
            if (noItem == null) {
                break missingId;
            }

            id = R.id.open_close;
            Button openClose = ViewBindings.findChildViewById(rootView, id);
            if (openClose == null) {
                break missingId;
            }

            id = R.id.receipt_note;
            AppCompatButton receiptNote = ViewBindings.findChildViewById(rootView, id);
            if (receiptNote == null) {
                break missingId;
            }

            id = R.id.rv_chooseItem;
            RecyclerView rvChooseItem = ViewBindings.findChildViewById(rootView, id);
            if (rvChooseItem == null) {
                break missingId;
            }

            id = R.id.rv_menu;
            RecyclerView rvMenu = ViewBindings.findChildViewById(rootView, id);
            if (rvMenu == null) {
                break missingId;
            }

            id = R.id.rv_orderData;
            RecyclerView rvOrderData = ViewBindings.findChildViewById(rootView, id);
            if (rvOrderData == null) {
                break missingId;
            }

            id = R.id.rv_orderDataRe;
            RecyclerView rvOrderDataRe = ViewBindings.findChildViewById(rootView, id);
            if (rvOrderDataRe == null) {
                break missingId;
            }

            // searchLayout and searchView are separate ids. searchLayout stays a plain
            // LinearLayout field, while searchView is turned into a nested binding.
            id = R.id.searchLayout;
            LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchLayout == null) {
                break missingId;
            }

            // Typed only as View because nothing is needed from this view directly; it is the root
            // handed to the nested binding just below.
            id = R.id.searchView;
            View searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }
            // The nested bind runs outside the break-on-null pattern. Any exception it raises
            // leaves this method directly instead of through the NullPointerException below, and
            // the lookups after this point never run.
            CustomSearchBarBinding binding_searchView = CustomSearchBarBinding.bind(searchView);

            // The same id variable carries on after the nested bind. It held R.id.searchView until
            // here and is now overwritten, so a later break never reports the search bar by
            // mistake.
            id = R.id.taxContainer;
            LinearLayout taxContainer = ViewBindings.findChildViewById(rootView, id);
            if (taxContainer == null) {
                break missingId;
            }

            id = R.id.taxContainerRe;
            LinearLayout taxContainerRe = ViewBindings.findChildViewById(rootView, id);
            if (taxContainerRe == null) {
                break missingId;
            }

            id = R.id.tv;
            TextView tv = ViewBindings.findChildViewById(rootView, id);
            if (tv == null) {
                break missingId;
            }

            id = R.id.tv_amountDue;
            TextView tvAmountDue = ViewBindings.findChildViewById(rootView, id);
            if (tvAmountDue == null) {
                break missingId;
            }

            id = R.id.tv_amountDueRe;
            TextView tvAmountDueRe = ViewBindings.findChildViewById(rootView, id);
            if (tvAmountDueRe == null) {
                break missingId;
            }

            id = R.id.tv_backRe;
            TextView tvBackRe = ViewBindings.findChildViewById(rootView, id);
            if (tvBackRe == null) {
                break missingId;
            }

            id = R.id.tv_cancelBtn;
            TextView tvCancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (tvCancelBtn == null) {
                break missingId;
            }

            id = R.id.tv_catNotFound;
            TextView tvCatNotFound = ViewBindings.findChildViewById(rootView, id);
            if (tvCatNotFound == null) {
                break missingId;
            }

            id = R.id.tv_checkOutTxt;
            TextView tvCheckOutTxt = ViewBindings.findChildViewById(rootView, id);
            if (tvCheckOutTxt == null) {
                break missingId;
            }

            id = R.id.tv_chooseItems;
            TextView tvChooseItems = ViewBindings.findChildViewById(rootView, id);
            if (tvChooseItems == null) {
                break missingId;
            }

            id = R.id.tv_currentOrder;
            TextView tvCurrentOrder = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrentOrder == null) {
                break missingId;
            }

            id = R.id.tv_currentOrderRe;
            TextView tvCurrentOrderRe = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrentOrderRe == null) {
                break missingId;
            }

            id = R.id.tv_discount;
            TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
            if (tvDiscount == null) {
                break missingId;
            }

            id = R.id.tv_discountLable;
            TextView tvDiscountLable = ViewBindings.findChildViewById(rootView, id);
            if (tvDiscountLable == null) {
                break missingId;
            }

            id = R.id.tv_discountLableRe;
            TextView tvDiscountLableRe = ViewBindings.findChildViewById(rootView, id);
            if (tvDiscountLableRe == null) {
                break missingId;
            }

            id = R.id.tv_discount_neg;
            TextView tvDiscountNeg = ViewBindings.findChildViewById(rootView, id);
            if (tvDiscountNeg == null) {
                break missingId;
            }

            id = R.id.tv_discountOn_neg;
            TextView tvDiscountOnNeg = ViewBindings.findChildViewById(rootView, id);
            if (tvDiscountOnNeg == null) {
                break missingId;
            }

            id = R.id.tv_discountOnTotal;
            TextView tvDiscountOnTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvDiscountOnTotal == null) {
                break missingId;
            }

            id = R.id.tv_discountOnTotalLable;
            TextView tvDiscountOnTotalLable = ViewBindings.findChildViewById(rootView, id);
            if (tvDiscountOnTotalLable == null) {
                break missingId;
            }

            id = R.id.tv_discountOnTotalLableRe;
            TextView tvDiscountOnTotalLableRe = ViewBindings.findChildViewById(rootView, id);
            if (tvDiscountOnTotalLableRe == null) {
                break missingId;
            }

            id = R.id.tv_discountOnTotalRe;
            TextView tvDiscountOnTotalRe = ViewBindings.findChildViewById(rootView, id);
            if (tvDiscountOnTotalRe == null) {
                break missingId;
            }

            id = R.id.tv_discountRe;
            TextView tvDiscountRe = ViewBindings.findChildViewById(rootView, id);
            if (tvDiscountRe == null) {
                break missingId;
            }

            // Looked up as TextView even though the id mentions editing; only tv_order below is an
            // EditText.
            id = R.id.tv_editOrderNumber;
            TextView tvEditOrderNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvEditOrderNumber == null) {
                break missingId;
            }

            id = R.id.tv_editOrderNumberRe;
            TextView tvEditOrderNumberRe = ViewBindings.findChildViewById(rootView, id);
            if (tvEditOrderNumberRe == null) {
                break missingId;
            }

            id = R.id.tv_finalTotal;
            TextView tvFinalTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvFinalTotal == null) {
                break missingId;
            }

            id = R.id.tv_finalTotalRe;
            TextView tvFinalTotalRe = ViewBindings.findChildViewById(rootView, id);
            if (tvFinalTotalRe == null) {
                break missingId;
            }

            id = R.id.tv_noOrder;
            TextView tvNoOrder = ViewBindings.findChildViewById(rootView, id);
            if (tvNoOrder == null) {
                break missingId;
            }

            id = R.id.tv_noOrderRe;
            TextView tvNoOrderRe = ViewBindings.findChildViewById(rootView, id);
            if (tvNoOrderRe == null) {
                break missingId;
            }

            id = R.id.tv_notFound;
            TextView tvNotFound = ViewBindings.findChildViewById(rootView, id);
            if (tvNotFound == null) {
                break missingId;
            }

            // Declared as EditText, so a plain TextView under tv_order fails the cast: TextView is
            // the parent class and does not satisfy it.
            id = R.id.tv_order;
            EditText tvOrder = ViewBindings.findChildViewById(rootView, id);
            if (tvOrder == null) {
                break missingId;
            }

            id = R.id.tv_refundRe;
            TextView tvRefundRe = ViewBindings.findChildViewById(rootView, id);
            if (tvRefundRe == null) {
                break missingId;
            }

            // Looked up as LinearLayout. The tv_ prefix of the id does not set the type; the
            // layout does.
            id = R.id.tv_stockStatus;
            LinearLayout tvStockStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStockStatus == null) {
                break missingId;
            }

            id = R.id.tv_subTotal;
            TextView tvSubTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvSubTotal == null) {
                break missingId;
            }

            id = R.id.tv_subTotalRe;
            TextView tvSubTotalRe = ViewBindings.findChildViewById(rootView, id);
            if (tvSubTotalRe == null) {
                break missingId;
            }

            id = R.id.tv_table;
            TextView tvTable = ViewBindings.findChildViewById(rootView, id);
            if (tvTable == null) {
                break missingId;
            }

            id = R.id.tv_tableId;
            TextView tvTableId = ViewBindings.findChildViewById(rootView, id);
            if (tvTableId == null) {
                break missingId;
            }

            id = R.id.tv_tableIdRe;
            TextView tvTableIdRe = ViewBindings.findChildViewById(rootView, id);
            if (tvTableIdRe == null) {
                break missingId;
            }

            id = R.id.tv_tableRe;
            TextView tvTableRe = ViewBindings.findChildViewById(rootView, id);
            if (tvTableRe == null) {
                break missingId;
            }

            id = R.id.tv_totalAmount;
            TextView tvTotalAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalAmount == null) {
                break missingId;
            }

            id = R.id.tv_totalAmountRe;
            TextView tvTotalAmountRe = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalAmountRe == null) {
                break missingId;
            }

            id = R.id.tv_totalLable;
            TextView tvTotalLable = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalLable == null) {
                break missingId;
            }

            id = R.id.tv_totalLableRe;
            TextView tvTotalLableRe = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalLableRe == null) {
                break missingId;
            }

            id = R.id.tv_totalTex;
            TextView tvTotalTex = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalTex == null) {
                break missingId;
            }

            id = R.id.tv_totalTexRe;
            TextView tvTotalTexRe = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalTexRe == null) {
                break missingId;
            }

            id = R.id.tv_totalTextxt;
            TextView tvTotalTextxt = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalTextxt == null) {
                break missingId;
            }

            id = R.id.tv_totalTextxtRe;
            TextView tvTotalTextxtRe = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalTextxtRe == null) {
                break missingId;
            }

            // Last lookup. Getting past its null check means every required view, including the
            // nested search bar, was found.
            id = R.id.viewNoClick;
            AppCompatButton viewNoClick = ViewBindings.findChildViewById(rootView, id);
            if (viewNoClick == null) {
                break missingId;
            }

            // The cast of rootView to LinearLayout happens only here, after every lookup has
            // succeeded. A tree with every id present but a root of another class therefore fails
            // with a ClassCastException at this line. binding_searchView goes in the slot where
            // the constructor expects searchView.
            return new FragmentHomeBinding((LinearLayout) rootView, amountDueLable, amountDueLableRe,
                    amountDueLayout, amountDueLayoutRe, bCustomSale, bDineIn, bDineInRe, bTakeOut,
                    bTakeOutRe, bTaxExemption, btnSend, btnSet, checkoutImg, clBillLayout,
                    clBillLayoutRe, clMenuLayout, clNormalBillLayout, clReFoundBillLayout,
                    closeIcon, contantLayout, discountBox, discountLayout, discountLayout2,
                    discountLayout2Re, discountLayoutRe, discountNeg, discountNegative,
                    itemsIndicator, ivBackImgRe, ivRefundIconRe, labeledLayout, labeledLayoutRe,
                    llBackBtnRe, llBottom, llCancelCheckOutLayout, llCancelLayout, llCheckOutBtn,
                    llDineTakeLayout, llDineTakeLayoutRe, llIdOrTableLayout, llIdOrTableLayoutRe,
                    llReFundLayout2Re, llRefundLayoutBtnRe, noItem, openClose, receiptNote,
                    rvChooseItem, rvMenu, rvOrderData, rvOrderDataRe, searchLayout,
                    binding_searchView, taxContainer, taxContainerRe, tv, tvAmountDue,
                    tvAmountDueRe, tvBackRe, tvCancelBtn, tvCatNotFound, tvCheckOutTxt,
                    tvChooseItems, tvCurrentOrder, tvCurrentOrderRe, tvDiscount, tvDiscountLable,
                    tvDiscountLableRe, tvDiscountNeg, tvDiscountOnNeg, tvDiscountOnTotal,
                    tvDiscountOnTotalLable, tvDiscountOnTotalLableRe, tvDiscountOnTotalRe,
                    tvDiscountRe, tvEditOrderNumber, tvEditOrderNumberRe, tvFinalTotal,
                    tvFinalTotalRe, tvNoOrder, tvNoOrderRe, tvNotFound, tvOrder, tvRefundRe,
                    tvStockStatus, tvSubTotal, tvSubTotalRe, tvTable, tvTableId, tvTableIdRe,
                    tvTableRe, tvTotalAmount, tvTotalAmountRe, tvTotalLable, tvTotalLableRe,
                    tvTotalTex, tvTotalTexRe, tvTotalTextxt, tvTotalTextxtRe, viewNoClick);
        }
        // The label and this local share a name without conflict, because Java keeps labels and
        // variables in separate namespaces. getResourceName yields the full "package:type/entry"
        // form, for example "com.torvolio.restopos:id/tv_order". That pins down which id was
        // missing.
        String missingId = rootView.getResources().getResourceName(id);
        // Reached only through a break, since the block's one normal exit is the return above.
        // Example: if b_dineIn is absent, the lookups from amountDueLable through b_customSale
        // succeed, id holds R.id.b_dineIn at the break, and the message ends in id/b_dineIn. The
        // exception is a NullPointerException even though nothing was dereferenced, so callers
        // that handle a missing view must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
