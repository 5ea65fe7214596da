/*
 * Shows a list of tracked workouts as rows, with a month header, a date line, a start time and a
 * duration each, and lets the user open a row's details or delete it. Each bind reads counters and
 * views kept as static members of TrackingListFragment: the running total of seconds, the
 * delete-mode flag and the summary labels. A row click stores the row's tracking_id in
 * TrackingListFragment.historyTrackingId, and the details fragment is pushed after that. A delete
 * passes through a confirmation dialog, a connectivity check and a login-status check before the
 * API call. On success the call lowers the shared total, removes the row and refreshes the
 * fragment.
 */
package com.app.phit.screen.Tracking.tracking_log

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.phit.R
import com.app.phit.preference.MyPreference
import com.app.phit.retrofit.RestManager
import com.app.phit.screen.Tracking.custom_workout.customWorkoutList.CustomWorkoutFragment
import com.app.phit.screen.Tracking.custom_workout.model.DeleteWorkoutApiModel
import com.app.phit.screen.Tracking.tracking_history_details.TrackingHistoryDetailsFragment
import com.app.phit.screen.Tracking.tracking_log.trackingLogModel.TrackingListItemModel
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.DeleteConfirmationDialog
import com.app.phit.utility.rotate_loader.RotateDialog
import com.rts.myhelper.netconnection.ConnectionDetector

import java.text.SimpleDateFormat
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * mActivity may be null in the signature, but holder creation and the click handlers dereference
 * it with !!. The click handlers also cast it to ContainerActivity, so the adapter expects to run
 * inside that activity.
 */
class TrackingMonthlyListAdapter(private val mActivity: FragmentActivity?,
                                 var trackingDataModel: ArrayList<TrackingListItemModel>) : RecyclerView.Adapter<TrackingMonthlyListAdapter.TrackingmonthlyListHolder>() {

    /**
     * These are filled in onCreateViewHolder, not in the constructor. The delete call dereferences
     * restManager and myPreference with !!, so it relies on at least one holder having been
     * created first, which is true once a row exists to tap.
     */
    private var restManager: RestManager? = null
    private var myPreference: MyPreference? = null
    private var customerid: String? = ""
    private var deleteWorkoutApiModel: DeleteWorkoutApiModel? = null
    /**
     * The preference object and user id are set up again for every new holder. The row layout is
     * inflated with no parent, so the parent's layout params are not applied to the root view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackingmonthlyListHolder {
        restManager = RestManager()

        myPreference = MyPreference(mActivity!!.applicationContext)
        customerid = myPreference!!.userId
        val inflater = mActivity.layoutInflater
        val view = inflater.inflate(R.layout.monthly_item_view_holder, null)
        return TrackingmonthlyListHolder(view)
    }

    /**
     * Both branches give the list size, since a size is never negative; an empty list yields 0
     * rows.
     */
    override fun getItemCount(): Int {
        if (trackingDataModel.size > 0) {
            return trackingDataModel.size
        } else {
            return 0
        }
    }

    override fun onBindViewHolder(holder: TrackingmonthlyListHolder, position: Int) {
        // Every bind rewrites the fragment's total labels from the shared seconds counter. The
        // value has no dot, so getTotalHour treats it as plain seconds: 3725 gives "01:02".
        if (TrackingListFragment.totalTimeInseconds > 0) {
            showTotalTime(getTotalHour(TrackingListFragment.totalTimeInseconds.toString()))
        }
        val item = trackingDataModel.get(position)
        // tracking_duration must not be null here, or !! throws. It may be plain seconds or
        // "minutes.seconds".
        holder.tvForTime24HourFormat?.text = getTotalHour(item.tracking_duration!!)

        // An empty start time falls back to item.time. Otherwise the text is parsed with English
        // AM/PM markers and reformatted in the default locale. Upper-casing and dropping dots
        // turns a marker such as "p.m." into "PM".
        if (item.tracking_start_time.equals("")) {
            holder.tvForTime?.text = "${item.time}"
        } else {
            val sdf4 = SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH)
            val date2 = sdf4.parse(item.tracking_start_time)

            // The output pattern uses the default locale, so the marker text depends on the device
            // language. A result of "07:30 p.m." becomes "07:30 PM".
            holder.tvForTime?.text = SimpleDateFormat("hh:mm a").format(date2).toUpperCase().replace(".", "")

        }

        var sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

        // item.date must match "yyyy-MM-dd", or parse throws and the bind fails. The same string
        // supplies the day label and the month header.
        var date = sdf.parse(item.date)
        holder.tvForDaysNameDays?.text = SimpleDateFormat("EEEE d").format(date)

        // The month header is shown only for the first item of each year and month
        val sameMonthAsPrevious = (position > 0 && trackingDataModel.get(position - 1).date!!.substring(0, 7) == trackingDataModel.get(position).date!!.substring(0, 7))

        if (sameMonthAsPrevious) {
            holder.rlForMonthNameView!!.visibility = View.GONE
            holder.vFormndivider!!.visibility = View.GONE

        } else {
            holder.rlForMonthNameView!!.visibility = View.VISIBLE
            holder.vFormndivider!!.visibility = View.VISIBLE
            holder.tvForMonthName!!.text = SimpleDateFormat("MMMM yyyy").format(date)
        }

        // The listener uses the position captured when the row was bound. The static id has to be
        // set before the push, because the new fragment is given no arguments.
        holder.rlForEachItem!!.setOnClickListener {
            val trackingHistoryDetailsFragment: Fragment = TrackingHistoryDetailsFragment.newInstance()
            TrackingListFragment.historyTrackingId = trackingDataModel.get(position).tracking_id.toString()
            val fragNavController = (mActivity as ContainerActivity).fragNavController
            fragNavController?.pushFragment(trackingHistoryDetailsFragment)
        }
        // Delete controls show only while the shared flag in TrackingListFragment is set. Since
        // every bind reads that flag, changing it affects rows only when they are bound again.
        if (TrackingListFragment.isFromDeletedFromWorkoutList) {
            holder.rlfordlt!!.visibility = View.VISIBLE
            holder.ivForDeleteSection!!.visibility = View.VISIBLE

        } else {
            holder.rlfordlt!!.visibility = View.GONE
            holder.ivForDeleteSection!!.visibility = View.GONE

        }

        holder.rlfordlt!!.setOnClickListener {
            // The delete icon's own click handler, if any, runs first. Then the confirmation
            // dialog opens.
            holder.ivForDeleteSection!!.performClick()
            val dialog = DeleteConfirmationDialog(mActivity)
            dialog.show()
            // The texts are set after show(), so they go on the dialog views after it is already
            // displayed.
            dialog.tvMessage?.text = "Do you want to remove this workout?"
            dialog.btnCancel?.text = "Cancel"
            dialog.btnCancel?.setOnClickListener { dialog.dismiss() }
            dialog.btnOk?.text = "Ok"
            dialog.btnOk?.setOnClickListener {
                // The network is checked first; without it only a message is shown. With it,
                // deletion runs only if ContainerActivity's login check reports true through the
                // listener. The dialog is dismissed right after Ok in both cases, without waiting
                // for the async result.
                if (ConnectionDetector.isConnectingToInternet(mActivity!!)) {

                    (mActivity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                        override fun loginStatus(proceedToInjectApi: Boolean) {
                            if (proceedToInjectApi) {
                                deleteWorkoutFromList(position)
                            }
                        }
                    })


                } else {
                    customMessage("No connectivity. Please check your internet connection")
                }
                dialog.dismiss()
            }


        }

    }

    private fun deleteWorkoutFromList(position: Int) {

        // The request sends the stored user id and the row's tracking_id. enqueue runs it
        // asynchronously, and Retrofit calls the callback on completion.
        val service = restManager!!.service
        val deleteWorkoutApiModelCall = service.DeleteTrackingListAPI(myPreference!!.userId, trackingDataModel.get(position).tracking_id.toString())
        deleteWorkoutApiModelCall.enqueue(object : Callback<DeleteWorkoutApiModel> {
            override fun onResponse(call: Call<DeleteWorkoutApiModel>, response: Response<DeleteWorkoutApiModel>) {
                // The loader is stopped before the body is read, so it closes whether the call
                // succeeded or not.
                RotateDialog.newInstance(mActivity).stopLoading()
                deleteWorkoutApiModel = response.body()
                try {
                    // A null body or a null success flag throws here. The catch below only prints
                    // the trace, so the user sees no message.
                    if (deleteWorkoutApiModel!!.success!!) {
                        val trackingDuration = trackingDataModel.get(position).tracking_duration
                        if (trackingDuration != null) {
                            // The duration goes through "HH:mm:ss" and back to seconds before it
                            // is subtracted. For example, "62.5" becomes 3725 seconds, then
                            // "01:02:05", then 3725 again.
                            TrackingListFragment.totalTimeInseconds = TrackingListFragment.totalTimeInseconds - getTotalSecond(getTotalHoursSec(trackingDuration)).toLong()
                        }
                        // The row leaves the list only after the total is adjusted, because the
                        // adjustment reads the duration from this same position.
                        trackingDataModel.removeAt(position)

                        TrackingListFragment.refreshTable()
                        if (trackingDataModel.size == 0) {
                            // With no rows left, the fragment's summary is reset to "00" hours and
                            // minutes, and the share, delete and date controls are hidden. The
                            // fragment's data is also set to null.
                            TrackingListFragment.ivForShare!!.visibility = View.GONE
                            TrackingListFragment.ivForDeleteWorkout!!.visibility = View.GONE
                            TrackingListFragment.tvDateRange!!.visibility = View.GONE
                            TrackingListFragment.tvForNoListAvailable!!.visibility = View.VISIBLE
                            TrackingListFragment.tvTotalHours!!.text = "00"
                            TrackingListFragment.tvForMin!!.text = "00"
                            TrackingListFragment.trackingDataModel!!.data = null
                        }

                        customMessage("Workout deleted successfully.")
                    } else {
                        // A failed response shows the server's error text. A null error throws,
                        // and the catch below handles it.
                        customMessage(deleteWorkoutApiModel!!.error!!)
                    }




                    // This runs for successful and failed responses alike. It sets a label on
                    // CustomWorkoutFragment, and the catch handles the throw if that label is
                    // null.
                    if (trackingDataModel.size == 0) {
                        CustomWorkoutFragment.tvForNoCustomWorkoutFound!!.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<DeleteWorkoutApiModel>, t: Throwable) {
                // A network failure only closes the loader; no message is shown to the user.
                RotateDialog.newInstance(mActivity).stopLoading()


            }
        })

    }


    /**
     * Shows a one-button dialog with the given text. The message is set after show(), and Ok only
     * closes the dialog.
     */
    private fun customMessage(msg: String) {
        val message = CustomDialog(mActivity)
        message.show()
        message.tvMessage?.text = msg
        message.btnOk?.setOnClickListener {
            message.dismiss()
        }
    }


    /*
     * view holder
     * */
    class TrackingmonthlyListHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        var rlForEachItem: RelativeLayout? = null
        var tvForDaysNameDays: TextView? = null
        var tvForTime: TextView? = null
        var tvForTime24HourFormat: TextView? = null
        var ivForNextDetails: ImageView? = null
        var rlForMonthNameView: RelativeLayout? = null
        var tvForMonthName: TextView? = null
        var vFormndivider: View? = null
        var rlfordlt: RelativeLayout? = null
        var ivForDeleteSection: ImageView? = null

        init {
            rlForEachItem = itemView!!.findViewById(R.id.rlForEachItem)
            tvForDaysNameDays = itemView.findViewById(R.id.tvForDaysNameDays)
            tvForTime = itemView.findViewById(R.id.tvForTime)
            tvForTime24HourFormat = itemView.findViewById(R.id.tvForTime24HourFormat)
            ivForNextDetails = itemView.findViewById(R.id.ivForNextDetails)
            rlForMonthNameView = itemView.findViewById(R.id.rlForMonthNameView)
            tvForMonthName = itemView.findViewById(R.id.tvForMonthName)
            vFormndivider = itemView.findViewById(R.id.vFormndivider)

            rlfordlt = itemView.findViewById(R.id.rlfordlt)
            ivForDeleteSection = itemView.findViewById(R.id.ivForDeleteSection)


        }
    }

    // Turns seconds (or "minutes.seconds") into "HH:mm:ss"
    private fun getTotalHoursSec(timeInSeconds: String): String {
        var timeInSeconds = timeInSeconds
        if (timeInSeconds.contains(".")) {
            // The first part is multiplied by 60 and each later part is added as seconds. So
            // "62.5" gives 3725, and "1.2.3" gives 60 + 2 + 3 = 65.
            val timeArray = timeInSeconds.split(".").toTypedArray()
            var finalTime = ""
            for (i in timeArray.indices) {
                finalTime = if (i == 0) {
                    ((timeInSeconds.split(".").toTypedArray()[i]).toInt() * 60).toString()
                } else {
                    (finalTime.toInt() + (timeInSeconds.split(".").toTypedArray()[i]).toInt()).toString()
                }
            }
            timeInSeconds = finalTime
        }
        // An empty string or a non-numeric part makes toLong or toInt throw a
        // NumberFormatException.
        val totalSeconds = timeInSeconds.toLong()
        val hours = totalSeconds / 3600L
        val remainder = timeInSeconds.toLong() % 3600L
        val minutes = remainder / 60L
        // With 3725 seconds, hours is 1, the remainder is 125, minutes is 2 and seconds is 5,
        // which gives "01:02:05". Hours over 99 print with more digits.
        val seconds = timeInSeconds.toLong() % 3600L % 60L
        return String.format("%02d", hours.toInt()) + ":" + String.format("%02d", minutes.toInt()) + ":" + String.format("%02d", seconds.toInt())
    }

    // Turns seconds (or "minutes.seconds") into "HH:mm"
    private fun getTotalHour(timeInSeconds: String): String {
        var timeInSeconds = timeInSeconds
        if (timeInSeconds.contains(".")) {
            val timeArray = timeInSeconds.split(".").toTypedArray()
            var finalTime = ""
            for (i in timeArray.indices) {
                finalTime = if (i == 0) {
                    ((timeInSeconds.split(".").toTypedArray()[i]).toInt() * 60).toString()
                } else {
                    (finalTime.toInt() + (timeInSeconds.split(".").toTypedArray()[i]).toInt()).toString()
                }
            }
            timeInSeconds = finalTime
        }
        val totalSeconds = timeInSeconds.toLong()
        val hours = totalSeconds / 3600L
        // The leftover seconds are dropped, not rounded: 3599 gives "00:59", and 59 gives "00:00".
        val minutes = timeInSeconds.toLong() % 3600L / 60L
        return String.format("%02d", hours.toInt()) + ":" + String.format("%02d", minutes.toInt())
    }

    private fun getTotalSeconds(hours: String): String {
        // The input needs at least two colon-separated numbers, and any third part is ignored.
        // "01:02" gives 3600 + 120 = 3720.
        val (hoursPart, minutesPart) = hours.split(":").map { it.toInt() }
        val time = hoursPart * 60 * 60 + minutesPart * 60
        return time.toString()
    }

    /**
     * Reads back the text from getTotalHoursSec: "01:02:05" gives 3600 + 120 + 5 = 3725.
     */
    private fun getTotalSecond(hours: String): String {
        // All three parts are required; a string with fewer than three throws during
        // destructuring.
        val (hoursPart, minutesPart, secondsPart) = hours.split(":").map { it.toInt() }
        val time = hoursPart * 60 * 60 + minutesPart * 60 + secondsPart
        return time.toString()
    }

    /**
     * The input is the "HH:mm" text from getTotalHour, whose hours may pass 23. Both labels are
     * written each time. The text has no seconds, so the last check is on both parts being zero.
     */
    private fun showTotalTime(timeInSeconds: String) {
        // Parts beyond the second are ignored. A string with fewer than two parts throws during
        // destructuring.
        val (hoursF, minutesF) = timeInSeconds.split(":").map { it.toInt() }

        TrackingListFragment.tvTotalHours!!.text = String.format("%02d", hoursF)
        TrackingListFragment.tvForMin!!.text = String.format("%02d", minutesF)
        if (hoursF == 0 && minutesF == 0) {
            TrackingListFragment.tvTotalHours!!.text = "00"
            // Only this zero branch changes visibility. The hours label is made visible when both
            // parts are zero, and in every other case its visibility is left as it was.
            TrackingListFragment.tvTotalHours!!.visibility = View.VISIBLE
            TrackingListFragment.tvForMin!!.text = "00"

        }


    }


}
