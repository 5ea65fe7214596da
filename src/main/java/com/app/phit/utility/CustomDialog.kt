/*
 * Builds a titleless message dialog with a transparent background from its own layout, and exposes
 * its message text and OK button for the caller to fill in and wire up.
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

class CustomDialog(context: Context?) : Dialog(context) {

    /**
     * Both views stay null until onCreate runs, which happens on the first show or create call.
     */
    var tvMessage: TextView? = null
    var btnOk: Button? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_custom)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        tvMessage = findViewById(R.id.tvMessage)
        btnOk = findViewById(R.id.btnOk)
        setCanceledOnTouchOutside(false)

    }


}
