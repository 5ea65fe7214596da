/*
 * Holds the views of one saved-video row, found once in init so onBindViewHolder can set them
 * without searching again. Each lookup is force-unwrapped, so a null itemView or a layout lacking
 * any of these ids throws while the holder is built.
 */
package com.app.phit.screen.saved_video

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.phit.R

class SaveVideoViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
    var rlHomePhitLibrary: RelativeLayout
    var ivThumbImage: ImageView
    var tvLvl: TextView
    var tvTime: TextView
    var tvTitle:TextView
    var tvMuscleGroup: TextView
    /**
     * Declared nullable but always assigned in init; the adapter only hides it.
     */
    var cbForAddItemsInCustomWorkout: CheckBox? = null

    init {
        rlHomePhitLibrary = itemView?.findViewById<RelativeLayout>(R.id.rlHomePhitLibrary)!!
        ivThumbImage = itemView?.findViewById<ImageView>(com.app.phit.R.id.ivThumbImage)!!
        tvLvl = itemView?.findViewById<TextView>(com.app.phit.R.id.tvLvl)!!
        tvTime = itemView?.findViewById<TextView>(com.app.phit.R.id.tvTime)!!
        tvTitle = itemView?.findViewById<TextView>(R.id.tvTitle)!!
        tvMuscleGroup = itemView?.findViewById<TextView>(com.app.phit.R.id.tvMuscleGroup)!!
        cbForAddItemsInCustomWorkout = itemView?.findViewById<CheckBox>(com.app.phit.R.id.cbForAddItemsInCustomWorkout)!!
    }
}
