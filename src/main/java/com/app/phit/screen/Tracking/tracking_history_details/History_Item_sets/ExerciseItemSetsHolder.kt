/*
 * Finds the four views of one set row once, when the holder is made, so that binding only fills
 * them in; itemView must not be null.
 */
package com.app.phit.screen.Tracking.tracking_history_details.History_Item_sets

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.phit.R

class ExerciseItemSetsHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {


    var tvSetNumber: TextView? = itemView!!.findViewById<TextView>(R.id.tvSetNumber)

    var tvWeightNumber: TextView? = itemView!!.findViewById<TextView>(R.id.tvWeightNumber)

    var tvRepsNumber: TextView? = itemView!!.findViewById<TextView>(R.id.tvRepsNumber)

    var ivNote: ImageView? = itemView!!.findViewById<ImageView>(R.id.ivNote)
}
