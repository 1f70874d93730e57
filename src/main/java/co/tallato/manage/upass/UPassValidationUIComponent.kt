package co.tallato.manage.upass

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.buy_tickets.BuyTicketsActivity
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.manage.Institution
import co.tallato.manage.ManageCardActionFragment
import co.tallato.widgets.LinearRecyclerView
import co.tallato.widgets.util.postDelay

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Class representing a uPass ui validation component where the entire uI with respect to the
 * validation process will be managed.
 *
 * All the information such as errors, institution list, validation state etc delegated
 * to the [UPassValidationViewModel] instance
 */
class UPassValidationUIComponent(
        val fragment: ManageCardActionFragment,
        val fareMedium: FareMedium) {

    private lateinit var viewModel : UPassValidationViewModel
    private lateinit var progressDialog: MaterialDialog

    /**
     * Order matters: the progress dialog must exist before the observers run, and initObservers
     * assigns viewModel, so the list request can only start after both.
     */
    init {
        initProgressDialog()
        initObservers()
        viewModel.getInstitutionList()
    }

    private fun initProgressDialog() {
        // If the fragment has no context yet, progressDialog is never assigned, so the component
        // must be built while the fragment is attached.
        fragment.context?.let{ context->
            progressDialog = MaterialDialog.Builder(context)
                    .content(fragment.getString(R.string.loading))
                    .progress(true,0)
                    .cancelable(false)
                    .build()
        }
    }

    /**
     * Every observer is bound to fragment.viewLifecycleOwner, which Android only provides while
     * the fragment has a view. Each observer then stops with that view.
     */
    private fun initObservers() {
        //Get an instance of the ui validation view model
        viewModel = CustomerMobileApp.component.uPassValidationViewModel

        //Listen to change in display state for the current ui
        viewModel.displayState.observe(fragment.viewLifecycleOwner, Observer {
            // Both loading states show the same dialog. Any other state closes it, including
            // states added to DisplayState later.
            when(it) {
                UPassValidationViewModel.DisplayState.LOADING_INSTITUTION -> {
                    progressDialog.setContent(fragment.getString(R.string.loading))
                    progressDialog.show()
                }

                UPassValidationViewModel.DisplayState.VERIFYING_ELIGIBILITY -> {
                    progressDialog.setContent(fragment.getString(R.string.loading))
                    progressDialog.show()
                }

                else -> {
                    progressDialog.cancel()
                }
            }
        })

        //Listen to upass error for each step down in the process and handle the error appropriately
        viewModel.errorLiveData.observe(fragment.viewLifecycleOwner, Observer {
            // A null error is ignored instead of being shown.
            it?.let {e->
                handleUPassError(e)
            }
        })

        //Listen to the institution list emitted from the view model and display the appropriate
        // ui based on the result
        viewModel.institutionList.observe(fragment.viewLifecycleOwner, Observer {institutionList->
            institutionList?.let {
                // Zero institutions shows an error. Exactly one skips the picker and verifies
                // straight away. Two or more let the user choose.
                when (institutionList.size) {
                    0 -> fragment.showDefaultErrorDialog(null, fragment.getString(R.string.upass_no_associated_institution_found))
                    1 -> viewModel.verifyEligibility(institutionList.first().institutionId, fareMedium.uuid)
                    else -> {
                        showInstitutionSelectionDialog(institutionList)
                    }
                }
            }?: fragment.showDefaultErrorDialog(null, fragment.getString(R.string.v3_unexpected_error))
        })

        // A non-null status always counts as success. Both buttons hide the uPass option, and only
        // "add pass" also opens the purchase screen.
        viewModel.verificationStatus.observe(fragment.viewLifecycleOwner, Observer {
            it?.let {
                fragment.showDialog(
                        fragment.getString(R.string.upass_validation_success_title),
                        fragment.getString(R.string.upass_validation_success_message),
                        fragment.getString(R.string.add_pass),
                        fragment.getString(R.string.autoload_done),
                        null, false,
                        nPositiveFunction = {
                            fragment.hideUPassOptionTemporarily()
                            launchAddPasses()
                        },
                        nNegativeFunction = fragment::hideUPassOptionTemporarily)

            } ?: fragment.showDefaultErrorDialog(null, fragment.getString(R.string.v3_unexpected_error))
        })

    }

    /**
     * This function is used to handle upass specific errors and display the corresponding message
     * to the end user
     */
    private fun handleUPassError(bmError: BMError) {
        // Only these codes get their own dialogs. Every other code goes to the fragment's general
        // error handling.
        when (bmError.code) {

            //Account already linked to a customer account
            7 -> {
                fragment.showDialog(
                        fragment.getString(R.string.upass_account_already_linked_title),
                        bmError.message,
                        fragment.getString(R.string.add_pass),
                        fragment.getString(R.string.autoload_done),
                        null, false,
                        nPositiveFunction = {
                            fragment.hideUPassOptionTemporarily()
                            launchAddPasses()
                        },
                        nNegativeFunction = {
                            fragment.hideUPassOptionTemporarily()
                        })
            }

            //User is not eligible for uPass validation
            607028 -> {
                fragment.showDialog(
                        fragment.getString(R.string.upass_validation_unsuccessful_title),
                        fragment.getString(R.string.upass_validation_not_eligible_message),
                        fragment.getString(R.string.ok), null, null, false)
            }

            //Validation error, shown with the message of the error
            607026 -> {
                fragment.showDialog(
                        fragment.getString(R.string.upass_validation_error_title),
                        bmError.message,
                        fragment.getString(R.string.ok), null, null, false)
            }

            else -> {
                // This also covers code 7 and the other cases above when a new error code is not
                // listed here.
                fragment.handleError(bmError)
            }
        }
    }

    /**
     * This function is used to launch buy tickets activity in order to start
     * purchasing a pass from the displayed product list.
     */
    private fun launchAddPasses() {
        // This does nothing if the fragment is no longer attached to an activity.
        fragment.activity?.let {activity->
            val intent = Intent(activity, BuyTicketsActivity::class.java)
            // BuyTicketsActivity reads these extra keys, so their names and value types must match
            // what it expects.
            intent.putExtra("reload", false)
            intent.putExtra("origin", "fare_medium_manage")
            intent.putExtra("fareMediumId", fareMedium.fareMediumId)
            activity.startActivity(intent)
        }
    }

    /**
     * This function is used to present the user with a dialog that has a list of [Institution] that
     * the user is associated with.
     */
    private fun showInstitutionSelectionDialog(institutionList: List<Institution>) {
        fragment.activity?.let {activity->
            val dialog = BottomSheetDialog(activity)
            val view = LinearRecyclerView(activity)
            val listener = object : SelectionListener<Institution> {
                override fun optionSelected(selection: Institution) {
                    // Dismissing the sheet and starting verification both happen 200 ms after the
                    // tap, not at the moment of the tap.
                    fragment.postDelay(200) {
                        dialog.dismiss()
                        viewModel.verifyEligibility(selection.institutionId, fareMedium.uuid)
                    }
                }
            }
            // The adapter gets this listener, so a row tap reaches verifyEligibility with that
            // row's institution.
            view.setAdapter(InstitutionSelectionAdapter(institutionList, listener))
            dialog.setContentView(view)
            dialog.show()
        }
    }

    interface SelectionListener<T> {
        fun optionSelected(selection: T)
    }

    class InstitutionSelectionAdapter(private val institutionList : List<Institution>,
                                      private val selectionListener: SelectionListener<Institution>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view  = LayoutInflater.from(parent.context).inflate(R.layout.upass_institution_selection_row, parent, false)
            return InstitutionHolder(view)
        }

        override fun getItemCount(): Int {
            return institutionList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Only the name TextView is clickable, not the whole row.
            holder.itemView.findViewById<TextView>(R.id.institutionName).text = institutionList[position].name
            holder.itemView.findViewById<TextView>(R.id.institutionName).setOnClickListener {
                // The position is read when the row is tapped, not the one captured at bind time,
                // so a recycled holder reports the row it shows now.
                selectionListener.optionSelected(institutionList[holder.adapterPosition])
            }
        }


        class InstitutionHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    }
}
