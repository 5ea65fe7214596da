/*
 * Shows one saved workout-tracking record. It loads the record for the stored user id and the id
 * held in TrackingListFragment.historyTrackingId, shows its total duration as HH:mm:ss and lists
 * its items in a RecyclerView. onCreate prepares the REST client and user id, and onCreateView
 * binds the views. The fetch runs only when the device is online and the container activity's
 * login check allows it. A successful load fills historyDataModel and enables the workout button,
 * whose click passes the loaded data to TrackingFragment through static fields and pushes that
 * screen; errors end in a message dialog.
 */
package com.app.phit.screen.Tracking.tracking_history_details

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.app.phit.R
import com.app.phit.preference.MyPreference
import com.app.phit.retrofit.RestManager
import com.app.phit.retrofit.RetrofitError
import com.app.phit.screen.Tracking.tracking_history_details.model.HistoryDataModel
import com.app.phit.screen.Tracking.tracking_log.TrackingListFragment
import com.app.phit.screen.Tracking.workout.TrackingFragment
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.rotate_loader.RotateDialog
import com.rts.myhelper.netconnection.ConnectionDetector

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException

class TrackingHistoryDetailsFragment : Fragment(), View.OnClickListener {

    var llBack: LinearLayout? = null
    private var btnForDoingWorkout: Button? = null
    lateinit var rvForItemsinHistory: RecyclerView
    private var tvForTime: TextView? = null

    private var restManager: RestManager? = null
    private var historyDataModel: HistoryDataModel? = null

    private var myPreference : MyPreference? = null
    /**
     * Empty until onCreate reads the user id from MyPreference; the fetch sends it as the customer
     * id.
     */
    private var customerid = ""
    /**
     * Raw tracking_duration string from the last successful load, before getTotalHour formats it.
     */
    var trackingTime = ""

    companion object {

        /**
         * No arguments are passed; the record to show comes from
         * TrackingListFragment.historyTrackingId.
         */
        fun newInstance(): TrackingHistoryDetailsFragment {
            return TrackingHistoryDetailsFragment()
        }
    }

    override fun onClick(v: View?) {
        // Both listeners are registered in onCreateView; a null view throws here.
        when (v!!.id) {
            R.id.btnForDoingWorkout -> {
                dothisWorkout()
            }
            R.id.llBack -> {
                (activity as ContainerActivity).onDevBackPressed()
            }
        }

    }

    /**
     * Reachable only after a successful load because the button starts disabled; before that
     * historyDataModel!! would throw.
     */
    private fun dothisWorkout() {

        val fragment = TrackingFragment.newInstance()
        // The record is handed over through TrackingFragment's static fields rather than
        // arguments, so both are set before the push.
        TrackingFragment.prevShow = true
        TrackingFragment.trackingDetailsModel = historyDataModel!!.data

        val fragNavController = (activity as ContainerActivity).fragNavController
        fragNavController?.pushFragment(fragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restManager = RestManager()
        // Requires the fragment to be attached; activity!! throws otherwise.
        myPreference = MyPreference(activity?.applicationContext!!)
        customerid =  myPreference!!.userId

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tracking_history, container, false)

        initobj(view)

        // Stays disabled until getHistoryDetails stores a record with data, since dothisWorkout
        // dereferences that data.
        btnForDoingWorkout!!.isEnabled =false
        btnForDoingWorkout!!.setOnClickListener(this)
        llBack!!.setOnClickListener(this)

        // Offline shows a dialog and sends no request. Online, the request starts only when the
        // login check reports true, so a false result leaves the screen empty.
        if (ConnectionDetector.isConnectingToInternet(activity!!)) {
            (activity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener{
                override fun loginStatus(proceedToInjectApi: Boolean) {
                    if (proceedToInjectApi){
                        getHistoryDetails()
                    }
                }
            })
        } else {
            customMessage("No connectivity. Please check your internet connection")
        }
        return view
    }

    private fun initobj(view: View) {
        llBack = view.findViewById(R.id.llBack)
        btnForDoingWorkout = view.findViewById(R.id.btnForDoingWorkout)
        rvForItemsinHistory =  view.findViewById(R.id.rvForItemsinHistory)
        tvForTime =  view.findViewById(R.id.tvForTime)
    }

    private fun monthlyItemHistoryViewAdapter(historyDataModel1: HistoryDataModel) {

        // A new layout manager and adapter are set on each call, and each successful response
        // makes one call.
        rvForItemsinHistory.layoutManager = LinearLayoutManager(activity)
        rvForItemsinHistory.adapter = WorkoutHistoryDetailsListAdapter(activity,historyDataModel1)

    }

    private fun getHistoryDetails() {

        // onResponse or onFailure stops the loader. A non-successful HTTP code is routed through
        // onFailure, so each path stops it once.
        RotateDialog.newInstance(activity!!).startLoading()
        val call: Call<HistoryDataModel>? = restManager!!.service
                .getTrackingHistoryDetails(customerid,TrackingListFragment.historyTrackingId)
        call?.enqueue(object : Callback<HistoryDataModel> {
            override fun onResponse(call: Call<HistoryDataModel>, response: Response<HistoryDataModel>) {
                // Non-2xx responses become an HttpException and are reported by onFailure, which
                // also stops the loader.
                if (!response.isSuccessful) return onFailure(call, HttpException(response))
                RotateDialog.newInstance(activity).stopLoading()

                try {
                    // A null body, null data fields or a bad tracking_duration throws here. The
                    // catch below logs it and tells the user, and the workout button stays disabled.
                    historyDataModel = response.body()!!

                    // A successful body with no data shows a message and leaves the workout button
                    // disabled.
                    if(historyDataModel!!.data == null){
                        customMessage("No program available")
                    }else {

                        trackingTime = historyDataModel!!.data!!.tracking_duration!!
                        tvForTime!!.text = getTotalHour(trackingTime)
                        monthlyItemHistoryViewAdapter(historyDataModel!!)
                        btnForDoingWorkout!!.isEnabled = true
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    customMessage(getString(R.string.unResolveErrorr))
                }
            }

            override fun onFailure(call: Call<HistoryDataModel>, t: Throwable) {
                RotateDialog.newInstance(activity).stopLoading()
                // Skips the dialog when the fragment is no longer attached to an activity.
                activity?.let { customMessage(RetrofitError.showErrorMessage(t, it)) }
            }
        })
    }

    private fun customMessage(msg: String) {
        // The dialog is shown before its text is set; the OK button only dismisses it.
        val dialog = CustomDialog(activity)
        dialog.show()
        val tvMessage = dialog.tvMessage
        tvMessage?.text = msg
        val btnOk = dialog.btnOk
        btnOk?.setOnClickListener { dialog.dismiss() }
    }

    // Converts a duration in seconds (or "minutes.seconds") to "HH:mm:ss"
    private fun getTotalHour(seconds: String): String {
        var second = seconds

        // "12.30" splits into ["12","30"]. The first part becomes 12*60=720, then each later part
        // is added, giving 750 seconds, which is formatted below as 00:12:30.
        if(second.contains(".")){
            val split = second.split(".")
            var newSecond = ""

            (0 until split.size)
                    .filter { it == 0 }
                    .forEach {
                        newSecond =("${split[it].toInt()*60}")
                        second = newSecond
                    }

            (0 until split.size)
                    .filter { it != 0 }
                    .forEach {
                        newSecond =("${newSecond.toInt() + split[it].toInt()}")
                        second = newSecond
                    }
        }

        // For example, 3725 seconds gives 3725/3600=1 hour, 125/60=2 minutes and 125%60=5 seconds,
        // so "01:02:05". A non-numeric part throws NumberFormatException, which the catch in
        // getHistoryDetails handles.
        val hours = second.toLong() / 3600
        val minutes = (second.toLong() % 3600) / 60
        val seconds = (second.toLong() % 3600) % 60
        val timeString = String.format("%02d", hours)
        val timeString1 = String.format("%02d", minutes)
        val timeString2 = String.format("%02d", seconds)
        return "$timeString:$timeString1:$timeString2"
    }

}
