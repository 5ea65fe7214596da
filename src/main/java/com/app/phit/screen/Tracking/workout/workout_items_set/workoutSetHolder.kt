/*
 * Holds the views of one workout set row, looked up once at construction so a RecyclerView adapter
 * can bind set number, weight, reps, note icon and log checkbox without repeated lookups.
 */
package com.app.phit.screen.Tracking.workout.workout_items_set

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.app.phit.R

class workoutSetHolder(itemView: View?, private val mActivity: FragmentActivity?): RecyclerView.ViewHolder(itemView) {

    var rvForWorkoutSetItems: RecyclerView? = null
    var tvSetNumber: TextView
    var etWeightNumber: EditText
    var etRepsNumber: EditText
    var ivNote: ImageView
    var checkboxLog: CheckBox

    init {
        // A null itemView throws here even though the parameter is nullable, and the lines below
        // depend on the smart cast from this check.
        tvSetNumber = itemView!!.findViewById<TextView>(R.id.tvSetNumber)
        etWeightNumber = itemView.findViewById<EditText>(R.id.etWeightNumber)
        etRepsNumber = itemView.findViewById<EditText>(R.id.etRepsNumber)
        ivNote = itemView.findViewById<ImageView>(R.id.ivNote)!!
        checkboxLog = itemView.findViewById<CheckBox>(R.id.checkboxLog)
    }
}
