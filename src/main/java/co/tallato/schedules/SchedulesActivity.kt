package co.tallato.schedules

import android.os.Bundle
import co.tallato.base.MasterActivity
import co.tallato.gtfs.GtfsUpdater
import co.tallato.massdot.R

/**
 * The schedules screen of the navigation menu. Opening it also checks the GTFS feed for a newer
 * timetable.
 */
class SchedulesActivity : MasterActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_schedules

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNavigationViewCheckedItem("schedules")
        setToolbarTitle(confHelper.getNavigationMenuScreenTitleFromTheConfig("schedules"))
        GtfsUpdater.update(this, confHelper.gtfsFeedUrl)
    }
}
