/*
 * Holds one employee's account details, POS access permissions, clock-out and language settings,
 * task and score figures, and a list of EmployeeMevEach entries as one immutable value.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.model

/**
 * Every property is a non-null val, so all 24 must be supplied on construction; the data class
 * derives equals, hashCode, toString and copy from them all, and copy shares the same list
 * reference.
 */
data class EmpData(
    val account_Email: String,
    val account_FName: String,
    val account_LName: String,
    val account_PhoneNumber: String,
    val account_Profile_Picture_File_Bytes: String,
    val account_Profile_Picture_File_name: String,
    val employeeSetting_AllowOvertime: Boolean,
    val employeeSetting_AllowPOS_AccessCustomSale: Boolean,
    val employeeSetting_AllowPOS_AccessDelivery: Boolean,
    val employeeSetting_AllowPOS_AccessDineIn: Boolean,
    val employeeSetting_AllowPOS_AccessInverntory: Boolean,
    val employeeSetting_AllowPOS_AccessManualDiscount: Boolean,
    val employeeSetting_AllowPOS_AccessOrders: Boolean,
    val employeeSetting_AllowPOS_AccessPhoneOrder: Boolean,
    val employeeSetting_AllowPOS_AccessSellingOutOfStock: Boolean,
    val employeeSetting_AllowPOS_AccessTables: Boolean,
    val employeeSetting_AllowPOS_AccessTakeOut: Boolean,
    val employeeSetting_ClockOutTime: String,
    val employeeSetting_Languge: String,
    val employeeSetting_TotalCompletedTasks: Int,
    val employeeSetting_Total_inCompletedTasks: Int,
    val employeeSetting_Score_Rate: Int,
    val id: Int,
    val employeeMevEaches: List<EmployeeMevEach>
)
