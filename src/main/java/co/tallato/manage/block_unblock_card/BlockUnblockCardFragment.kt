/*
 * Base fragment for a two-step card state screen. It renders the configuration its subclass's view
 * model publishes, sends the confirm click to that view model, and switches to a success state
 * once the operation is done. The card is handed to the view model from the host activity's intent
 * after the observers are registered, and the view model's fareMedium setter then rebuilds the
 * configuration. The result goes back to the host activity as RESULT_OK or RESULT_CANCELED before
 * it finishes.
 */
package co.tallato.manage.block_unblock_card

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.base.BaseMvvmFragment
import co.tallato.domain.model.fare_medium.FareMedium

/**
 * Shows the card the action applies to and asks for confirmation; on success shows the success
 * text and the button closes the screen with RESULT_OK. The card comes in the host's "fare_media"
 * extra.
 */
abstract class BlockUnblockCardFragment : BaseMvvmFragment() {

    abstract val viewModel: BlockUnblockCardViewModel

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_block_unblock_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the abstract property once, so every observer and listener below uses the same
        // instance.
        val viewModel = viewModel
        val text = view.findViewById<TextView>(R.id.cardStateText)
        val positive = view.findViewById<Button>(R.id.positiveActionButton)
        val negative = view.findViewById<Button>(R.id.negativeActionButton)
        viewModel.cardUiConfigurationLiveData.observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.cardStateTitle).text = it.title
            view.findViewById<ImageView>(R.id.cardStateIcon).setImageResource(it.statusIndicatorIcon)
            text.text = it.pendingText
            // A buttonVisibility of 2 shows the cancel button; any other value hides it.
            negative.visibility = if (it.buttonVisibility == 2) View.VISIBLE else View.GONE
        }
        viewModel.operationDoneLiveData.observe(viewLifecycleOwner) {
            // After success the success message replaces the pending text, and the positive button
            // is rebound from confirming to closing the screen.
            text.text = viewModel.cardUiConfigurationLiveData.value?.successMessage
            negative.visibility = View.GONE
            positive.setText(R.string.ok)
            positive.setOnClickListener { finish(Activity.RESULT_OK) }
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { it?.let { error -> handleError(error) } }
        // getParcelableExtra gives null when the extra is absent, and confirm then does nothing.
        viewModel.fareMedium = activity?.intent?.getParcelableExtra<FareMedium>("fare_media")
        positive.setOnClickListener { viewModel.confirm() }
        negative.setOnClickListener { finish(Activity.RESULT_CANCELED) }
    }

    private fun finish(result: Int) {
        activity?.apply {
            setResult(result)
            finish()
        }
    }
}
