/*
 * Builds a titleless note-entry dialog with an editable text field and OK and Cancel buttons, all
 * looked up in onCreate, so they are null before the dialog is first shown.
 */
package com.app.phit.utility

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.EditText
import com.app.phit.R

class NoteDialog(context: Context?) : Dialog(context) {

    var etMessage: EditText? = null
    var btnOk: Button? = null
    var btnCancel: Button? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_note)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        etMessage = findViewById(R.id.etMessage)
        btnOk = findViewById(R.id.btnOk)
        btnCancel = findViewById(R.id.btnCancel)

        // Touches outside the dialog no longer cancel it.
        setCanceledOnTouchOutside(false)

    }


}
