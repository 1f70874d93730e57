/*
 * Runs the fare-media screens against the test backend. Each test signs in a fresh account, seeds
 * cards, rides or passes through FareMediaApi, and drives a screen by its views. It then checks
 * the backend's records or the intent the screen started. Cards reach screens as FareMedium extras
 * parsed from the JSON the list call returns, and lists are read by laying out their
 * RecyclerViews. Settings menu items are tapped through tapMenu, after which opened builds the
 * started screen from its intent.
 */
package co.tallato.faremedia

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import android.app.Application
import android.view.ViewGroup
import android.widget.EditText
import co.tallato.R
import co.tallato.authentication.fill
import co.tallato.authentication.latestDialogText
import co.tallato.authentication.press
import co.tallato.backend.Backend
import co.tallato.backend.FareMediaApi
import co.tallato.card_history.CardHistoryActivity
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.fare_capping.FareCappingActivity
import co.tallato.manage.FareMediumHostActivity
import co.tallato.manage.ManageCardsActivity
import co.tallato.manage.createOrLinkVirtualCard.CreateOrLinkCardActivity
import co.tallato.manage.createOrLinkVirtualCard.linkExistingCard.LinkExistingCardFragment
import co.tallato.nativeappsupport.NativeAppSupportActivity
import co.tallato.settings.SettingsActivity
import co.tallato.settings.SettingsTest
import co.tallato.testing.Looper
import co.tallato.testing.TestBackend
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.elerts.ecsdk.ui.ECReportActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** The fare-media jobs, each through its screen against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class FareMediaJobsTest {

    /**
     * Every account here shares one password. The returned Account is the backend's record, so
     * tests read and change its cards and data directly.
     */
    private fun signIn(email: String): Backend.Account {
        TestBackend.signIn(email, "pass-1234")
        return TestBackend.get().account(email)
    }

    /** The card as the app receives it from the list call. */
    private fun medium(card: FareMediaApi.Card): FareMedium =
            Gson().fromJson(FareMediaApi.json(card), FareMedium::class.java)

    /**
     * Builds activity A with the card under fare_media and the title under title, then runs setup,
     * which takes it through create, start and resume.
     */
    private inline fun <reified A : Activity> host(card: FareMediaApi.Card, title: String = "") =
            Robolectric.buildActivity(A::class.java, Intent(ApplicationProvider.getApplicationContext(), A::class.java)
                    .putExtra("fare_media", medium(card)).putExtra("title", title)).setup().get()

    /**
     * Generic lookup, so call sites name the view type once, as in view<Button>(id).
     */
    private fun <T : View> Activity.view(id: Int): T = findViewById(id)

    private fun RecyclerView.texts(id: Int): List<String> {
        // Waits for the adapter, then measures the list and lays it out 5000 pixels tall so its
        // rows exist as children without a window pass; only rows that fit are read.
        Looper.waitFor { adapter != null }
        measure(0, 0); layout(0, 0, 1080, 5000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    @Test
    fun createsAVirtualCardInTheDefaultCategory() {
        val account = signIn("f3@example.com")
        val activity = Robolectric.buildActivity(CreateOrLinkCardActivity::class.java).setup().get()
        val spinner = activity.view<Spinner>(R.id.spinnerCategory)
        // The category spinner fills asynchronously, so the form is used only once its three
        // entries are present.
        Looper.waitFor { spinner.adapter != null && spinner.adapter.count == 3 }
        // The nickname is typed with surrounding spaces, and the backend card must hold it
        // trimmed.
        activity.view<TextInputEditText>(R.id.editTextCardNickname).setText(" Commute ")
        activity.view<Button>(R.id.buttonCreateVirtualCard).performClick()
        // Both must hold: the card has reached the backend and the success panel is shown.
        Looper.waitFor { FareMediaApi.cards(account).isNotEmpty() && activity.view<View>(R.id.linearLayoutOrderSuccessful).visibility == View.VISIBLE }
        val card = FareMediaApi.cards(account).single()
        assertEquals("Commute", card.nickname)
        // No category was chosen, yet the card is stored with category 1.
        assertEquals("1", card.categoryId)
        assertEquals("Your card Commute is ready.", activity.view<TextView>(R.id.textViewOrderSuccessful2).text.toString())
        // The screen reports success to its caller with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun linksACardOnceOnly() {
        val first = signIn("f4a@example.com")
        link("1234567812345678")
        assertEquals("1234567812345678", FareMediaApi.cards(first).single().printedCardNumber)
        val second = signIn("f4b@example.com")
        // The second account links the number the first already holds, so nothing is added to it
        // and the success panel stays hidden.
        val tab = link("1234567812345678")
        assertTrue(FareMediaApi.cards(second).isEmpty())
        assertTrue(tab.findViewById<View>(R.id.linearLayoutOrderSuccessful).visibility != View.VISIBLE)
    }

    /** Links the card on the link tab; returns that tab's view. */
    private fun link(number: String): View {
        val activity = Robolectric.buildActivity(CreateOrLinkCardActivity::class.java).setup().get()
        // The link form is a tab fragment, so its view is taken from the fragment manager rather
        // than from the activity.
        val tab = activity.supportFragmentManager.fragments.first { it is LinkExistingCardFragment }.requireView()
        tab.findViewById<TextInputEditText>(R.id.editTextCardNumber).setText(number)
        tab.findViewById<TextInputEditText>(R.id.editTextSecurityCode).setText("123")
        val button = tab.findViewById<Button>(R.id.buttonLinkExistingCard)
        // The link button is clicked only once it becomes enabled, which happens asynchronously.
        Looper.waitFor { button.isEnabled }
        button.performClick()
        // The wait ends on either outcome, the success panel or a dialog, so the same helper
        // serves the refused link.
        Looper.waitFor { tab.findViewById<View>(R.id.linearLayoutOrderSuccessful).visibility == View.VISIBLE || ShadowDialog.getLatestDialog()?.isShowing == true }
        return tab
    }

    @Test
    fun listsTheCardsAndOpensACardActionForTheChosenCard() {
        val account = signIn("f1@example.com")
        FareMediaApi.createCard(account, "1", "Home")
        val work = FareMediaApi.createCard(account, "1", "Work")
        // fareMediumIdToFocus selects the second card, so the spinner starts on Work rather than
        // on the first card.
        val activity = Robolectric.buildActivity(ManageCardsActivity::class.java,
                Intent().putExtra("fareMediumIdToFocus", work.fareMediumId)).setup().get()
        val spinner = activity.view<Spinner>(R.id.spinnerManageCards)
        Looper.waitFor { spinner.adapter != null && spinner.adapter.count == 2 }
        assertEquals("Work", spinner.selectedItem)
        val actions = activity.view<RecyclerView>(R.id.recyclerViewCardActions)
        val titles = actions.texts(co.tallato.massdot.R.id.textViewTitle)
        // Rows are clicked by the position of their title, so the test doesn't depend on the order
        // of the actions.
        actions.getChildAt(titles.indexOf("Card History")).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CardHistoryActivity::class.java.name, started.component!!.className)
        // The started screen receives the focused card, matched by uuid.
        assertEquals(work.uuid, started.getParcelableExtra<FareMedium>("fare_media")!!.uuid)
    }

    @Test
    fun showsTheCardsTransactions() {
        val account = signIn("f9@example.com")
        val card = FareMediaApi.createCard(account, "1", "Home")
        // A balance of 500 plus one ride of 250 gives two transactions, listed with Ride before
        // Issue.
        card.storedValue = 500
        FareMediaApi.ride(card, 250)
        val activity = host<CardHistoryActivity>(card)
        val list = activity.view<RecyclerView>(R.id.recyclerViewCardHistory)
        Looper.waitFor { (list.adapter?.itemCount ?: 0) == 2 }
        assertEquals(listOf("Ride", "Issue"), list.texts(R.id.textViewTransactionType))
    }

    @Test
    fun showsTheCardsRidesTowardsItsCap() {
        val account = signIn("f12@example.com")
        val card = FareMediaApi.createCard(account, "1", "Home")
        // Three rides on one card show as 3 / 10 on that card's cap row.
        repeat(3) { FareMediaApi.ride(card, 250) }
        val activity = host<FareMediumHostActivity.InitFareCapping>(card)
        val list = activity.view<RecyclerView>(R.id.recyclerViewFareCapping)
        Looper.waitFor { (list.adapter?.itemCount ?: 0) == 1 }
        assertEquals(listOf("3 / 10"), list.texts(R.id.initFareCapProgress))
    }

    @Test
    fun showsTheAccountsProgressOverItsCards() {
        val account = signIn("f11@example.com")
        // There is one ride on each of two cards, and the account-wide cap counts both, giving 2
        // of 10.
        repeat(2) { FareMediaApi.ride(FareMediaApi.createCard(account, "1", "Card $it"), 250) }
        val activity = Robolectric.buildActivity(FareCappingActivity::class.java).setup().get()
        val list = activity.view<RecyclerView>(R.id.recyclerViewFareCapping)
        Looper.waitFor { (list.adapter?.itemCount ?: 0) == 1 }
        assertTrue(list.texts(R.id.fareCapProgress).single().startsWith("2 of 10"))
        // Formats today shifted by whole days, in the default locale, as month/day/year, matching
        // the date part of the cap's start and end texts.
        val day = { days: Long -> SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days))) }
        // The cap window starts yesterday and ends six days from now; substringBefore keeps only
        // the text before the first space.
        assertEquals(listOf(day(-1), day(6)), (list.texts(R.id.fareCapStartDate) + list.texts(R.id.fareCapEndDate)).map { it.substringBefore(' ') })
    }

    @Test
    fun removesAPhysicalCardAndMovesItsBalance() {
        val account = signIn("f6@example.com")
        val keep = FareMediaApi.createCard(account, "1", "Phone")
        // The backend record is changed in place before the host screen reads the card.
        val physical = FareMediaApi.createCard(account, "1", "Plastic").apply { type = 2; storedValue = 300 }
        val activity = host<FareMediumHostActivity.RemovePhysicalCard>(physical)
        activity.view<Button>(R.id.positiveActionButton).performClick()
        Looper.waitFor { FareMediaApi.cards(account).size == 1 }
        assertEquals(keep, FareMediaApi.cards(account).single())
        // After removal, the remaining card holds the removed card's 300.
        assertEquals(300, keep.storedValue)
    }

    @Test
    fun sendsAVirtualCardWithABalanceToTheTransferFirst_andRemovesAnEmptyOne() {
        val account = signIn("f5@example.com")
        val full = FareMediaApi.createCard(account, "1", "Full").apply { storedValue = 200 }
        val empty = FareMediaApi.createCard(account, "1", "Empty")
        val withBalance = host<FareMediumHostActivity.RemoveVirtualCard>(full)
        val button = withBalance.view<Button>(R.id.removeCardButton)
        // The button's label is set once the card loads; with a balance, it offers the balance
        // transfer.
        Looper.waitFor { button.text == withBalance.getString(R.string.transfer_balance_title) }
        button.performClick()
        // Pressing it starts the transfer screen, and the card stays on the account, as the final
        // check shows.
        assertEquals("co.tallato.transfer_balance.TransferBalanceActivity", shadowOf(withBalance).nextStartedActivity.component!!.className)

        val emptyScreen = host<FareMediumHostActivity.RemoveVirtualCard>(empty)
        val remove = emptyScreen.view<Button>(R.id.removeCardButton)
        Looper.waitFor { remove.text == emptyScreen.getString(R.string.fare_medium_remove_card) }
        remove.performClick()
        // An empty card is removed directly and the screen finishes, so only the full card
        // remains.
        Looper.waitFor { emptyScreen.isFinishing }
        assertEquals(listOf(full), FareMediaApi.cards(account))
    }

    @Test
    fun listsTheCardsPassesAndActivatesAPartnerPass() {
        val account = signIn("f2@example.com")
        val card = FareMediaApi.createCard(account, "1", "Home")
        FareMediaApi.addPass(card, "Monthly pass", "Rail", null)
        FareMediaApi.addPass(card, "Bike share", "B-Cycle", "https://bikes.example/ride?pass=1")
        account.data["security_questions"] = mapOf(1 to "", 2 to "", 3 to "") // answered: the card screen doesn't ask for them
        val cards = Robolectric.buildActivity(ManageCardsActivity::class.java).setup().get()
        // Without a focus extra, the screen picks a card on its own, and the test waits for that
        // choice.
        Looper.waitFor { cards.selectedFareMedium != null }
        val actions = cards.view<RecyclerView>(R.id.recyclerViewCardActions)
        actions.getChildAt(actions.texts(co.tallato.massdot.R.id.textViewTitle).indexOf("Available Passes")).performClick()
        val activity = opened<FareMediumHostActivity.AvailablePasses>()
        val list = activity.view<RecyclerView>(R.id.recyclerViewFares)
        Looper.waitFor { (list.adapter?.itemCount ?: 0) == 2 }
        assertEquals("Home", activity.view<TextView>(R.id.textViewFareMediaNickname).text.toString())
        assertTrue(list.texts(R.id.rowKey).contains("Monthly pass"))
        // Child 1 is the second pass added, the one with a partner link; the confirmation dialog's
        // positive button then opens that link.
        list.getChildAt(1).findViewById<Button>(R.id.activateButton).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        // The link is started asynchronously, so the test waits for a started activity before
        // taking it.
        Looper.waitFor { app.peekNextStartedActivity() != null }
        assertEquals("https://bikes.example/ride?pass=1", app.nextStartedActivity.dataString)
    }

    /** Taps the drawer or settings item of that title, as the user does, on the settings screen. */
    private fun tapMenu(title: String): SettingsActivity {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val groups = settings.view<RecyclerView>(R.id.settingsMenuGroupRecyclerView)
        Looper.waitFor {
            // Each poll either finds the title or, through false.also, scrolls the group list to
            // its last item and keeps waiting, so titles lower in the list get bound.
            SettingsTest.find(settings.window.decorView, title) != null || false.also { groups.adapter?.let { groups.scrollToPosition(it.itemCount - 1) } }
        }
        var row = SettingsTest.find(settings.window.decorView, title)!!
        // Climbs from the text to the nearest view with a click listener, the view a user's tap
        // would reach.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        return settings
    }

    /** The screen the last tap opened. */
    private inline fun <reified A : Activity> opened(): A {
        // Takes the next intent the application started, fails unless it targets A, and then
        // builds that screen from the intent with its extras.
        val intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(A::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    @Test
    fun checksAStudentCardFromTheCardMenuAndHidesTheCheck() {
        val account = signIn("f8@state.edu")
        val card = FareMediaApi.createCard(account, "2", "Campus")
        tapMenu("Manage Cards")
        val cards = opened<ManageCardsActivity>()
        Looper.waitFor { cards.selectedFareMedium != null }
        val actions = cards.view<RecyclerView>(R.id.recyclerViewCardActions)
        // Student Pass runs the check on the selected Campus card, and success shows up as the
        // dialog's title.
        actions.getChildAt(actions.texts(co.tallato.massdot.R.id.textViewTitle).indexOf("Student Pass")).performClick()
        Looper.waitFor { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.titleView?.text?.toString() == cards.getString(R.string.upass_validation_success_title) }
        // The check marks the backend card as linked.
        assertTrue(card.upassLinked)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.NEGATIVE).performClick()
        // After dismissal with the negative button, the re-read action list no longer offers
        // Student Pass.
        assertFalse(actions.texts(co.tallato.massdot.R.id.textViewTitle).contains("Student Pass"))
    }

    @Test
    fun sendsTheSupportFormFromSettings() {
        signIn("f10@example.com")
        tapMenu("Support")
        val support = opened<NativeAppSupportActivity>()
        // Advances the main looper by one second so work the support screen delays runs before the
        // form is filled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        support.fill("message" to " My card was charged twice ")
        support.press("app_support_submit")
        // Submission hides the support list; the sent message is then the last one the backend
        // recorded.
        Looper.waitFor { support.view<View>(R.id.appSupportList).visibility == View.GONE }
        val sent = FareMediaApi.SUPPORT_MESSAGES.last()
        assertEquals("f10@example.com", sent["email_address"].asString)
        // The account's e-mail is sent along with the message, and the message arrives trimmed.
        assertEquals("My card was charged twice", sent["message"].asString)
    }

    @Test
    fun reportsAProblemFromTheSettingsSafetySheet() {
        signIn("f13@example.com")
        val settings = tapMenu("Safety Alerts")
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        sheet.findViewById<Button>(R.id.reportBtn)!!.performClick()
        // The report screen is started for a result with request code 120, which is later handed
        // back along with the report's result.
        val started = shadowOf(settings).nextStartedActivityForResult
        assertEquals(120, started.requestCode)
        // The report screen is built from the started intent; its description box is then reached
        // by position, as the first child of the content root's first child.
        val report = Robolectric.buildActivity(ECReportActivity::class.java, started.intent).setup().get()
        ((report.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as EditText).setText("Broken light at the stop")
        SettingsTest.find(report.window.decorView, "Send report")!!.performClick()
        // Results are not passed between these separately built activities, so the report's result
        // code and intent are fed back to settings by hand.
        shadowOf(settings).receiveResult(started.intent, shadowOf(report).resultCode, shadowOf(report).resultIntent)
        // Settings answers that result with the success dialog.
        assertEquals(settings.getString(R.string.elert_report_success), latestDialogText())
    }
}
