/*
 * Shows a custom workout's title and exercises in a list, and turns that workout into tracking
 * details for a new session. The workout comes from the companion's shared
 * getCustomWorkoutListDataModel, which must be set before the view is created because onCreateView
 * and startCustomWorkout both use it with !!. Tapping back passes control to ContainerActivity.
 * Tapping the save button fills the existing TrackingFragment.trackingDetailsModel with one entry
 * per exercise and one row per set, then pushes a TrackingFragment.
 */
package com.app.phit.screen.Tracking.custom_workout.start_workout

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.app.phit.R
import com.app.phit.screen.Tracking.custom_workout.customWorkoutList.customWorkoutListModel.GetCustomWorkoutListDataModel
import com.app.phit.screen.Tracking.tracking_history_details.model.SetsValues
import com.app.phit.screen.Tracking.tracking_history_details.model.historydetailsModel
import com.app.phit.screen.Tracking.tracking_history_details.model.tracking_exerciseDetails
import com.app.phit.screen.Tracking.workout.TrackingFragment
import com.app.phit.screen.container.ContainerActivity

class StartWorkoutFragment : Fragment(),View.OnClickListener {
    var llBack: LinearLayout? = null

    var rvForAddNewWorkOutItem:RecyclerView?=null

    var tvForAddWorkoutText: TextView? = null

    var btnForSaveWorkout: Button? = null

    companion object {
        fun newInstance(): StartWorkoutFragment = StartWorkoutFragment()

        /**
         * Shared by every instance and never cleared here, so it holds whichever workout was
         * assigned last.
         */
        var getCustomWorkoutListDataModel:GetCustomWorkoutListDataModel?=null

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = layoutInflater.inflate(R.layout.custom_add_workout_fragment, container, false)
        // initView must run before the !! uses below, and those throw if the inflated layout lacks
        // any of the four ids.
        initView(view)

        llBack!!.setOnClickListener(this@StartWorkoutFragment)
        btnForSaveWorkout!!.setOnClickListener(this@StartWorkoutFragment)

        tvForAddWorkoutText!!.text=getCustomWorkoutListDataModel!!.custom_workout_title
        rvForAddNewWorkOutItem!!.layoutManager=LinearLayoutManager(activity)
        // The list shows the same exercise collection that startCustomWorkout later copies into
        // the tracking details.
        rvForAddNewWorkOutItem!!.adapter=CustomStartWorkoutAdapter(activity,getCustomWorkoutListDataModel!!.exercises)
        return view
    }

    private fun initView(view: View?) {
        llBack = view?.findViewById(R.id.llBack)
        rvForAddNewWorkOutItem = view?.findViewById(R.id.rvForAddNewWorkOutItem)
        tvForAddWorkoutText = view?.findViewById(R.id.tvForAddWorkoutText)

        btnForSaveWorkout = view?.findViewById(R.id.btnForSaveWorkout)
    }

    override fun onClick(view: View?) {
        // Only llBack and btnForSaveWorkout register this listener, so any other id does nothing.
        when (view!!.id) {
            R.id.llBack -> {
                (activity as ContainerActivity).onDevBackPressed()
            }

            R.id.btnForSaveWorkout->{
                startCustomWorkout()

            }
        }
    }

    private fun startCustomWorkout() {
        //build the tracking details from the custom workout and open the workout fragment
        val fragment= TrackingFragment.newInstance()
        TrackingFragment.prevShow = false
        // This is the same object TrackingFragment holds, not a copy, and it must already exist.
        // Fields not assigned below keep their earlier values.
        var trackingDetails: historydetailsModel = TrackingFragment.trackingDetailsModel!!
        trackingDetails.tracking_name=getCustomWorkoutListDataModel!!.custom_workout_title
        trackingDetails.from_workout_id=getCustomWorkoutListDataModel!!.custom_workout_id

        // Exercise order in the tracking details follows the custom workout's exercise order. A
        // workout whose answer has no exercises starts with none.
        var list = ArrayList<tracking_exerciseDetails>()
        // Because of orEmpty, a null exercise list runs zero times, so the exercises!! calls
        // inside only run on a non-null list.
        for(i in 0 until  getCustomWorkoutListDataModel!!.exercises.orEmpty().size){
            var model = tracking_exerciseDetails()
            model.from_exercise_id = getCustomWorkoutListDataModel!!.exercises!![i].id//exercise ID
            model.title = getCustomWorkoutListDataModel!!.exercises!![i].title
            // Tags are joined with ", ". For example, ["Legs", "Push"] becomes "Legs, Push". A
            // null tag list throws at tags!!, and an empty one leaves tags unset.
            for(j in 0 until  getCustomWorkoutListDataModel!!.exercises!![i].tags!!.size){
                if (model.tags.isNullOrBlank()){
                    model.tags = getCustomWorkoutListDataModel!!.exercises!![i].tags!![j].toString()
                }else{
                    model.tags = model.tags.toString() + ", " + getCustomWorkoutListDataModel!!.exercises!![i].tags!![j].toString()
                }
            }
            model.body_group = getCustomWorkoutListDataModel!!.exercises!![i].body_group
            model.muscles_targeted = getCustomWorkoutListDataModel!!.exercises!![i].muscles_targeted

            var tracking_sets_list = ArrayList<SetsValues>()
            var sets = getCustomWorkoutListDataModel!!.exercises!![i].sets!!
            // An empty sets string becomes "0", and 1..0 is an empty range, so no sets are
            // created. A non-numeric string makes toInt throw.
            if (sets == ""){
                sets = "0"
            }
            // For example, sets "3" adds three rows, each with the exercise's reps, the fixed
            // weight "185" and empty notes.
            for(j in 1..sets.toInt()){
                var setsValues = SetsValues()
                setsValues.reps = getCustomWorkoutListDataModel!!.exercises!![i].reps
                setsValues.weight = "185"
                setsValues.notes_text = ""
                tracking_sets_list.add(setsValues)
            }

            model.sets = tracking_sets_list

            list.add(model)
        }
        // This replaces any exercise list the shared model held before.
        trackingDetails.tracking_exercise = list

        (activity as ContainerActivity).fragNavController?.pushFragment(fragment)

    }

}
