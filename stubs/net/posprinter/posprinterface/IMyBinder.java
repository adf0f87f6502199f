package net.posprinter.posprinterface;

import android.content.Context;

/**
 * Stand-in for the receipt printer SDK's IMyBinder (net.posprinter, served by no registry):
 * what PosprinterService's binder offers. A network printer is reached over TCP; USB and
 * Bluetooth ports are not available here and answer OnFailed.
 */
public interface IMyBinder {
    void ConnectNetPort(String ip, int port, TaskCallback callback);

    void ConnectBtPort(String bluetoothAddress, TaskCallback callback);

    void ConnectUsbPort(Context context, String usbPathName, TaskCallback callback);

    void DisconnectCurrentPort(TaskCallback callback);

    void WriteSendData(TaskCallback callback, ProcessData processData);

    /** Status flags as JSON: offline, error, coverOpen, cutterError, receiptPaperEmpty, ... */
    Object GetPrinterStatus();
}
