package com.torvolio.restopos.ui.activity.home.fragment.home.model

/**
 * Reply of GetCustomerz: a plain JSON array of customers.
 */
class CustomerListResponce : ArrayList<CustomerListResponceItem>()
