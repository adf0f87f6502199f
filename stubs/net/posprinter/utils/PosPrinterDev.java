package net.posprinter.utils;

import android.content.Context;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the receipt printer SDK's PosPrinterDev (net.posprinter, served by no registry):
 * lists the path names of the attached USB devices.
 */
public class PosPrinterDev {

    public static List<String> GetUsbPathNames(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) return null;
        return new ArrayList<>(usbManager.getDeviceList().keySet());
    }
}
