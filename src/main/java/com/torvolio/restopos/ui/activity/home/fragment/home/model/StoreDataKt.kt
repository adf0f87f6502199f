@file:JvmName("StoreDataKt")

package com.torvolio.restopos.ui.activity.home.fragment.home.model

/** نسخة عميقة لـ ItemOrderData سواء كانت قائمة فارغة أو لا */
fun ItemOrderData.safeCopyItemOrderData(): ItemOrderData = ItemOrderData(
    // —— الأساسيات
    is_CustomSale                        = this.is_CustomSale,
    id                                   = this.id,
    quantity                             = this.quantity,
    qtyOld                               = this.qtyOld,
    quantityCopyRef                      = this.quantityCopyRef,
    mainCatagorie_id                     = this.mainCatagorie_id,

    // —— النقاط والسعرات والضريبة في البند
    iTem_PointsToEarn                    = this.iTem_PointsToEarn,
    iTem_PointsToRedeem                  = this.iTem_PointsToRedeem,
    iTem_Colories                        = this.iTem_Colories,
    iTem_TaxiT                           = this.iTem_TaxiT,

    // —— المخزون والنصوص والصور
    iTem_LimitStock                      = this.iTem_LimitStock,
    iTem_Stock_quentity                  = this.iTem_Stock_quentity,
    iTem_Name                            = this.iTem_Name,
    iTem_NameCopy                        = this.iTem_NameCopy,
    iTem_icon_file_name                  = this.iTem_icon_file_name,
    iTem_icon_file_bytes                 = this.iTem_icon_file_bytes,

    // —— الأسعار الرئيسية
    iTem_Price                           = this.iTem_Price,
    iTem_PriceCopy                       = this.iTem_PriceCopy,
    iTem_UnitPrice                       = this.iTem_UnitPrice,

    // —— قائمة المكونات (حتى لو null, كللها إلى [])
    iTem_Allow_ChooseIngerdiants         = this.iTem_Allow_ChooseIngerdiants,
    ingredients                          = this.ingredients
        .orEmpty()
        .map { ing ->
            ing.copy(
                quintity                   = ing.quintity,
                qtyOld                     = ing.qtyOld,
                forceToZero                = ing.forceToZero,
                iTemIngerdiant_Name        = ing. iTemIngerdiant_Name,
                iTemIngerdiant_NameCopy    = ing. iTemIngerdiant_NameCopy,
                iTemIngerdiant_Price       = ing. iTemIngerdiant_Price,
                iTemIngerdiant_Price2      = ing.  iTemIngerdiant_Price2,
                iTemIngerdiant_UnitPrice   = ing.iTemIngerdiant_UnitPrice,
                iTemIngerdiant_Promotion_Price = ing. iTemIngerdiant_Promotion_Price,
                iTemIngerdiant_Stock_ququantity = ing. iTemIngerdiant_Stock_ququantity,
                iTemIngerdiant_icon_file_bytes = ing.iTemIngerdiant_icon_file_bytes,
                iTemIngerdiant_icon_file_name  = ing.iTemIngerdiant_icon_file_name,
                iTemIngerdiant_Description     = ing.iTemIngerdiant_Description,
                iTemIngerdiant_MevTax          = ing.iTemIngerdiant_MevTax
            )
        },

    // —— قائمة الأحجام
    sizes                                = this.sizes
        .orEmpty()
        .map { sz ->
            sz.copy(
                iTem_ID = sz.iTem_ID,
                id = sz.id,
                size_NameCopy = sz.size_NameCopy,
                size_Name = sz.size_Name,
                size_PriceCopy = sz.size_PriceCopy,
                size_Price = sz.size_Price,
                size_UnitPrice = sz.size_UnitPrice,
                size_Promotion_Price = sz.size_Promotion_Price,
                size_Image_File_Name = sz.size_Image_File_Name,
                size_Image_File_Bytes = sz.size_Image_File_Bytes,
                size_Mev_acti = sz.size_Mev_acti,
                size_MEVTax = sz.size_MEVTax,
                sizeIsSelected = sz.sizeIsSelected,
                size_id = sz.size_id
            )
        },

    // —— بقية الحقول
    lineNumber                           = this.lineNumber,
    isChecked                            = this.isChecked,
    isSelected                           = this.isSelected,
    iTem_Mev_acti                        = this.iTem_Mev_acti,
    iTem_MevTax                          = this.iTem_MevTax,

    // —— نسخة من الضرائب (قد تكون null → نخليها [])
    mev_TypeNameTaxes                    = this.mev_TypeNameTaxes
        .orEmpty()
        .map { mtt ->
            mtt.copy()
        },

    kitchenOrderItemID                   = this.kitchenOrderItemID,
    kitchenOrder_ID                      = this.kitchenOrder_ID,
    iTem_ID                              = this.iTem_ID,
    iTem_Promotion_Price                 = this.iTem_Promotion_Price,
    item_note                            = this.item_note
)
