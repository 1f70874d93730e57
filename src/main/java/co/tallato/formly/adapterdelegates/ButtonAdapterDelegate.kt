/*
 * Renders a Formly entry as a themed button and reports taps on it. The delegate leaves the match
 * decision to the injected validator, and for each entry it accepts it inflates the button layout
 * into a ButtonViewHolder. On bind, the holder sets the label, the transition name and a click
 * handler, then restyles the button by the entry's template type. Every tap pushes the bound
 * Formly into the shared buttonClicks subject. showLoading and hideLoading swap visibility between
 * the button and its progress view.
 */
package co.tallato.formly.adapterdelegates

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import co.tallato.CustomerMobileApp
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.domain.model.authentication.Formly
import co.tallato.domain.model.authentication.TemplateOptions
import co.tallato.formly.FormlyUtil
import co.tallato.formly.adapter.viewholder.FormlyViewHolder
import co.tallato.formly.adapter.viewholder.LoadingViewHolder
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R
import co.tallato.widgets.ProgressViewLayout
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.show

import javax.inject.Inject

import rx.subjects.PublishSubject

/**
 * buttonClicks is supplied from outside. The delegate only emits into it, and subscribers decide
 * what a tap does.
 */
class ButtonAdapterDelegate(
    confHelper: ConfHelper,
    private val buttonClicks: PublishSubject<Formly>,
    private val formlyDelegatesValidator: FormlyDelegatesValidator
) : FormlyAdapterDelegate(confHelper) {

    override fun isFormlyForType(formly: Formly?, position: Int, items: List<Formly>): Boolean {
        // position and items are ignored, so whether a row is a button depends only on the Formly
        // itself.
        return formlyDelegatesValidator.buttonAdapterDelegate(formly)
    }

    override fun onCreateFormlyViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): FormlyViewHolder {
        // attachToRoot is false, so parent only supplies layout params and attaching the view is
        // left to the caller.
        return ButtonViewHolder(layoutInflater.inflate(R.layout.formly_button_item, parent, false), confHelper)
    }

    /**
     * It is an inner class so that the click listener can reach the outer delegate's buttonClicks.
     */
    inner class ButtonViewHolder(private val rootView: View, private val confHelper: ConfHelper) : LoadingViewHolder(rootView) {
        @JvmField
        @Inject
        var analyticsPlatformAdapter: AnalyticsPlatformAdapter? = null

        init {
            // Injection runs once per holder when it is built, and analyticsPlatformAdapter stays
            // null until this line has run.
            CustomerMobileApp.component.inject(this)
        }

        private fun getmType(formly: Formly): String? = formly.templateOptions.mType

        override fun onBind(formly: Formly?, forms: List<Formly>) {
            rootView.findViewById<ProgressViewLayout>(R.id.formlyButtonProgressView)
                .setProgressColor(
                    confHelper.backgroundThemeAccentColor,
                    confHelper.backgroundThemeBackgroundColor
                )
            // A null formly or label gives the button empty text.
            rootView.findViewById<TextView>(R.id.formlyButton).text =
                formly?.templateOptions?.label
            rootView.findViewById<TextView>(R.id.formlyButton).transitionName = formly?.key
            rootView.findViewById<TextView>(R.id.formlyButton).setOnClickListener {
                // The lambda captures the Formly from this bind, so a recycled holder emits
                // whatever entry was bound to it last.
                buttonClicks.onNext(formly)
            }
            // equals on a nullable String returns false when mType is null, so a missing type
            // matches neither branch and the layout's own style stays. The match ignores case, so
            // "flat" and "FLAT" both pick the flat style.
            if (formly != null && getmType(formly).equals(TemplateOptions.TEMPLATE_TYPE_FLAT, ignoreCase = true)) {
                rootView.findViewById<TextView>(R.id.formlyButton).setTextAppearance(co.tallato.sdk.R.style.TextAppearance_AppCompat_Widget_Button_Borderless_Colored)
                rootView.findViewById<TextView>(R.id.formlyButton).isAllCaps = false
                rootView.findViewById<TextView>(R.id.formlyButton).setTextColor(
                    ColorStateList.valueOf(
                        confHelper.backgroundThemePrimaryTextColor
                    )
                )
                // Clearing the background leaves only colored text, which gives the flat look.
                rootView.findViewById<TextView>(R.id.formlyButton).background = null

            } else if (formly != null && getmType(formly).equals(TemplateOptions.TEMPLATE_TYPE_STADIUM, ignoreCase = true)) {
                // Tints the background the layout already has with the accent color, rather than
                // replacing it.
                FormlyUtil.themeButtonBackground(
                    rootView.findViewById<TextView>(R.id.formlyButton).background,
                    confHelper.backgroundThemeAccentColor
                )
            }
        }

        override fun showLoading() {
            rootView.findViewById<TextView>(R.id.formlyButton).hide()
            rootView.findViewById<ProgressViewLayout>(R.id.formlyButtonProgressView).show()
        }

        override fun hideLoading() {
            rootView.findViewById<TextView>(R.id.formlyButton).show()
            rootView.findViewById<ProgressViewLayout>(R.id.formlyButtonProgressView).hide()
        }
    }
}
