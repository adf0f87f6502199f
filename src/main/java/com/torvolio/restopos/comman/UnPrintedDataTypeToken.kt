/*
 * A Gson type token describing a List of PrinterQueueModel for generic deserialization.
 */
package com.torvolio.restopos.comman

import com.google.gson.reflect.TypeToken

private class UnPrintedDataTypeToken : TypeToken<List<PrinterQueueModel>>()
