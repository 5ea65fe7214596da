/*
 * Builds a titleless dialog with a transparent background that holds lbs, kg and cancel text views
 * from its own layout, which the caller wires up after showing it.
 */
package com.app.phit.utility

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.app.phit.R

class LbsCustomDialog(context: Context?) : Dialog(context) {

    /**
     * This stays null until onCreate has inflated the layout and looked the view up.
     */
    var tvLbs: TextView? = null
    var tvKg: TextView? = null
    var tvCancel: TextView? = null
    var btnOk: Button? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.lbs_dialog_custom)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        tvLbs = findViewById(R.id.tvLbs)
        tvKg = findViewById(R.id.tvKg)
        tvCancel = findViewById(R.id.tvCancel)


        setCanceledOnTouchOutside(false)

    }


}
