/*
 * Builds a full-screen, titleless workout note dialog with close and confirm image views and an
 * editable notes field, each looked up in onCreate for the caller to wire up.
 */
package com.app.phit.utility

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import com.app.phit.R

class NoteForWorkout(context: Context?) : Dialog(context) {

    var ivForClose: ImageView? = null
    var ivForOk: ImageView? = null
    var tvForNotes: EditText? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.note_dialog_for_workout)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Sizes the window to match the screen in both directions, so the layout, on a transparent
        // background, covers the whole display instead of a centered box.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        ivForClose = findViewById(R.id.ivForClose)
        ivForOk = findViewById(R.id.ivForOk)
        tvForNotes = findViewById(R.id.tvForNotes)

        setCanceledOnTouchOutside(false)

    }


}
