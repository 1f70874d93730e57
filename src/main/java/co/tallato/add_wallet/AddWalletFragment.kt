package co.tallato.add_wallet

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Result
import co.tallato.sdk.model.payment_methods.Wallet
import co.tallato.widgets.ProgressViewLayout
import co.tallato.widgets.util.connectionErrorDialog
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.isOnline
import co.tallato.widgets.util.show
import com.google.android.material.textfield.TextInputEditText
import javax.inject.Inject

/**
 *  Fragment which allows user to add a wallet with a nickname.
 *
 *  [onInject] injects AddWalletFragment dependencies resolved by Dagger
 *  [analyticsPlatformAdapter] is the adapter that forwards analytics events to all configured analytics platform
 *  [viewModel] allows access to the MVVM architecture's ViewModel
 *  [onCreate] get ViewModel instance from ViewModelProvider factory
 *  [onViewCreated] calls [ProgressViewLayout.setProgressColor] and initializes onclick listener for createWallet
 *  [createWallet] calls [viewModel.addWallet] with nickname of wallet
 *  [onCreateWalletResult] observes the create wallet use case to hide progressBar on failure and return the result to the host activity on success
 *
 */
class AddWalletFragment : BaseMvvmFragment() {

    private lateinit var viewModel: AddWalletViewModel

    private fun createWallet() {
        // next block of code handles no internet connection. If there is no internet we show alert
        // error dialog and prevent API call
        if (context?.isOnline()!!) {
            val createWallet = Wallet()
            createWallet.walletNickName = view!!.findViewById<TextInputEditText>(R.id.editTextWalletNickName).text.toString()
            // Each tap starts a new addWallet call. Its result is observed with this fragment as
            // lifecycle owner, so updates stop once the fragment is destroyed.
            viewModel.addWallet(createWallet)
                    .observe(this, Observer { result ->
                        onCreateWalletResult(result)
                    })
        } else context?.connectionErrorDialog()
    }

    /**
     *  onCreateWalletResult
     *
     *  @param result  the result of the create wallet use case, used to handle
     *                 loading, success and errors
     */
    private fun onCreateWalletResult(result: Result<Data>?) {
        when(result) {
            null -> Unit
            is Result.Loading -> {
                // While loading, the toolbar is hidden and the progress layout is shown. The
                // Failure branch reverses both.
                activity?.findViewById<Toolbar>(R.id.toolbar)?.hide()
                view?.findViewById<LinearLayout>(R.id.loadingProgressLayout)?.show()
            }
            is Result.Success -> {
                view?.announceForAccessibility(getString(R.string.payment_successfully_added_a_new_card))
                activity?.let {
                    analyticsPlatformAdapter.paymentMethodAdded(
                            type = "wallet",
                            cardType = "",
                            status = "success",
                            errorMessage = ""
                    )
                    val intent = Intent()
                    // Returns the caller's "shopping_cart_intent" flag unchanged, or false when
                    // the caller sent none.
                    intent.putExtra("shopping_cart_intent", it.intent?.getBooleanExtra("shopping_cart_intent",false))
                    // Result code 800 is set only on success. On failure the activity stays open
                    // so the user can retry.
                    it.setResult(800, intent)
                    it.finish()
                }
            }
            is Result.Failure -> {
                activity?.findViewById<Toolbar>(R.id.toolbar)?.show()
                view?.findViewById<LinearLayout>(R.id.loadingProgressLayout)?.hide()
                // Only the first error's message is logged. The first() call expects bmError to
                // hold at least one entry.
                analyticsPlatformAdapter.paymentMethodAdded(
                        type = "wallet",
                        cardType = "",
                        status = "failure",
                        errorMessage = result.bmError.first().message
                )

                // Only the first error is passed to handleError. Any later entries are ignored.
                result.bmError.let { errorList -> handleError(errorList[0]) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ViewModelProvider keeps the returned instance for this fragment. So across configuration
        // changes the app component is asked only once.
        viewModel = ViewModelProvider(this,
                object: ViewModelProvider.Factory {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        // Only AddWalletViewModel can be built here. Any other class throws
                        // IllegalArgumentException.
                        if (modelClass == AddWalletViewModel::class.java) {
                            return CustomerMobileApp.component.addWalletViewModel as T
                        }

                        throw IllegalArgumentException("Unexpected argument: $modelClass")
                    }
                }).get(AddWalletViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_wallet, container, false)
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ProgressViewLayout>(R.id.progressViewLayout)
                .setProgressColor(confHelper.backgroundThemeAccentColor, confHelper.backgroundThemeBackgroundColor)

        // The nickname is read from the field at click time, not when the view is created.
        view.findViewById<Button>(R.id.buttonCreateWallet).setOnClickListener { createWallet() }
    }

    companion object

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

}
