/*
 * Shows payment cards as rows in a spinner, using the same row for the closed selection and for
 * each drop-down entry. getView and getDropDownView both hand off to getCustomView. That method
 * inflates a new card_fund_transfer_item row on each call. It turns the card's type name into a
 * PaymentCard to pick the brand image, which Glide loads with a cross-fade. It then fills in the
 * type and last-four text.
 */
package co.tallato.authentication.delete_account

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import co.tallato.R
import co.tallato.add_payment_card.PaymentCard
import co.tallato.sdk.model.payment_methods.Card
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import java.util.Locale

class CardSpinnerAdapter(private val activity: Activity, cards: List<Card>)
    : ArrayAdapter<Card>(activity, R.layout.card_fund_transfer_item, cards) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent)
    }

    private fun getCustomView(position: Int, convertView: View?, parent: ViewGroup): View {

        val card = getItem(position)
        val view = activity.layoutInflater.inflate(R.layout.card_fund_transfer_item, parent, false)
        // When the card or its typeName is null, paymentCard stays null, so the image load gets a
        // null source and both text fields are set to null.
        val paymentCard = card?.typeName?.let { PaymentCard.fromPaymentCardType(it) }

        val imageViewCard = view.findViewById<View>(R.id.imageViewCard) as ImageView
        Glide.with(imageViewCard.context).load(paymentCard?.typeImage).transition(DrawableTransitionOptions.withCrossFade()).into(view.findViewById<View>(R.id.imageViewCard) as ImageView)

        val textViewCardType = view.findViewById<View>(R.id.textViewCardType) as TextView
        // The type name is upper-cased with the device's default locale, so a typeName of "visa"
        // shows as "VISA".
        textViewCardType.text = card?.typeName?.uppercase(Locale.getDefault())

        val textViewLastFour = view.findViewById<View>(R.id.textViewLastFour) as TextView
        textViewLastFour.text = card?.lastFour

        return view
    }


}
