/*
 * Screen that lists the user's fare media in a spinner and hosts a tabbed pager of card actions.
 * It is driven by a presenter that it attaches in onCreate and detaches in onDestroy. The
 * presenter calls back through the View methods: setFareMedia fills the spinner, setMenuGroups
 * builds the tabs, and the show methods replace both with a single message. The fareMedia list and
 * selectedFareMedium are kept in step, and the action pages read selectedFareMedium as the card to
 * act on.
 */
package co.tallato.manage

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import co.tallato.R
import co.tallato.base.MasterActivity
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.menu.MenuGroup
import co.tallato.securityquestion.SecurityQuestionActivity
import com.google.android.material.tabs.TabLayout
import javax.inject.Inject

/**
 * The user's fare media: pick a card, then act on it through the configured card menu groups, one
 * tab each. The extra "fareMediumIdToFocus" selects a card by its fare medium id.
 */
class ManageCardsActivity : MasterActivity(), ManageCards.View {

    @Inject
    lateinit var presenter: ManageCards.Presenter

    /**
     * Kept in the same order as the spinner's adapter, so a spinner position indexes it directly;
     * emptied whenever a message replaces the list.
     */
    private var fareMedia: List<FareMedium> = emptyList()

    /** The card the action pages act on. */
    var selectedFareMedium: FareMedium? = null
        private set

    override fun getLayoutRes() = R.layout.activity_manage_cards

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes before attachView because the lateinit presenter throws if it is read
        // before it is set.
        co.tallato.CustomerMobileApp.component.inject(this)
        setToolbarTitle(intent.getStringExtra("title"))
        presenter.attachView(this)
        findViewById<Spinner>(R.id.spinnerManageCards).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedFareMedium = fareMedia[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // Card details load once per creation, while the fare media list reloads in every
        // onResume.
        presenter.loadFareMediumCardDetails()
    }

    override fun onResume() {
        super.onResume()
        showLoading()
        presenter.loadFareMedia()
        // Security questions are checked just for a logged-in user; enforceSecurityQuestions opens
        // SecurityQuestionActivity when the presenter calls it.
        if (TallatoSDK.isLoggedIn()) presenter.checkIfSecurityQuestionsAreAnswered()
    }

    override fun onDestroy() {
        presenter.cancelRequests()
        presenter.detachView(false)
        super.onDestroy()
    }

    override fun setFareMedia(fareMediumS: List<FareMedium>) {
        // Read before the list is replaced, so after a reload the card already selected stays
        // selected; the intent extra chooses only when no card is selected yet.
        val focusId = selectedFareMedium?.fareMediumId ?: intent.getStringExtra("fareMediumIdToFocus")
        fareMedia = fareMediumS
        val spinner = findViewById<Spinner>(R.id.spinnerManageCards)
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item,
                fareMediumS.map { it.nickname ?: it.printedCardNumber })
        // indexOfFirst gives -1 when no id matches, and the coercion turns that into the first
        // card; e.g. ids A, B, C with focus B give index 1, and with focus Z give index 0.
        val index = fareMediumS.indexOfFirst { it.fareMediumId == focusId }.coerceAtLeast(0)
        spinner.setSelection(index)
        // Set directly as well, because the selection listener may not have fired yet when a page
        // reads the card.
        selectedFareMedium = fareMediumS[index]
        spinner.visibility = View.VISIBLE
        findViewById<View>(R.id.viewPagerManageCards).visibility = View.VISIBLE
        findViewById<TextView>(R.id.textViewManageCardsMessage).visibility = View.GONE
    }

    override fun setMenuGroups(menuGroups: List<MenuGroup>) {
        val pager = findViewById<ViewPager>(R.id.viewPagerManageCards)
        pager.adapter = ManageCardOptionAdapter(supportFragmentManager, menuGroups)
        findViewById<TabLayout>(R.id.tabLayoutManageCards).setupWithViewPager(pager)
    }

    override fun showNoFaresView() = showMessage(getString(R.string.manage_cards_no_cards))

    override fun showError(error: String) = showMessage(error)

    override fun showLoadFareMediaNetworkError() = showMessage(getString(R.string.network_connectivity_error_message))

    /**
     * Clears the list and the selection along with the views, so selectedFareMedium is null while
     * no card is shown.
     */
    private fun showMessage(message: String) {
        fareMedia = emptyList()
        selectedFareMedium = null
        findViewById<View>(R.id.spinnerManageCards).visibility = View.GONE
        findViewById<View>(R.id.viewPagerManageCards).visibility = View.GONE
        findViewById<TextView>(R.id.textViewManageCardsMessage).apply {
            text = message
            visibility = View.VISIBLE
        }
    }

    override fun showLoading() {
        findViewById<TextView>(R.id.textViewManageCardsMessage).apply {
            setText(R.string.loading)
            visibility = View.VISIBLE
        }
    }

    override fun hideLoading() {
        findViewById<View>(R.id.textViewManageCardsMessage).visibility = View.GONE
    }

    /**
     * Matches by uuid and swaps in the new object in both the list and the selection; the
     * spinner's labels, built in setFareMedia, are left as they were.
     */
    override fun updateFareMedium(fareMedium: FareMedium) {
        fareMedia = fareMedia.map { if (it.uuid == fareMedium.uuid) fareMedium else it }
        if (selectedFareMedium?.uuid == fareMedium.uuid) selectedFareMedium = fareMedium
    }

    override fun enforceSecurityQuestions() {
        startActivity(Intent(this, SecurityQuestionActivity::class.java))
    }
}
