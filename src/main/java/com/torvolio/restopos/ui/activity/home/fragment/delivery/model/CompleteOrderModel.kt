/*
 * Immutable value that holds a kitchen order ID, a completion flag, an employee ID and a kitchen
 * ID.
 */
package com.torvolio.restopos.ui.activity.home.fragment.delivery.model

data class CompleteOrderModel(
    val kitchenOrder_ID : Int,
    val isComplete : Boolean,
    val EmployeePersonal_ID : Int,
    val kitchen_ID: Int
)
