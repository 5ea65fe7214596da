/*
 * Builds a titleless confirmation dialog with a message and OK and Cancel buttons. The views are
 * looked up in onCreate, so callers can only configure them after the dialog is shown.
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

class DeleteConfirmationDialog(context: Context?) : Dialog(context) {

    var tvMessage: TextView? = null
    var btnOk: Button? = null
    var btnCancel: Button? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, because Android rejects window feature requests
        // once the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_delete_confarmation)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        tvMessage = findViewById(R.id.tvMessage)
        btnOk = findViewById(R.id.btnOk)
        btnCancel = findViewById(R.id.btnCancel)

        setCanceledOnTouchOutside(false)

    }


}
