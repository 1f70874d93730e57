/*
 * Shows a timetable between two stops on a chosen date, where the user picks an origin, then a
 * destination, then optionally a date, and can open ticket purchase for that pair. Control runs in
 * a loop through the view model: selecting an origin calls getDestinations, whose LiveData result
 * rebuilds the destination spinner; selecting a destination calls getStopTimes, whose result
 * rebuilds the timetable list. The stop fields are lateinit and are set only by spinner callbacks,
 * so most methods check isInitialized before reading them. Origin and destination codes are
 * written to TallatoSDK.SDKUtility in onPause, then read once and cleared when the spinners are
 * next filled, which restores the last selection after a resume.
 */
package co.tallato.schedules

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.core.graphics.ColorUtils
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.base.BaseMvvmFragment
import co.tallato.buy_tickets.BuyTicketsActivity
import co.tallato.formly.adapterdelegates.DatePickerFragment
import co.tallato.gtfs.Agency
import co.tallato.gtfs.DataObjects.Schedule
import co.tallato.gtfs.Stop
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.schedules.ScheduleItem

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Fragment that ties the origin, destination and date pickers to SchedulesViewModel and renders
 * the LiveData it publishes.
 */
class SchedulesActivityFragment : BaseMvvmFragment() {

    /**
     * Column definitions for the timetable header, replaced by setSchedulesItem and handed to each
     * new list adapter; it may become null.
     */
    private var scheduleItems: List<ScheduleItem>? = mutableListOf()
    /**
     * Assigned only by the origin spinner callback, so code that runs earlier must check
     * isInitialized first.
     */
    private lateinit var stopOrigin: Stop
    private lateinit var stopDestination: Stop
    private lateinit var selectedDestination: Stop
    /**
     * Set by setDate(Date()) during onViewCreated; the destination listener reads it without an
     * isInitialized check.
     */
    private lateinit var selectedDate: Date
    /**
     * One-shot flag: setDate and the destination listener raise it when the date is today, and
     * displayStopTimes consumes and clears it.
     */
    private var scrollToCurrentTime = false
    /**
     * During a swap this holds the old origin, so it can be selected once the new destination list
     * arrives; hasPendingStop marks it as unconsumed.
     */
    private lateinit var pendingStop: Stop
    private var hasPendingStop = false
    private var agencies: List<Agency> = mutableListOf()

    private var originStops: List<Stop> = mutableListOf()
    private var destinationStops: List<Stop> = mutableListOf()

    /**
     * Null until the first stop times are displayed; the origin listener clears it when a new
     * origin is picked.
     */
    private var scheduleItemsRecyclerview: ScheduleItemsRecyclerview? = null
    private lateinit var originAdapter: OriginDestinationSpinnerAdapter
    private lateinit var destinationAdapter: OriginDestinationSpinnerAdapter

    /**
     * Created in onViewCreated, which the fragment lifecycle runs before onResume uses it.
     */
    lateinit var viewModel: SchedulesViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout comes from the co.tallato.massdot resources, while most view ids below use
        // co.tallato.R.
        return inflater.inflate(co.tallato.massdot.R.layout.fragment_schedules, container, false)
    }

    override fun onInject() = CustomerMobileApp.Companion.component.inject(this)

    /**
     * Saves the chosen stop codes so that displayOriginStops and displayDestinationStops can
     * restore them when the lists are refilled after a resume.
     */
    override fun onPause() {
        super.onPause()
        if (::stopOrigin.isInitialized && stopOrigin.identifier != null) {
            TallatoSDK.SDKUtility.setorigin(stopOrigin.identifier)
        }
        if (::stopDestination.isInitialized && stopDestination.identifier != null) {
            TallatoSDK.SDKUtility.setDestination(stopDestination.identifier)
        }
    }
    override fun onResume() {
        // Each resume requests the origin list again, which rebuilds the origin spinner through
        // originListLiveData and so reapplies the saved origin.
        viewModel.getOriginList()
        setupSchedulesRecyclerView()
        viewModel.loadScheduleItems(confHelper.getScheduleItems())
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The provider is scoped to this fragment and builds the model through a factory that
        // wraps the instance from the app component.
        viewModel = ViewModelProvider(
            this,
            SchedulesViewModelFactory(
                SchedulesViewModel::class.java,
                CustomerMobileApp.component.schedulesViewModel
            )
        )[SchedulesViewModel::class.java]
        // Listeners are attached before setDate and observeLiveData. setDate(Date()) initializes
        // selectedDate with today, and the buy button stays disabled until a destination with stop
        // times is chosen.
        setUpOriginDestinationListeners()
        onDatePickerButtonClickListener()
        viewModel.getAgencies()
        setDate(Date())
        setBuyButtonEnabled(false)
        onBuyClick()
        onSwapImageClick()
        observeLiveData(view.context)
    }


    /**
     * Picks the destination to select in this order: the stop held by a pending swap, then the
     * code saved by onPause, then the adapter's count as the position. Example: after swapping
     * A→B, the origin becomes B, B's destinations arrive here, and A is selected, so the route
     * becomes B→A.
     */
    private fun displayDestinationStops(venues: List<Stop>, context: Context) {
        destinationStops = venues
        destinationAdapter = OriginDestinationSpinnerAdapter(context as Activity, false, destinationStops)
        view?.findViewById<Spinner>(R.id.spinnerDestination)?.adapter = destinationAdapter
        if (hasPendingStop && ::pendingStop.isInitialized && pendingStop.identifier != null) {
            hasPendingStop = false
            val position: Int = getPosition(destinationStops, pendingStop.identifier)
            view?.findViewById<Spinner>(R.id.spinnerDestination)?.setSelection(position)
        } else if (TallatoSDK.SDKUtility.getdestination() != "") {
            val destinationCode: String = TallatoSDK.SDKUtility.getdestination()
            val position: Int = getPosition(destinationStops, destinationCode)
            // The saved code is cleared after one use so that later origin changes don't restore
            // it again.
            TallatoSDK.SDKUtility.setDestination("")
            view?.findViewById<Spinner>(R.id.spinnerDestination)?.setSelection(position)
        } else
            view?.findViewById<Spinner>(R.id.spinnerDestination)?.setSelection(
                destinationAdapter.count)
    }

    /**
     * Rebuilds the origin spinner. With no saved origin, the destination spinner gets a single
     * empty-string item and is disabled until an origin is picked.
     */
    private fun displayOriginStops(venues: List<Stop>, context: Context) {
        originStops = venues
        originAdapter = OriginDestinationSpinnerAdapter(context as Activity, true, originStops)
        view?.findViewById<Spinner>(R.id.spinnerOrigin)?.adapter = originAdapter

        if (TallatoSDK.SDKUtility.getorigin() == "") {
            view?.findViewById<Spinner>(R.id.spinnerOrigin)?.setSelection(
                originAdapter.count
            )
            // Initialize destination spinner
            val dataAdapter = ArrayAdapter<String?>(context, co.tallato.massdot.R.layout.spinner_tv, arrayListOf<String?>(""))
            dataAdapter.setDropDownViewResource(co.tallato.massdot.R.layout.spinner_tv)
            view?.findViewById<Spinner>(R.id.spinnerDestination)?.adapter = dataAdapter
            view?.findViewById<Spinner>(R.id.spinnerDestination)?.isEnabled = false
            // Clears any saved destination because no origin is restored for it to belong to.
            TallatoSDK.SDKUtility.setDestination("")
        } else {
            val originCode: String = TallatoSDK.SDKUtility.getorigin()
            // Restores the origin saved in onPause; selecting it fires the origin listener, which
            // loads that origin's destinations.
            val position: Int = getPosition(venues, originCode)
            TallatoSDK.SDKUtility.setorigin("")
            view?.findViewById<Spinner>(R.id.spinnerOrigin)?.setSelection(position)
        }
    }

    /**
     * Builds a new adapter for every result. It reads stopOrigin and stopDestination without
     * checks, which relies on getStopTimes being called only after both have been assigned, as it
     * is in this class.
     */
    private fun displayStopTimes(stopTimes: List<Schedule>?) {
        scheduleItemsRecyclerview = if (scheduleItems != null) ScheduleItemsRecyclerview(
            null,
            stopTimes,
            scheduleItems,
            stopOrigin,
            stopDestination,
            agencies
        ) else {
            ScheduleItemsRecyclerview(null, stopTimes, null, stopOrigin, stopDestination, agencies)
        }

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = scheduleItemsRecyclerview

        // Jumps to the first departure still ahead today, only when setDate or the destination
        // listener raised the flag for today's date.
        if (scrollToCurrentTime) view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager?.scrollToPosition(
            getPositionOfCurrentTimeSchedule(stopTimes)
        )

        scrollToCurrentTime = false
        // A null or empty result hides the list and shows the no-data text instead.
        if (stopTimes != null && stopTimes.isNotEmpty()) {
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvNoDataAvailable)?.visibility = View.GONE
        } else {
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tvNoDataAvailable)?.visibility = View.VISIBLE
        }
    }

    /**
     * Linear search that returns the index of the first stop with the given identifier, or -1 when
     * the list is null or has no match.
     */
    private fun getPosition(stops: List<Stop>?, identifier: String): Int {
        if (stops != null) {
            for (i in stops.indices) {
                if (stops[i].identifier != null && stops[i].identifier == identifier)
                    return i
            }
        }
        return -1
    }

    /**
     * Returns the index of the first schedule whose departure time of day is strictly later than
     * now, or 0 when the list is null or nothing is later. Example: at 14:30:00 (52200 s),
     * departures 14:00:00 (50400 s) and 14:45:00 (53100 s) give index 1. Times that can't be
     * parsed are skipped.
     */
    private fun getPositionOfCurrentTimeSchedule(schedules: List<Schedule>?): Int {
        if (schedules != null) {
            for (schedule in schedules) {

                /* SimpleDateFormat */
                val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
                var dateObj: Date? = null
                try {
                    dateObj = sdf.parse(schedule.tripDepartureTime)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

                // if dateObj is null, continue to next item in schedule list
                dateObj?.let {
                    /* Current Date */
                    val currentDate = Date()
                    val calendarCurrent: Calendar = Calendar.getInstance()
                    calendarCurrent.time = currentDate

                    /* Date being analyzed (schedule.tripDepartureTime) */
                    val calendarDate: Calendar = Calendar.getInstance()
                    calendarDate.time = dateObj

                    // Compare the times of day in seconds
                    val currentSeconds = (calendarCurrent.get(Calendar.HOUR_OF_DAY) * 60 * 60 +
                            calendarCurrent.get(Calendar.MINUTE) * 60).toLong() + calendarCurrent.get(Calendar.SECOND)
                    val departureSeconds = (calendarDate.get(Calendar.HOUR_OF_DAY) * 60 * 60 +
                            calendarDate.get(Calendar.MINUTE) * 60).toLong() + calendarDate.get(Calendar.SECOND)

                    if (departureSeconds > currentSeconds) {
                        return schedules.indexOf(schedule)
                    }
                }
            }
        }
        return 0
    }

    /**
     * Formats with the device locale as full weekday, abbreviated month followed by a literal
     * period, two-digit day and four-digit year.
     */
    private fun makePrettyDate(dateSelected: Date): String {
        val myFormat = "EEEE, MMM. dd, yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.getDefault())
        return sdf.format(dateSelected)
    }

    /**
     * The observers use the fragment itself as lifecycle owner and keep the context captured from
     * the created view.
     */
    private fun observeLiveData(context: Context) {
        viewModel.originListLiveData.observe(this) {
            displayOriginStops(it, context)

        }
        viewModel.stopListLiveData.observe(this) {
            displayStopTimes(it)

        }
        viewModel.agenciesLiveData.observe(this) {
            setAgencies(it)

        }
        viewModel.destinationsLiveData.observe(this) {
            displayDestinationStops(it, context)

        }
        viewModel.scheduleLiveData.observe(this) {
            setSchedulesItem(it)
        }

    }

    /**
     * Does nothing until origin, destination and date are all set; the ticket screen gets both
     * stop ids, a "origin / destination" category name and a flag marking that it was opened from
     * this schedule.
     */
    private fun onBuyClick() {
        view?.findViewById<Button>(R.id.buttonBuy)?.setOnClickListener {
            if (::stopOrigin.isInitialized && ::stopDestination.isInitialized && ::selectedDate.isInitialized) {
                val intent = Intent(activity, BuyTicketsActivity::class.java)
                intent.putExtra("gtfs_origin_stop_id", stopOrigin.identifier)
                intent.putExtra("gtfs_destination_stop_id", stopDestination.identifier)

                intent.putExtra(
                    "categoryName",
                    "${stopOrigin.stopName} / ${stopDestination.stopName}"
                )
                intent.putExtra("from_native_schedule", true)
                activity?.startActivity(intent)
            }
        }
    }

    private fun onDatePickerButtonClickListener() {
        // The !! relies on being called from onViewCreated, when the view already exists. The
        // picker is shown only when a fragment manager is available, and its listener receives
        // this fragment.
        view!!.findViewById<Button>(R.id.buttonSchedulesDate).setOnClickListener {
            val datePickerFragment = DatePickerFragment()
            val dateSelectionListener = DateSelectionListener(this)
            datePickerFragment.setListener(dateSelectionListener)
            fragmentManager?.let { datePickerFragment.show(it, "datePicker") }
        }
    }

    /**
     * Moves the current destination into the origin spinner and parks the old origin in
     * pendingStop. The origin listener then requests new destinations, and displayDestinationStops
     * selects the parked stop from them. It requires a non-blank destination id.
     */
    private fun onSwapImageClick() {
        view?.findViewById<ImageView>(R.id.imageViewSwap)?.setOnClickListener {
            if (::stopOrigin.isInitialized && ::stopDestination.isInitialized &&
                stopDestination.identifier?.isNotBlank() == true && ::selectedDate.isInitialized
            ) {
                pendingStop = stopOrigin
                hasPendingStop = true
                val position: Int = getPosition(originStops, stopDestination.identifier)
                // A fresh adapter is set before selecting, which lets the new selection trigger
                // the origin listener.
                originAdapter = OriginDestinationSpinnerAdapter(context as Activity, true, originStops)
                view?.findViewById<Spinner>(R.id.spinnerOrigin)?.adapter = originAdapter
                view?.findViewById<Spinner>(R.id.spinnerOrigin)?.setSelection(position)
            }
        }
    }

    private fun setAgencies(agencies: List<Agency>) {
        this.agencies = agencies
    }

    /**
     * Disabling also tints the button with the accent background at alpha 26 out of 255, which is
     * about 10%.
     */
    private fun setBuyButtonEnabled(isEnabled: Boolean) {
        if (!isEnabled) {
            //disabled color
            //calculate and set alpha to 0.1 (10%)
            val alphaColor = ColorUtils.setAlphaComponent(confHelper.getAccentThemeBacgroundColor(), 26)
            view?.findViewById<Button>(R.id.buttonBuy)?.backgroundTintList =
                ColorStateList.valueOf(alphaColor)
        } else {
            view?.findViewById<Button>(R.id.buttonBuy)?.backgroundTintList =
                ColorStateList.valueOf(confHelper.getBackgroundThemeAccentColor())
        }
        view?.findViewById<Button>(R.id.buttonBuy)?.isEnabled = isEnabled
    }

    /**
     * Stores the selected date, shows it on the date selector button
     * and reloads the stop times when both stops are selected
     */
    fun setDate(date: Date) {
        selectedDate = date
        view?.findViewById<TextView>(R.id.buttonSchedulesDate)?.text = makePrettyDate(date)

        /* Scroll to current time if the selected date is today */
        if (DateUtils.isToday(date.time)) scrollToCurrentTime = true

        // Stop times are reloaded only when both stops are chosen; otherwise the date is kept for
        // the next destination selection.
        if (::stopOrigin.isInitialized && stopOrigin.identifier != null && ::stopDestination.isInitialized && stopDestination.identifier != null)
            viewModel.getStopTimes(stopOrigin.identifier,
                stopDestination.identifier,
                date
            ) //refresh case
    }

    /**
     * Fills up to four header columns with item names by index and hides the columns beyond the
     * list size. Example: three items hide the trips column, and a null list hides all four. The
     * !! below throws if the layout has no header view.
     */
    private fun setSchedulesItem(schedulesItem: List<ScheduleItem>?) {
        scheduleItems = schedulesItem

        val header = view?.findViewById<View>(R.id.header)

        val textViewsHeader: MutableList<TextView?> = mutableListOf(
            header?.findViewById(co.tallato.massdot.R.id.textViewTrain),
            header?.findViewById(co.tallato.massdot.R.id.textViewDeparts),
            header?.findViewById(co.tallato.massdot.R.id.textViewArrivals),
            header?.findViewById(co.tallato.massdot.R.id.textViewTrips)
        )

        for (i in textViewsHeader.indices) {
            if (scheduleItems != null && scheduleItems!!.size - 1 >= i) {
                if (textViewsHeader[i] != null)
                    textViewsHeader[i]?.text = schedulesItem?.get(i)?.name
            } else textViewsHeader[i]?.visibility = View.GONE
        }

        val headerStripeBackgroundColor = confHelper.getCollectionThemeBackgroundColor()
        header!!.setBackgroundColor(headerStripeBackgroundColor)
    }

    /**
     * Monitors change in appropriate UI (Origin or Destination Stops)
     * 1.) get pick up or destination stop
     * 2.) request destinations or stop times from the view model
     * 3.) enable buy button
     */
    private fun setUpOriginDestinationListeners() {
        /* Origin Selector */
        view?.findViewById<Spinner>(R.id.spinnerOrigin)?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                // Selecting an origin clears the old timetable rows and requests destinations for
                // the new origin, which re-enables the destination spinner.
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?, pos: Int, id: Long,
                ) {

                    //ORIGIN
                    stopOrigin = parent.getItemAtPosition(pos) as Stop

                    /* Load destinations for the selected origin */
                    if (::stopOrigin.isInitialized && !stopOrigin.equals("") && stopOrigin.identifier != null) {
                        this@SchedulesActivityFragment.view?.findViewById<Spinner>(R.id.spinnerDestination)?.isEnabled = true
                        viewModel.getDestinations(stopOrigin)
                    }

                    if (scheduleItemsRecyclerview != null) scheduleItemsRecyclerview?.clear()

                    // Here view is the callback parameter, the selected row's view, so this lookup
                    // searches that row rather than the fragment layout.
                    view?.findViewById<View>(co.tallato.massdot.R.id.view)?.visibility = View.GONE
                    this@SchedulesActivityFragment.view?.findViewById<TextView>(R.id.tvNoDataAvailable)?.visibility = View.GONE
                    this@SchedulesActivityFragment.view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                    // Falls back to the adapter's count as the position when nothing is selected.
                    parent.setSelection(originAdapter.count)
                }
            }

        /* Destination Selector */
        view?.findViewById<Spinner>(R.id.spinnerDestination)?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?, pos: Int, id: Long,
                ) {
                    // Skips the empty-string placeholder set by displayOriginStops, since casting
                    // that item to Stop would throw.
                    if (parent.getItemAtPosition(pos) != "") {
                        selectedDestination = parent.getItemAtPosition(pos) as Stop
                        if (::selectedDestination.isInitialized && !selectedDestination.equals("")) {
                            stopDestination =
                                parent.getItemAtPosition(pos) as Stop

                            /* Load stop times for the selected route */
                            if (::stopOrigin.isInitialized && !stopOrigin.equals("") &&
                                ::stopDestination.isInitialized && stopDestination.identifier != null) {
                                // Requests times for the route and enables buying; the result
                                // arrives through stopListLiveData.
                                viewModel.getStopTimes(
                                    stopOrigin.identifier,
                                    stopDestination.identifier,
                                    selectedDate
                                )
                                setBuyButtonEnabled(true)
                            }
                        }
                        /* Scroll to current time if the selected date is today */
                        if (DateUtils.isToday(selectedDate.time)) scrollToCurrentTime = true
                    }
                    // As in the origin listener, view is the selected row passed to the callback.
                    view?.findViewById<View>(co.tallato.massdot.R.id.view)?.visibility = View.GONE
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                    parent.setSelection(destinationAdapter.count)
                }
            }
    }

    /**
     * Runs on every resume; the itemDecorationCount check keeps the divider from being added more
     * than once.
     */
    private fun setupSchedulesRecyclerView() {
        this@SchedulesActivityFragment.view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(context)
        this@SchedulesActivityFragment.view?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.itemDecorationCount == 0 }?.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
