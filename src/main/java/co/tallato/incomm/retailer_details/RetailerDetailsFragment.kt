/*
 * Fills four text views from the hosting activity's intent rather than from fragment arguments:
 * the store's name and address, the amount formatted with the configured currency symbol, and the
 * barcode string. Nothing is loaded or observed, so the screen shows only what the launching
 * intent carried.
 */
package co.tallato.incomm.retailer_details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseMvvmFragment
import co.tallato.domain.model.incomm.IncommBarcodeDetail
import co.tallato.domain.model.incomm.Store
import co.tallato.massdot.R

/** The chosen store, the amount to pay there and the barcode the cashier scans. */
class RetailerDetailsFragment : BaseMvvmFragment() {

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_retailer_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val intent = requireActivity().intent
        // Either parcel may be missing; the null-checked reads then leave the matching text views
        // empty.
        val store = intent.getParcelableExtra<Store>("INCOMM_STORE")
        val barcode = intent.getParcelableExtra<IncommBarcodeDetail>("INCOMM_BARCODE_DETAIL")
        view.findViewById<TextView>(R.id.textViewStoreName).text = store?.name
        view.findViewById<TextView>(R.id.textViewStoreAddress).text = store?.address
        view.findViewById<TextView>(R.id.textViewIncommAmount).text =
            confHelper.getConfigurationPurchaseOptionsCurrencySymbol(intent.getIntExtra("ORDER_INCOMM_AMOUNT", 0))
        view.findViewById<TextView>(R.id.textViewIncommBarcode).text = barcode?.barcode
    }
}
