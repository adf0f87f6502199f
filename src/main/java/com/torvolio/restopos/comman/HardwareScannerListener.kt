/*
 * Lets an implementer receive key events through onHardwareScannerKey and report a Boolean result.
 */
package com.torvolio.restopos.comman

import android.view.KeyEvent

interface HardwareScannerListener {
    fun onHardwareScannerKey(event: KeyEvent): Boolean
}
