/*
 * Drives a USB device from a screen with open/close, send and settings buttons, and binds to
 * PosprinterService to obtain a printer binder. onCreate caches the UsbManager, registers an
 * attach/detach receiver and runs a permission pass that opens devices already granted and
 * requests access for the rest; the answers come back through usbPermissionActionReceiver. Opening
 * looks up the device that matches the PID/VID loaded from preferences in onResume and stores it
 * in the companion's usbDevice2. It then either connects at once or waits for the permission
 * broadcast to call connectCurUsbDevice. mIsRunning and mUsbDeviceConnection hold the open state,
 * which closeTheDevice resets on close, on detach and in onDestroy.
 */
package com.torvolio.restopos.ui

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager

import com.torvolio.restopos.R
import com.torvolio.restopos.databinding.ActivityMainBinding

import java.util.LinkedList
import java.util.Queue

import net.posprinter.posprinterface.IMyBinder
import net.posprinter.service.PosprinterService

class MainActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var binding: ActivityMainBinding
    var btn_send: Button? = null
    var btn_set: Button? = null
    var open_close_btn: Button? = null
    var tv_order: EditText? = null
    var tv: TextView? = null
    private val TAG = "android_hid_Activity"
    private var usbManager: UsbManager? = null

    private var mUsbReceiver: USBReceiver? = null

    /**
     * Printer service binder, set in onServiceConnected; it stays null until the bind started from
     * onCreateView completes.
     */
    private var myBinder: IMyBinder? = null

    private var mCreateViewDone = false

    override fun onCreateView(
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {
        // onCreateView runs once per view inflated through the activity's factory, so this bind
        // is limited to the first call. The permission pass runs in onCreate, after initUsb.
        if (!mCreateViewDone) {
            mCreateViewDone = true
            bindService(Intent(this, PosprinterService::class.java), mSerConnection, Context.BIND_AUTO_CREATE)
        }
        return super.onCreateView(name, context, attrs)
    }

    /**
     * Walks every attached device, not only the configured PID/VID. Devices already granted go
     * straight to afterGetUsbPermission; the others get a permission dialog, and the answer
     * arrives as an ACTION_USB_PERMISSION broadcast. Called from onCreate, onNewIntent and the
     * attach broadcast.
     */
    private fun tryGetUsbPermission() {
        // Listen for the result of USB permission requests
        val filter = IntentFilter(ACTION_USB_PERMISSION)
        // From API 33 the receiver is registered as not exported, so other apps cannot deliver
        // this action to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(usbPermissionActionReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(usbPermissionActionReceiver, filter)
        }

        // Request code 0 with the same action yields one shared PendingIntent. FLAG_MUTABLE on API
        // 31 and later lets the system add the device and granted extras to the broadcast, and
        // setPackage makes the broadcast explicit so it reaches only this app.
        val mPermissionIntent = PendingIntent.getBroadcast(
            this,
            0,
            Intent(ACTION_USB_PERMISSION).setPackage(packageName),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        )

        // Open devices already granted, request permission for the others
        for (usbDevice in usbManager?.deviceList?.values ?: emptyList()) {
            if (usbManager!!.hasPermission(usbDevice)) {
                afterGetUsbPermission(usbDevice)
            } else {
                usbManager!!.requestPermission(usbDevice, mPermissionIntent)
            }
        }
    }

    private fun navigateToPrinterFragment() {

        Toast.makeText(this, "navigateToPrinterFragment fun called", Toast.LENGTH_LONG).show()
        Log.d("PrinterFragment == ","navigateToPrinterFragment fun called" )
        val intent = Intent(this, PrinterActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_fast, R.anim.slide_out_fast)

    }
    /**
     * Called once permission for the device is available
     *
     * @param usbDevice
     */
    private fun afterGetUsbPermission(usbDevice: UsbDevice) {
        doYourOpenUsbDevice(usbDevice)
    }

    /**
     * Open the given device
     *
     * @param usbDevice
     */
    private fun doYourOpenUsbDevice(usbDevice: UsbDevice) {
        // Opens a connection and closes it straight away, so no connection is kept here; the
        // lasting connection is made in connectCurUsbDevice. A null result from openDevice is
        // skipped by the safe call.
        usbManager?.openDevice(usbDevice)?.close()
    }

    // Broadcast receiver for receiving USB permission results
    private val usbPermissionActionReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            // Handles the answer to a permission dialog. The device extra is read before the
            // granted flag, so a denial toast can still name the device, or print null if the
            // extra is absent.
            override fun onReceive(
                context: Context,
                intent: Intent
            ) {
                val action = intent.action
                if (ACTION_USB_PERMISSION == action) {
                    synchronized(this) {
                        val usbDevice: UsbDevice? = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
                        if (intent.getBooleanExtra(
                                UsbManager.EXTRA_PERMISSION_GRANTED,
                                false
                            )
                        ) {
                            if (usbDevice != null) {
                                afterGetUsbPermission(usbDevice)
                                // Finishes a deferred open: openDevice returned true without
                                // connecting because permission was missing, which left mIsRunning
                                // true and no connection. Connecting only when usbDevice2 is that
                                // device and no connection exists yet keeps a device from being
                                // opened twice, and keeps a device the user never chose from being
                                // opened.
                                if (usbDevice == usbDevice2 && mIsRunning && mUsbDeviceConnection == null) {
                                    connectCurUsbDevice()
                                }
                                Toast.makeText(context, "USB Connected", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(context, "Permission denied for device $usbDevice", Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }

    /**
     * initUsb must set usbManager before tryGetUsbPermission reads its device list; with
     * usbManager still null, the loop would see an empty list and request nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        tv = findViewById(R.id.tv)

        //open device
        open_close_btn = findViewById(R.id.open_close)
        btn_send = findViewById(R.id.btn_send)
        btn_set = findViewById(R.id.btn_set)

        tv_order = findViewById(R.id.tv_order)

        // Lets the log TextView scroll when its text is taller than the view.
        binding.tv.movementMethod = ScrollingMovementMethod.getInstance()
        /**
         * Set click event listener
         */
        binding.openClose.setOnClickListener(this)
        binding.btnSend.setOnClickListener(this)
        binding.btnSet.setOnClickListener(this)

        initUsb()
        tryGetUsbPermission()



    }

    /**
     * setIntent makes getIntent return this newest intent. Only an intent carrying
     * EXTRA_USB_ATTACHED set to true starts a new permission pass.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)

        // Started because a USB device was attached
        if (intent.getBooleanExtra(EXTRA_USB_ATTACHED, false)) {
            tryGetUsbPermission()
        }
    }


    /**
     * Always called on main thread
     */
    override fun onClick(view: View) {
        when (view.id) {
            // mIsRunning is set before openDevice because the permission receiver checks it to
            // finish a deferred connection. It is cleared again only when no matching device is
            // found, which also sends the user to the settings screen.
            R.id.open_close -> if (!mIsRunning) {
                mIsRunning = true

                val opened = openDevice(mPid, mVid)
                if (!opened) {
                    mIsRunning = false
                    // Device not found, let the user adjust the settings
                    startActivity(Intent(this, SettingActivity::class.java))
                    overridePendingTransition(R.anim.slide_in_fast, R.anim.slide_out_fast)
                }
                // The label follows mIsRunning, so while a permission request is still pending the
                // button already reads Close Device.
                open_close_btn!!.text = if (mIsRunning) "Close Device" else "Open Device"
            } else {
                // Close path: closeTheDevice drops the read thread reference, releases the claimed
                // interface, closes the connection and resets the running flag.
                mIsRunning = false

                closeTheDevice()
                if (mUsbDeviceConnection != null) {
                    mUsbDeviceConnection!!.close()
                    mUsbDeviceConnection!!.releaseInterface(mUsbInterface)
                }
                open_close_btn!!.text = "Open Device"
            }
            R.id.btn_send ->
                if (mIsRunning) {
                    mIsWrite = true
                } else {
                    Toast.makeText(this, "Please open the device first!", Toast.LENGTH_SHORT).show()
                }
            R.id.btn_set -> {
                // Any setting changed there is applied by onResume when this screen returns.
                startActivity(Intent(this, SettingActivity::class.java))
                overridePendingTransition(R.anim.slide_in_fast, R.anim.slide_out_fast)
            }
            else -> {
            }
        }
    }

    private val mSerConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(
            name: ComponentName,
            service: IBinder
        ) {
            // The binder is cast to IMyBinder here; onServiceDisconnected only logs, so myBinder
            // keeps the old value after a disconnect.
            myBinder = service as IMyBinder
            Log.e("myBinder MainActivity", "connect")
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Log.e("myBinder MainActivity", "disconnect")
        }
    }

    /**
     * Undoes the setup: both receivers registered by this activity are unregistered, the device is
     * closed, and the service bound in onCreateView is unbound.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mUsbReceiver)
        unregisterReceiver(usbPermissionActionReceiver)

        closeTheDevice()

        unbindService(mSerConnection)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means values changed in SettingActivity take effect as soon as
        // this screen returns, before the next open.
        updateSetting()
    }

    /**
     * Load settings when activity resumes
     */
    private fun updateSetting() {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)

        // A list value other than "0", "1" or "2" leaves mformat unchanged, which starts as gbk.
        isHex = sharedPref.getBoolean("check_box_preference_decode", false)
        when (sharedPref.getString("list_preference_format", "0")) {
            "0" -> mformat = "gbk"
            "1" -> mformat = "utf-8"
            "2" -> mformat = "unicode"
        }

        // Update PID
        val strPid = sharedPref.getString("Pid", "")
        // Integer.decode reads hex, # and octal forms. For example, "0x120B" gives 4619, "010"
        // gives 8, and "abc" is rejected. An empty or invalid string keeps the current
        // value.
        if (strPid!!.isNotEmpty()) {
            strPid?.let {
                try {
                    mPid = Integer.decode(it)
                } catch (e: NumberFormatException) {
                    Log.w(TAG, "Invalid Pid setting: $it")
                }
            }
        }

        // Update VID
        val strVid = sharedPref.getString("Vid", "")
        if (strVid!!.isNotEmpty()) {
            strVid?.let {
                try {
                    mVid = Integer.decode(it)
                } catch (e: NumberFormatException) {
                    Log.w(TAG, "Invalid Vid setting: $it")
                }
            }
        }

        Log.d(TAG, "settings Pid is $mPid mVid is $mVid")
    }

    /**
     * Connection to the opened USB device
     */
    private var mUsbDeviceConnection: UsbDeviceConnection? = null


    /**
     * Interface claimed on the USB device
     */
    private var mUsbInterface: UsbInterface? = null
    /**
     * Used for Received data
     */
    private var mUsbEndpointIn: UsbEndpoint? = null

    /**
     * Used for Write data
     */
    private var mUsbEndpointOut: UsbEndpoint? = null

    /**
     * Flag indicates the device is open.
     */
    private var mIsRunning = false
    /**
     * Flag set when a write is requested.
     */
    private var mIsWrite = false
    /**
     * Thread reading from the device
     */
    private var readingThread: Thread? = null
    /**
     * Used to check if it is hex data
     */
    private var isHex = false
    /**
     * Set text encoding format
     */
    private var mformat = "gbk"
    /**
     * Message code for read data
     */
    private val READ_OK = 1

    private val receivedQueue: Queue<ByteArray?> = LinkedList()


    /**
     * Lock object
     */
    private val _locker = Any()

    /**
     * Default product and vendor IDs, matched by openDevice until a valid Pid or Vid setting
     * replaces them.
     */
    private var mPid = 0x8207 // 33287
    private var mVid = 0x120B // 4619

    private fun initUsb() {
        // The manager is fetched again in openDevice, so both places end up holding the same
        // system service.
        usbManager = getSystemService(USB_SERVICE) as UsbManager
        registerReceiver()
    }


    /**
     * mUsbReceiver keeps this exact instance so that onDestroy can unregister the same object.
     */
    fun registerReceiver() {
        val mFilter = IntentFilter()
        mFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED")
        mFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED")
        mUsbReceiver = USBReceiver()
        registerReceiver(mUsbReceiver, mFilter)
    }

    /**
     * Open device
     * @param pid
     * @param vid
     */
    fun openDevice(pid: Int, vid: Int): Boolean {
        // Find the attached device matching PID/VID
        val devices = (getSystemService(USB_SERVICE) as UsbManager)
            .also { usbManager ->
                this.usbManager = usbManager
            }.deviceList.values
        // Reset first, so a device left from an earlier call or broadcast cannot pass the null
        // check below. If several devices match, the loop keeps the last one. Example: with the
        // defaults 0x8207/0x120B, a device reporting productId 33287 and vendorId 4619 matches.
        usbDevice2 = null

        devices.forEach { device ->
            if (device.productId == pid && device.vendorId == vid) {
                usbDevice2 = device
            }
        }

        if (usbDevice2 == null) {
            Log.d(TAG, "Cannot find the device. Did you forget to plug it in?pid=$pid vid=$vid")
            Toast.makeText(applicationContext, "No USB device detected", Toast.LENGTH_SHORT).show()
            return false
        }

        // Returns true while permission is still pending, so onClick keeps mIsRunning set and the
        // permission receiver completes the connection later.
        if (!checkUsbDevicePermission(usbDevice2)) {
            // Connected from the permission receiver once access is granted.
            return true
        }

        connectCurUsbDevice()


        return true
    }


    private fun connectCurUsbDevice() {

        if (usbDevice2 == null) {
            return
        }

        // Interface 0 is always used, with endpoint index 0 taken as input and index 1 as output.
        mUsbInterface = usbDevice2!!.getInterface(0)

        if (mUsbInterface != null) {
            mUsbEndpointIn = mUsbInterface?.getEndpoint(0)
            mUsbEndpointOut = mUsbInterface?.getEndpoint(1)
            // Open USB interface connection
            mUsbDeviceConnection = usbManager!!.openDevice(usbDevice2)
            if (mUsbDeviceConnection != null) {
                // force=true detaches any kernel driver holding the interface so it can be
                // claimed.
                mUsbDeviceConnection!!.claimInterface(mUsbInterface, true)
                // mIsRunning is set only once a connection exists; reading is then handed to
                // USBScanner together with the manager and the device.
                mIsRunning = true
                USBScanner(this, usbManager!!, usbDevice2!!).startReading()
            }
        }
    }

    /**
     * Close device
     */
    private fun closeTheDevice() {
        // Each step is guarded, so with nothing open this only clears mIsRunning. The interface is
        // released before the connection is closed, because releasing needs an open connection.
        if (readingThread != null) {
            readingThread!!.interrupt()
            readingThread = null
        }
        if (mUsbDeviceConnection != null) {
            mUsbDeviceConnection!!.releaseInterface(mUsbInterface)
            mUsbDeviceConnection!!.close()
            mUsbDeviceConnection = null
        }
        mIsRunning = false
    }

    /**
     * Check USB device permission and request it if not yet granted
     * @param usbDevice
     * @return false if permission had to be requested
     */
    private fun checkUsbDevicePermission(usbDevice: UsbDevice?): Boolean {
        // Returns true without asking when usbManager or the device is null. FLAG_UPDATE_CURRENT
        // makes the shared request-code-0 PendingIntent carry this intent's extras.
        if (usbManager != null && usbDevice != null) {
            if (!usbManager!!.hasPermission(usbDevice)) {
                Log.d(TAG, "USB device not authorized, requesting permission")
                val mPermissionIntent = PendingIntent.getBroadcast(
                    this,
                    0,
                    Intent(ACTION_USB_PERMISSION).setPackage(packageName),
                    PendingIntent.FLAG_UPDATE_CURRENT or
                        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
                )
                usbManager!!.requestPermission(usbDevice, mPermissionIntent)
                return false
            }
        }
        return true
    }

    /**
     * Every attach or detach overwrites the shared usbDevice2, even for a device other than the
     * configured one, so later comparisons see the last device reported. Attach reruns the whole
     * permission pass, and detach closes whatever is open no matter which device left.
     */
    private inner class USBReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            usbDevice2 = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)

            // With no device extra, the IDs are logged as 0.
            val vendorId = usbDevice2?.vendorId ?: 0
            val productId = usbDevice2?.productId ?: 0
            Log.d(TAG, "Received vendorId=$vendorId, productId=$productId")

            when (intent.action) {
                UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                    if (usbDevice2 != null) {
                        tryGetUsbPermission()
                    }
                }
                UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                    Toast.makeText(context, "USB Disconnected", Toast.LENGTH_SHORT).show()
                    isConnected = false
                    closeTheDevice()
                }
            }
        }
    }




    /**
     * Companion state is shared across instances of the activity, so usbDevice2 and the public
     * flags outlive a single screen and can be set from other classes.
     */
    companion object {
        var portType = 0
        const val EXTRA_USB_ATTACHED = "EXTRA_USB_ATTACHED"
        var isConnected = false
        private var usbDevice2: UsbDevice? = null
        val ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION"

        var isFirstTimeConnect=true
    }
}
