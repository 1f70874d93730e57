/*
 * Drives the schedules screen end to end under Robolectric. The first opening finds no timetable
 * and asks for the feed once, and the test completes that download. A second opening then picks an
 * origin, a destination and a date, checks the first timetable row, and checks the extras handed
 * to ticket buying. Both openings go through openFromMenu, so the screen gets the same intent the
 * navigation menu builds. The order matters: the download must finish before the second opening,
 * and the date must be set before the list is read.
 */
package co.tallato.schedules

import android.app.Application
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.gtfs.DeviceDownloads
import co.tallato.gtfs.Stop
import co.tallato.shared.ActionUtil
import co.tallato.testing.Looper
import co.tallato.testing.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** The timetable between two stops on a date, from the feed the stand-in serves. */
@RunWith(RobolectricTestRunner::class)
class SchedulesTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    /** Opens the screen as the configured navigation menu item does. */
    private fun openFromMenu(): SchedulesActivity {
        // first throws NoSuchElementException if no configured menu item has the screen
        // "schedules", so the test depends on that item being in the organisation config.
        val item = CustomerMobileApp.conf.navigationMenuItems.first { it.action?.screen == "schedules" }
        // A plain set-up activity serves only as the context from which ActionUtil builds the menu
        // intent.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        return Robolectric.buildActivity(SchedulesActivity::class.java, ActionUtil.getIntent(host, item)).setup().get()
    }

    private fun Spinner.select(name: String) {
        // The stop lists fill asynchronously, so this waits until the adapter holds a Stop of that
        // name. Selecting earlier would make the first() below throw, and every adapter item must
        // be a Stop or the cast fails.
        Looper.waitFor { (0 until adapter.count).any { (adapter.getItem(it) as Stop).stopName == name } }
        setSelection((0 until adapter.count).first { (adapter.getItem(it) as Stop).stopName == name })
    }

    @Test
    fun timetableBetweenTwoStopsOnADate() {
        TestBackend.get()
        DeviceDownloads.install(app)
        // The first visit finds no timetable and fetches the feed.
        openFromMenu()
        // requestCount reaching 1 shows the screen asked for the feed; it drops back to 0 once
        // complete has been handled.
        Looper.waitFor { DeviceDownloads.manager(app).requestCount == 1 }
        DeviceDownloads.complete(app)
        Looper.waitFor { DeviceDownloads.manager(app).requestCount == 0 }

        val screen = openFromMenu()
        screen.findViewById<Spinner>(R.id.spinnerOrigin).select("Union")
        screen.findViewById<Spinner>(R.id.spinnerDestination).select("Airport")
        // A coming Wednesday: weekday service, every 45 minutes from 05:30 to 24:15.
        val day = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, 1)
            // Starting tomorrow, this moves forward a day at a time until it reaches a Wednesday
            // that is not 25 December. For example, from a Monday it lands two days later, and a
            // Wednesday that is 25 December is passed over to the next week.
            while (get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY || get(Calendar.MONTH) == Calendar.DECEMBER && get(Calendar.DAY_OF_MONTH) == 25)
                add(Calendar.DAY_OF_MONTH, 1)
        }
        screen.findViewById<Button>(R.id.buttonSchedulesDate).performClick()
        // The date button opens the picker as a dialog; the test waits for it to be the latest
        // dialog before using it.
        Looper.waitFor { ShadowDialog.getLatestDialog() is DatePickerDialog }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // Calendar.MONTH is zero-based, which is what updateDate takes, so the values pass
            // through unchanged.
            updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }

        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // From 05:30 to 24:15 is 1125 minutes, and 1125 / 45 = 25 intervals, giving 26 departures.
        // childCount > 0 makes sure rows are laid out before child 0 is read.
        Looper.waitFor { list.adapter?.itemCount == 26 && list.childCount > 0 }
        assertEquals("5:30 AM", list.getChildAt(0).findViewById<TextView>(R.id.textViewDeparts).text)
        // The first trip arrives 36 minutes after it departs.
        assertEquals("6:06 AM", list.getChildAt(0).findViewById<TextView>(R.id.textViewArrivals).text)

        screen.findViewById<Button>(R.id.buttonBuy).performClick()
        // This is the intent the buy button started; it carries the selected stops' ids and a
        // category name that joins the two stop names with " / ".
        val buy = shadowOf(screen).nextStartedActivity
        assertEquals("co.tallato.buy_tickets.BuyTicketsActivity", buy.component!!.className)
        assertEquals("UN", buy.getStringExtra("gtfs_origin_stop_id"))
        assertEquals("AP", buy.getStringExtra("gtfs_destination_stop_id"))
        assertEquals("Union / Airport", buy.getStringExtra("categoryName"))
    }
}
