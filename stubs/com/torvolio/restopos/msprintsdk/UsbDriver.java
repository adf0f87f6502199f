package com.torvolio.restopos.msprintsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

/**
 * Stand-in for the USB printer SDK's UsbDriver that PrinterTestActivity uses (served by no
 * registry). Works through Android's UsbManager: finds the printer's bulk endpoints, asks for
 * permission with the given intent, and sends or reads raw bytes. With no device, there is
 * nothing to open and write answers -1.
 */
public class UsbDriver {

    private static final int TIMEOUT_MS = 3000;

    private final UsbManager usbManager;
    private PendingIntent permissionIntent;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpointOut;
    private UsbEndpoint endpointIn;

    public UsbDriver(UsbManager usbManager, Context context) {
        this.usbManager = usbManager != null ? usbManager : (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public void setPermissionIntent(PendingIntent permissionIntent) {
        this.permissionIntent = permissionIntent;
    }

    /** True when an attached device has been granted to this app. */
    public boolean isUsbPermission() {
        if (usbManager == null) return false;
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (usbManager.hasPermission(device)) return true;
        }
        return false;
    }

    /** True when the device is attached and granted; asks for the grant when it is not yet. */
    public boolean usbAttached(UsbDevice device) {
        if (usbManager == null || device == null || !usbManager.getDeviceList().containsValue(device)) return false;
        if (usbManager.hasPermission(device)) return true;
        if (permissionIntent != null) usbManager.requestPermission(device, permissionIntent);
        return false;
    }

    /** Opens the device and claims its first interface with a bulk OUT endpoint. */
    public boolean openUsbDevice(UsbDevice device) {
        closeUsbDevice(device);
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            UsbEndpoint out = null;
            UsbEndpoint in = null;
            for (int e = 0; e < intf.getEndpointCount(); e++) {
                UsbEndpoint ep = intf.getEndpoint(e);
                if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) out = ep; else in = ep;
            }
            if (out == null) continue;
            UsbDeviceConnection conn = usbManager.openDevice(device);
            if (conn == null) return false;
            if (!conn.claimInterface(intf, true)) {
                conn.close();
                return false;
            }
            connection = conn;
            usbInterface = intf;
            endpointOut = out;
            endpointIn = in;
            return true;
        }
        return false;
    }

    public void closeUsbDevice(UsbDevice device) {
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
        }
        connection = null;
        usbInterface = null;
        endpointOut = null;
        endpointIn = null;
    }

    /** Sends the bytes; the count sent, or -1 when no device is open or the transfer fails. */
    public int write(byte[] data) {
        UsbDeviceConnection conn = connection;
        if (conn == null || endpointOut == null || data == null) return -1;
        int sent = 0;
        while (sent < data.length) {
            int n = conn.bulkTransfer(endpointOut, data, sent, Math.min(16384, data.length - sent), TIMEOUT_MS);
            if (n < 0) return -1;
            sent += n;
        }
        return sent;
    }

    /** Reads what the printer sent: the count read (0 for none), or -1 when no device is open. */
    int read(byte[] buffer) {
        UsbDeviceConnection conn = connection;
        if (conn == null || endpointIn == null) return -1;
        return Math.max(0, conn.bulkTransfer(endpointIn, buffer, buffer.length, 200));
    }
}
