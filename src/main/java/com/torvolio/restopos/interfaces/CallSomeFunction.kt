/*
 * Four callbacks: open, ready, print, and sending a bitmap with file.
 */
package com.torvolio.restopos.interfaces

import android.graphics.Bitmap
import java.io.File

interface CallSomeFunction {
    fun openFun()
    fun readyFun()
    fun printFun()
    fun sendDataFun(bitmap: Bitmap, file: File)
}
