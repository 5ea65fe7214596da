/*
 * Caches the six child views of one program-listing row so an adapter can bind data to them
 * without looking them up again. The init block finds each view once by id from the item view.
 */
package com.app.phit.screen.program_listing

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.phit.R

class ProgramListingViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
    var rlProgramListing: RelativeLayout
    var imageViewProgramPageDetails: ImageView
    var tvLevel: TextView
    var tvTitle: TextView
    var textViewBodyGroup: TextView
    var tvMusclesTargeted: TextView

    init {
        // A null itemView, or any of these ids missing from the row layout, makes the `!!` throw a
        // NullPointerException during construction. The row layout must therefore contain all six
        // ids.
        rlProgramListing = itemView?.findViewById<RelativeLayout>(R.id.rlProgramListing)!!
        imageViewProgramPageDetails = itemView!!.findViewById<ImageView>(R.id.imageViewProgramPageDetails)!!
        tvLevel = itemView.findViewById<TextView>(R.id.tvLevel)!!
        tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)!!
        textViewBodyGroup = itemView.findViewById<TextView>(R.id.textViewBodyGroup)!!
        tvMusclesTargeted = itemView.findViewById<TextView>(R.id.tvMusclesTargeted)!!
    }
}
