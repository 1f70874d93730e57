package co.tallato.nfc

import android.content.Intent
import android.nfc.cardemulation.HostApduService
import android.os.Bundle

/**
 * Card emulation for the virtual card: a reader that selects the card gets the payload last
 * handed in through [QR_DATA_KEY]; a null payload clears it and the reader gets "not found".
 */
class HostCardEmulatorService : HostApduService() {

    companion object {
        const val QR_DATA_KEY = "qr_data"
        private val SUCCESS = byteArrayOf(0x90.toByte(), 0x00)
        private val NOT_FOUND = byteArrayOf(0x6A.toByte(), 0x82.toByte())
        private var payload: ByteArray? = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) payload = intent.getByteArrayExtra(QR_DATA_KEY)
        return START_NOT_STICKY
    }

    override fun processCommandApdu(commandApdu: ByteArray?, extras: Bundle?): ByteArray {
        val data = payload ?: return NOT_FOUND
        return data + SUCCESS
    }

    override fun onDeactivated(reason: Int) {}
}
