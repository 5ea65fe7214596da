/*
 * Fills a list of program rows with a preview image, level, cleaned title, video count and a
 * two-colour "Muscles Targeted" line. Tapping a row either builds a tracking record and opens
 * TrackingFragment (when ProgramsWorkoutsFragment.fromTracking is set), or checks the connection
 * and login status and then opens the program's detail page through programPageDetail.
 * Construction can also open a detail page at once, when the push notification flags are set and
 * the activity intent's content_id matches a program id. State moves through static fields: the
 * ClientFirebaseMessagingService flags, TrackingFragment.trackingDetailsModel and
 * ProgramListingFragment.dataModel.
 */
package com.app.phit.screen.program_listing

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.app.phit.R
import com.app.phit.fcm.ClientFirebaseMessagingService
import com.app.phit.screen.Tracking.tracking_history_details.model.SetsValues
import com.app.phit.screen.Tracking.tracking_history_details.model.tracking_exerciseDetails
import com.app.phit.screen.Tracking.workout.TrackingFragment
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.screen.program_detail.ProgramPageDetailsFragment
import com.app.phit.screen.program_listing.model.Datum
import com.app.phit.screen.program_listing.model.ProgramListingModel
import com.app.phit.screen.program_listing.model.VideoInfo
import com.app.phit.screen.programsworkouts.ProgramsWorkoutsFragment
import com.app.phit.utility.CustomDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.rts.myhelper.netconnection.ConnectionDetector

/**
 * mActivity must be a ContainerActivity for navigation to work, and programListingModel.data must
 * be non-null, since getItemCount and init use it with !!. id and name are passed on as back_id
 * and back_name to every detail page opened here.
 */
class ProgramListingMyAdapter(internal val mActivity: FragmentActivity?, private val programListingModel: ProgramListingModel, private val id: String, private val name: String) : RecyclerView.Adapter<ProgramListingViewHolder>() {

    init {


        // Only the first program whose id equals content_id is opened. The navigation layouts are
        // re-enabled and isFromPushNotification is cleared, so later adapters skip this jump. If
        // no program matches, both flags stay as they were.
        if (ClientFirebaseMessagingService.isFromPushNotification == true && ClientFirebaseMessagingService.isFromProgram == true) {
            for (i in 0 until programListingModel.data!!.size) {
                if (mActivity!!.intent.extras != null) {
                    val contentId = mActivity!!.intent.extras!!.getString("content_id")

                    if (contentId == programListingModel.data?.get(i)!!.id) {
                        programPageDetail(programListingModel.data?.get(i))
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
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramListingViewHolder {

        val view = mActivity?.layoutInflater?.inflate(R.layout.list_programlist, null)
        return ProgramListingViewHolder(view)

    }

    override fun onBindViewHolder(holder: ProgramListingViewHolder, position: Int) {

        val data: Datum? = programListingModel.data?.get(position)

        // A recycled row is cleared first, so a program that sets nothing below shows nothing of
        // the program bound before it.
        Glide.with(mActivity!!).clear(holder.imageViewProgramPageDetails)
        holder.tvLevel.text = ""
        holder.tvTitle.text = ""
        holder.textViewBodyGroup.text = ""
        holder.tvMusclesTargeted.text = ""
        // Only rows that have at least one video, and whose first video has a non-empty
        // videoFrame, are filled in; other rows stay blank after the clearing above. The first
        // video supplies both the image and the difficulty.
        if (data?.videoInfo != null && data.videoInfo?.size!! > 0) {

            val videoData: VideoInfo? = data.videoInfo?.get(0)
            if (videoData!!.videoFrame!! != "") {

                val placeholderImage: RequestOptions  = RequestOptions()
                placeholderImage.placeholder(R.drawable.quesansbackground)
                Glide.with(mActivity!!).setDefaultRequestOptions(placeholderImage).load(videoData.videoFrame).into(holder.imageViewProgramPageDetails)
                // A difficulty of "2", for example, shows "Level-2".
                holder.tvLevel.text = "Level-" + videoData.difficulty
                // "&#039;" becomes an apostrophe, and "&;amp" and "&amp;" become "&".
                holder.tvTitle.text = data.name?.replace("&#039;","'")
                    ?.replace("&;amp","&")
                    ?.replace("&amp;","&")

                // The text shown is the number of videos in the program, so a program with 3
                // videos shows "3".
                holder.textViewBodyGroup.text = data.videoInfo?.size!!.toString()
                val message = "Muscles Targeted : " + getMuscleTargetedValue(data.videoInfo!!)
                val text = SpannableString(message)
                var foregroundColor = ForegroundColorSpan(Color.parseColor("#FFFFFF"))
                // "Muscles Targeted :" is 18 characters long, so characters 0 to 17 are white.
                // Everything from index 18 on is amber, which covers the trailing space and the
                // muscle list.
                text.setSpan(
                    foregroundColor,
                    0,
                    "Muscles Targeted :".length,
                    0
                )

                foregroundColor = ForegroundColorSpan(Color.parseColor("#ffc107"))
                text.setSpan(
                    foregroundColor,
                    "Muscles Targeted :".length,
                    text.length,
                    0
                )
                holder.tvMusclesTargeted.text = text
            }
        }

        holder.rlProgramListing.setOnClickListener {

            // Tracking mode: each program is copied into TrackingFragment.trackingDetailsModel,
            // which must already be non-null, before TrackingFragment is pushed.
            if (ProgramsWorkoutsFragment.fromTracking) {
                val fragment: TrackingFragment = TrackingFragment.newInstance()
                TrackingFragment.prevShow = false

                TrackingFragment.trackingDetailsModel!!.tracking_name = data!!.name
                TrackingFragment.trackingDetailsModel!!.from_workout_id = data.id

                val exerciseDetailsList: ArrayList<tracking_exerciseDetails> = ArrayList()

                // Each video becomes one tracking exercise holding its id, title, joined tags,
                // body group, targeted muscles and generated sets.
                for (pos in 0 until data.videoInfo!!.size) {

                    val trackingExerciseDetail: tracking_exerciseDetails =
                        tracking_exerciseDetails()

                    trackingExerciseDetail.from_exercise_id = data.videoInfo!![pos].videoId
                    trackingExerciseDetail.title = data.videoInfo!![pos].title

                    //Tags
                    for (i in 0 until data.videoInfo!![pos].tags!!.size) {
                        // The first tag is stored as it is and later tags are appended after ", ",
                        // so the tags x, y and z give "x, y, z".
                        if (trackingExerciseDetail.tags.isNullOrBlank()) {
                            trackingExerciseDetail.tags =
                                data.videoInfo!![pos].tags!![i].toString()
                        } else {
                            trackingExerciseDetail.tags =
                                trackingExerciseDetail.tags + ", " + data.videoInfo!![pos].tags!![i].toString()
                        }
                    }


                    trackingExerciseDetail.body_group = data.videoInfo!![pos].bodyGroup
                    trackingExerciseDetail.muscles_targeted = data.videoInfo!![pos].musclesTargeted

                    val setsList : ArrayList<SetsValues> = ArrayList()

                    // The set count comes from programSets, then from sets if that is empty,
                    // otherwise "0", and the chosen value must parse as an Int. For example,
                    // programSets "" with sets "3" gives three sets, and "0" gives none because
                    // 1..0 is empty.
                    val setsCount = if (data.videoInfo!![pos].programSets!! != "") data.videoInfo!![pos].programSets  else if (data.videoInfo!![pos].sets!! != "") data.videoInfo!![pos].sets  else "0"
                    for (i in 1..setsCount!!.toInt()) {

                        val setsData : SetsValues = SetsValues()


                        // Reps are chosen in the same order, programReps then reps. When both are
                        // empty the value falls back to the empty programReps, and every set of an
                        // exercise gets the same reps.
                        setsData.reps = if (data.videoInfo!![pos].programReps!! != "") data.videoInfo!![pos].programReps  else if (data.videoInfo!![pos].reps != "") data.videoInfo!![pos].reps  else data.videoInfo!![pos].programReps

                        // Every generated set gets this fixed weight and empty notes.
                        setsData.weight = "185"
                        setsData.notes_text = ""



                        setsList.add(setsData)
                    }

                    trackingExerciseDetail.sets = setsList

                    exerciseDetailsList.add(trackingExerciseDetail)
                }

                // This replaces any exercise list the shared model held before.
                TrackingFragment.trackingDetailsModel!!.tracking_exercise = exerciseDetailsList

                (mActivity as ContainerActivity).fragNavController?.pushFragment(fragment)
            } else {

                // Only an empty list shows the message. A null videoInfo makes this comparison
                // false and falls through to the login check.
                if (data!!.videoInfo?.size == 0) {
                    customMessage("No exercise available in program")
                } else {

                    // Clicks are blocked while the login status check runs. Its answer re-enables
                    // them, and the detail page opens only when proceedToInjectApi is true.
                    holder.rlProgramListing.isClickable = false

                    // Offline, the message is shown and the row becomes clickable again at once,
                    // because no callback will arrive to re-enable it.
                    if (ConnectionDetector.isConnectingToInternet(mActivity!!)) {
                        val containerActivity: ContainerActivity = mActivity as ContainerActivity
                        containerActivity.doGetLoginStatusNew(object : LoginStatusListener {

                            override fun loginStatus(proceedToInjectApi: Boolean) {

                                // Clicks come back whatever the answer, so a refused login does
                                // not leave the row dead.
                                holder.rlProgramListing.isClickable = true
                                if (proceedToInjectApi) {
                                    programPageDetail(data)
                                }
                            }
                        })
                    } else {
                        customMessage("No connectivity. Please check your internet connection")
                        holder.rlProgramListing.isClickable = true
                    }
                }
            }
        }
    }


    /**
     * Shows a dialog carrying msg, and its OK button only dismisses it.
     */
    fun customMessage(msg: String) {
        val dialog = CustomDialog(mActivity)
        dialog.show()
        dialog.tvMessage?.setText(msg)
        dialog.btnOk?.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })
    }

    override fun getItemCount(): Int {
        // A null data list throws here instead of counting as zero rows.
        return programListingModel.data?.size!!
    }

    /**
     * The chosen program is handed over through the static ProgramListingFragment.dataModel, and
     * the back id and name through the fragment's arguments. Nothing is pushed when
     * fragNavController is null.
     */
    internal fun programPageDetail(dataModel: Datum?) {
        ProgramListingFragment.dataModel = dataModel

        val fragment: ProgramPageDetailsFragment = ProgramPageDetailsFragment.newInstance()
        val bundle = Bundle()
        bundle.putString("back_id", id)
        bundle.putString("back_name", name)
        fragment.arguments = bundle
        (mActivity as ContainerActivity).fragNavController?.pushFragment(fragment)

    }

    // Joins the distinct targeted muscles of all videos into one comma-separated list
    private fun getMuscleTargetedValue(videoInfo: List<VideoInfo>) : String {
        // Entries are split on "," without trimming and added only if the running text does not
        // already contain them as a substring. For example, "Chest,Back" and "Back,Legs" build ",
        // Chest, Back, Legs". An empty entry is always skipped, because every string contains "".
        var value : String = ""
        for (i in videoInfo) {
            for (j in 0 until i.musclesTargeted!!.split(",").size ) {
                if (!value.contains(i.musclesTargeted!!.split(",")[j])) {
                    value += ", " + i.musclesTargeted!!.split(",")[j]
                }
            }
        }

        // This strips the ", " that was put before the first entry, so the example above returns
        // "Chest, Back, Legs".
        return value.removePrefix(", ")
    }
}
