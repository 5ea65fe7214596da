/*
 * Standalone holder for a tracking row that looks up the same view ids as the adapter's nested
 * holder. It throws through `!!` if the main views are missing. Its `bindview` ignores `position`
 * and only gives the nested set list a vertical layout manager. It attaches no adapter.
 */
package com.app.phit.screen.Tracking.workout

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.phit.R

class TrackingViewHolder internal constructor(itemView: View?, private val mActivity: FragmentActivity?) : RecyclerView.ViewHolder(itemView) {

    var llMain: RelativeLayout = itemView?.findViewById<RelativeLayout>(R.id.llMain)!!
    var tvWorkout: TextView = itemView!!.findViewById<TextView>(R.id.tvWorkout)!!
    var llNewSet: LinearLayout = itemView!!.findViewById<LinearLayout>(R.id.llNewSet)!!
    /**
     * `lateinit` and never assigned here, so reading it before something sets it throws.
     */
    lateinit var tvCountDownTimer: TextView
    var rvForWorkoutSetItems: RecyclerView? = itemView!!.findViewById(R.id.rvForWorkoutSetItems)

    fun bindview(position: Int) {
        rvForWorkoutSetItems!!.layoutManager = LinearLayoutManager(mActivity)
    }

}
