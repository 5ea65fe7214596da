/*
 * Shows the signed-in user's tracking history as a list and handles the actions around it.
 * onCreateView binds the views and wires a floating action button menu and the share and delete
 * icons. After a connectivity and login check it calls getWorkoutList, whose response fills
 * trackingDataModel, builds the RecyclerView adapter in monthlyItemViewAdapter and totals
 * durations in setTopTime. Repeating a workout reads that model in getHistoryDetails and hands the
 * result to TrackingFragment through its static fields. Sharing fetches export data in getCsvFile,
 * writes it with createCSVFile and opens a mail intent with the file attached.
 */
package com.app.phit.screen.Tracking.tracking_log

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.phit.R
import com.app.phit.preference.MyPreference
import com.app.phit.retrofit.RestManager
import com.app.phit.screen.Tracking.custom_workout.customWorkoutList.CustomWorkoutFragment
import com.app.phit.screen.Tracking.tracking_history_details.model.HistoryDataModel
import com.app.phit.screen.Tracking.tracking_log.csvDataModel.csvDataModel
import com.app.phit.screen.Tracking.tracking_log.csvDataModel.csvResponseData
import com.app.phit.screen.Tracking.tracking_log.trackingLogModel.TrackingDataModel
import com.app.phit.screen.Tracking.tracking_log.trackingLogModel.TrackingListItemModel
import com.app.phit.screen.Tracking.workout.TrackingFragment
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.screen.programsworkouts.ProgramsWorkoutsFragment
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.DeleteConfirmationDialog
import com.app.phit.utility.rotate_loader.RotateDialog
import com.app.phit.utility.rotate_loader.Utility
import com.rts.myhelper.netconnection.ConnectionDetector

import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Created through newInstance with no arguments; its state is built in onCreate and onCreateView
 * rather than restored from a Bundle.
 */
class TrackingListFragment : Fragment() {
    private var restManager: RestManager? = null
    private var myPreference: MyPreference? = null
    private var customerid = ""
    private var csvData: csvResponseData? = null
    private lateinit var fabPlus: FloatingActionButton
    lateinit var rlForfab: RelativeLayout
    var fabRepeat: FloatingActionButton? = null
    var llForCustomWorkout: LinearLayout? = null
    /**
     * True while the repeat and custom submenus are shown. Only openSubMenusFab and
     * closeSubMenusFab change it, and the fabPlus click reads it to decide which one to call.
     */
    private var fabExpanded: Boolean = false
    /**
     * True means the next tap on layoutFabCustomWorkout shows llForExistingAndCustomWorkout, and
     * false means that tap hides it; each fabPlus tap resets it to true.
     */
    private var isAddNewWorkoutExpanded: Boolean = true

    lateinit var layoutFabRepeatWorkout: LinearLayout
    lateinit var layoutFabCustomWorkout: LinearLayout
    lateinit var llexistWorkout: LinearLayout
    var llForExistingAndCustomWorkout: LinearLayout? = null
    var cvForExistingWorkout: CardView? = null
    var cvForAddNewWorkout: CardView? = null
    var vForSeperator: View? = null
    var backbtnProductPage: ImageView? = null
    var tvForTimer: LinearLayout? = null
    var tvForMonthName: TextView? = null
    var llBack: LinearLayout? = null
    var tvHourText: TextView? = null
    var tvForMinText: TextView? = null
    /**
     * Set only in openMailComposer, to the same directory that createCSVFile writes into.
     */
    private var csvFilePath = ""
    private var permissionResult = false

    /**
     * These fields are shared by every instance and reassigned by initObject on each onCreateView,
     * so the view fields refer to the most recently created view.
     */
    companion object {
        var ivForDeleteWorkout: ImageView? = null
        var rvForMonthlyItems: RecyclerView? = null
        var trackingDataModel: TrackingDataModel? = null
        /**
         * Filled by getHistoryDetails with the tracking_id of the first list entry before the
         * details request is sent.
         */
        var historyTrackingId: String = ""
        var ivForShare: ImageView? = null
        /**
         * Sum of all tracking durations in seconds; each setTopTime call rebuilds it from zero.
         */
        var totalTimeInseconds: Long = 0
        var tvForNoListAvailable: TextView? = null
        var tvTotalHours: TextView? = null
        var tvForMin: TextView? = null
        var tvDateRange: TextView? = null
        /**
         * Flipped by the delete icon and reset to false on every onCreateView. refreshTable runs
         * right after each flip, so the list is redrawn with the new value.
         */
        var isFromDeletedFromWorkoutList: Boolean = true

        fun newInstance(): TrackingListFragment {
            return TrackingListFragment()
        }

        /**
         * Redraws every row of the current adapter. It needs rvForMonthlyItems bound and its
         * adapter set by monthlyItemViewAdapter; otherwise the !! throws NullPointerException.
         */
        fun refreshTable() {
            rvForMonthlyItems!!.adapter!!.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restManager = RestManager()
        // The fragment must be attached to an activity here; otherwise the !! throws.
        myPreference = MyPreference(activity?.applicationContext!!)
        // customerid is read only once, here. getWorkoutList and getHistoryDetails use this copy,
        // while getCsvFile reads the preference again on each call.
        customerid = myPreference!!.userId
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_tracking_layout, container, false)
        // initObject must run before anything below, because both the lateinit views and the
        // companion views are assigned there.
        initObject(view)
        isFromDeletedFromWorkoutList = false
        // Share and delete stay hidden until getWorkoutList finds a non-empty list.
        ivForShare!!.visibility = View.GONE
        ivForDeleteWorkout!!.visibility = View.GONE
        closeSubMenusFab()

        // rlForfab is shown together with the open submenus, and a tap on it closes them again
        // (see its listener below).
        rlForfab.visibility = View.GONE

        fabPlus.setOnClickListener {
            // The overlay is shown first and hidden again in the branch below when the menu was
            // already open, so each tap toggles the menu and the overlay together.
            rlForfab.visibility = View.VISIBLE

            if (fabExpanded) {
                rlForfab.visibility = View.GONE
                closeSubMenusFab()

            } else {
                openSubMenusFab()
            }
            // Resetting this makes the next tap on layoutFabCustomWorkout show the existing/custom
            // panel.
            isAddNewWorkoutExpanded = true
        }

        // Set FAB Repeat Workout Click Event
        layoutFabRepeatWorkout.setOnClickListener {
            // trackingDataModel stays null until getWorkoutList parses a body, so repeating a
            // workout needs a finished load.
            if (trackingDataModel != null)
                getHistoryDetails()
            else
                customMessage("No previous tracking list available ")
        }

        //  Explore Existing Workout Click Event
        if (llexistWorkout != null)
            // This listener and the custom workout listener both push onto the activity's
            // fragNavController. The cast throws ClassCastException if the host is not a
            // ContainerActivity, and a null controller makes the tap do nothing.
            llexistWorkout.setOnClickListener {
                val fragment = ProgramsWorkoutsFragment.newInstance()
                val containerActivity = activity as ContainerActivity
                val fragNavController = containerActivity.fragNavController
                fragNavController?.pushFragment(fragment)

            }

        // Add New Workout
        if (llForCustomWorkout != null)
            llForCustomWorkout!!.setOnClickListener {
                val fragment = CustomWorkoutFragment.newInstance()
                val containerActivity = activity as ContainerActivity
                val fragNavController = containerActivity.fragNavController
                fragNavController?.pushFragment(fragment)

            }

        // Set before the listener is attached, so the first tap shows the panel.
        isAddNewWorkoutExpanded = true
        layoutFabCustomWorkout.setOnClickListener {
            if (isAddNewWorkoutExpanded) {
                if (llForExistingAndCustomWorkout != null) {
                    llForExistingAndCustomWorkout!!.visibility = View.VISIBLE
                }
                isAddNewWorkoutExpanded = false
            } else {
                if (llForExistingAndCustomWorkout != null) {
                    llForExistingAndCustomWorkout!!.visibility = View.INVISIBLE
                }
                isAddNewWorkoutExpanded = true
            }
        }

        ivForShare!!.setOnClickListener {
            // Connectivity is checked here and again after the dialog is answered, so a connection
            // lost while the dialog is open is still caught.
            if (ConnectionDetector.isConnectingToInternet(activity!!)) {
                val shareDialog = DeleteConfirmationDialog(getActivity())
                shareDialog.show()
                shareDialog.tvMessage?.setText("Do you want to share tracking history?")
                // The buttons are relabelled: btnCancel carries Yes and starts the export, while
                // btnOk carries No and only dismisses the dialog.
                shareDialog.btnCancel?.setText("Yes")
                shareDialog.btnCancel?.setOnClickListener {
                    shareDialog.dismiss()

                    // Without write permission this tap does nothing more; createCSVFile writes to
                    // external storage.
                    if (Utility.checkWritePermission(activity!!)) {

                        if (trackingDataModel!!.data != null) {
                            //CSV File Creation Code
                            if (ConnectionDetector.isConnectingToInternet(activity!!)) {
                                (getActivity() as ContainerActivity).doGetLoginStatusNew(object :
                                    LoginStatusListener {
                                    override fun loginStatus(proceedToInjectApi: Boolean) {
                                        if (proceedToInjectApi) {
                                            // Runs only when the login check passes; nothing is
                                            // shown when it fails.
                                            getCsvFile()
                                        }
                                    }
                                })
                            } else {
                                customMessage("No connectivity. Please check your internet connection")
                            }
                        }
                    }

                }

                shareDialog.btnOk?.setText("No")

                shareDialog.btnOk?.setOnClickListener {
                    shareDialog.dismiss()
                }

            } else {
                customMessage("No connectivity. Please check your internet connection")
            }
        }
        ivForDeleteWorkout!!.setOnClickListener {
            if (ConnectionDetector.isConnectingToInternet(activity!!)) {
                if (trackingDataModel!!.data != null) {
                    // Flips delete mode; refreshTable then redraws all rows.
                    isFromDeletedFromWorkoutList = !isFromDeletedFromWorkoutList
                    refreshTable()
                }
            } else {
                customMessage("No connectivity. Please check your internet connection")
            }
        }

        rlForfab.setOnClickListener {
            rlForfab.visibility = View.GONE
            closeSubMenusFab()
        }



        // The list request runs only after the view is fully wired and the activity's login check
        // passes.
        if (ConnectionDetector.isConnectingToInternet(activity!!)) {
            (getActivity() as ContainerActivity).doGetLoginStatusNew(object :
                LoginStatusListener {
                override fun loginStatus(proceedToInjectApi: Boolean) {
                    if (proceedToInjectApi) {
                        getWorkoutList()
                    }
                }
            })
        } else {
            customMessage("No connectivity. Please check your internet connection")
        }
        return view
    }

    private fun createCSVFile(csvDataList: List<csvDataModel>) {
        // Stores the permission state in permissionResult; the write below does not read it.
        permissionResult = Utility.checkPermission(activity!!)

        // The file goes to PHIT/ExerciseList.csv under external storage. openMailComposer rebuilds
        // the same path, so the two must change together.
        val fileDir =
            File(Environment.getExternalStorageDirectory().absolutePath + File.separator + "PHIT")
        if (!fileDir.exists()) fileDir.mkdirs()
        var writer: FileWriter? = null
        var written = false
        try {
            // FileWriter without the append flag truncates the file, so each export replaces the
            // previous one.
            writer = FileWriter(File(fileDir.absolutePath, "ExerciseList.csv"))
            for (i in csvDataList) {
                // tracking_start_time must match yyyy-MM-dd hh:mm a in English. A mismatch throws
                // ParseException, which the catch turns into the error dialog, and no mail is
                // sent.
                val date: Date =
                    SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH).parse(i.tracking_start_time)
                // Each workout block starts with the start date as MMM dd yyyy, the word at and
                // the 12-hour time, followed by the workout name on its own line. These output
                // formats use the default locale, unlike the parser.
                var df = StringBuilder()
                df.append(SimpleDateFormat("MMM dd yyyy").format(date))
                    .append(" at ")
                    .append(SimpleDateFormat("hh:mm a").format(date))
                writer.append(df.toString())
                writer.append('\n')
                writer.append(i.tracking_name)
                writer.append('\n')
                // For each exercise there is a header row with the exercise title in the first
                // column, then one row per set with that first column left empty.
                for (j in i.tracking_exercise!!) {
                    writer.append(j.title)
                    writer.append(',')
                    writer.append("Set Count")
                    writer.append(',')
                    writer.append("reps")
                    writer.append(',')
                    writer.append("weight")
                    writer.append(',')
                    writer.append("Notes")
                    writer.append('\n')
                    for (k in 0 until j.sets!!.size) {
                        writer.append("")
                        writer.append(',')
                        // k is zero-based, so the first set is written as 1.
                        writer.append((k + 1).toString())
                        writer.append(',')
                        writer.append(j.sets!![k].reps)
                        writer.append(',')
                        writer.append(j.sets!![k].weight)
                        writer.append(',')
                        // The placeholder note text is written as an empty cell.
                        if (j.sets!![k].notes_text == "Please input your note.") {
                            writer.append("")
                        }else{
                            writer.append(j.sets!![k].notes_text)

                        }
                        writer.append('\n')
                    }

                }
            }
            println("Write CSV successfully!")
            written = true
        } catch (e: Exception) {
            println("Writing CSV error!")
            e.printStackTrace()
            customMessage(getString(R.string.unResolveErrorr))
        } finally {
            // The mail composer opens after flush and close, and only when the loop above
            // finished. The writer is null when the file could not be opened.
            try {
                writer?.flush()
                writer?.close()
                if (written) openMailComposer()
            } catch (e: IOException) {
                println("Flushing/closing error!")
                e.printStackTrace()
            }
        }

    }

    private fun openMailComposer() {
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        csvFilePath = Environment.getExternalStorageDirectory().absolutePath + File.separator + "PHIT"
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "application/csv"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, "")
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "PHIT Exercise CSV")
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi, Please find the attached Exercise List.")
        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(csvFilePath + "/ExerciseList.csv")))
        // The intent is not wrapped in a chooser; if no app handles ACTION_SEND, startActivity
        // throws ActivityNotFoundException.
        startActivity(emailIntent)
    }

    internal fun getCsvFile() {
        RotateDialog.newInstance(activity!!).startLoading()
        val call = restManager!!.getService().getCSVFileAPI(myPreference!!.userId)

        call.enqueue(object : Callback<csvResponseData> {
            override fun onResponse(
                call: Call<csvResponseData>, response: Response<csvResponseData>
            ) {
                // The loader is stopped first on both paths. A null body makes the !! throw, and
                // the catch only logs it, so nothing is written or shown.
                RotateDialog.newInstance(activity).stopLoading()
                try {
                    csvData = response.body()!!
                    // With data present, the file write and the mail intent run inside this
                    // callback, which Retrofit delivers on the main thread on Android.
                    if (csvData!!.data != null) {
                        createCSVFile(csvData!!.data!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<csvResponseData>, error: Throwable) {
                // A network failure only stops the loader; no message is shown.
                RotateDialog.newInstance(activity).stopLoading()
            }
        })
    }

    private fun initObject(view: View) {
        // Companion and instance fields are assigned together here. Note that R.id.tvtexttime
        // feeds tvTotalHours and R.id.tvdvd feeds tvDateRange.
        rvForMonthlyItems = view.findViewById(R.id.rvForMonthlyItems)
        backbtnProductPage = view.findViewById(R.id.backbtnProductPage)
        tvForTimer = view.findViewById(R.id.tvForTimer)
        tvForMonthName = view.findViewById(R.id.tvForMonthName)
        llBack = view.findViewById(R.id.llBack)
        vForSeperator = view.findViewById(R.id.vForSeperator)
        layoutFabRepeatWorkout = view.findViewById(R.id.layoutFabRepeatWorkout)
        layoutFabCustomWorkout = view.findViewById(R.id.layoutFabCustomWorkout)
        llexistWorkout = view.findViewById(R.id.llexistWorkout)
        rlForfab = view.findViewById(R.id.rlForfab)
        fabPlus = view.findViewById(R.id.fabPlus)
        cvForExistingWorkout = view.findViewById(R.id.cvForExistingWorkout)
        cvForAddNewWorkout = view.findViewById(R.id.cvForAddNewWorkout)
        llForCustomWorkout = view.findViewById(R.id.llForCustomWorkout)
        llForExistingAndCustomWorkout = view.findViewById(R.id.llForExistingAndCustomWorkout)
        fabRepeat = view.findViewById(R.id.fabRepeat)
        tvForNoListAvailable = view.findViewById(R.id.tvForNoListAvailable)
        tvTotalHours = view.findViewById(R.id.tvtexttime)
        tvHourText = view.findViewById(R.id.tvHourText)
        tvForMin = view.findViewById(R.id.tvForMin)
        tvForMinText = view.findViewById(R.id.tvForMinText)
        tvDateRange = view.findViewById(R.id.tvdvd)
        ivForShare = view.findViewById(R.id.ivForShare)

        ivForDeleteWorkout = view.findViewById(R.id.ivForDeleteWorkout)
    }


    // Closes FAB submenus
    private fun closeSubMenusFab() {
        // INVISIBLE keeps the submenus' space in the layout, unlike the GONE used for rlForfab.
        layoutFabRepeatWorkout.visibility = View.INVISIBLE
        layoutFabCustomWorkout.visibility = View.INVISIBLE
        if (llForExistingAndCustomWorkout != null)
            // The existing/custom panel closes with the menu, while openSubMenusFab leaves it
            // alone, so it reappears only through layoutFabCustomWorkout.
            llForExistingAndCustomWorkout!!.visibility = View.INVISIBLE
        fabPlus.setImageResource(R.drawable.plus)
        fabExpanded = false
    }

    // Opens FAB submenus
    private fun openSubMenusFab() {
        layoutFabRepeatWorkout.visibility = View.VISIBLE
        layoutFabCustomWorkout.visibility = View.VISIBLE
        fabPlus.setImageResource(R.drawable.cross)
        fabExpanded = true
    }

    internal fun customMessage(msg: String) {
        // Each call creates a new dialog, and its OK button only dismisses it.
        val customDialog = CustomDialog(getActivity())
        customDialog.show()
        customDialog.tvMessage?.setText(msg)
        customDialog.btnOk?.setOnClickListener { customDialog.dismiss() }
    }


    //------------- GET WORKOUT LIST ------------------------------

    private fun getWorkoutList() {
        val rotateDialog = RotateDialog.newInstance(activity!!)
        rotateDialog.startLoading()

        val call = restManager!!.getService().trackingList(customerid)
        if (call != null)
            call.enqueue(object : Callback<TrackingDataModel?> {
                override fun onResponse(
                    call: Call<TrackingDataModel?>, response: Response<TrackingDataModel?>
                ) {
                    // A missing body makes response.body()!! throw, and the catch shows the same
                    // empty state as null data. Exceptions from the adapter set-up or setTopTime
                    // also land there, hiding share and delete even after the list may already be
                    // bound.
                    RotateDialog.newInstance(activity).stopLoading()
                    try {
                        trackingDataModel = response.body()!!
                        // Null data and an empty list both show tvForNoListAvailable, but only
                        // null data and the catch also hide vForSeperator.
                        if (trackingDataModel!!.data == null) {
                            ivForShare!!.visibility = View.GONE
                            ivForDeleteWorkout!!.visibility = View.GONE
                            tvForNoListAvailable!!.visibility = View.VISIBLE
                            vForSeperator!!.visibility = View.GONE
                        }
                        if (trackingDataModel!!.data != null) {
                            if (trackingDataModel!!.data!!.isNotEmpty()) {
                                // The adapter is built before setTopTime runs.
                                // monthlyItemViewAdapter also reorders trackingDataModel.data in
                                // place.
                                monthlyItemViewAdapter()
                                ivForShare!!.visibility = View.VISIBLE
                                ivForDeleteWorkout!!.visibility = View.VISIBLE
                                setTopTime()
                            } else {
                                ivForShare!!.visibility = View.GONE
                                ivForDeleteWorkout!!.visibility = View.GONE
                                tvForNoListAvailable!!.visibility = View.VISIBLE
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ivForShare!!.visibility = View.GONE
                        ivForDeleteWorkout!!.visibility = View.GONE
                        tvForNoListAvailable!!.visibility = View.VISIBLE
                        vForSeperator!!.visibility = View.GONE
                    }

                }

                override fun onFailure(call: Call<TrackingDataModel?>, error: Throwable) {
                    // Only the loader is stopped; the share and delete icons keep the GONE state
                    // set in onCreateView.
                    RotateDialog.newInstance(activity).stopLoading()
                }
            })
    }


    private fun getHistoryDetails() {
        // The caller has already checked trackingDataModel for null, so only data and its size
        // decide between sending the request and showing the message.
        if (trackingDataModel!!.data != null) {
            if ((trackingDataModel!!.data?.size ?: 0) > 0) {
                // Once getWorkoutList has built the adapter, data is in descending tracking_id
                // order, so index 0 is the entry with the highest id.
                val x = trackingDataModel!!.data?.get(0)
                historyTrackingId = x!!.tracking_id.toString()

                val rotateDialog = RotateDialog.newInstance(activity!!)
                rotateDialog.startLoading()

                val call = restManager!!.getService().getTrackingHistoryDetails(customerid, historyTrackingId)
                if (call != null)
                    call.enqueue(object : Callback<HistoryDataModel?> {
                        override fun onResponse(
                            call: Call<HistoryDataModel?>,
                            response: Response<HistoryDataModel?>
                        ) {
                            RotateDialog.newInstance(activity).stopLoading()
                            try {
                                val historyDataModel = response.body()!!
                                val fragment = TrackingFragment.newInstance()
                                // The details reach TrackingFragment through its static fields,
                                // which are set before the push. A null body throws at the !! and
                                // is only logged, so the user stays on this screen.
                                TrackingFragment.prevShow = true
                                TrackingFragment.trackingDetailsModel = historyDataModel!!.data
                                val containerActivity = activity as ContainerActivity
                                val fragNavController = containerActivity.fragNavController
                                fragNavController?.pushFragment(fragment)

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }

                        override fun onFailure(call: Call<HistoryDataModel?>, error: Throwable) {
                            RotateDialog.newInstance(activity).stopLoading()
                        }
                    })

            } else {
                customMessage("No previous tracking list available ")
            }
        } else {
            customMessage("No previous tracking list available ")
        }

    }

    private fun monthlyItemViewAdapter() {
        // The cast keeps the same list object, so the sort and reverse below reorder
        // trackingDataModel.data itself. A list of another class throws ClassCastException.
        val trackingData = trackingDataModel!!.data as ArrayList<TrackingListItemModel>?
        Collections.sort(
            trackingData!!, { i1, i2 ->
                i1.tracking_id!!.toLong().compareTo(i2.tracking_id!!.toLong())
            })

        // tracking_id is compared as a Long, so ids 9 and 10 sort as 9 then 10 rather than as
        // text; a null or non-numeric id throws. After the ascending sort, index 0 holds the
        // lowest id, and its date becomes lastDate.
        val lastDate = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(trackingData.get(0).date)

        Collections.reverse(trackingData)
        // After the reverse, index 0 holds the highest id, so firstDate comes from it. The list
        // stays in descending id order for the adapter.
        val firstDate = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(trackingData.get(0).date)

        // Both labels are a month abbreviation, a comma and the year.
        val maxDate = SimpleDateFormat("MMM").format(lastDate) + ", " + SimpleDateFormat("yyyy").format(lastDate)
        val minDate = SimpleDateFormat("MMM").format(firstDate) + ", " + SimpleDateFormat("yyyy").format(firstDate)

        // When both ends fall in the same month and year, one label is shown. Otherwise the label
        // for the lowest id comes first, then a dash, then the label for the highest id.
        if (maxDate.equals(minDate)) {
            tvDateRange!!.text = minDate
        } else {
            tvDateRange!!.text = maxDate + " - " + minDate
        }
        rvForMonthlyItems!!.layoutManager = LinearLayoutManager(getActivity())
        rvForMonthlyItems!!.setHasFixedSize(true)
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        rvForMonthlyItems!!.addItemDecoration(dividerItemDecoration)
        rvForMonthlyItems!!.adapter = TrackingMonthlyListAdapter(getActivity(), trackingData)
    }


    private fun setTopTime() {
        // Reset so that a repeated load does not add onto the previous total.
        totalTimeInseconds = 0
        if (trackingDataModel!!.data != null) {
            for (i in 0 until trackingDataModel!!.data!!.size) {
                val x = trackingDataModel!!.data!![i]
                if (x.tracking_duration != null) {
                    // Each duration goes through getTotalHour and then getTotalSeconds, a round
                    // trip that yields plain seconds; a plain value such as 3725 comes back
                    // unchanged.
                    val totaltime = getTotalHour(x.tracking_duration!!)
                    totalTimeInseconds += getTotalSeconds(totaltime).toLong()
                }
            }
        }
    }

    /**
     * Converts a duration to HH:mm:ss. A value with dots is first folded to seconds: the first
     * part counts as minutes times 60 and each later part is added as seconds. For example, 2.15
     * gives 120 + 15 = 135, which becomes 00:02:15. Any part that is not an integer throws
     * NumberFormatException.
     */
    private fun getTotalHour(seconds: String): String {
        var seconds = seconds
        if (seconds.contains(".")) {
            val total: Int = seconds.split(".").size
            var counter = ""
            for (i in 0 until total) {
                if (i == 0) {
                    counter =
                        seconds.split(".")[i].toInt().times(60).toString()
                } else {
                    counter =
                        (counter.toInt() + seconds.split(".")[i].toInt()).toString()
                }
            }
            seconds = counter
        }

        // With 3725 seconds: 3725 / 3600 = 1 hour, then 125 / 60 = 2 minutes and 125 % 60 = 5
        // seconds, giving 01:02:05.
        val hours = seconds.toLong() / 3600
        val minutes = (seconds.toLong() % 3600) / 60
        val remainingSeconds = seconds.toLong() % 3600 % 60

        // %02d pads to at least two digits without capping, so 100 hours prints as 100.
        val gethours = String.format("%02d", hours.toInt())
        val getminutes = String.format("%02d", minutes.toInt())
        val getseconds = String.format("%02d", remainingSeconds.toInt())

        return "$gethours:$getminutes:$getseconds"
    }

    /**
     * Turns an "HH:mm:ss" string back into seconds, so "00:02:30" gives 150 and "12:00:05" gives
     * 43205. A part that is not a number throws NumberFormatException.
     */
    private fun getTotalSeconds(hours: String): String {
        // Destructuring needs at least three parts. Fewer parts throw IndexOutOfBoundsException,
        // and any extra parts are ignored.
        val (inputHours, inputMinutes, inputSeconds) = hours.split(":").map { it.toInt() }
        val seconds: Int = inputHours * 3600 +
                inputMinutes * 60 +
                inputSeconds
        return seconds.toString()
    }

}
