/*
 * Looks up views under a given root view: five sections, each made of a row layout, an icon and a
 * label, plus a frame layout for child content. The lookups run once from the init block. All
 * fields are therefore set as soon as the object is built, and subclasses can read them directly.
 */
package com.app.phit.screen.container

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.phit.R

open class ContainerInitView(val view: View) {
    var ivTracking: ImageView? = null
    var ivTraining: ImageView? = null
    var ivPHITLibrary: ImageView? = null
    var ivQa: ImageView? = null
    var ivSettings: ImageView? = null
    var tvTracking: TextView? = null
    var tvTraining: TextView? = null
    var tvPHITLibrary: TextView? = null
    var tvQa: TextView? = null
    var tvSettings: TextView? = null
    var llTracking: LinearLayout? = null
    var llTraining: LinearLayout? = null
    var llPHITLibrary: LinearLayout? = null
    var llQA: LinearLayout? = null
    var llSettings: LinearLayout? = null
    /**
     * Like every field here, this stays null if the root has no view with the matching id, because
     * findViewById returns null for a missing id.
     */
    var childContainer: FrameLayout? = null
    /**
     * This runs before any subclass initializer, so the fields are already set when a subclass
     * body first uses them.
     */
    init {
        initView()
    }

    private fun initView(){
        llTracking = view.findViewById(R.id.llTracking)
        llTraining = view.findViewById(R.id.llTraining)
        llPHITLibrary = view.findViewById(R.id.llPHITLibrary)
        llQA = view.findViewById(R.id.llQA)
        llSettings = view.findViewById(R.id.llSettings)

        ivTracking = view.findViewById(R.id.ivTracking)
        ivTraining = view.findViewById(R.id.ivTraining)
        ivPHITLibrary = view.findViewById(R.id.ivPHITLibrary)
        ivQa = view.findViewById(R.id.ivQa)
        ivSettings = view.findViewById(R.id.ivSettings)

        tvTracking = view.findViewById(R.id.tvTracking)
        tvTraining = view.findViewById(R.id.tvTraining)
        tvPHITLibrary = view.findViewById(R.id.tvPHITLibrary)
        tvQa = view.findViewById(R.id.tvQa)
        tvSettings = view.findViewById(R.id.tvSettings)

        childContainer = view.findViewById(R.id.childContainer)
    }

}
