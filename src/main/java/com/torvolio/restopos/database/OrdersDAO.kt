/*
 * Writes one kitchen order per call into orders_table of orders.db. insertOrder copies its 32
 * arguments into a ContentValues keyed by the OrdersDatabaseHelper column constants, opens the
 * helper's writable database, inserts the row and closes the database again. The table's own id
 * column is not set here; SQLite assigns it, and kitchenOrderID is stored beside it as ordinary
 * data.
 */
package com.torvolio.restopos.database

import android.content.ContentValues
import android.content.Context

class OrdersDAO(context: Context) {
    /**
     * One helper per DAO instance; its companion supplies every column name, so each put below
     * must use a constant that appears in the CREATE TABLE statement.
     */
    private val dbHelper = OrdersDatabaseHelper(context)

    /**
     * Arguments are stored unchecked and, apart from the flags, unconverted; kitchen_order_id is
     * not unique, so inserting the same order twice gives two rows with different ids.
     */
    fun insertOrder(
        kitchenOrderID: Int,
        compoItems: String,
        customerName: String,
        discountAmount: String,
        fullyPaid: Boolean,
        items: String,
        kitchenOrderCanceled: Boolean,
        kitchenOrderCanceledAtTime: String,
        kitchenOrderCompletedAtTime: String,
        kitchenOrderCompletedByPersonalID: Int,
        kitchenOrderDate: String,
        kitchenOrderFReceivedPersonalID: Int,
        kitchenOrderHoldedAtTime: String,
        kitchenOrderIsDineIn: Boolean,
        kitchenOrderIsTakeOut: Boolean,
        kitchenOrderIsThirdPartyTakeOutApp: Boolean,
        kitchenOrderLastReceivedPersonalID: Int,
        kitchenOrderOnHold: Boolean,
        kitchenOrderOrderNumber: String,
        kitchenOrderIconImageFileBytes: String,
        kitchenOrderIconImageFileName: String,
        kitchenOrderIsCompleted: Boolean,
        kitchenID: Int,
        subTotalAmount: String,
        tableName: String,
        tableID: Int,
        tableNumber: Int,
        taxes: String,
        thirdPartyDeliveryName: String?,
        thirdPartyOrderNumber: String?,
        timeInMinutesOrderShouldComplete: Int,
        totalAmount: String
    ) {
        val db = dbHelper.writableDatabase
        val values = ContentValues().apply {
            put(OrdersDatabaseHelper.COLUMN_KITCHEN_ORDER_ID, kitchenOrderID)
            put(OrdersDatabaseHelper.COLUMN_COMPO_ITEMS, compoItems)
            put(OrdersDatabaseHelper.COLUMN_CUSTOMER_NAME, customerName)
            put(OrdersDatabaseHelper.COLUMN_DISCOUNT_AMOUNT, discountAmount)
            // Each Boolean becomes 1 or 0 for its INTEGER column; for example fullyPaid = true
            // stores fully_paid = 1, so readers should compare these columns with 1.
            put(OrdersDatabaseHelper.COLUMN_FULLY_PAID, if (fullyPaid) 1 else 0)
            put(OrdersDatabaseHelper.COLUMN_ITEMS, items)
            put(OrdersDatabaseHelper.COLUMN_KITCHEN_ORDER_CANCELED, if (kitchenOrderCanceled) 1 else 0)
            put(OrdersDatabaseHelper.COLUMN_KITCHEN_ORDER_CANCELED_AT_TIME, kitchenOrderCanceledAtTime)
            put(OrdersDatabaseHelper.COLUMN_KITCHEN_ORDER_COMPLETED_AT_TIME, kitchenOrderCompletedAtTime)
            put(OrdersDatabaseHelper.COLUMN_KITCHEN_ORDER_COMPLETED_BY_PERSONAL_ID, kitchenOrderCompletedByPersonalID)
            put(OrdersDatabaseHelper.COLUMN_KITCHEN_ORDER_DATE, kitchenOrderDate)
            put(OrdersDatabaseHelper.COLUMN_KITCHEN_ORDER_F_RECEIVED_PERSONAL_ID, kitchenOrderFReceivedPersonalID)
            put(OrdersDatabaseHelper.COLUMN_KITCHEN_ORDER_HOLDED_AT_TIME, kitchenOrderHoldedAtTime)
            put(OrdersDatabaseHelper.COLUMN_KITCHEN_ORDER_IS_DINE_IN, if (kitchenOrderIsDineIn) 1 else 0)
            put(OrdersDatabaseHelper.COLUMN_KITCHEN_ORDER_IS_TAKE_OUT, if (kitchenOrderIsTakeOut) 1 else 0)
            put(OrdersDatabaseHelper.COLUMN_KITCHEN_ORDER_IS_THIRD_PARTY_TAKE_OUT_APP, if (kitchenOrderIsThirdPartyTakeOutApp) 1 else 0)
            put(OrdersDatabaseHelper.COLUMN_KITCHEN_ORDER_LAST_RECEIVED_PERSONAL_ID, kitchenOrderLastReceivedPersonalID)
            put(OrdersDatabaseHelper.COLUMN_KITCHEN_ORDER_ON_HOLD, if (kitchenOrderOnHold) 1 else 0)
            put(OrdersDatabaseHelper.COLUMN_KITCHEN_ORDER_ORDER_NUMBER, kitchenOrderOrderNumber)
            // The icon bytes arrive already as a String and go into a TEXT column as given; this
            // DAO does no encoding of its own.
            put(OrdersDatabaseHelper.COLUMN_KITCHEN_ORDER_ICON_IMAGE_FILE_BYTES, kitchenOrderIconImageFileBytes)
            put(OrdersDatabaseHelper.COLUMN_KITCHEN_ORDER_ICON_IMAGE_FILE_NAME, kitchenOrderIconImageFileName)
            put(OrdersDatabaseHelper.COLUMN_KITCHEN_ORDER_IS_COMPLETED, if (kitchenOrderIsCompleted) 1 else 0)
            put(OrdersDatabaseHelper.COLUMN_KITCHEN_ID, kitchenID)
            // Amounts are Strings in TEXT columns, so ordering on them compares characters: "9.00"
            // sorts after "12.50".
            put(OrdersDatabaseHelper.COLUMN_SUB_TOTAL_AMOUNT, subTotalAmount)
            put(OrdersDatabaseHelper.COLUMN_TABLE_NAME, tableName)
            put(OrdersDatabaseHelper.COLUMN_TABLE_ID, tableID)
            put(OrdersDatabaseHelper.COLUMN_TABLE_NUMBER, tableNumber)
            put(OrdersDatabaseHelper.COLUMN_TAXES, taxes)
            // These are the only nullable arguments; a null here is stored as SQL NULL.
            put(OrdersDatabaseHelper.COLUMN_THIRD_PARTY_DELIVERY_NAME, thirdPartyDeliveryName)
            put(OrdersDatabaseHelper.COLUMN_THIRD_PARTY_ORDER_NUMBER, thirdPartyOrderNumber)
            put(OrdersDatabaseHelper.COLUMN_TIME_IN_MINUTES_ORDER_SHOULD_COMPLETE, timeInMinutesOrderShouldComplete)
            put(OrdersDatabaseHelper.COLUMN_TOTAL_AMOUNT, totalAmount)
        }
        // The row id returned by insert, -1 on failure, is not used, and the database is closed
        // right after, so no connection stays open between orders.
        db.insert(OrdersDatabaseHelper.TABLE_ORDERS, null, values)
        db.close()
    }
}
