/*
 * Shows a fixed "Printing ... " toast through the fragment's showToast.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

fun HomeFragment.showPrintingToast() {
                    val printingMessage = "Printing ... "
                    showToast(printingMessage)
                }
