/*
 * Binds the workouts of a program listing model into recycler rows, each showing the first
 * exercise's frame, its difficulty, the exercise count and the merged muscles of all its
 * exercises. Tapping a row checks connectivity and login status through the hosting
 * ContainerActivity before it opens the workout. A push notification that names a workout can open
 * it directly when the adapter is built. Opening takes one of two paths, chosen by
 * ProgramsWorkoutsFragment.fromTracking: it either fills TrackingFragment's shared tracking model
 * with one entry per exercise and its sets, or hands the workout to WorkoutsDetailsFragment
 * through ProgramListingFragment.dataModel; these static fields are written before the fragment is
 * pushed.
 */
package com.app.phit.screen.workouts_listing

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.LinearLayout
import com.app.phit.R
import com.app.phit.fcm.ClientFirebaseMessagingService
import com.app.phit.preference.MyPreference
import com.app.phit.screen.Tracking.tracking_history_details.model.SetsValues
import com.app.phit.screen.Tracking.tracking_history_details.model.tracking_exerciseDetails
import com.app.phit.screen.Tracking.workout.TrackingFragment
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.screen.program_listing.ProgramListingFragment
import com.app.phit.screen.program_listing.model.Datum
import com.app.phit.screen.program_listing.model.ProgramListingModel
import com.app.phit.screen.program_listing.model.VideoInfo
import com.app.phit.screen.programsworkouts.ProgramsWorkoutsFragment
import com.app.phit.screen.workouts_detail.WorkoutsDetailsFragment
import com.app.phit.utility.CustomDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.rts.myhelper.netconnection.ConnectionDetector

/**
 * mActivity must be a non-null ContainerActivity, because the preference lookup dereferences it
 * during construction and navigation casts it. The id and name are only passed on to the details
 * screen, as back_id and back_name.
 */
class WorkoutsListingMyAdapter(
    val mActivity: FragmentActivity?,
    private val programListingModel: ProgramListingModel,
    private val id: String,
    private val name: String
) : RecyclerView.Adapter<WorkoutsListingViewHolder>() {

    private val CONTENT_TYPE = 1
    private var AD_TYPE = 0
    /**
     * Read once at construction, so user_type does not follow a change of account type while this
     * adapter lives.
     */
    val myPreference = MyPreference(mActivity!!)
    val user_type = myPreference.userType

    init {
        // When opened from a push notification, jump straight to the workout it refers to
        if (ClientFirebaseMessagingService.isFromPushNotification == true && ClientFirebaseMessagingService.isFromProgram == false) {
            // The intent's content_id string is compared with each workout id. The first match
            // opens that workout, re-enables the five navigation tabs and clears the push flag, so
            // adapters built later do not open it again.
            for (i in 0 until programListingModel.data!!.size) {
                if (mActivity!!.intent.extras != null && mActivity!!.intent.extras!!.getString("content_id").equals(programListingModel.data?.get(i)!!.id)) {
                    workoutPageDetail(programListingModel.data?.get(i))
                    mActivity!!.findViewById<LinearLayout>(R.id.llQA).isEnabled = true
                    mActivity!!.findViewById<LinearLayout>(R.id.llTracking).isEnabled = true
                    mActivity!!.findViewById<LinearLayout>(R.id.llTraining).isEnabled = true
                    mActivity!!.findViewById<LinearLayout>(R.id.llPHITLibrary).isEnabled = true
                    mActivity!!.findViewById<LinearLayout>(R.id.llSettings).isEnabled = true
                    ClientFirebaseMessagingService.isFromPushNotification = false
                    break
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every seventh position (indices 6, 13, 20 and so on) reports AD_TYPE, which is 0, and
        // the rest report CONTENT_TYPE, which is 1. onCreateViewHolder ignores the type and
        // inflates the same layout for both.
        return if (position % 7 == 6) AD_TYPE else CONTENT_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkoutsListingViewHolder {
        if (user_type == "paiduser") {
            return WorkoutsListingViewHolder(mActivity?.layoutInflater?.inflate(R.layout.list_workoutlist, null))
        } else {
            return WorkoutsListingViewHolder(mActivity?.layoutInflater?.inflate(R.layout.list_workoutlist, null))
        }
    }

    override fun onBindViewHolder(holder: WorkoutsListingViewHolder, position: Int) {
        if (user_type != "") {
            // The position indexes data directly, so with a non-empty user_type the item count
            // must not exceed the size of data; with an empty user_type no row is bound.
            if (programListingModel.data!![position] != null) {
                designLayout(holder, programListingModel.data?.get(position))
            }
        }
    }

    private fun designLayout(
        holder: WorkoutsListingViewHolder,
        model: Datum?
    ) {

        // A recycled row is cleared first, so a workout that sets nothing below shows nothing of
        // the workout bound before it.
        Glide.with(mActivity!!).clear(holder.imageViewProgramPageDetails)
        holder.tvLevel.text = ""
        holder.tvTitle.text = ""
        holder.textViewBodyGroup.text = ""
        holder.tvMusclesTargeted.text = ""
        if (model?.videoInfo != null) {
            if (model.videoInfo?.size!! > 0) {
                val modelVideoInfo = model.videoInfo!![0]
                // Only the cleared fields are shown unless the first exercise has a non-empty
                // frame URL, because the image, title, level, count and muscles are all set inside
                // this check.
                if (modelVideoInfo.videoFrame!! != "") {
                    val requestOptions = RequestOptions()
                    requestOptions.placeholder(R.drawable.quesansbackground)
                    Glide.with(mActivity!!).setDefaultRequestOptions(requestOptions)
                        .load(modelVideoInfo.videoFrame).into(holder.imageViewProgramPageDetails)
                    holder.tvLevel.text = "Level-" + modelVideoInfo.difficulty
                    // HTML entities for the apostrophe and ampersand are turned back into
                    // characters, e.g. "Push &amp; Pull" becomes "Push & Pull".
                    holder.tvTitle.text =
                        model.name?.replace("&#039;", "'")?.replace("&;amp", "&")?.replace("&amp;", "&")
                    // The count is the number of exercises, e.g. a workout with 5 exercises shows
                    // "5".
                    holder.textViewBodyGroup.text = model.videoInfo!!.size.toString()
                    // Each bind overwrites this shared field, so it holds the name of the last
                    // bound row, not the row that was tapped.
                    workoutNameforHeader = model.name.toString()
                     val muscleTargeted = "Muscles Targeted : "+ getMuscleTargetedValue(model.videoInfo!!)

                    val spannable = SpannableString(muscleTargeted)
                    // "Muscles Targeted : " is 19 characters long, so the range 0 to 18 colours
                    // everything but the trailing space white; from 18 to the end, that space and
                    // the muscle list are amber.
                    spannable.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, 18, 0)
                    spannable.setSpan(ForegroundColorSpan(Color.parseColor("#ffc107")), 18, spannable.length, 0)
                    holder.tvMusclesTargeted.setText(spannable)
                }
            }
        }
                    // The listener is set on every bind, even when the frame check above failed,
                    // and it captures that bind's model. An empty exercise list shows a message,
                    // while a null list goes on to the login check.
                    holder.rlProgramListing.setOnClickListener{
                if(model!!.videoInfo!=null && model.videoInfo!!.size==0){
                    customMessage("No exercise available in this workout")
                }else{
                        // Blocks repeated taps until the login check answers; it is re-enabled
                        // by the answer or when there is no connection, and the workout opens
                        // only when the check allows it.
                        holder.rlProgramListing.isClickable=false
                        if (ConnectionDetector.isConnectingToInternet(mActivity!!)) {
                            (mActivity as ContainerActivity).doGetLoginStatusNew(object :LoginStatusListener{
                                override fun loginStatus(proceedToInjectApi: Boolean) {
                                    holder.rlProgramListing.isClickable=true
                                    if(proceedToInjectApi){
                                        workoutPageDetail(model)
                                    }
                                }

                            })
                        }else{
                            customMessage("No connectivity. Please check your internet connection")
                            holder.rlProgramListing.isClickable=true
                        }
                }
        }
    }

    /**
     * The message text is set after show(), and the OK button only dismisses the dialog.
     */
    fun customMessage(msg: String) {
        val dialog = CustomDialog(mActivity)
        dialog.show()
        dialog.tvMessage?.text = msg
        dialog.btnOk?.setOnClickListener {
            dialog.dismiss()
        }
    }

    override fun getItemCount(): Int {
        if (programListingModel.data == null) {
            return 0
        } else {
            return if (user_type == "") {

                // With an empty user_type, one extra slot is counted for every seven workouts,
                // e.g. 14 workouts give 16. Otherwise the count equals the number of workouts.
                programListingModel.data!!.size + programListingModel.data!!.size / 7
            } else {
                programListingModel.data!!.size
            }
        }
    }

    fun workoutPageDetail(model: Datum?) {
        if (ProgramsWorkoutsFragment.fromTracking) {
            val mTrackingFragment = TrackingFragment.newInstance()
            TrackingFragment.prevShow = false
            // This writes into the existing shared tracking model instead of creating a new one,
            // so trackingDetailsModel must already be non-null here.
            TrackingFragment.trackingDetailsModel!!.tracking_name = model!!.name
            TrackingFragment.trackingDetailsModel!!.from_workout_id = model.id

            var list: ArrayList<tracking_exerciseDetails> = ArrayList()

            for (i in 0 until model.videoInfo!!.size) {
                val exerciseDetails = tracking_exerciseDetails()
                exerciseDetails.from_exercise_id = model.videoInfo!![i].videoId
                exerciseDetails.title = model.videoInfo!![i].title

                // Tags are joined in order with ", ", e.g. the tags Chest and Arms become "Chest,
                // Arms".
                for (a in model.videoInfo!![i].tags!!.indices) {
                    if (exerciseDetails.tags.isNullOrBlank()) {
                        exerciseDetails.tags = model.videoInfo!![i].tags!![a].toString()
                    } else {
                        exerciseDetails.tags =
                            exerciseDetails.tags + ", " + model.videoInfo!![i].tags!![a].toString()
                    }
                }

                exerciseDetails.body_group = model.videoInfo!![i].bodyGroup
                exerciseDetails.muscles_targeted = model.videoInfo!![i].musclesTargeted

                val setsList = ArrayList<SetsValues>()
                var setsCount = ""
                // The set count uses programSets first, then sets, then 0. For example, an empty
                // programSets and sets of "3" give three set rows. A non-numeric value makes
                // toInt() throw.
                if (model.videoInfo!![i].programSets!! == "") {
                    if (model.videoInfo!![i].sets!! == "") {
                        setsCount = "0"
                    } else {
                        setsCount = model.videoInfo!![i].sets!!
                    }
                } else {
                    setsCount = model.videoInfo!![i].programSets!!
                }
                // With a count of 0 the range 1..0 is empty, and the exercise gets no sets.
                for (a in 1..setsCount.toInt()) {
                    val setsValues = SetsValues()
                    // Reps come from programReps when it is non-empty, otherwise from reps when
                    // that is non-empty. When both are empty, the empty programReps is stored.
                    if (model.videoInfo!![i].programReps!! == "") {
                        if (model.videoInfo!![i].reps == "") {
                            setsValues.reps = model.videoInfo!![i].programReps
                        } else {
                            setsValues.reps = model.videoInfo!![i].reps
                        }
                    } else {
                        setsValues.reps = model.videoInfo!![i].programReps
                    }
                    // Every set starts with the weight "185" and empty notes.
                    setsValues.weight = "185"

                    setsValues.notes_text = ""

                    setsList.add(setsValues)
                }
                exerciseDetails.sets = setsList
                list.add(exerciseDetails)
            }
            TrackingFragment.trackingDetailsModel!!.tracking_exercise = list

            (mActivity as ContainerActivity).fragNavController?.pushFragment(mTrackingFragment)
        } else {
            // The selected workout is passed through the static dataModel, while the listing's id
            // and name travel in the bundle under back_id and back_name.
            ProgramListingFragment.dataModel = model
            val workoutsDetailsFragment = WorkoutsDetailsFragment.newInstance()
            val bundle = Bundle()
            bundle.putString("back_id", id)
            bundle.putString("back_name", name)
            workoutsDetailsFragment.arguments = bundle
            (mActivity as ContainerActivity).fragNavController?.pushFragment(workoutsDetailsFragment)
        }
    }

    /**
     * Joins the comma-separated muscles of all exercises in the order they first appear, e.g.
     * "Chest,Triceps" then "Chest,Back" give "Chest, Triceps, Back". A muscle is skipped when its
     * text already appears anywhere in the result, and entries keep any spaces they had around the
     * commas.
     */
    private fun getMuscleTargetedValue(videoInfoList : List<VideoInfo>) : String{
        var muscleValue = ""
        videoInfoList.forEach { videoInfo->
            val muscleCount = videoInfo.musclesTargeted!!.split(",").size
            for (i in 0 until muscleCount){
                if(!muscleValue.contains(videoInfo.musclesTargeted!!.split(",")[i])){
                    muscleValue = muscleValue + ", " + videoInfo.musclesTargeted!!.split(",")[i]
                }
            }
        }
        // The first entry is appended after ", " to an empty string, so removing that prefix
        // leaves the plain list.
        return muscleValue.removePrefix(", ")
    }

    companion object {
        /**
         * Shared by all adapter instances and rewritten on every bind that passes the frame check.
         */
        var workoutNameforHeader = ""
    }
}
