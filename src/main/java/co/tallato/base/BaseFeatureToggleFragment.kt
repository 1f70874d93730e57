/*
 * Shows a single feature with an on/off switch, a description and an optional mobile number with
 * an edit button. Subclasses react through the open hooks and drive the screen through the
 * setters. onViewCreated wires the title, the edit button and the switch. Every switch change
 * refreshes the track tint before the subclass hook runs. The accessors all use requireView, so
 * they only work while the fragment has a view.
 */
package co.tallato.base

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.widgets.util.hide

abstract class BaseFeatureToggleFragment : BaseMvvmFragment(){

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            co.tallato.massdot.R.layout.fragment_base_feature_toggle,
            container,
            false)
        return view
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title comes from the host activity's intent extra "title". If the activity, intent,
        // extras or key is missing, the text is set to null.
        requireView().findViewById<TextView>(R.id.featureNameTextView).text = activity?.intent?.extras?.getString("title")

        requireView().findViewById<Button>(R.id.editButton).setOnClickListener {
            onEditButtonClicked(it)
        }

        // This runs once before the listener is attached, so the initial track tint matches the
        // switch's starting checked state.
        updateSwitchColor()
        requireView().findViewById<SwitchCompat>(R.id.switchCompat).setOnCheckedChangeListener { buttonView, isChecked ->
            updateSwitchColor()
            onSwitchCheckedChange(buttonView, isChecked)
        }
    }

    // Accent color while checked, grey track otherwise
    private fun updateSwitchColor(){
        // When the fragment is not attached to a context, this is skipped and the current tint is
        // left as it is.
        context?.let { context ->
            requireView().findViewById<SwitchCompat>(R.id.switchCompat).apply {
                trackTintList =
                    if (isChecked) ColorStateList.valueOf(confHelper.getAccentThemeBacgroundColor()) else ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            co.tallato.massdot.R.color.warm_grey
                        )
                    )
            }
        }
    }

    open fun onSwitchCheckedChange(buttonView: CompoundButton, isChecked: Boolean) {

    }

    open fun onEditButtonClicked(view: View){

    }

    open fun setAndDisplayMobileInformation(mobileNumber: String, editButtonText: String){
        requireView().findViewById<Group>(R.id.mobileDetailGroup).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.mobileNumberTextView).text = mobileNumber
        requireView().findViewById<Button>(R.id.editButton).apply {
            text = editButtonText
            // An empty label hides the edit button, so a caller can show the number without
            // offering an edit action.
            if(editButtonText.isEmpty()){
                hide()
            }
        }
    }

    fun setDescription(featureDescription: String){
        requireView().findViewById<AppCompatTextView>(R.id.featureDescriptionTextView).text = featureDescription
    }

    /**
     * requireView throws IllegalStateException if this is called before onCreateView or after the
     * view is destroyed.
     */
    fun getSwitchState() = requireView().findViewById<SwitchCompat>(R.id.switchCompat).isChecked

    /**
     * Setting a value that differs from the current one fires the checked-change listener.
     * Code-driven changes therefore also recolor the track and call onSwitchCheckedChange.
     */
    fun setSwitchState(isChecked: Boolean){
        requireView().findViewById<SwitchCompat>(R.id.switchCompat).isChecked = isChecked
    }
}
