/*
 * One print job: order text, a bitmap kept as a string, and a printed flag.
 */
package com.torvolio.restopos.comman

data class PrinterQueueModel(
    val orderInfo: String,
    val bitmap: String,
   var isPrinted: Boolean
)
