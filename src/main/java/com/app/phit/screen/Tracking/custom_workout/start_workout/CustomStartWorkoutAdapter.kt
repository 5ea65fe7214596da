/*
 * Shows each exercise of a custom workout as one RecyclerView row. The list comes in once through
 * the constructor, and the row count follows it. Each row is inflated with the activity's layout
 * inflater and its four text views are looked up by the holder. Binding then copies the reps,
 * sets, title and tags of the exercise at that position into those views.
 */
package com.app.phit.screen.Tracking.custom_workout.start_workout

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.app.phit.R
import com.app.phit.screen.Tracking.custom_workout.customWorkoutList.customWorkoutListModel.ExercisesModel

class CustomStartWorkoutAdapter(private val mActivity: FragmentActivity?, private var exercises: List<ExercisesModel>? = null) :
    RecyclerView.Adapter<CustomStartWorkoutAdapter.CustomWorkoutViewHolder>() {

    /**
     * A null exercises list (a workout whose answer has no exercises) gives no rows. Size is never
     * negative, so this returns size.
     */
    override fun getItemCount(): Int {
        return if (exercises != null && exercises!!.size > 0)
            exercises!!.size
        else
            0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomWorkoutViewHolder {
        // mActivity must be non-null here. Inflating with a null parent means the row's root
        // layout params are not taken from the RecyclerView.
        val itemView = mActivity!!.layoutInflater.inflate(R.layout.custom_workout_item_container_layout, null)
        return CustomWorkoutViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CustomWorkoutViewHolder, position: Int) {
        holder.tvForRepsText!!.text = "Reps: ${exercises!![position].reps}"
        holder.tvForSetsText!!.text = "Set: ${exercises!![position].sets}"
        holder.tvForTitleText!!.text = exercises!![position].title
        // Tags are shown through the list's toString, so ["legs", "core"] appears as [legs, core]
        // and a null list appears as null.
        holder.tvForTagText!!.text = exercises!![position].tags.toString()
    }

    class CustomWorkoutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvForTitleText: TextView? = itemView.findViewById(R.id.tvForTitleText)
        var tvForTagText: TextView? = itemView.findViewById(R.id.tvForTagText)
        var tvForSetsText: TextView? = itemView.findViewById(R.id.tvForSetsText)
        var tvForRepsText: TextView? = itemView.findViewById(R.id.tvForRepsText)

    }
}
