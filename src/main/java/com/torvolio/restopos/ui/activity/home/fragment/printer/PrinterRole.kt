/*
 * Names the two printers whose settings are stored separately.
 */
package com.torvolio.restopos.ui.activity.home.fragment.printer

enum class PrinterRole { RECEIPT, LABEL }
