/*
 * Lets the user pick a printer port type (network, Bluetooth or USB), choose an address for it,
 * and connect or disconnect through the binder of a bound PosprinterService. It also shows and
 * clears the stored printer queue and printer logs, and saves the 58MM or 80MM receipt width.
 * onCreateView binds the service, whose binder arrives later through mSerConnection, and asks for
 * USB permission for each attached device. onViewCreated then sets the translated labels and wires
 * the listeners. The address pickers write into tvAddress, and the connect methods read it back.
 * Connection state lives in the static MainActivity.isConnected and MainActivity.portType and is
 * mirrored into PrinterServiceHolder, so other screens see the same state.
 */
package com.torvolio.restopos.ui.activity.home.fragment.profile.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.torvolio.restopos.R
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.SharedPrefrence.Constant
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.FragmentPrinterBinding
import com.torvolio.restopos.printer.DeviceReceiver
import com.torvolio.restopos.printer.MultiPrinterActivity
import com.torvolio.restopos.printer.PrinterServiceHolder
import com.torvolio.restopos.printer.OtherActivity
import com.torvolio.restopos.printer.ReceiptPrinter.R58Activity
import com.torvolio.restopos.printer.ReceiptPrinter.R80Activity
import com.torvolio.restopos.printer.TscActivity
import com.torvolio.restopos.ui.MainActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.languageDAO

import net.posprinter.posprinterface.IMyBinder
import net.posprinter.posprinterface.TaskCallback
import net.posprinter.service.PosprinterService
import net.posprinter.utils.PosPrinterDev

/**
 * Fragment on the profile screen. Its only link to the printer is myBinder, so every connect path
 * depends on onServiceConnected having run first.
 */
class PrinterFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter throws outside that
     * window, so late callbacks must not touch binding.
     */
    private var _binding: FragmentPrinterBinding? = null
    private val binding get() = _binding!!

    /**
     * The dialog views and their list widgets are inflated again each time a picker dialog opens,
     * and these fields then point at the newest dialog.
     */
    private var btDialogView: View? = null
    private var dialogView3: View? = null
    private var btBoundAdapter: ArrayAdapter<String>? = null
    private var btBoundLv: ListView? = null
    private var btScan: Button?= null
    private var btFoundLv: ListView?= null
    private var btFoundAdapter: ArrayAdapter<String>? = null
    private var llBtFound: LinearLayout?= null
    private var btDialog: AlertDialog? = null
    private var btReceiver: DeviceReceiver? = null
    private var tvUsb: TextView?= null
    private var lvUsb: ListView? = null
    private var usbAdapter: ArrayAdapter<String>? = null
    private var usbList: List<String>? = null
    private var usbListCopy: List<String>? = null

    /**
     * Bonded Bluetooth devices, one "name\naddress" row each. The same list backs btBoundAdapter
     * in every dialog and is cleared in findAvailableDevice.
     */
    private val btList = ArrayList<String>()
    /**
     * Handed to DeviceReceiver together with btFoundAdapter and btFoundLv. Rows are read back by
     * the found-list click handler.
     */
    private val btFoundList = ArrayList<String>()

    /**
     * The last USB path name chosen in the USB dialog.
     */
    private var usbDev = ""
    /**
     * The same action string is used for the PendingIntent and for the receiver's IntentFilter, so
     * the permission reply only arrives if the two match.
     */
    private val ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION"

    /**
     * Stays null until onServiceConnected runs, which happens some time after bindService.
     * connectNet, connectBT and connectUSB return early while it is null.
     */
    private var myBinder: IMyBinder? = null

    lateinit var appPreferences: AppPreferences

    /**
     * Connection for this fragment's own bind in onCreateView. The IBinder is cast to IMyBinder so
     * the connect methods can use it.
     */
    private val mSerConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            myBinder = service as IMyBinder
            var str = "connect"
            Log.e("myBinder PrinterFragment", str)
            Log.d("myBinder PrinterFragment", str)
        }

        // Only logs. myBinder keeps whatever value it had before.
        override fun onServiceDisconnected(name: ComponentName) {
            var str = "disconnect"
            Log.e("myBinder PrinterFragment", str)
            Log.d("myBinder PrinterFragment", str)
        }
    }

    /**
     * Assigned in onCreateView before tryGetUsbPermission reads its deviceList.
     */
    private lateinit var usbManager: UsbManager
    /**
     * Set only by setBluetooth. showBluetoothList and the list click handlers use the adapter
     * stored there.
     */
    private var bluetoothAdapter: BluetoothAdapter? = null

    var Printer_Status: String= ""

    /**
     * The order matters. The service bind starts early so the binder is likely ready by the time
     * the user taps connect. usbManager must be set before openUsbDevice iterates attached
     * devices.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentPrinterBinding.inflate(inflater, container, false)

        appPreferences = AppPreferences.getInstance(requireContext())

        // BIND_AUTO_CREATE starts PosprinterService if it is not running. The binder is delivered
        // later to mSerConnection, not returned here.
        val intent = Intent(requireContext(), PosprinterService::class.java)
        requireContext().bindService(intent, mSerConnection, Context.BIND_AUTO_CREATE)
        // The print queue and the test screens use the app-wide binding of the same service.
        PrinterServiceHolder.bind(requireContext())

        // Must be set before openUsbDevice, because tryGetUsbPermission reads deviceList and
        // hasPermission from it.
        usbManager = requireContext().getSystemService(Context.USB_SERVICE) as UsbManager
        /*Printer Connection*/
        registerSafeUsbReceiver()
        openUsbDevice()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setLanguage()

        setupListeners()
    }

    /**
     * Each label takes its translation for the given key and falls back to the English text when
     * the lookup returns null. Both reset buttons share key L_171.
     */
    private fun setLanguage() {
        binding.receiptLable.text = languageDAO.getStaticTextTranslation("L_194") ?: "Receipt Printer"
        binding.printerConnectText.text = languageDAO.getStaticTextTranslation("L_195") ?: "Table Printer"
        binding.MM58Ticket.text = languageDAO.getStaticTextTranslation("L_196") ?: "58MM Ticket"
        binding.MM80Ticket.text = languageDAO.getStaticTextTranslation("L_197") ?: "80MM Ticket"
        binding.tvLabelPrinterQueue.text = languageDAO.getStaticTextTranslation("L_198") ?: "Printer Queue"
        binding.PrinterLogs.text = languageDAO.getStaticTextTranslation("L_199") ?: "Printer Logs"
        binding.btnResetPrinterQueue.text = languageDAO.getStaticTextTranslation("L_171") ?: "Reset"
        binding.btnResetPrinterLogs.text = languageDAO.getStaticTextTranslation("L_171") ?: "Reset"
    }

    /**
     * Reads from the same "Printer_Settings" file that saveText writes. A missing key yields ""
     * rather than null.
     */
    private fun loadText(context: Context, key: String): String? {
        val sharedPreferences = context.getSharedPreferences("Printer_Settings", Context.MODE_PRIVATE)
        return sharedPreferences.getString(key, "")
    }

    /**
     * apply() returns before the write reaches disk. A read from the same SharedPreferences
     * instance still sees the new value at once.
     */
    fun saveText(context: Context, key: String, value: String) {
        val sharedPreferences = context.getSharedPreferences("Printer_Settings", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString(key, value)
        editor.apply() // Asynchronously saves the value to SharedPreferences
    }


    /**
     * Wires the port spinner, the queue and log views with their reset buttons, the connect,
     * disconnect and address actions, the ticket width group and the table printer row.
     */
    private fun setupListeners() {

        binding.spPort.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{

            // The position is stored in MainActivity.portType, which onClick later uses to choose
            // the connect and address actions: 0 network, 1 Bluetooth, 2 USB. Network uses the
            // editable etAddress. The other two use the tappable tvAddress, which is cleared so an
            // address from a different port type is not reused.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                MainActivity.portType = position
                when(position){
                    0 -> {
                        binding.etAddress.visibility = View.VISIBLE
                        binding.tvAddress.visibility = View.GONE
                    }
                    1 -> {
                        // From Android 12 on, scanning and connecting need runtime BLUETOOTH_SCAN
                        // and BLUETOOTH_CONNECT, so they are requested as soon as Bluetooth is
                        // selected.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            reqBlePermission()
                        }
                        binding.etAddress.visibility = View.GONE
                        binding.tvAddress.apply {
                            visibility = View.VISIBLE
                            text = ""
                        }

                    }
                    2 -> {
                        binding.etAddress.visibility = View.GONE
                        binding.tvAddress.apply {
                            visibility = View.VISIBLE
                            text = ""
                        }
                    }
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
                return
            }
        }

        // Pending printer queue entries
        val sharedPreferences = requireContext().getSharedPreferences("PrinterQueue", Context.MODE_PRIVATE)
        // The whole "PrinterQueue" file is shown as "key : value" lines. For example, two stored
        // entries give two lines, and an empty file gives an empty builder, which shows as "N/A"
        // below.
        val allEntries = sharedPreferences.all

        val printer_queue_text = StringBuilder()

        for ((key, value) in allEntries) {
            printer_queue_text.append("$key : $value\n")
        }

        // Stored printer log entries
        val sharedPreferences2 = requireContext().getSharedPreferences("PrinterLogs", Context.MODE_PRIVATE)
        val allEntries2 = sharedPreferences2.all

        val PrinterLogs = StringBuilder()

        for ((key, value) in allEntries2) {
            PrinterLogs.append("$key : $value\n")
        }

        binding.tvPrinterQueue.movementMethod= ScrollingMovementMethod.getInstance()

        // Clearing is left to Utils.resetPrinterQueue. The view is set to "N/A" directly and not
        // read again from the file.
        binding.btnResetPrinterQueue.setOnClickListener {
            Utils.resetPrinterQueue(requireContext(),appPreferences)
            binding.tvPrinterQueue.text = "N/A"
        }
        binding.btnResetPrinterLogs.setOnClickListener {
            // Clears every entry in "PrinterLogs", the same file that was read above.
            requireContext().getSharedPreferences("PrinterLogs", Context.MODE_PRIVATE).edit().clear().apply()
            binding.tvPrinterLogs.text = "N/A"
        }

        // A blank builder covers both an empty file and entries that render as whitespace only.
        binding.tvPrinterQueue.text = if (printer_queue_text.isNullOrBlank()) "N/A" else printer_queue_text.toString()
        binding.tvPrinterLogs.text = if (PrinterLogs.isNullOrBlank()) "N/A" else PrinterLogs.toString()

        binding.apply {
            tvPrinterLogs.movementMethod= ScrollingMovementMethod.getInstance()
            tvPrinterQueue.movementMethod= ScrollingMovementMethod.getInstance()

            connect.setOnClickListener { onClick(R.id.connect) }
            disconnect.setOnClickListener { onClick(R.id.disconnect) }
            tvAddress.setOnClickListener { onClick(R.id.tv_address) }
            btPos58.setOnClickListener { onClick(R.id.bt_pos58) }
            btPos80.setOnClickListener { onClick(R.id.bt_pos80) }

        }

        // The preference key "80MM" holds the chosen width, either "58MM" or "80MM". A missing key
        // counts as "80MM", and any other value selects 58MM.
        val defaultTicket = appPreferences.getString("80MM", "80MM")
        if (defaultTicket == "80MM") {
            binding.MM80Ticket.isChecked = true // Mark this as selected by default
        } else {
            binding.MM58Ticket.isChecked = true // Mark this as selected by default
        }

        // Attached after the default radio button is checked, so the check above does not trigger
        // a save.
        binding.ticketGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.MM58_ticket -> {
                    appPreferences.saveString("80MM", "58MM")
                }
                R.id.MM80_ticket -> {
                    appPreferences.saveString("80MM", "80MM")
                }
            }
        }

        // The safe cast makes the tap do nothing when the host activity is not HomeActivity.
        binding.llTablePrinter.setOnClickListener {
            (activity as? HomeActivity)?.openPrinterPopup()
        }

    }


    /**
     * Runs each time the fragment becomes visible, since the connection may have changed on
     * another screen. It shows "Connected" or the translated table printer label.
     */
    override fun onResume() {
        super.onResume()

        val printerConnectText = binding.printerConnectText

        if (MainActivity.isConnected) {
            binding.printerConnectText.text = "Connected"
        } else {
            val translation = languageDAO.getStaticTextTranslation("L_195")
            printerConnectText.text = translation ?: "Table Printer"
        }
    }

    /**
     * Dispatches on the clicked view ID. The receipt screens open only while
     * MainActivity.isConnected is true; otherwise a connect_first toast is shown.
     */
    private fun onClick(id: Int){
        if (id == R.id.connect){ // Connect selected port
            // The numbers follow the spinner positions set in onItemSelected: 0 network, 1
            // Bluetooth, 2 USB.
            when (MainActivity.portType) {
                0 -> connectNet()
                1 -> connectBT()
                2 -> connectUSB()
                else -> {}
            }
        }else if (id == R.id.disconnect){ // disconnect port
            disConnect()
        }else if (id == R.id.tv_address){ // Get address
            // Network needs no picker because the address is typed into etAddress. Bluetooth and
            // USB open dialogs that fill tvAddress.
            when(MainActivity.portType){
                0 ->{}
                1 -> setBluetooth()
                2 -> setUSB()
            }
        }
        else if (id == R.id.bt_pos80){ //enter R80(80mm) receipt page
            // The connection flag is passed along as the "isConnected" extra to the receipt
            // screen.
            if (MainActivity.isConnected) {
                val productSelect = Intent(requireContext(), R80Activity::class.java)
                productSelect.putExtra("isConnected",MainActivity.isConnected)
                Toast.makeText(requireContext(),"Diverted to R80Activity", Toast.LENGTH_SHORT).show()
                startActivity(productSelect)
            } else {
                Toast.makeText(requireContext(), getString(R.string.connect_first), Toast.LENGTH_SHORT).show()
            }
        }else if (id == R.id.bt_pos58){ //enter R58(58mm) receipt page
            if (MainActivity.isConnected) {
                val productSelect = Intent(requireContext(), R58Activity::class.java)
                productSelect.putExtra("isConnected",MainActivity.isConnected)
                startActivity(productSelect)
            } else {
                Toast.makeText(requireContext(), getString(R.string.connect_first), Toast.LENGTH_SHORT).show()
            }
        }else if (id == R.id.bt_tsc80){ //Enter TSC(labeled)  activity
            if (MainActivity.isConnected) {
                startActivity(Intent(requireContext(), TscActivity::class.java))
            } else {
                Toast.makeText(requireContext(), getString(R.string.connect_first), Toast.LENGTH_SHORT).show()
            }
        }else if (id == R.id.bt_other) { // Enter simple pages to print
            if (MainActivity.isConnected) {
                startActivity(Intent(requireContext(), OtherActivity::class.java))
            } else {
                Toast.makeText(requireContext(), getString(R.string.connect_first), Toast.LENGTH_SHORT).show()
            }
        }else if(id == R.id.multiPrinter_btn){
            startActivity(Intent(requireContext(), MultiPrinterActivity::class.java))
        }

    }

    /**
     * Acts as a toggle. It needs a ready binder and a non-empty typed address. While connected it
     * closes the current port; otherwise it opens the address on fixed port 9100. An empty address
     * only shows con_failed.
     */
    private fun connectNet() {
        if (myBinder == null) {
            Toast.makeText(requireContext(), "Printer service is not ready yet. Please wait.", Toast.LENGTH_SHORT).show()
            return
        }
        val address = binding.etAddress.text.toString()
        if (address.isNotEmpty()) {
            // While a port is open, the connect button closes it instead of connecting again;
            // a successful close clears isConnected.
            if (MainActivity.isConnected) {
                // Neither outcome shows a message; only a successful close changes isConnected.
                myBinder!!.DisconnectCurrentPort(object : TaskCallback {
                    override fun OnSucceed() {
                        MainActivity.isConnected = false
                        PrinterServiceHolder.setReadySilently(false)
                    }
                    override fun OnFailed() { }
                })
            } else {
                // On success, the address is saved under Constant.NETAddress. context?.let skips
                // the toast if the fragment is no longer attached when the callback runs, where
                // requireContext would throw.
                myBinder!!.ConnectNetPort(address, 9100, object : TaskCallback {
                    override fun OnSucceed() {
                        MainActivity.isConnected = true
                        PrinterServiceHolder.markReady(true)
                        appPreferences.saveString(Constant.NETAddress, address)
                        context?.let { Toast.makeText(it, it.getString(R.string.con_success), Toast.LENGTH_SHORT).show() }
                    }
                    override fun OnFailed() {
                        MainActivity.isConnected = false
                        PrinterServiceHolder.setReadySilently(false)
                        context?.let { Toast.makeText(it, it.getString(R.string.con_failed), Toast.LENGTH_SHORT).show() }
                    }
                })
            }
        } else {
            Toast.makeText(requireContext(), getString(R.string.con_failed), Toast.LENGTH_SHORT).show()
        }
    }

    /*Require Bluetooth Permission*/
        private fun reqBlePermission() {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(requireActivity(),arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT), 1024)
            }
        }

    /**
     * Returns silently while the binder is missing. The address is the MAC that the Bluetooth
     * picker wrote into tvAddress.
     */
    @SuppressLint("MissingPermission")
    private fun connectBT() {
        if (myBinder == null) return
        val address = binding.tvAddress.text.toString().trim()
        if (address.isEmpty()) {
            Toast.makeText(requireContext(), getString(R.string.con_failed), Toast.LENGTH_SHORT).show()
        } else {
            myBinder!!.ConnectBtPort(address, object : TaskCallback {
                // Success and failure both update the shared flag and PrinterServiceHolder. Only
                // markReady is used on success and setReadySilently on failure, as in the other
                // connect methods.
                override fun OnSucceed() {
                    MainActivity.isConnected = true
                    PrinterServiceHolder.markReady(true)
                    context?.let { Toast.makeText(it, it.getString(R.string.con_success), Toast.LENGTH_SHORT).show() }
                }
                override fun OnFailed() {
                    MainActivity.isConnected = false
                    PrinterServiceHolder.setReadySilently(false)
                    context?.let { Toast.makeText(it, it.getString(R.string.con_failed), Toast.LENGTH_SHORT).show() }
                }
            })
        }
    }
    /*Bluetooth END*/

    /*usb at boot*/
    private fun registerSafeUsbReceiver() {
        if (Build.VERSION.SDK_INT >= 33) {
            requireContext().registerReceiver(null, IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED),2)
        } else {
            requireContext().registerReceiver(null, IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED),4)
        }
    }

    private fun openUsbDevice() {
        tryGetUsbPermission()
    }

    /**
     * The broadcast PendingIntent is limited to this package. It is mutable from Android 12 on, so
     * the system can add EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED to it. The receiver is
     * registered before any request, so the reply is not missed.
     */
    private fun tryGetUsbPermission() {
        val mPermissionIntent = PendingIntent.getBroadcast(requireContext(),0, Intent(ACTION_USB_PERMISSION).setPackage(requireContext().packageName), if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)

        val filter = IntentFilter(ACTION_USB_PERMISSION)

        if (Build.VERSION.SDK_INT >= 33) {
            requireContext().registerReceiver(usbPermissionActionReceiver, filter,2)
        } else {
            requireContext().registerReceiver(usbPermissionActionReceiver, filter,4)
        }

        // Devices that already have permission are opened at once. For the others, the system
        // shows a prompt whose answer arrives in usbPermissionActionReceiver.
        for (usbDevice in usbManager.deviceList.values) {
            if (usbManager.hasPermission(usbDevice))
                afterGetUsbPermission(usbDevice)
            else //req get permission
                usbManager.requestPermission(usbDevice, mPermissionIntent)
        }
    }

    /**
     * Handles the answer to the USB permission prompt. Other actions are ignored.
     */
    private val usbPermissionActionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (ACTION_USB_PERMISSION == action) {
                synchronized(this) {  //user choose YES for your previously popup window asking for grant permission for this usb device
                    val usbDevice: UsbDevice? = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
                    // A missing grant extra counts as denied. A grant that arrives without a
                    // device does nothing.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (usbDevice != null) {   //Open usb device after user granted
                            afterGetUsbPermission(usbDevice)
                        }
                    } else  //user choose NO for your previously popup window asking for grant permssion for this usb device
                    {
                        Toast.makeText(context, "Permission denied for device $usbDevice", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    private fun afterGetUsbPermission(usbDevice: UsbDevice) {
        //call method to set up device communication
        doYourOpenUsbDevice(usbDevice)
    }

    /**
     * openDevice returns null when the device cannot be opened, and ?. then skips close. An opened
     * connection is closed straight away, and the printer link itself is made later by
     * ConnectUsbPort.
     */
    private fun doYourOpenUsbDevice(usbDevice: UsbDevice) {
        usbManager.openDevice(usbDevice)?.close()
    }
    /*usb at boot END*/

    private fun connectUSB() {
        // The outer catch covers failures before the port call, such as reading the view or
        // context. The inner catch covers an exception thrown by ConnectUsbPort itself. Both log
        // the error and show its message.
        try{
            if (myBinder == null) {
                Toast.makeText(requireContext(), "Printer USB service is not ready yet. Please wait.", Toast.LENGTH_SHORT).show()
                return
            }
            // This is the USB path name picked in setUSB. When it is empty, the discon message is
            // shown and no connect is attempted.
            val address = binding.tvAddress.text.toString().trim()
            if (address.isEmpty()) {
                Toast.makeText(requireContext(), getString(R.string.discon), Toast.LENGTH_SHORT).show()
            } else {
                try {
                    myBinder!!.ConnectUsbPort(requireContext(), address, object : TaskCallback {
                        override fun OnSucceed() {
                            MainActivity.isConnected = true
                            PrinterServiceHolder.markReady(true)
                            context?.let { Toast.makeText(it, it.getString(R.string.connect), Toast.LENGTH_SHORT).show() }
                        }
                        override fun OnFailed() {
                            MainActivity.isConnected = false
                            PrinterServiceHolder.setReadySilently(false)
                            context?.let { Toast.makeText(it, it.getString(R.string.discon), Toast.LENGTH_SHORT).show() }
                        }
                    })
                } catch (e: Exception) {
                    Log.d("Error in connecting with USB ", e.message ?: "Unknown error")
                    Toast.makeText(requireContext(), e.message, Toast.LENGTH_SHORT).show()

                }
            }
        }catch (e:Exception){
            Log.d("Error with USB Connection ", e.message.toString())
            Toast.makeText(requireContext(), "Error ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Does nothing unless the flag says connected and the binder exists.
     */
    private fun disConnect() {
        if (MainActivity.isConnected && myBinder != null) {
            myBinder!!.DisconnectCurrentPort(object : TaskCallback {
                override fun OnSucceed() {
                    MainActivity.isConnected = false
                    PrinterServiceHolder.setReadySilently(false)
                    context?.let { Toast.makeText(it, "disconnect ok", Toast.LENGTH_SHORT).show() }
                }
                // A failed close leaves the shared flag true, and PrinterServiceHolder is not
                // changed.
                override fun OnFailed() {
                    MainActivity.isConnected = true
                    context?.let { Toast.makeText(it, "disconnect failed", Toast.LENGTH_SHORT).show() }
                }
            })
        }
    }

    /*Bluetooth List*/
    private fun setBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter == null) {
            Toast.makeText(requireContext(), "Bluetooth not supported", Toast.LENGTH_SHORT).show()
            return
        }
        if (!bluetoothAdapter!!.isEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return
            }
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableBtIntent, 1)
        } else {
            showBluetoothList()
        }
    }

    @SuppressLint("MissingPermission")
    private fun showBluetoothList() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        if (!bluetoothAdapter!!.isDiscovering)
            bluetoothAdapter!!.startDiscovery()

        btDialogView = LayoutInflater.from(requireContext()).inflate(R.layout.printer_list, null)

        btBoundAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, btList)
        btBoundLv = btDialogView?.findViewById(R.id.listView1)
        btScan = btDialogView?.findViewById(R.id.btn_scan)
        llBtFound = btDialogView?.findViewById(R.id.ll1)
        btFoundLv = btDialogView?.findViewById(R.id.listView2)
        btFoundAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, btFoundList)
        btBoundLv?.adapter = btBoundAdapter
        btFoundLv?.adapter = btFoundAdapter

        btDialog = AlertDialog.Builder(requireContext()).setTitle("BLE").setView(btDialogView).create().apply { show() }

        // The previous receiver is dropped before a new one is made, so opening the dialog
        // repeatedly does not leave extra receivers registered.
        btReceiver?.let { requireContext().unregisterReceiver(it) }
        btReceiver = DeviceReceiver(btFoundList,btFoundAdapter,btFoundLv)
        val filter1 = IntentFilter(BluetoothDevice.ACTION_FOUND)
        val filter2 = IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        requireContext().registerReceiver(btReceiver, filter1)
        requireContext().registerReceiver(btReceiver, filter2)
        setBtListener()
        findAvailableDevice()
    }
    @SuppressLint("MissingPermission")
    private fun setBtListener(){
        // Requests location permission if it is denied and reveals the found-devices section.
        btScan?.setOnClickListener {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1024)
            }
            llBtFound?.visibility = View.VISIBLE
        }
        // Discovery is cancelled before the address is taken, and the dialog closes once an
        // address is chosen.
        btBoundLv?.setOnItemClickListener { _, _, i, _ ->
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    return@setOnItemClickListener
                }
                if (bluetoothAdapter != null && bluetoothAdapter!!.isDiscovering) {
                    bluetoothAdapter!!.cancelDiscovery()
                }
                // Rows end with the MAC, which is six two-digit pairs and five colons, 17
                // characters. checkBluetoothAddress rejects the placeholder row, whose last 17
                // characters are plain text, so the dialog stays open.
                val mac = btList[i].substring(btList[i].length - 17)
                if (!BluetoothAdapter.checkBluetoothAddress(mac)) return@setOnItemClickListener
                btDialog?.cancel()
                binding.tvAddress.text = mac
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        btFoundLv?.setOnItemClickListener { _, _, i, _ ->
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    return@setOnItemClickListener
                }
                if (bluetoothAdapter != null && bluetoothAdapter!!.isDiscovering) {
                    bluetoothAdapter!!.cancelDiscovery()
                }
                // Takes the last 17 characters as the address, the same way as for bonded rows.
                val mac = btFoundList[i].substring(btFoundList[i].length - 17)
                btDialog?.cancel()
                binding.tvAddress.text = mac
                Log.i("TAG", "mac=$mac")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    @SuppressLint("MissingPermission")
    private fun findAvailableDevice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val device = bluetoothAdapter?.bondedDevices
        btList.clear()
        if (bluetoothAdapter?.isDiscovering == true)
            btBoundAdapter?.notifyDataSetChanged()
        if (device != null && device.isNotEmpty()) {
            for (btd in device) {
                btList.add(btd.name + "\n" + btd.address) // 获取设备名称和mac地址
                btBoundAdapter?.notifyDataSetChanged()
            }
        } else {
            btList.add("No can be matched to use bluetooth") // 没有配对
            btBoundAdapter?.notifyDataSetChanged()
        }
    }
    /*Bluetooth List END*/

    /*usb list start*/
    private fun setUSB() {
        dialogView3 = LayoutInflater.from(requireContext()).inflate(R.layout.usb_link, null)
        tvUsb = dialogView3?.findViewById(R.id.textView1)
        lvUsb = dialogView3?.findViewById(R.id.listView1)
        usbList = PosPrinterDev.GetUsbPathNames(requireContext()) ?: ArrayList<String>()
        usbListCopy = usbList
        tvUsb?.text = getString(R.string.usb_pre_con) + usbList!!.size
        usbAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, usbList!!)
        lvUsb?.adapter = usbAdapter
        // The listener is given the created dialog so it can close it after a pick.
        AlertDialog.Builder(requireContext()).setView(dialogView3).create().apply {
            show()
            setUsbListener(this)
        }
    }

    private fun setUsbListener(dialog: AlertDialog) {
        // Stores the chosen path and writes it to tvAddress, where connectUSB reads it.
        lvUsb?.setOnItemClickListener { _, _, i, _ ->
            usbDev = usbList!![i]
            binding.tvAddress.text = usbDev
            dialog.cancel()
            Log.e("usbDev: ",usbDev)
        }
    }
    /*usb list end*/

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the Bluetooth-enable request from setBluetooth. The list opens only if
        // the user turned Bluetooth on.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                showBluetoothList()
            }
        }
    }

    /**
     * _binding is released first. Receivers and the service binding are released after that, while
     * the context is still reachable.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null

        // Set only after showBluetoothList has run. Nulling it afterwards keeps a later pass from
        // unregistering it twice.
        btReceiver?.let {
            requireContext().unregisterReceiver(it)
        }
        btReceiver = null

        // Registered only once a USB printer was looked for (tryGetUsbPermission).
        runCatching { requireContext().unregisterReceiver(usbPermissionActionReceiver) }

        // Releases only this fragment's mSerConnection bind. The PrinterServiceHolder binding made
        // in onCreateView is not released here.
        requireContext().unbindService(mSerConnection)

    }
}
