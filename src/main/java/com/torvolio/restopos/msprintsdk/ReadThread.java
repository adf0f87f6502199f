package com.torvolio.restopos.msprintsdk;

import android.app.Activity;
import android.os.Handler;

import java.util.Arrays;

/**
 * Stand-in for the USB printer SDK's ReadThread that PrinterTestActivity starts (served by no
 * registry). It lives beside the activity rather than in stubs/ because it reads the activity's
 * fields, so it is built with the activity. While the device is open it reads the printer's
 * replies through the activity's UsbDriver and hands each to the activity's MyHandler (what = 0,
 * obj = the bytes, arg1 = which status query was sent). Made on the main thread, so its handler
 * posts there.
 */
public class ReadThread implements Runnable {

    private final Handler handler = new PrinterTestActivity.MyHandler((Activity) PrinterTestActivity.context);

    @Override
    public void run() {
        byte[] buffer = new byte[64];
        while (PrinterTestActivity.mBln_Run) {
            UsbDriver driver = PrinterTestActivity.mUsbDriver;
            int n = driver == null ? -1 : driver.read(buffer);
            if (n < 0) return;
            if (n > 0) {
                handler.obtainMessage(0, PrinterTestActivity.m_iStatusCheck, 0, Arrays.copyOf(buffer, n)).sendToTarget();
            } else {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
