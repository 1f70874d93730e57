/*
 * Shows a list of Formly field descriptions in a RecyclerView. Each item goes to one of the
 * registered adapter delegates, and the fields' text changes, button clicks and dropdown
 * selections come out through shared PublishSubjects exposed as Rx observables. Stable ids are the
 * hash of each field key, so setValue, setLoading, emoji filtering and validation find live fields
 * through recyclerView.findViewHolderForItemId and skip fields that have no view holder right now.
 * isValid combines each holder's own check with manual cross-field equality checks and records the
 * first failing holder, so call it before moveFocusToFirstErrorView. cleanUp clears the adapter's
 * own subscription.
 */
package co.tallato.formly.adapter

import android.text.InputFilter
import android.util.Pair
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.domain.model.authentication.Formly
import co.tallato.formly.adapter.viewholder.FormlyViewHolder
import co.tallato.formly.adapter.viewholder.InputViewHolder
import co.tallato.formly.adapter.viewholder.LoadingViewHolder
import co.tallato.formly.adapter.viewholder.Validatable
import co.tallato.formly.adapter.viewholder.ValidatableViewHolder
import co.tallato.formly.adapterdelegates.ButtonAdapterDelegate
import co.tallato.formly.adapterdelegates.CheckBoxAdapterDelegate
import co.tallato.formly.adapterdelegates.DatePickerAdapterDelegate
import co.tallato.formly.adapterdelegates.EditTextAdapterDelegate
import co.tallato.formly.adapterdelegates.EmailAdapterDelegate
import co.tallato.formly.adapterdelegates.FormlyDelegatesValidator
import co.tallato.formly.adapterdelegates.MultiLineTextInputAdapterDelegate
import co.tallato.formly.adapterdelegates.MultiSpinnerAdapterDelegate
import co.tallato.formly.adapterdelegates.MultiSpinnerAdapterDelegate.MultiSpinnerViewHolder
import co.tallato.formly.adapterdelegates.NumericInputAdapterDelegate
import co.tallato.formly.adapterdelegates.PasswordAdapterDelegate
import co.tallato.formly.adapterdelegates.PhoneAdapterDelegate
import co.tallato.formly.adapterdelegates.SpinnerAdapterDelegate
import co.tallato.formly.adapterdelegates.SpinnerAdapterDelegate.SpinnerViewHolder
import co.tallato.formly.adapterdelegates.SwitchAdapterDelegate
import co.tallato.formly.adapterdelegates.TextAdapterDelegate
import co.tallato.formly.validation.ManualValidation
import co.tallato.helpers.ConfHelper
import co.tallato.widgets.util.requestAccessibilityFocus
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import rx.Observable
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * fragmentManager must not be null: the date picker delegate receives it through !!, so
 * constructing the adapter with null throws a NullPointerException.
 */
class FormlyAdapter(
    val recyclerView: RecyclerView,
    fragmentManager: FragmentManager?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Validatable {
    /**
     * Backing data in adapter position order; replaced wholesale by setFormlyList.
     */
    private val formlyList = ArrayList<Formly>()
    /**
     * Shared by most input delegates; each emission pairs the changed field with its new text.
     */
    private val textChangesSubject: PublishSubject<Pair<Formly, String>> = PublishSubject.create()
    private val buttonClicksSubject: PublishSubject<Formly> = PublishSubject.create()
    private val dropdownSelectionsSubject: PublishSubject<Pair<Formly, String>> =
        PublishSubject.create()
    /**
     * For each item the manager asks delegates in the order they were added, so if two delegates
     * claim the same item, the one added first wins.
     */
    private val delegatesManager = AdapterDelegatesManager<List<Formly>>()
    private val manualValidationResolver = ManualValidationResolver()

    private val manualValidations = ArrayList<ManualValidation>()
    private val subscriptions = CompositeSubscription()

    /**
     * Holder to focus after a failed validation; set by isValid and by the manual resolver,
     * cleared by moveFocusToFirstErrorView.
     */
    private var firstErrorViewHolder: FormlyViewHolder? = null

    @Inject
    lateinit var formlyDelegatesValidator: FormlyDelegatesValidator

    @Inject
    lateinit var confHelper: ConfHelper

    init {
        // Injection must run first because every delegate below reads the lateinit confHelper and
        // formlyDelegatesValidator, which would throw if accessed before injection.
        CustomerMobileApp.component.inject(this)

        delegatesManager.addDelegate(
            EmailAdapterDelegate(confHelper, textChangesSubject,
                formlyDelegatesValidator)
        )
        delegatesManager.addDelegate(
            NumericInputAdapterDelegate(confHelper, textChangesSubject,
                formlyDelegatesValidator)
        )
        delegatesManager.addDelegate(
            PasswordAdapterDelegate(confHelper, textChangesSubject,
                formlyDelegatesValidator)
        )
        delegatesManager.addDelegate(
            SpinnerAdapterDelegate(confHelper, dropdownSelectionsSubject,
                formlyDelegatesValidator)
        )
        delegatesManager.addDelegate(
            EditTextAdapterDelegate(confHelper, textChangesSubject,
                formlyDelegatesValidator)
        )
        delegatesManager.addDelegate(
            PhoneAdapterDelegate(confHelper, textChangesSubject,
                formlyDelegatesValidator)
        )
        delegatesManager.addDelegate(
            CheckBoxAdapterDelegate(confHelper, textChangesSubject,
                formlyDelegatesValidator)
        )
        delegatesManager.addDelegate(
            DatePickerAdapterDelegate(
                confHelper, textChangesSubject,
                fragmentManager!!, formlyDelegatesValidator
            )
        )
        delegatesManager.addDelegate(
            TextAdapterDelegate(confHelper,
                formlyDelegatesValidator)
        )
        delegatesManager.addDelegate(
            SwitchAdapterDelegate(confHelper,
                formlyDelegatesValidator)
        )
        delegatesManager.addDelegate(
            ButtonAdapterDelegate(confHelper,
                buttonClicksSubject, formlyDelegatesValidator)
        )

        delegatesManager.addDelegate(
            MultiLineTextInputAdapterDelegate(
                confHelper,
                textChangesSubject, formlyDelegatesValidator
            )
        )

        delegatesManager.addDelegate(
            MultiSpinnerAdapterDelegate(
                confHelper,
                textChangesSubject,
                formlyDelegatesValidator
            )
        )

        // Stable ids are what make findViewHolderForItemId work for key lookups; fields with the
        // same key, or keys with equal hash codes, share one id.
        setHasStableIds(true)

        // Each entry names a pair of fields whose values are compared by ManualValidationResolver;
        // a pair is only checked when both of its fields have a view holder.
        addManualValidationList(
            ManualValidation(
                whichKeys = mutableListOf("password", "confirm_password")
            ),
            ManualValidation(
                whichKeys = mutableListOf("new_password", "verify_password")
            ),
            ManualValidation(
                whichKeys = mutableListOf("email", "confirm_email")
            ),
            ManualValidation(
                whichKeys = mutableListOf("new_password", "confirm_new_password")
            )
        )

        // Any button click forces a new layout pass; the subscription is kept so cleanUp can
        // release it.
        subscriptions.add(buttonClicksSubject.subscribe({
            recyclerView.requestLayout()
        }))
    }

    private fun addManualValidationList(vararg validation: ManualValidation) {
        manualValidations.addAll(validation)
    }

    private fun getViewHolderWithFormly(formly: Formly): FormlyViewHolder? {
        return getViewHolderWithFormlyKey(formly.key)
    }

    private fun getViewHolderWithFormlyKey(formlyKey: String?): FormlyViewHolder? {
        // A null key hashes to 0. The lookup returns null when no holder with that id is attached,
        // and the safe cast also gives null for holders that are not FormlyViewHolders.
        return recyclerView.findViewHolderForItemId(formlyKey.hashCode().toLong())
                as? FormlyViewHolder
    }

    /**
     * Compares child keys ignoring case; a field with no children returns false.
     */
    private fun isKeyPresentInChildFormly(formly: Formly, formlyKey: String): Boolean {
        formly.child?.forEach {
            if (it.key.equals(formlyKey, true)) {
                return true
            }
        }
        return false
    }

    fun buttonClicks(): Observable<Formly> {
        return buttonClicksSubject.asObservable().filter {
            it != null
        }
    }

    /**
     * clear unsubscribes what was added but leaves the composite usable, unlike unsubscribe.
     */
    fun cleanUp() {
        subscriptions.clear()
    }

    fun disableEmojiInput() {
        // Only the first character of each inserted chunk is checked; returning null keeps the
        // chunk and "" drops all of it. An emoji outside the Basic Multilingual Plane arrives as a
        // surrogate pair, so its first char has type SURROGATE and the whole insertion is
        // rejected.
        val inputFilter = InputFilter { source, _, _, _, _, _ ->
            var keepOriginal = true
            if (source.isEmpty()) {
                "" //remove these invalid characters from input text
            } else {
                if (Character.getType(source[0].toInt()) == Character.SURROGATE.toInt() ||
                    Character.getType(source[0].toInt()) == Character.MATH_SYMBOL.toInt() ||
                    Character.getType(source[0].toInt()) == Character.OTHER_SYMBOL.toInt()
                ) {
                    keepOriginal = false
                }
                if (keepOriginal) null else ""  //remove these invalid characters from input text
            }
        }
        // Only email, email_address and message fields (ignoring case) that currently have a
        // holder get the filter; holders bound later are not changed by this call.
        formlyList.filter {
            it.key.equals("email", true) ||
                    it.key.equals("email_address", true) ||
                    it.key.equals("message", true)
        }.forEach {
            val viewHolder = getViewHolderWithFormly(it)
            if (viewHolder is EmailAdapterDelegate.EmailViewHolder) {
                //Block Emoji as input value.
                ((viewHolder.restrictEmojiInput(arrayOf(inputFilter))))
            } else if (viewHolder is MultiLineTextInputAdapterDelegate.MultiLineTextViewHolder) {
                viewHolder.restrictEmojiInput(arrayOf(inputFilter))
            }
        }
    }

    fun dropdownSelects(): Observable<Pair<Formly, String>> {
        return dropdownSelectionsSubject.asObservable()
    }

    /**
     * Reaches only attached holders that implement ValidatableViewHolder.
     */
    override fun enableValidation() {
        formlyList.forEach {
            (getViewHolderWithFormly(it) as? ValidatableViewHolder)?.enableValidation()
        }
    }

    override fun getItemCount(): Int {
        return formlyList.size
    }

    override fun getItemId(position: Int): Long {
        // Must stay consistent with getViewHolderWithFormlyKey, which rebuilds the same id from
        // the key.
        return formlyList[position].key.hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return delegatesManager.getItemViewType(formlyList, position)
    }

    /**
     * Kotlin's infix and does not short-circuit, so every pair is resolved and can show its error
     * even after an earlier pair failed.
     */
    fun isManualValid(applyError: Boolean): Boolean {
        var isValid = true
        manualValidations.forEach {
            val singleValidation = manualValidationResolver.resolve(it, applyError)
            isValid = isValid and singleValidation
        }
        return isValid
    }

    /**
     * viewHolder.isValid() is evaluated on every holder because and does not short-circuit, so
     * each holder runs its own check. isValid only turns false on a failing ValidatableViewHolder,
     * so the holder stored on that iteration is the first failing one in list order.
     */
    override fun isValid(): Boolean {
        var isValid = true
        var isErrorViewFound = false
        formlyList.forEach {
            val viewHolder = getViewHolderWithFormly(it)
            if (viewHolder is ValidatableViewHolder) {
                isValid = isValid and viewHolder.isValid()
            }
            if (!isValid && !isErrorViewFound) {
                isErrorViewFound = true
                firstErrorViewHolder = viewHolder
            }
        }

        // Manual checks may replace firstErrorViewHolder with a mismatching field that sits
        // earlier in the list.
        isValid = isValid and isManualValid(true)
        return isValid
    }

    /**
     * Regular focus comes first; accessibility focus follows 200 ms later. The stored holder is
     * cleared even when it was null, so a second call does nothing until validation runs again.
     */
    fun moveFocusToFirstErrorView() {
       firstErrorViewHolder?.let {
           val errorView = it.itemView
           errorView?.let {
               it.requestFocus()

               // Request accessibility focus shortly after the regular focus.
               it.postDelayed({
                   it.requestAccessibilityFocus()
               }, 200L)
           }
       }
       firstErrorViewHolder = null
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegatesManager.onBindViewHolder(formlyList, position, holder)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        delegatesManager.onBindViewHolder(formlyList, position, holder, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegatesManager.onCreateViewHolder(parent, viewType)
    }

    /**
     * The adapter copies the incoming list after filterValidFormly has seen it and ignores that
     * call's result, so only changes the call makes to the list itself reach the adapter.
     * notifyDataSetChanged rebinds every row.
     */
    fun setFormlyList(formlyList: List<Formly>) {
        this.formlyList.clear()
        formlyDelegatesValidator.filterValidFormly(formlyList)
        this.formlyList.addAll(formlyList)
        notifyDataSetChanged()
    }

    /**
     * The key is matched ignoring case; only holders implementing LoadingViewHolder react.
     */
    fun setLoading(formlyKey: String, loading: Boolean) {
        formlyList.filter { it.key.equals(formlyKey, true) }.forEach {
            val viewHolder = getViewHolderWithFormly(it)
            if (viewHolder is LoadingViewHolder) {
                if (loading) viewHolder.showLoading() else viewHolder.hideLoading()
            }
        }
    }

    /**
     * Targets fields whose own key or one of whose child keys matches, ignoring case. A null value
     * becomes the text "null" for the spinner branches and throws on the masked-input branch.
     */
    fun setValue(formlyKey: String, value: CharSequence?) {
        formlyList.filter {
            val present = isKeyPresentInChildFormly(it, formlyKey)
            it.key.equals(formlyKey, true) || present
        }.forEach outerloop@{
            val viewHolder = getViewHolderWithFormly(it)
            if (viewHolder is MultiSpinnerViewHolder) {
                // For a multi-spinner, a child-key match sets the child value; otherwise the
                // parent spinner is set.
                if (isKeyPresentInChildFormly(it, formlyKey)) {
                    viewHolder.setChildValue(value.toString())
                } else {
                    viewHolder.setParentSpinnerValue(value.toString())
                }
            } else if (viewHolder is InputViewHolder) {
                if (it.type == "maskedInput") {
                    viewHolder.setMaskedText(value!!)
                } else {
                    viewHolder.editText()?.setText(value)
                    // Moves the caret to the end of the new text.
                    viewHolder.editText()?.setSelection(viewHolder.editText()!!.text.length)
                }
            } else if (viewHolder is SpinnerViewHolder) {
                // Selects the first option whose id or name equals the value ignoring case; for
                // example, the value "US" picks an option with id "us". return@outerloop skips to
                // the next matching field, and when no option matches, index 0 is selected. Fields
                // with no options are left alone.
                it.data?.allOptions?.let { options ->
                    options.forEachIndexed { index, option ->
                        if (value.toString().equals(option.id, true) ||
                            value.toString().equals(option.name, true)
                        ) {
                            viewHolder.spinner.setSelection(index, false)
                            return@outerloop
                        }
                    }

                    viewHolder.spinner.setSelection(0, false)
                }
            }
        }
    }

    fun textChanges(): Observable<Pair<Formly, String>> {
        return textChangesSubject.asObservable()
    }

    /**
     * Inner class so it can reach formlyList and firstErrorViewHolder of the adapter.
     */
    private inner class ManualValidationResolver {
        fun resolve(manualValidation: ManualValidation, applyError: Boolean): Boolean {
            val viewHolders = mutableMapOf<String, FormlyViewHolder>()
            // If any named key has no attached holder, the whole check returns true early and the
            // pair is treated as valid.
            manualValidation.whichKeys.forEach {
                getViewHolderWithFormlyKey(it)?.let { viewHolder ->
                    viewHolders[it] = viewHolder
                } ?: return true
            }

            // Criteria 0 requires equal values; any other criteria value always fails.
            when (manualValidation.criteria) {
                // All fields must hold the same value
                0 -> {
                    var validatedValue: String? = null
                    var resolution = true
                    for ((_, viewHolder) in viewHolders) {
                        if (viewHolder is InputViewHolder) {
                            val editText = viewHolder.editText()
                            val viewText = editText?.text.toString()
                            // Trims characters up to and including space, so "abc " and "abc"
                            // compare equal.
                            val viewValue = viewText.trim { it <= ' ' }

                            if (validatedValue == null) {
                                validatedValue = viewValue
                            } else if (!validatedValue.equals(viewValue, manualValidation.whichKeys.contains("email"))) {
                                // Only the e-mail pair matches ignoring case; passwords must match exactly.
                                resolution = false
                                break
                            }
                        }
                    }
                    // mutableMapOf keeps insertion order, so the last holder is the second key in
                    // whichKeys, such as confirm_password; only that field shows the equality
                    // error.
                    if (applyError && !resolution) {
                        val size = viewHolders.values.size
                        viewHolders.values.forEachIndexed { index, viewHolder ->
                            if (index == size - 1) {
                                if (viewHolder is InputViewHolder) {
                                    viewHolder.equalityError()

                                    if (firstErrorViewHolder == null) {
                                        firstErrorViewHolder = viewHolder
                                    } else {
                                        // Compares list positions so firstErrorViewHolder ends up
                                        // as the earliest failing field in the form.
                                        val firstErrorIDx = formlyList.indexOf(
                                            firstErrorViewHolder!!.formly)
                                        val viewHolderIdx = formlyList.indexOf(viewHolder.formly)

                                        if (viewHolderIdx < firstErrorIDx) {
                                            firstErrorViewHolder = viewHolder
                                        }
                                    }
                                }
                            }
                        }
                    }

                    return resolution
                }

                else -> {
                    return false
                }
            }
        }
    }
}
