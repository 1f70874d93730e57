/*
 * A RecyclerView adapter keeps its own list of fare media and binds each one to a row with a name,
 * a card number and a QR image drawn with ZXing. addFareMedia replaces the whole list and redraws
 * every row, while updateFareMedium swaps in one card matched by uuid and redraws only that row.
 * Each bind with a payload encodes a new 240 by 240 bitmap and posts InitQrCodeReady on the
 * injected event bus.
 */
package co.tallato.use_tickets.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.helpers.RxEventBus
import co.tallato.use_tickets.UseTicketsEvents

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

import javax.inject.Inject

/**
 * The user's virtual cards: name, number and the QR code a validator reads. Each bind draws the
 * code again, so the refresh timer's rebind shows the current payload.
 */
class UseTicketsAdapterFareMedium(private val context: Context?) :
    RecyclerView.Adapter<UseTicketsAdapterFareMedium.FareMediumViewHolder>() {

    @Inject
    lateinit var eventBus: RxEventBus

    private val fareMedia = arrayListOf<FareMedium>()

    init {
        // Injects eventBus during construction, so it is set before RecyclerView can ask for a
        // bind that posts on it.
        CustomerMobileApp.component.inject(this)
    }

    fun addFareMedia(fareMedia: List<FareMedium>) {
        this.fareMedia.clear()
        this.fareMedia.addAll(fareMedia)
        notifyDataSetChanged()
    }

    /** Replaces the card with the same uuid. */
    fun updateFareMedium(fareMedium: FareMedium) {
        // No match gives -1, so an update for an unknown card changes nothing and sends no notice.
        val index = fareMedia.indexOfFirst { it.uuid == fareMedium.uuid }
        if (index >= 0) {
            fareMedia[index] = fareMedium
            notifyItemChanged(index)
        }
    }

    fun isEmpty() = fareMedia.isEmpty()

    override fun getItemCount() = fareMedia.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FareMediumViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.use_tickets_fare_medium_row, parent, false)
    )

    override fun onBindViewHolder(holder: FareMediumViewHolder, position: Int) {
        holder.bind(fareMedia[position])
    }

    inner class FareMediumViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name: TextView = view.findViewById(R.id.fareMediumName)
        private val number: TextView = view.findViewById(R.id.fareMediumNumber)
        private val qrCode: ImageView = view.findViewById(R.id.fareMediumQrCode)

        fun bind(fareMedium: FareMedium) {
            // The nickname falls back to the name, and the printed card number falls back to the
            // fare medium id.
            name.text = fareMedium.nickname ?: fareMedium.name
            number.text = context?.getString(R.string.fare_medium_id, fareMedium.printedCardNumber ?: fareMedium.fareMediumId)
            val payload = fareMedium.barcodePayload
            if (payload.isNullOrEmpty()) {
                qrCode.visibility = View.GONE
            } else {
                qrCode.visibility = View.VISIBLE
                qrCode.setImageBitmap(qrBitmap(payload))
                eventBus.postEvent(UseTicketsEvents.InitQrCodeReady())
            }
        }
    }

    private fun qrBitmap(payload: String): Bitmap {
        val matrix = QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE)
        // Index it maps to column it % 240 and row it / 240, which is the row-major order
        // createBitmap reads; for example, index 241 is column 1 of row 1.
        val pixels = IntArray(QR_SIZE * QR_SIZE) { if (matrix.get(it % QR_SIZE, it / QR_SIZE)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888)
    }

    companion object {
        private const val QR_SIZE = 240
    }
}
