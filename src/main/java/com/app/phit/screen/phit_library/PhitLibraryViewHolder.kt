/*
 * Caches the child views of one row in the library list, so they are not looked up again on each
 * bind. When the row's root view is an AdView, the init block binds nothing. Reading any lateinit
 * field on such a row then throws UninitializedPropertyAccessException. For every other row, each
 * lateinit view must exist in the layout.
 */
package com.app.phit.screen.phit_library

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.phit.R
import com.google.android.gms.ads.AdView

/**
 * v!! throws if the adapter passes a null view.
 */
class PhitLibraryViewHolder(v: View?) : RecyclerView.ViewHolder(v!!) {

    lateinit var rlHomePhitLibrary: RelativeLayout
    lateinit var ivThumbImage: ImageView
    lateinit var tvLvl: TextView
    lateinit var tvTime: TextView
    lateinit var tvTitle: TextView
    lateinit var tvMuscleGroup: TextView
    lateinit var btnNew: Button
    lateinit var ivRightArrowInHomePhitLibrary: ImageView
    /**
     * This field is nullable because its lookup has no !!. It stays null on ad rows, or when the
     * layout has no such checkbox.
     */
    var cbForAddItemsInCustomWorkout: CheckBox? = null

    init {

        // ad rows have no library item views to bind
        if (v !is AdView) {
            // Each !! throws at construction if the row layout lacks that id, so the layout and
            // these ids must stay in step.
            rlHomePhitLibrary = v!!.findViewById<RelativeLayout>(R.id.rlHomePhitLibrary)!!
            ivThumbImage = v.findViewById<ImageView>(R.id.ivThumbImage)!!
            tvLvl = v.findViewById<TextView>(R.id.tvLvl)!!
            tvTime = v.findViewById<TextView>(R.id.tvTime)!!
            tvTitle = v.findViewById<TextView>(R.id.tvTitle)!!
            tvMuscleGroup = v.findViewById<TextView>(R.id.tvMuscleGroup)!!
            btnNew = v.findViewById<Button>(R.id.btnNew)!!
            ivRightArrowInHomePhitLibrary = v.findViewById<ImageView>(R.id.ivRightArrowInHomePhitLibrary)!!


            cbForAddItemsInCustomWorkout = v.findViewById(R.id.cbForAddItemsInCustomWorkout)
        }
    }

}
