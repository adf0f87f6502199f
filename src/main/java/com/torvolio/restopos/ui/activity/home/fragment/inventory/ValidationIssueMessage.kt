/*
 * Turns a label validation issue into one line with a bullet before its message text.
 */
package com.torvolio.restopos.ui.activity.home.fragment.inventory

internal object ValidationIssueMessage : (InventoryLabelValidationIssue) -> CharSequence {
    override fun invoke(issue: InventoryLabelValidationIssue): CharSequence {
        return "• ${issue.message}"
    }
}
