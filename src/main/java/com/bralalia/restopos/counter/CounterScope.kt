/*
 * Six mutable integer IDs, with no Gson serialized-name annotations.
 */
package com.bralalia.restopos.counter

data class CounterScope(
    var bussinessID: Int,
    var employeeID: Int,
    var softwareID: Int,
    var posID: Int,
    var kioskkID: Int,
    var kitchenID: Int
)
