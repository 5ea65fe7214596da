/*
 * Shows the sets of one exercise as rows, each with a set number, a weight and a reps value. The
 * constructor takes the activity and the list of sets. The activity is used to inflate rows, to
 * open note dialogs and to reach the input service. Tapping a row's note icon opens a read-only
 * NoteForWorkout dialog with that set's note.
 */
package com.app.phit.screen.Tracking.tracking_history_details.History_Item_sets

import android.content.Context
import android.graphics.Color
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import com.app.phit.R
import com.app.phit.screen.Tracking.tracking_history_details.model.SetsValues
import com.app.phit.utility.NoteForWorkout

class ExerciseItemSetsAdapter(private val mActivity: FragmentActivity?, private var setsValues: List<SetsValues>?) :
    RecyclerView.Adapter<ExerciseItemSetsHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExerciseItemSetsHolder {
        val view = mActivity!!.layoutInflater.inflate(R.layout.history_details_model_data, null)
        return ExerciseItemSetsHolder(view)
    }

    override fun getItemCount(): Int {
        // An empty list gives 0 rows, but the list itself must not be null.
        return if (setsValues!!.size > 0)
            setsValues!!.size
        else 0
    }

    override fun onBindViewHolder(holder: ExerciseItemSetsHolder, position: Int) {
        // The count starts at 1, so position 0 shows "1".
        holder.tvSetNumber!!.text = "${position + 1}"
        holder.tvWeightNumber!!.text = setsValues!![position].weight
        holder.tvRepsNumber!!.text = setsValues!![position].reps
        holder.ivNote!!.setOnClickListener {
            var note = NoteForWorkout(mActivity)
            note.show()
            // An empty note and the placeholder text both show "No notes available".
            if (setsValues!![position].notes_text == "" || setsValues!![position].notes_text == "Please input your note.") {
                note.tvForNotes!!.setText("No notes available")
            } else {
                note.tvForNotes!!.setText(setsValues!![position].notes_text)
            }
            // Turning the field off and forcing black text keeps it readable but not editable.
            note.tvForNotes!!.isEnabled = false
            note.tvForNotes!!.setTextColor(Color.BLACK)
            note.ivForClose?.setOnClickListener {
                note.dismiss()
            }
            // With OK hidden, the close icon is the only control left to dismiss the dialog.
            note.ivForOk!!.visibility = View.GONE
            // Hides the soft keyboard using the window token of the first view with id ivNote in
            // the activity.
            var imm = mActivity!!.
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(mActivity.findViewById<ImageView>(R.id.ivNote).
                windowToken, 0)
        }
    }
}
