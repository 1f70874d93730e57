/*
 * Activity that loads the user's fare media and the source card's passes off the main thread,
 * lists the other cards as targets, and on a tap sends one transfer request carrying all the pass
 * uuids. The source uuid comes from the intent and is kept in the closures, while the target is
 * identified by its fare medium id. A successful transfer sets RESULT_OK and finishes; a rejected
 * one shows the first error in a toast and leaves the list for another try.
 */
package co.tallato.manage.transfer_pass

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.base.ToolbarActivity
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.fare_medium.TransferPassRequestData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Moves every pass of the card with uuid "fare_media_id" onto another card of the user, picked
 * from a list; finishes with RESULT_OK once moved.
 */
class TransferPassActivity : ToolbarActivity() {

    override fun getLayoutRes() = R.layout.activity_transfer_pass

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(intent.getStringExtra("title"))
        // Without a source card there is nothing to transfer, so the activity closes at once.
        val fromUuid = intent.getStringExtra("fare_media_id") ?: return finish()
        val repository = CustomerMobileApp.component.fareMediumRepository
        lifecycleScope.launch {
            val (others, passes) = try {
                // Both repository calls block, so they run on Dispatchers.IO, and
                // toBlocking().first() waits for the first emission of each.
                withContext(Dispatchers.IO) {
                    val media = repository.getFareMediums(false, emptyMap()).toBlocking().first()
                    val contents = repository.getFareMediumContents(fromUuid, false).toBlocking().first()
                    // The source card is left out of the targets, and passes without a uuid are
                    // dropped.
                    Pair(media.filter { it.uuid != fromUuid }, contents.fares.mapNotNull { it.uuid })
                }
            } catch (e: Exception) {
                // Any load failure leaves the list without an adapter and shows no message.
                return@launch
            }
            val list = findViewById<ListView>(R.id.listViewTransferPassTargets)
            list.adapter = ArrayAdapter(this@TransferPassActivity, android.R.layout.simple_list_item_1,
                    others.map { it.nickname ?: it.printedCardNumber })
            // others and passes are captured as loaded, so a tap does not reload them.
            list.setOnItemClickListener { _, _, position, _ -> transfer(fromUuid, others[position], passes) }
        }
    }

    private fun transfer(fromUuid: String, to: FareMedium, passes: List<String>) {
        lifecycleScope.launch {
            // A rejection arrives as an HTTP error, so it is thrown rather than returned.
            val errors = try {
                CustomerMobileApp.component.fareMediumRepository.transferPass(fromUuid, TransferPassRequestData(to.fareMediumId, passes)).error
            } catch (e: CancellationException) {
                // Rethrown so that lifecycle cancellation ends the coroutine instead of being
                // reported as a transfer error.
                throw e
            } catch (e: Exception) {
                BmErrorHandler().getErrors(e)
            }
            // Null or empty errors count as success.
            if (errors.isNullOrEmpty()) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                Toast.makeText(this@TransferPassActivity, errors.first().message, Toast.LENGTH_LONG).show()
            }
        }
    }
}
