/*
 * Holds a program row's container, image and two text views, each found by id once when the holder
 * is created, so the adapter binds them without further lookups.
 */
package com.app.phit.screen.program_category

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.phit.R

class ProgramsViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

    var rlProgramDetails: RelativeLayout = itemView!!.findViewById(R.id.rlProgramDetails)
    var ivCategoryImage: ImageView = itemView!!.findViewById(R.id.ivCategoryImage)
    var tvTitle: TextView = itemView!!.findViewById(R.id.tvTitle)
    var tvLevel: TextView = itemView!!.findViewById(R.id.tvLevel)
}
