/*
 * Lists the exercises of one tracked workout, one row per entry in
 * historyDataModel.data.tracking_exercise. Each row shows the exercise title and tags and nests
 * its own RecyclerView. That inner list uses an ExerciseItemSetsAdapter for the exercise's sets.
 * The workout's tracking_name appears only above the first row. The chain historyDataModel, data
 * and tracking_exercise must be non-null before the list asks for its count or binds a row.
 */
package com.app.phit.screen.Tracking.tracking_history_details

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.phit.R
import com.app.phit.screen.Tracking.tracking_history_details.History_Item_sets.ExerciseItemSetsAdapter
import com.app.phit.screen.Tracking.tracking_history_details.model.HistoryDataModel

class WorkoutHistoryDetailsListAdapter(
    private val mActivity: FragmentActivity?,
    private var historyDataModel: HistoryDataModel?
) :
    RecyclerView.Adapter<WorkoutHistoryDetailsListAdapter.WorkoutHistoryDetailsListItemHolder>() {

    /**
     * Finds a row's views once, so each bind only changes their content and visibility.
     */
    class WorkoutHistoryDetailsListItemHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        var tvForWorkoutTypeNameInTrackingHistory: TextView? =
            itemView!!.findViewById<TextView>(R.id.tvForWorkoutTypeNameInTrackingHistory)
        var tvForWorkoutNameInTrackingHistory: TextView? =
            itemView!!.findViewById<TextView>(R.id.tvForWorkoutNameInTrackingHistory)
        var rvForListSetsInHistory: RecyclerView? =
            itemView!!.findViewById<RecyclerView>(R.id.rvForListSetsInHistory)
        var rlForWorkoutHistoryDetails: RelativeLayout? =
            itemView!!.findViewById<RelativeLayout>(R.id.rlForWorkoutHistoryDetails)
        var tvForflatGrip: TextView? = itemView!!.findViewById<TextView>(R.id.tvForflatGrip)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkoutHistoryDetailsListItemHolder {
        val view = mActivity!!.layoutInflater.inflate(
            R.layout.tracking_history_item_view_holder,
            null
        )
        return WorkoutHistoryDetailsListItemHolder(view)
    }

    override fun getItemCount(): Int {
        // The row count is the size of tracking_exercise. For example, 3 exercises give positions
        // 0 to 2, and each position indexes that same list in onBindViewHolder.
        return if (historyDataModel!!.data!!.tracking_exercise!!.size > 0)
            historyDataModel!!.data!!.tracking_exercise!!.size
        else 0
    }

    override fun onBindViewHolder(holder: WorkoutHistoryDetailsListItemHolder, position: Int) {

        // Only the first row shows the workout type name
        if (position == 0) {
            holder.tvForWorkoutTypeNameInTrackingHistory!!.visibility = View.VISIBLE
            holder.tvForWorkoutTypeNameInTrackingHistory!!.text =
                historyDataModel!!.data!!.tracking_name
        } else {
            // This must be set on every bind. A recycled holder that last showed position 0 would
            // otherwise keep the name visible on a later row.
            holder.tvForWorkoutTypeNameInTrackingHistory!!.visibility = View.GONE
        }

        if (historyDataModel!!.data!!.tracking_exercise!!.isNotEmpty()) {
            holder.tvForWorkoutNameInTrackingHistory!!.text = "" + historyDataModel!!.data!!.tracking_exercise!![position].title
            holder.tvForflatGrip!!.text = historyDataModel!!.data!!.tracking_exercise!![position].tags
            // A new layout manager and a new inner adapter are set on every bind. A recycled row
            // therefore drops the sets of the exercise it showed before.
            holder.rvForListSetsInHistory!!.layoutManager = LinearLayoutManager(mActivity)
           // The activity is passed on so the inner rows can inflate views and open note dialogs.
           holder.rvForListSetsInHistory!!.adapter = ExerciseItemSetsAdapter(mActivity, historyDataModel!!.data!!.tracking_exercise!![position].sets)
        }

    }
}
