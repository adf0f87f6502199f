package com.torvolio.restopos.ui.activity.home.fragment.home.model

/**
 * The employee's first MEV login in one business.
 */
data class EmployeeMevEach(
    val added_BussinessID: Int,
    val mev_firstLogin_datetime: String?
)
