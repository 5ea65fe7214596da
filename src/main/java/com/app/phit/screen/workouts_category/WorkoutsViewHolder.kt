/*
 * Holds the four views of one workout row, looked up by id once when the holder is created, so
 * each bind can set the image, title, level and click target without searching again.
 */
package com.app.phit.screen.workouts_category

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.phit.R

class WorkoutsViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
    var rlWorkoutsDetails: RelativeLayout = itemView?.findViewById<RelativeLayout>(R.id.rlWorkoutsDetails)!!
    var ivCategoryImage: ImageView = itemView!!.findViewById<ImageView>(R.id.ivCategoryImage)!!
    var tvTitle: TextView = itemView!!.findViewById<TextView>(R.id.tvTitle)!!
    var tvLevel: TextView = itemView!!.findViewById<TextView>(R.id.tvLevel)!!
}
