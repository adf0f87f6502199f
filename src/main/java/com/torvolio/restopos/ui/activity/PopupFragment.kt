package com.torvolio.restopos.ui.activity

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.torvolio.restopos.R
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.SharedPrefrence.Constant
import com.torvolio.restopos.databinding.FragmentPopupBinding
import com.torvolio.restopos.printer.PrinterServiceHolder
import com.torvolio.restopos.printer.ReceiptPrinter.R58Activity
import com.torvolio.restopos.printer.ReceiptPrinter.R80Activity
import com.torvolio.restopos.ui.MainActivity

import net.posprinter.posprinterface.TaskCallback
import net.posprinter.utils.PosPrinterDev

/**
 * The printer popup of PopupActivity1: the port (network, Bluetooth, USB), the address among the
 * stored network printer, the bonded Bluetooth devices or the attached USB devices, the paper
 * width, connect through the app's printer service, and the 58/80 mm test prints.
 */
class PopupFragment : Fragment() {

    private var _binding: FragmentPopupBinding? = null
    private val binding get() = _binding!!
    private lateinit var appPreferences: AppPreferences
    private val addresses = ArrayList<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPopupBinding.inflate(inflater, container, false)
        appPreferences = AppPreferences.getInstance(requireContext())
        PrinterServiceHolder.bind(requireContext())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.etAddress.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, addresses)
        binding.spPort.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                MainActivity.portType = position
                listAddresses(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // Opened when a USB device is attached, so USB is offered first.
        binding.spPort.setSelection(2)
        binding.tvAddress.text = getString(if (MainActivity.isConnected) R.string.con_success else R.string.discon)

        if (appPreferences.getString("80MM", "80MM") == "80MM") binding.MM80Ticket.isChecked = true else binding.MM58Ticket.isChecked = true
        binding.ticketGroup.setOnCheckedChangeListener { _, checkedId ->
            appPreferences.saveString("80MM", if (checkedId == R.id.MM58_ticket) "58MM" else "80MM")
        }
        binding.connect.setOnClickListener { connect() }
        binding.btPos58.setOnClickListener { openTestPrint(R58Activity::class.java) }
        binding.btPos80.setOnClickListener { openTestPrint(R80Activity::class.java) }
        binding.btnClose.setOnClickListener { requireActivity().finish() }
    }

    @SuppressLint("MissingPermission")
    private fun listAddresses(port: Int) {
        addresses.clear()
        when (port) {
            0 -> appPreferences.getString(Constant.NETAddress, "").takeIf { it.isNotBlank() }?.let { addresses.add(it) }
            1 -> runCatching { BluetoothAdapter.getDefaultAdapter()?.bondedDevices?.forEach { addresses.add(it.name + "\n" + it.address) } }
            2 -> addresses.addAll(PosPrinterDev.GetUsbPathNames(requireContext()) ?: emptyList())
        }
        (binding.etAddress.adapter as ArrayAdapter<*>).notifyDataSetChanged()
    }

    private fun connect() {
        val binder = PrinterServiceHolder.binder
        val address = binding.etAddress.selectedItem as String?
        if (binder == null || address.isNullOrEmpty()) {
            Toast.makeText(requireContext(), getString(R.string.con_failed), Toast.LENGTH_SHORT).show()
            return
        }
        binding.progressBar.visibility = View.VISIBLE
        val port = binding.spPort.selectedItemPosition
        val callback = object : TaskCallback {
            override fun OnSucceed() {
                MainActivity.isConnected = true
                PrinterServiceHolder.markReady(true)
                if (port == 0) appPreferences.saveString(Constant.NETAddress, address)
                showResult(R.string.con_success)
            }

            override fun OnFailed() {
                MainActivity.isConnected = false
                PrinterServiceHolder.setReadySilently(false)
                showResult(R.string.con_failed)
            }
        }
        when (port) {
            0 -> binder.ConnectNetPort(address, 9100, callback)
            1 -> binder.ConnectBtPort(address.takeLast(17), callback)
            else -> binder.ConnectUsbPort(requireContext(), address, callback)
        }
    }

    private fun showResult(message: Int) {
        val binding = _binding ?: return
        binding.progressBar.visibility = View.GONE
        binding.tvAddress.text = getString(message)
        Toast.makeText(requireContext(), getString(message), Toast.LENGTH_SHORT).show()
    }

    private fun openTestPrint(screen: Class<*>) {
        if (MainActivity.isConnected) {
            startActivity(Intent(requireContext(), screen).putExtra("isConnected", true))
        } else {
            Toast.makeText(requireContext(), getString(R.string.connect_first), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
