/*
 * Shows each workout set from a shared list of TrackingFragment.TrackingDataSet as a row with a
 * set number, a previous value, weight and reps fields, a note button, delete controls and a log
 * checkbox. Edits made in a row are written straight back into that position's list entry, so the
 * caller's list always holds the current values. Static flags in TrackingFragment control the row
 * layout: prevShow decides whether the previous column appears, and isEditedForDelete decides
 * whether the delete controls show. Deleting a row removes its entry and calls
 * TrackingFragment.refreshTable, and ticking the log box starts or stops the fragment's countdown
 * timer and changes its button image.
 */
package com.app.phit.screen.Tracking.workout.workout_items_set

import android.annotation.SuppressLint
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.content.Context

import com.app.phit.R
import com.app.phit.screen.Tracking.workout.TrackingFragment
import com.app.phit.screen.Tracking.workout.TrackingMyAdapter
import com.app.phit.utility.NoteForWorkout

class workoutSetAdapter(private val mActivity: FragmentActivity?, val exerciseList: ArrayList<TrackingFragment.TrackingDataSet>) : RecyclerView.Adapter<workoutSetAdapter.workoutSetHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): workoutSetHolder {

        // mActivity is nullable, so the !! throws if the adapter was built without an activity.
        val layoutInflater = mActivity!!.layoutInflater
        val view: View = layoutInflater.inflate(R.layout.list_new_set_items, null)
        return workoutSetHolder(view)

    }

    override fun getItemCount(): Int {
        return exerciseList.size
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: workoutSetHolder, position: Int) {

        // Only the last set gets the Done key on the keyboard. With three sets, position 2 gets
        // it, while positions 0 and 1 keep whatever action the layout gives them.
        if (position == exerciseList.size - 1) {
            holder.etRepsNumber.imeOptions = EditorInfo.IME_ACTION_DONE
        }

        // The width and height of 100 and 80 are in pixels. These params are only applied when the
        // previous column is hidden.
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(100, 80)
        // The set number shown is one-based, so position 0 shows "1".
        holder.tvSetNumber.text = (position + 1).toString()
        if (TrackingFragment.prevShow) {
            holder.tvForPrev!!.visibility = View.VISIBLE
        } else {
            // Weight 2 lets the weight field take the space the hidden previous column would have
            // used.
            params.weight = 2.0f
            holder.tvForPrev!!.visibility = View.GONE
            holder.etWeightNumber.layoutParams = params
        }

        holder.tvForPrev!!.text = exerciseList.get(position).prev
        // The text is set before the watcher is attached, so filling in the stored value does not
        // write back into the list.
        holder.etWeightNumber.setText(exerciseList.get(position).weight)
        holder.etWeightNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Every keystroke stores the field's whole current text as the entry's weight
                // string, so nothing is lost if the row leaves the screen.
                exerciseList.get(position).weight = s.toString()
            }
        })

        holder.etRepsNumber.setText(exerciseList.get(position).reps)
        holder.etRepsNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reps are stored the same way as weight, as raw text, with no check that the
                // value is a number.
                exerciseList.get(position).reps = s.toString()
            }
        })

        holder.ivNote.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val noteDialog = NoteForWorkout(mActivity)
                // The dialog asks for the soft keyboard to be shown as soon as it opens, so the
                // user can type the note right away.
                noteDialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                noteDialog.show()
                noteDialog.tvForNotes!!.setHint("Please input your note.")

                // A note equal to the hint text counts as no note. In that case the field stays
                // empty and shows the hint, instead of showing that text as real content.
                if (exerciseList.get(position).notes != "Please input your note.") {
                    noteDialog.tvForNotes!!.setText(exerciseList.get(position).notes)
                } else {
                    noteDialog.tvForNotes!!.setHint("Please input your note.")
                }

                noteDialog.ivForClose?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val imm: InputMethodManager = mActivity!!.getSystemService(
                            Context.INPUT_METHOD_SERVICE
                        ) as InputMethodManager
                        // The keyboard is hidden using the window token of the first view with id
                        // ivNote found in the activity, not this row's note button. Closing the
                        // dialog discards any typed text.
                        imm.hideSoftInputFromWindow(mActivity!!.findViewById<ImageView>(R.id.ivNote).windowToken, 0)
                        noteDialog.dismiss()
                    }
                })

                noteDialog.ivForOk?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Only OK saves the note text into the entry. This happens before the
                        // keyboard is hidden and the dialog is dismissed.
                        exerciseList.get(position).notes = noteDialog.tvForNotes!!.text.toString()

                        val imm: InputMethodManager = mActivity!!.getSystemService(
                            Context.INPUT_METHOD_SERVICE
                        ) as InputMethodManager
                        imm.hideSoftInputFromWindow(mActivity!!.findViewById<ImageView>(R.id.ivNote).windowToken, 0)
                        noteDialog.dismiss()
                    }
                })
            }
        })

        // Both delete views follow the same flag. INVISIBLE keeps their space in the row, so the
        // layout does not shift when edit mode changes.
        if (TrackingFragment.isEditedForDelete) {
            holder.lldltforworkout.visibility = View.VISIBLE
            holder.ivForDelete.visibility = View.VISIBLE

        } else {
            holder.ivForDelete.visibility = View.INVISIBLE
            holder.lldltforworkout.visibility = View.INVISIBLE
        }

        // Click handlers are only attached when the delete views are visible, so in normal mode
        // tapping them does nothing.
        if (holder.ivForDelete.visibility == View.VISIBLE) {
            holder.lldltforworkout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The removed set's reps are saved in TrackingMyAdapter.lastRepsValue before
                    // the entry is dropped. refreshTable is then called to redraw the table from
                    // the shortened list.
                    TrackingMyAdapter.lastRepsValue = exerciseList.get(position).reps

                    if (exerciseList.size > 0) {
                        exerciseList.removeAt(position)
                    }

                    TrackingFragment.refreshTable()
                }
            })
            // The icon does the same as the surrounding layout, so a tap on either one deletes the
            // set.
            holder.ivForDelete.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    TrackingMyAdapter.lastRepsValue = exerciseList.get(position).reps
                    if (exerciseList.size > 0) {
                        exerciseList.removeAt(position)
                    }
                    TrackingFragment.refreshTable()
                }
            })
        }

        // This stops RecyclerView from giving this row's views, with the listeners attached above,
        // to another position.
        holder.setIsRecyclable(false)


        // The box is only ever turned on here. An entry whose log is false leaves the checkbox at
        // its layout default.
        if (exerciseList.get(position).log == true) {
            holder.checkboxLog.isChecked = true
        }

        holder.checkboxLog.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                //timer
                TrackingFragment.callCountDownTimer()
                TrackingFragment.ivForSingleWorkoutTimer.setImageBitmap(null)

                if (holder.checkboxLog.isChecked) {
                    TrackingFragment.booleanForTimerActiveState = true
                    // booleanForPlayPauseButtonState chooses between two image sets, one for the
                    // active state and one for the idle state.
                    if (TrackingFragment.booleanForPlayPauseButtonState) {
                        TrackingFragment.ivForSingleWorkoutTimer.setBackgroundResource(R.drawable.pause_active_for_tracking)
                    } else
                        TrackingFragment.ivForSingleWorkoutTimer.setBackgroundResource(R.drawable.pause_red_active_for_tracking)

                    exerciseList.get(position).log = true
                } else {
                    TrackingFragment.booleanForTimerActiveState = false
                    exerciseList.get(position).log = false
                    // Unticking resets the timer text to "0.00" and cancels the timer. If
                    // countDownTimer is null, the !! throws.
                    TrackingFragment.tvCountDownTimer.setText("0.00")
                    TrackingFragment.countDownTimer!!.cancel()
                    if (TrackingFragment.booleanForPlayPauseButtonState) {
                        TrackingFragment.ivForSingleWorkoutTimer.setBackgroundResource(R.drawable.pause_for_tracking)
                    } else
                        TrackingFragment.ivForSingleWorkoutTimer.setBackgroundResource(R.drawable.pause_white_for_tracking)

                }
            }
        })

    }

    /**
     * Holds the views of one set row, looked up once when the holder is created.
     */
    class workoutSetHolder : RecyclerView.ViewHolder {

        var ivForDelete: ImageView
        var tvForPrev: TextView? = null

        var tvSetNumber: TextView
        var etWeightNumber: EditText
        var etRepsNumber: EditText
        var ivNote: ImageView

        var rvForWorkoutSetItems: RecyclerView? = null

        var checkboxLog: CheckBox

        var lldltforworkout: LinearLayout

        /**
         * The first lookup uses !!, so a null itemView throws here. Each later lookup assumes
         * every id exists in list_new_set_items.
         */
        constructor(itemView: View?) : super(itemView) {
            ivForDelete = itemView?.findViewById<ImageView>(R.id.ivForDelete)!!
            tvForPrev = itemView.findViewById(R.id.tvForPrev)
            tvSetNumber = itemView.findViewById(R.id.tvSetNumber)
            etWeightNumber = itemView.findViewById(R.id.etWeightNumber)
            etRepsNumber = itemView.findViewById(R.id.etRepsNumber)
            ivNote = itemView.findViewById(R.id.ivNote)
            checkboxLog = itemView.findViewById(R.id.checkboxLog)
            lldltforworkout = itemView.findViewById(R.id.lldltforworkout)
        }
    }

    companion object {
        var logActiveStatus: Boolean = true

    }
}
