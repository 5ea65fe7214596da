/*
 * Binds each exercise of a workout being tracked to a row that holds its own nested list of sets.
 * It reads and changes shared state on TrackingFragment: display flags, the saved details model
 * and `refreshTable()`. Adding a set appends to the row's `newSetData`. Deleting an exercise
 * removes it from both `workoutList` and the model's `tracking_exercise` at the same index, and
 * `refreshTable()` runs after either change. Rows can only be built once the fragment's model is
 * loaded, because the click handlers dereference it with `!!`.
 */
package com.app.phit.screen.Tracking.workout

import android.app.Activity
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.phit.R
import com.app.phit.preference.MyPreference
import com.app.phit.retrofit.RestManager
import com.app.phit.screen.Tracking.workout.workout_items_set.workoutSetAdapter
import com.app.phit.utility.CustomDialog

class TrackingMyAdapter(private val mActivity: FragmentActivity?, var workoutList: ArrayList<TrackingFragment.TrackingData>) : RecyclerView.Adapter<TrackingMyAdapter.TrackingViewHolder>() {

    var restManager = RestManager()
    /**
     * Field initialisers dereference `mActivity` with `!!`, so building the adapter with a null
     * activity throws at once.
     */
    var myPreference = MyPreference(mActivity!!.applicationContext)
    var weight = myPreference.weight

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackingViewHolder {
        val itemView = mActivity!!.layoutInflater.inflate(R.layout.list_tracking, parent, false)
        return TrackingViewHolder(itemView, mActivity)
    }

    override fun onBindViewHolder(holder: TrackingViewHolder, position: Int) {

        // `workoutName` lives in the companion object, so it is shared by every adapter instance
        // and holds the name of the last row bound.
        workoutName = workoutList[position].workoutName

        if(TrackingFragment.prevShow){
            holder.llForPrev.visibility=View.VISIBLE
        }else{
            // GONE removes the previous-values area from the layout entirely instead of leaving a
            // blank gap.
            holder.llForPrev.visibility=View.GONE
        }

        holder.tvWorkout!!.text = workoutName
        holder.bindview(position, workoutList)

        holder.llNewSet.setOnClickListener(View.OnClickListener {
                // hide keyboard automatically when new set added
                if (mActivity != null) {
                    hideKeyboards(mActivity)
                }

                    // prefill reps from the first saved set of this exercise
                    var reps: String = ""
                    // This assumes `tracking_exercise` has an entry at the same position as
                    // `workoutList`. The delete handler below keeps the two in step.
                    if ((TrackingFragment.trackingDetailsModel!!.tracking_exercise!![position].sets)!!.size > 0)
                    reps= (TrackingFragment.trackingDetailsModel!!.tracking_exercise!![position].sets)!![0].reps.toString()

                    // The new set number is the current count plus one, so a row with 2 sets gets
                    // "3". Reps stay empty when the exercise has no saved sets.
                    workoutList.get(position).newSetData!!.add(TrackingFragment.TrackingDataSet((workoutList.get(position).newSetData!!.size + 1).toString()," - - ", "185", reps, "Please input your note." , false))

                TrackingFragment.refreshTable()
        })

        holder.ivForDeleteSection?.setOnClickListener {
            // The last exercise can't be deleted. The user gets a dialog instead.
            if(workoutList.size >1) {
                workoutList.removeAt(position)
                // The exercise goes from the model too, which Save pairs with the rows by index.
                (TrackingFragment.trackingDetailsModel!!.tracking_exercise as MutableList).removeAt(position)
                TrackingFragment.refreshTable()
            }else
            {
                customMessage("There should be atleast one exercise in list")
            }
        }

    }


    private fun customMessage(msg: String) {
        // The dialog is shown before its views are read, and OK only dismisses it.
        val dialog = CustomDialog(mActivity!!)
        dialog.show()
        val tvMessage = dialog.tvMessage
        tvMessage?.text=msg
        val btnOk = dialog.btnOk
        btnOk?.setOnClickListener {
            dialog.dismiss()
        }
    }


    private fun hideKeyboard() {
        val imm =
            mActivity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
         imm.hideSoftInputFromWindow(mActivity.findViewById<TextView>(R.id.tvTitle).windowToken, 0)
    }



    private fun hideKeyboards(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct view    when we call
        //to clear the view.
        var view = activity.getCurrentFocus()
        // With no focused view, a fresh View is used so the window-token call has an object to
        // work on.
        view = view ?: View(activity)
        imm.hideSoftInputFromWindow(view!!.getWindowToken(), 0)
    }

    override fun getItemCount(): Int {

        // The row count follows `workoutList` alone, so it changes with the removals and additions
        // made above.
        return workoutList.size
    }


    /**
     * Nested holder used by this adapter. It is a separate class from the top-level
     * `TrackingViewHolder` in this package.
     */
    class TrackingViewHolder internal constructor(itemView: View?, private val mActivity: FragmentActivity?) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every view lookup except the delete icon uses `!!`, so a layout without these ids fails
         * when the holder is built.
         */
        var llMain: RelativeLayout = itemView?.findViewById<RelativeLayout>(R.id.llMain)!!
        var tvWorkout: TextView = itemView!!.findViewById<TextView>(R.id.tvWorkout)!!
        var llNewSet: LinearLayout = itemView!!.findViewById<LinearLayout>(R.id.llNewSet)!!
        lateinit var tvCountDownTimer: TextView
        var rvForWorkoutSetItems: RecyclerView? = itemView!!.findViewById(R.id.rvForWorkoutSetItems)
        var llForPrev: LinearLayout = itemView!!.findViewById(R.id.llForPrev)

        var ivForDeleteSection: ImageView? = itemView?.findViewById(R.id.ivForDeleteSection)

        fun bindview(position: Int, workoutList: ArrayList<TrackingFragment.TrackingData>) {

            val workouts = workoutList[position].newSetData

            // Each bind gives the nested list a new layout manager and a new `workoutSetAdapter`
            // over this row's `newSetData`.
            rvForWorkoutSetItems!!.layoutManager = LinearLayoutManager(mActivity)
            rvForWorkoutSetItems!!.adapter = workoutSetAdapter(mActivity, workouts)

            if(TrackingFragment.isEditedForDelete){
                ivForDeleteSection?.visibility=View.VISIBLE
            }else{
                // INVISIBLE, not GONE, keeps the icon's space so the row layout doesn't shift when
                // edit mode toggles.
                ivForDeleteSection?.visibility=View.INVISIBLE
            }

        }
    }
    companion object{
        /**
         * Written on each bind.
         */
        var workoutName: String? = ""
        var lastRepsValue: String? = ""
    }
}
