/*
 * Caches the child views of one workout listing row so the adapter can bind data to them without
 * looking them up again. Rows backed by an AdView skip every lookup, which leaves all the lateinit
 * fields unset.
 */
package com.app.phit.screen.workouts_listing

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.phit.R
import com.google.android.gms.ads.AdView

class WorkoutsListingViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView){

    /**
     * These are set only for non-ad rows; reading any of them on an AdView holder throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rlProgramListing: RelativeLayout

    lateinit var imageViewProgramPageDetails: ImageView
    lateinit var tvLevel: TextView
    lateinit var tvTitle: TextView
    lateinit var textViewBodyGroup: TextView
    lateinit var tvMusclesTargeted: TextView


    init {

        // Ad rows have none of the listing views
        if (itemView !is AdView) {

            // The non-null assertions make a layout that lacks any of these ids fail here, when
            // the holder is created, rather than later during binding.
            rlProgramListing = itemView?.findViewById<RelativeLayout>(R.id.rlProgramListing)!!

            imageViewProgramPageDetails =
                itemView!!.findViewById<ImageView>(R.id.imageViewProgramPageDetails)!!
            tvLevel = itemView.findViewById<TextView>(R.id.tvLevel)!!
            tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)!!
            textViewBodyGroup = itemView.findViewById<TextView>(R.id.textViewBodyGroup)!!
            tvMusclesTargeted = itemView.findViewById<TextView>(R.id.tvMusclesTargeted)!!
        }

    }

}
