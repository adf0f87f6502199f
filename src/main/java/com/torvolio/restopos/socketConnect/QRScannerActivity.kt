package com.torvolio.restopos.socketConnect

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.activity.home.HomeActivity

/**
 * The POS reads a client screen's QR code ("ip:port") here. The text comes from the intent extra
 * EXTRA_SCAN_RESULT, or, with no camera to scan, is typed in. The client is stored, replacing an
 * older entry of the same IP, and told this POS's address; its answer completes the pairing.
 */
class QRScannerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra(EXTRA_SCAN_RESULT)?.let {
            onScanned(it)
            return
        }
        val input = EditText(this)
        input.hint = "ip:port"
        val connect = Button(this)
        connect.text = "Connect"
        connect.setOnClickListener { onScanned(input.text.toString()) }
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(input)
        layout.addView(connect)
        setContentView(layout)
    }

    private fun onScanned(text: String) {
        val ipPort = text.trim()
        val ip = ipPort.substringBefore(":")
        if (ip.isEmpty() || ipPort.substringAfter(":", "").toIntOrNull() == null) {
            Utils.showToast(this, "Not a client screen code: $ipPort")
            return
        }
        val clients = IpPortStorage.getClients(this).filterNot { it.startsWith("$ip:") }.toMutableSet()
        clients.add(ipPort)
        IpPortStorage.saveClients(this, clients)
        val socketConnect = HomeActivity.socketConnect
        socketConnect.setupSendAndReceiveUI(
            """{ "type": "POS_CONNECT", "ipPort": "${socketConnect.localIp}:${socketConnect.localPort}" }"""
        )
        finish()
    }

    companion object {
        const val EXTRA_SCAN_RESULT = "SCAN_RESULT"
    }
}
