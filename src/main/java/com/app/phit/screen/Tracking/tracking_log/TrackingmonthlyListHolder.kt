/*
 * Caches the views of one row in a RecyclerView list, looked up once when the holder is built so
 * the adapter can fill them without repeated searches.
 */
package com.app.phit.screen.Tracking.tracking_log

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.phit.R

class TrackingmonthlyListHolder (itemView: View?) : RecyclerView.ViewHolder(itemView) {

    var rlForEachItem : RelativeLayout? = null
    var tvForDaysNameDays : TextView? = null
    var tvForTime : TextView? = null
    var tvForTime24HourFormat : TextView? = null
    var ivForNextDetails : ImageView? = null

    init {
        // itemView!! throws if the holder is built with a null view. After it, itemView is
        // smart-cast to non-null, so the later lookups need no check.
        rlForEachItem = itemView!!.findViewById(R.id.rlForEachItem)
        tvForDaysNameDays = itemView.findViewById(R.id.tvForDaysNameDays)
        tvForTime = itemView.findViewById(R.id.tvForTime)
        tvForTime24HourFormat = itemView.findViewById(R.id.tvForTime24HourFormat)
        // findViewById returns null when the row layout lacks the id, which is why each field
        // stays nullable.
        ivForNextDetails = itemView.findViewById(R.id.ivForNextDetails)
    }
}
