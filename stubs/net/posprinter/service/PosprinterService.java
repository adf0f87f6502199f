/*
 * Connecting first closes any current socket, and an I/O error during a write drops it, so later
 * writes answer OnFailed until a new connect succeeds. onDestroy queues the close behind any
 * pending tasks before shutting the worker down. The status JSON reflects only whether the socket
 * is open; every other flag is fixed at false.
 */
package net.posprinter.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.TaskCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the receipt printer SDK's service (net.posprinter, served by no registry).
 * Its binder keeps one port: a TCP socket to a network printer, which takes raw ESC/POS bytes.
 * Port and write tasks run in order on one worker thread; their callbacks come on the main thread.
 * USB and Bluetooth ports are not available here and answer OnFailed.
 */
public class PosprinterService extends Service {

    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final PrinterBinder binder = new PrinterBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        binder.worker.execute(binder::close);
        binder.worker.shutdown();
        super.onDestroy();
    }

    public static class PrinterBinder extends Binder implements IMyBinder {
        private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "PosprinterService");
            t.setDaemon(true);
            return t;
        });
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private volatile Socket socket;

        private void answer(TaskCallback callback, boolean ok) {
            if (callback == null) return;
            mainHandler.post(() -> {
                if (ok) callback.OnSucceed(); else callback.OnFailed();
            });
        }

        private static boolean isOpen(Socket s) {
            return s != null && s.isConnected() && !s.isClosed();
        }

        private void close() {
            Socket s = socket;
            socket = null;
            if (s != null) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }

        @Override
        public void ConnectNetPort(String ip, int port, TaskCallback callback) {
            worker.execute(() -> {
                close();
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
                    socket = s;
                    answer(callback, true);
                } catch (Exception e) {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                    answer(callback, false);
                }
            });
        }

        @Override
        public void ConnectBtPort(String bluetoothAddress, TaskCallback callback) {
            answer(callback, false);
        }

        @Override
        public void ConnectUsbPort(Context context, String usbPathName, TaskCallback callback) {
            answer(callback, false);
        }

        @Override
        public void DisconnectCurrentPort(TaskCallback callback) {
            worker.execute(() -> {
                close();
                answer(callback, true);
            });
        }

        @Override
        public void WriteSendData(TaskCallback callback, ProcessData processData) {
            worker.execute(() -> {
                Socket s = socket;
                if (!isOpen(s)) {
                    answer(callback, false);
                    return;
                }
                try {
                    List<byte[]> data = processData.processDataBeforeSend();
                    if (data == null) {
                        answer(callback, false);
                        return;
                    }
                    OutputStream out = s.getOutputStream();
                    for (byte[] bytes : data) {
                        if (bytes != null) out.write(bytes);
                    }
                    out.flush();
                    answer(callback, true);
                } catch (IOException e) {
                    close();
                    answer(callback, false);
                } catch (RuntimeException e) {
                    answer(callback, false);
                }
            });
        }

        @Override
        public Object GetPrinterStatus() {
            boolean offline = !isOpen(socket);
            return "{\"offline\":" + offline + ",\"error\":false,\"coverOpen\":false,\"cutterError\":false,"
                    + "\"receiptPaperEmpty\":false,\"receiptPaperNearEmptyInner\":false,\"cashdrawerOpen\":false}";
        }
    }
}
