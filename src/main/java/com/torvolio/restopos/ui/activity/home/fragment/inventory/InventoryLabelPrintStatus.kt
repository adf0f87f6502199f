/*
 * Tracks each label item's place in a print session: untouched, selected for printing, or printed,
 * queued offline or failed.
 */
package com.torvolio.restopos.ui.activity.home.fragment.inventory

enum class InventoryLabelPrintStatus {
    NOT_STARTED,
    SELECTED,
    PRINTED,
    QUEUED_OFFLINE,
    FAILED
}
