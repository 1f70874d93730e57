/*
 * Renders a form through FormlyAdapter and sends the entered values as a support mail through
 * NativeAppSupportViewModel. onViewCreated gets the injected view model, registers its LiveData
 * observers, routes the adapter's button clicks and text changes into Rx subscriptions, and then
 * requests the forms. Text changes collect trimmed values in formValues. The submit button sends
 * them once the form validates and the device is online. Display states toggle the submit button's
 * spinner, and a sent mail triggers two chained transitions that reveal a check mark before the
 * activity is finished.
 */
package co.tallato.nativeappsupport

import android.os.Bundle
import android.os.Handler
import android.transition.TransitionManager
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import co.tallato.CustomerMobileApp
import co.tallato.massdot.R
import co.tallato.base.BaseMvvmFragment
import co.tallato.domain.model.authentication.Formly
import co.tallato.domain.model.common.Display
import co.tallato.formly.adapter.FormlyAdapter
import co.tallato.sdk.UserInfoDatabaseManager
import co.tallato.widgets.transition.SuperAutoTransition
import co.tallato.widgets.util.Util

import kotlinx.android.synthetic.main.fragment_native_app_support.*

import rx.subscriptions.CompositeSubscription

import timber.log.Timber

class NativeAppSupportFragment : BaseMvvmFragment() {
    /**
     * Assigned in onViewCreated after the observers are registered; this is fine because LiveData
     * only delivers to a started owner, which comes after onViewCreated returns.
     */
    private lateinit var formlyAdapter: FormlyAdapter
    /**
     * Keyed by Formly key; a later change to the same field overwrites the earlier value, and
     * fields never edited are absent from what is sent.
     */
    private val formValues: MutableMap<String, String> = mutableMapOf()

    lateinit var nativeAppSupportViewModel: NativeAppSupportViewModel

    companion object {
        fun newInstance(): NativeAppSupportFragment = NativeAppSupportFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_native_app_support, container, false)
    }

    private val subscriptions = CompositeSubscription()

    override fun onDestroyView() {
        // clear() unsubscribes but keeps the composite usable, so a recreated view can add new
        // subscriptions to this same instance.
        subscriptions.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The factory below hands back this injected instance only when the provider has none
        // stored for this fragment; otherwise the stored view model is reused.
        val viewModel = CustomerMobileApp.component.nativeAppSupportViewModel
        // Hands the injected view model to the provider
        nativeAppSupportViewModel = ViewModelProvider(
            this,
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModel as T
            }
        )[NativeAppSupportViewModel::class.java]

        // Observers must exist before getForms() at the end of this method, so its results are not
        // missed.
        observerLiveData()
        appSupportList?.layoutManager = LinearLayoutManager(context)

        formlyAdapter = FormlyAdapter(appSupportList, fragmentManager)
        subscriptions.add(formlyAdapter.buttonClicks()?.subscribe {
            onButtonClicked(it)
        })
        subscriptions.add(formlyAdapter.textChanges().subscribe {
            updateFormlyModel(it)
        })

        checkMarkAppSupport?.setMaterialWidth(Util.dpToPx(2.0))
        appSupportList?.adapter = formlyAdapter
        nativeAppSupportViewModel.getForms()
    }

    private fun observeDisplayLiveData() {
        nativeAppSupportViewModel.displayLiveData.observe(this, { display ->
            when (display) {
                is Display.EmptyState.ShowContent -> formlyAdapter.setLoading("app_support_submit", false)
                is Display.EmptyState.Loading -> {
                    hideKeyboard()
                    formlyAdapter.setLoading("app_support_submit", true)
                }
                else -> Timber.d("UnImplemented else block: nativeAppSupportViewModel displayLiveData")
            }
        })
    }

    private fun observeErrorLiveData() {
        nativeAppSupportViewModel.errorLiveData.observe(this, {
            it?.let { handleError(it) }
        })
    }

    private fun observeFormLiveData() {
        nativeAppSupportViewModel.nativeAppSupportFormsLiveData.observe(this, { list ->
            list?.let {
                formlyAdapter.setFormlyList(list)

                appSupportList?.post {
                    startPostponedEnterTransition()
                }
                // One second after the list is set, emoji input is disabled and the email field is
                // prefilled from the locally stored user, which may be null.
                Handler().postDelayed({
                    formlyAdapter.disableEmojiInput()
                    formlyAdapter.setValue(
                        "email_address",
                        UserInfoDatabaseManager.getInstance(context).userFromDB?.email
                    )
                }, 1000)
            }
        })
    }

    private fun observeNativeAppSupportMailLiveData() {
        nativeAppSupportViewModel.sentAppSupportMailLiveData.observe(this, {
            it?.let {
                onAppSupportEmailSentSuccessfully()
            }
        })
    }

    private fun observerLiveData() {
        observeFormLiveData()
        observeNativeAppSupportMailLiveData()
        observeErrorLiveData()
        observeDisplayLiveData()
    }

    private fun onAppSupportEmailSentSuccessfully() {
        val autoTransition = SuperAutoTransition()
        autoTransition.duration = 300
        autoTransition.interpolator = LinearOutSlowInInterpolator()
        // Second stage: once the list has collapsed, the success text and check mark fade in, the
        // check mark is selected, and the activity closes two seconds later.
        autoTransition.doOnEnd {
            val autoSuccessTransition = SuperAutoTransition()
            autoSuccessTransition.duration = 300
            autoSuccessTransition.doOnEnd {
                checkMarkAppSupport.isSelected = true
                checkMarkAppSupport?.postDelayed({
                    // Skips finishing when the fragment is already detached or the activity is
                    // closing.
                    if (activity != null && activity?.isFinishing == false)
                        activity?.finish()
                }, 2000)
            }

            appSupportSuccess.transitionName = arguments?.getString("title")

            TransitionManager.beginDelayedTransition(
                root_layout,
                autoSuccessTransition
            )
            view?.announceForAccessibility(appSupportSuccess?.text)
            appSupportSuccess?.visibility = View.VISIBLE
            checkMarkAppSupport?.visibility = View.VISIBLE


        }
        // First stage: the list is hidden and the container centred, animated over 300 ms.
        TransitionManager.beginDelayedTransition(root_layout, autoTransition)
        appSupportList?.visibility = View.GONE
        nativeAppSupportListContainer?.gravity = Gravity.CENTER

    }

    private fun onButtonClicked(formly: Formly) {
        hideKeyboard()
        // Only the submit button sends mail; any other button just hides the keyboard.
        if (formly.key == "app_support_submit") {
            // Turning validation on first lets isValid mark the invalid fields, so nothing is sent
            // until every field passes.
            formlyAdapter.enableValidation()
            if (formlyAdapter.isValid) {
                if (isOnline()) {
                    nativeAppSupportViewModel.sendAppSupportMail(formValues)
                } else {
                    connectionErrorDialog()
                }
            }
        }

    }

    private fun updateFormlyModel(value: Pair<Formly, String>) {
        // For example, typing "  hello " into field "message" stores formValues["message"] =
        // "hello".
        formValues[value.first.key] = value.second.trim()
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)

    }

}
