/*
 * Shows custom-workout exercise entries in a RecyclerView, one row per element of the list passed
 * to the constructor. onCreateViewHolder inflates a row through the activity's inflater, and each
 * holder looks up its four TextViews once. onBindViewHolder then fills the title, tags, sets and
 * reps from the model at that position.
 */
package com.app.phit.screen.Tracking.custom_workout.add_custom_workout

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.app.phit.R
import com.app.phit.screen.phit_library.PhitLibraryMyAdapter

class customWorkoutselectAdapter(private val mActivity: FragmentActivity?, private var arrayListForCustomWorkoutDataModel
: ArrayList<PhitLibraryMyAdapter.CustomWorkoutDataModel>) :
        RecyclerView.Adapter<customWorkoutselectAdapter.customWorkoutselectHolder>() {

    companion object {
        var videoIds: MutableList<String> =  ArrayList()

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): customWorkoutselectHolder {
        // The row is inflated with a null parent, so the root's layout params are not resolved
        // against the RecyclerView. If mActivity is null, the !! throws here.
        val view = mActivity!!.layoutInflater.inflate(R.layout.custom_workout_item_container_layout, null)
        return customWorkoutselectHolder(view)
    }

    override fun getItemCount(): Int {
        // This works out to the list size, so an empty list shows no rows.
        return if (arrayListForCustomWorkoutDataModel.size>0) {
            arrayListForCustomWorkoutDataModel.size
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: customWorkoutselectHolder, position: Int) {


        holder.tvForTitleText!!.text=arrayListForCustomWorkoutDataModel[position].exerciseName
        // The tags are displayed as whatever that type's toString() yields, not formatted field by
        // field.
        holder.tvForTagText!!.text=arrayListForCustomWorkoutDataModel[position].tags.toString()
        holder.tvForSetsText!!.text="Set: "+arrayListForCustomWorkoutDataModel[position].sets
        holder.tvForRepsText!!.text="Reps: "+arrayListForCustomWorkoutDataModel[position].reps

    }

    class customWorkoutselectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvForTitleText: TextView?=null
        var tvForTagText: TextView?=null
        var tvForSetsText: TextView?=null
        var tvForRepsText: TextView?=null
        /**
         * The views are found once per holder and reused on every bind. A field stays null if its
         * id is missing from the row layout, and the !! in onBindViewHolder then throws.
         */
        init {
            tvForTitleText = itemView.findViewById(R.id.tvForTitleText)
            tvForTagText = itemView.findViewById(R.id.tvForTagText)
            tvForSetsText = itemView.findViewById(R.id.tvForSetsText)
            tvForRepsText = itemView.findViewById(R.id.tvForRepsText)


        }
    }
}
