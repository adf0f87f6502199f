/*
 * Defines orders.db with a single orders_table holding one row per kitchen order as written by
 * OrdersDAO. The companion constants are the only source of table and column names, shared by the
 * CREATE TABLE here and the ContentValues keys in OrdersDAO. onCreate builds the table when the
 * file is first opened, and onUpgrade drops it and calls onCreate, so every stored order is lost
 * when DATABASE_VERSION is raised.
 */
package com.torvolio.restopos.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class OrdersDatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        const val DATABASE_NAME = "orders.db"
        /**
         * Installed databases see schema changes only through onUpgrade, which runs when this
         * number goes up; editing the CREATE TABLE text or a column constant without raising it
         * leaves old files with the old columns, and inserts naming a new column then fail.
         */
        const val DATABASE_VERSION = 1

        // Table name
        const val TABLE_ORDERS = "orders_table"

        // Column names
        const val COLUMN_ID = "id"
        const val COLUMN_KITCHEN_ORDER_ID = "kitchen_order_id"
        const val COLUMN_COMPO_ITEMS = "compo_items"
        const val COLUMN_CUSTOMER_NAME = "customer_name"
        const val COLUMN_DISCOUNT_AMOUNT = "discount_amount"
        /**
         * Flag columns such as this one hold 1 or 0, which is how OrdersDAO writes every Boolean
         * argument.
         */
        const val COLUMN_FULLY_PAID = "fully_paid"
        const val COLUMN_ITEMS = "items"
        const val COLUMN_KITCHEN_ORDER_CANCELED = "kitchen_order_canceled"
        const val COLUMN_KITCHEN_ORDER_CANCELED_AT_TIME = "kitchen_order_canceled_at_time"
        const val COLUMN_KITCHEN_ORDER_COMPLETED_AT_TIME = "kitchen_order_completed_at_time"
        const val COLUMN_KITCHEN_ORDER_COMPLETED_BY_PERSONAL_ID = "kitchen_order_completed_by_personal_id"
        const val COLUMN_KITCHEN_ORDER_DATE = "kitchen_order_date"
        const val COLUMN_KITCHEN_ORDER_F_RECEIVED_PERSONAL_ID = "kitchen_order_f_received_personal_id"
        const val COLUMN_KITCHEN_ORDER_HOLDED_AT_TIME = "kitchen_order_holded_at_time"
        const val COLUMN_KITCHEN_ORDER_IS_DINE_IN = "kitchen_order_is_dine_in"
        const val COLUMN_KITCHEN_ORDER_IS_TAKE_OUT = "kitchen_order_is_take_out"
        const val COLUMN_KITCHEN_ORDER_IS_THIRD_PARTY_TAKE_OUT_APP = "kitchen_order_is_third_party_take_out_app"
        const val COLUMN_KITCHEN_ORDER_LAST_RECEIVED_PERSONAL_ID = "kitchen_order_last_received_personal_id"
        const val COLUMN_KITCHEN_ORDER_ON_HOLD = "kitchen_order_on_hold"
        const val COLUMN_KITCHEN_ORDER_ORDER_NUMBER = "kitchen_order_order_number"
        const val COLUMN_KITCHEN_ORDER_ICON_IMAGE_FILE_BYTES = "kitchen_order_icon_image_file_bytes"
        const val COLUMN_KITCHEN_ORDER_ICON_IMAGE_FILE_NAME = "kitchen_order_icon_image_file_name"
        const val COLUMN_KITCHEN_ORDER_IS_COMPLETED = "kitchen_order_is_completed"
        const val COLUMN_KITCHEN_ID = "kitchen_id"
        /**
         * Money values are TEXT, so they keep exactly the string the caller passed, such as
         * "12.50", rather than a number.
         */
        const val COLUMN_SUB_TOTAL_AMOUNT = "sub_total_amount"
        const val COLUMN_TABLE_NAME = "table_name"
        const val COLUMN_TABLE_ID = "table_id"
        const val COLUMN_TABLE_NUMBER = "table_number"
        const val COLUMN_TAXES = "taxes"
        const val COLUMN_THIRD_PARTY_DELIVERY_NAME = "third_party_delivery_name"
        const val COLUMN_THIRD_PARTY_ORDER_NUMBER = "third_party_order_number"
        const val COLUMN_TIME_IN_MINUTES_ORDER_SHOULD_COMPLETE = "time_in_minutes_order_should_complete"
        const val COLUMN_TOTAL_AMOUNT = "total_amount"
    }

    override fun onCreate(db: SQLiteDatabase) {
        // Column order follows the companion constants; types follow the DAO's puts, with Int and
        // Boolean arguments in INTEGER columns and String arguments in TEXT. AUTOINCREMENT on id
        // keeps SQLite from reusing the id of a deleted row.
        val createOrdersTable = """
            CREATE TABLE $TABLE_ORDERS (
                $COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT,
                $COLUMN_KITCHEN_ORDER_ID INTEGER,
                $COLUMN_COMPO_ITEMS TEXT,
                $COLUMN_CUSTOMER_NAME TEXT,
                $COLUMN_DISCOUNT_AMOUNT TEXT,
                $COLUMN_FULLY_PAID INTEGER,
                $COLUMN_ITEMS TEXT,
                $COLUMN_KITCHEN_ORDER_CANCELED INTEGER,
                $COLUMN_KITCHEN_ORDER_CANCELED_AT_TIME TEXT,
                $COLUMN_KITCHEN_ORDER_COMPLETED_AT_TIME TEXT,
                $COLUMN_KITCHEN_ORDER_COMPLETED_BY_PERSONAL_ID INTEGER,
                $COLUMN_KITCHEN_ORDER_DATE TEXT,
                $COLUMN_KITCHEN_ORDER_F_RECEIVED_PERSONAL_ID INTEGER,
                $COLUMN_KITCHEN_ORDER_HOLDED_AT_TIME TEXT,
                $COLUMN_KITCHEN_ORDER_IS_DINE_IN INTEGER,
                $COLUMN_KITCHEN_ORDER_IS_TAKE_OUT INTEGER,
                $COLUMN_KITCHEN_ORDER_IS_THIRD_PARTY_TAKE_OUT_APP INTEGER,
                $COLUMN_KITCHEN_ORDER_LAST_RECEIVED_PERSONAL_ID INTEGER,
                $COLUMN_KITCHEN_ORDER_ON_HOLD INTEGER,
                $COLUMN_KITCHEN_ORDER_ORDER_NUMBER TEXT,
                $COLUMN_KITCHEN_ORDER_ICON_IMAGE_FILE_BYTES TEXT,
                $COLUMN_KITCHEN_ORDER_ICON_IMAGE_FILE_NAME TEXT,
                $COLUMN_KITCHEN_ORDER_IS_COMPLETED INTEGER,
                $COLUMN_KITCHEN_ID INTEGER,
                $COLUMN_SUB_TOTAL_AMOUNT TEXT,
                $COLUMN_TABLE_NAME TEXT,
                $COLUMN_TABLE_ID INTEGER,
                $COLUMN_TABLE_NUMBER INTEGER,
                $COLUMN_TAXES TEXT,
                $COLUMN_THIRD_PARTY_DELIVERY_NAME TEXT,
                $COLUMN_THIRD_PARTY_ORDER_NUMBER TEXT,
                $COLUMN_TIME_IN_MINUTES_ORDER_SHOULD_COMPLETE INTEGER,
                $COLUMN_TOTAL_AMOUNT TEXT
            )
        """.trimIndent()

        db.execSQL(createOrdersTable)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // IF EXISTS lets this run even when the table was never created, and the drop must come
        // before onCreate, whose plain CREATE TABLE would fail on an existing table.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_ORDERS")
        onCreate(db)
    }
}
