/*
 * Runs a live workout-tracking screen with three parts: an elapsed-time clock, a shared 60-second
 * countdown, and a list of exercises with their sets, which can be saved to the server.
 * newInstance resets the companion state, and onCreateView then turns trackingDetailsModel's
 * exercises into TrackingData rows in trackingArrayObject and starts the clock. The clock is a
 * Handler runnable that re-posts itself; tapToStart and tapToPauseTime stop and start it, adding
 * paused spells into timeSwap. Clicks switch between running and paused, toggle edit and sound, or
 * open exit and save dialogs. Saving goes through confirmation, connectivity and login status,
 * then saveThisWorkout checks the logged sets and saveApiCall posts them as JSON. Companion fields
 * are shared with other classes, and trackingDetailsModel must hold the workout before the view is
 * created.
 */
package com.app.phit.screen.Tracking.workout

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.app.phit.R
import com.app.phit.preference.MyPreference
import com.app.phit.retrofit.RestManager
import com.app.phit.retrofit.RetrofitError
import com.app.phit.screen.Tracking.stopwatch_floating_window.WalkingIconService
import com.app.phit.screen.Tracking.tracking_history_details.model.historydetailsModel
import com.app.phit.screen.Tracking.tracking_log.TrackingListFragment
import com.app.phit.screen.Tracking.workout.model.SaveSetValuesModel
import com.app.phit.screen.Tracking.workout.model.SaveTrackingExercisesDetailsModel
import com.app.phit.screen.Tracking.workout.model.SaveWorkoutApiModel
import com.app.phit.screen.Tracking.workout.model.getResponse
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.DeleteConfirmationDialog
import com.app.phit.utility.rotate_loader.RotateDialog
import com.google.gson.Gson
import com.rts.myhelper.netconnection.ConnectionDetector

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException

/**
 * booleanForPlayPauseButtonState drives most styling. When it is true the clock runs, shown with
 * the yellow-outline icons and #ffc107 clock text. When it is false the clock is paused and the
 * white variants are used. Every click branch picks its drawable from that flag together with the
 * edit, sound and countdown flags.
 */
class TrackingFragment : Fragment(), View.OnClickListener {

    private lateinit var ivForEdit: ImageView
    private lateinit var ivForSoundPlayPause: ImageView
    private lateinit var btnForPlayPause: Button
    private var llBack: LinearLayout? = null
    private lateinit var llForPoster: LinearLayout
    private var tvForWorkoutName: TextView? = null
    lateinit var fltracking: FrameLayout
    lateinit var tvClock: TextView
    private lateinit var btnForSaveWork: Button
    /**
     * True means edit mode is off. onClick always sets isEditedForDelete to the opposite value
     * whenever it changes this flag.
     */
    var booleanForEditImageState = true
    /**
     * Kept as the opposite of companion mPlay: true while sound is on and mPlay is false. Both are
     * flipped together in the sound branch of onClick.
     */
    var isSoundBtnEnable = true
    /**
     * Handler() binds to the looper of the thread that builds the fragment, so updateTimerMethod
     * runs on that thread and can write to tvClock.
     */
    val myHandler = Handler()
    private lateinit var myPreference: MyPreference
    /**
     * Milliseconds of the current running spell, recomputed by updateTimerMethod on every tick
     * from startTime.
     */
    private var timeInMillis = 0L
    /**
     * Total of all earlier running spells. tapToPauseTime adds timeInMillis to it, so finalTime =
     * timeSwap + timeInMillis excludes the time spent paused.
     */
    private var timeSwap = 0L
    private var finalTime = 0L
    private var startTime: Long = 0
    private lateinit var restManager: RestManager
    /**
     * Filled from MyPreference in onCreate and sent as user_id when the workout is saved.
     */
    private var customerid = ""
    private var weight=""
    companion object {
        /**
         * Resets the companion state, which outlives fragment instances: sound on (mPlay false),
         * an empty row list and a blank model. Because trackingArrayObject is emptied here, the
         * next onCreateView builds rows from index 0 rather than keeping an earlier workout's
         * rows.
         */
        fun newInstance(): TrackingFragment {
            mPlay = false
            trackingArrayObject = ArrayList<TrackingData>()
            trackingDetailsModel = historydetailsModel()
            return TrackingFragment()
        }

        /**
         * Held in the companion so the static countdown can create its MediaPlayer without a
         * fragment reference. It is set in onCreateView.
         */
        var mActivity: Activity? = null
        /**
         * Set true when the view is created. Set false when the user exits through a "Yes"
         * confirmation or confirms the success dialog after saving.
         */
        var isTrackingSaved = false
        var prevShow = false
        /**
         * When true, the countdown's onFinish plays no sound. The sound toggle sets it, and so do
         * both exit paths and a successful save response, which silence the sound while leaving
         * the screen.
         */
        var mPlay = false

        /**
         * These views live in the companion so refreshTable and callCountDownTimer can reach them
         * statically. They are bound in initObj, and touching them before any view has been
         * created throws UninitializedPropertyAccessException.
         */
        lateinit var recycler: RecyclerView
        /**
         * While true, the play/pause branches choose the active and red timer drawables. onFinish
         * and onCreateView set it false.
         */
        var booleanForTimerActiveState = false
        var countDownTimer: CountDownTimer? = null
        var isFinished = false
        lateinit var ivForSingleWorkoutTimer: ImageView
        lateinit var tvCountDownTimer: TextView
        var booleanForPlayPauseButtonState = true
        /**
         * Edit-mode flag toggled by the edit icon. refreshTable rebinds the rows right after each
         * toggle.
         */
        var isEditedForDelete = false
        var trackingDetailsModel: historydetailsModel? = historydetailsModel()
        /**
         * One TrackingData per exercise, in the same order as
         * trackingDetailsModel.tracking_exercise. saveThisWorkout pairs the two lists by index i.
         */
        var trackingArrayObject = ArrayList<TrackingData>()
        /**
         * recycler has no adapter when the workout has no exercise (setAdapter only runs when at
         * least one exists); then there is nothing to rebind.
         */
        fun refreshTable() {
            recycler.adapter?.notifyDataSetChanged()
        }

        /**
         * Cancels any earlier countdown first, so only one runs at a time. It then starts a
         * 60-second timer that ticks each second and rewrites tvCountDownTimer.
         */
        fun callCountDownTimer() {
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
            }
            countDownTimer = object : CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // The two checks are complementary. With 45 s left the text is "00:45"; with 9
                    // s left the second check pads it to "00:09".
                    if ((millisUntilFinished / 1000) >= 10) {
                        tvCountDownTimer.setText("00:" + (millisUntilFinished / 1000))
                    }
                    if ((millisUntilFinished / 1000) < 10) {
                        tvCountDownTimer.setText("00:0" + (millisUntilFinished / 1000))
                    }

                }

                // When the countdown ends, it plays R.raw.media unless sound is off (mPlay true).
                // It then marks the countdown inactive, resets the timer icon to its idle drawable
                // in the running or paused colour, and clears the countdown text.
                override fun onFinish() {
                    isFinished = true
                    if (mPlay == false) {
                        val mp: MediaPlayer = MediaPlayer.create(mActivity, R.raw.media)
                        mp.setVolume(1.0f, 1.0f)
                        mp.start()
                    }
                    booleanForTimerActiveState = false
                    // The foreground image is cleared so that the background drawable set next is
                    // what shows.
                    ivForSingleWorkoutTimer.setImageBitmap(null)
                    if (booleanForPlayPauseButtonState) {
                        ivForSingleWorkoutTimer.setBackgroundResource(R.drawable.pause_for_tracking)

                    } else {
                        ivForSingleWorkoutTimer.setBackgroundResource(R.drawable.pause_white_for_tracking)
                    }

                    tvCountDownTimer.text = ""
                }
            }.start()
        }

    }

    /**
     * Built once, when the fragment object is constructed, in "yyyy-MM-dd HH:mm" form. dateToStr
     * is sent as tracking_start_time, so it records when this instance was made, not when the
     * workout is saved.
     */
    var today = Date()
    var format = SimpleDateFormat("yyyy-MM-dd HH:mm")
    var dateToStr = format.format(today)

    /**
     * One exercise row: its title and the mutable list of sets that saveThisWorkout reads when
     * saving.
     */
    data class TrackingData(var workoutName: String, var newSetData: ArrayList<TrackingDataSet>)

    /**
     * Weight and reps are kept as text and parsed with toInt only on save. Only sets with log true
     * are sent. Rows built in onCreateView get workoutSet "1", notes "" and log false, and prev is
     * weight and reps joined by "x", so weight 20 with 10 reps gives "20x10".
     */
    data class TrackingDataSet(

            var workoutSet: String,
            var prev: String,
            var weight: String,
            var reps: String,
            var notes: String,
            var log: Boolean
    )

    /**
     * Dispatches on the clicked view's id. v!! means a null view throws before any branch runs.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ivForEdit -> {
                // The four branches cover every combination of the edit flag and the run flag.
                // Each one flips edit mode and picks the coloured icon when running or the white
                // icon when paused.
                if (booleanForEditImageState && booleanForPlayPauseButtonState) {
                    ivForEdit.setImageResource(R.drawable.edit_active_for_tracking)
                    booleanForEditImageState = false
                    isEditedForDelete = true
                } else if (!booleanForEditImageState && booleanForPlayPauseButtonState) {
                    ivForEdit.setImageResource(R.drawable.edit_for_tracking)
                    booleanForEditImageState = true
                    isEditedForDelete = false
                } else if (booleanForEditImageState && !booleanForPlayPauseButtonState) {
                    isEditedForDelete = true
                    booleanForEditImageState = false
                    ivForEdit.setImageResource(R.drawable.edit_white_active_for_tracking)
                } else if (!booleanForEditImageState && !booleanForPlayPauseButtonState) {
                    isEditedForDelete = false
                    booleanForEditImageState = true
                    ivForEdit.setImageResource(R.drawable.edit_white_for_tracking)
                }
                refreshTable()
            }
            // The outer branch picks yellow or white icons from the run state. The inner branch
            // flips isSoundBtnEnable and mPlay together so they stay opposite.
            R.id.ivForSoundPlayPause -> {
                if (booleanForPlayPauseButtonState) {
                    if (isSoundBtnEnable) {
                        isSoundBtnEnable = false
                        mPlay = true
                        ivForSoundPlayPause.setImageResource(R.drawable.audio_off_yellow_outline)
                    } else {
                        isSoundBtnEnable = true
                        mPlay = false
                        ivForSoundPlayPause.setImageResource(R.drawable.audio_on_yellow_outline)
                    }
                } else {
                    if (isSoundBtnEnable) {
                        isSoundBtnEnable = false
                        mPlay = true
                        ivForSoundPlayPause.setImageResource(R.drawable.audio_off_white_outline)
                    } else {
                        isSoundBtnEnable = true
                        mPlay = false
                        ivForSoundPlayPause.setImageResource(R.drawable.audio_on_white_outline)
                    }
                }


            }
            R.id.btnForPlayPause -> {
                // Running to paused: every icon switches to its white variant, keeping the
                // countdown, edit and sound states, and then the clock is stopped. The run flag is
                // cleared before tapToPauseTime, which does not read it.
                if (booleanForPlayPauseButtonState) {
                    btnForPlayPause.setBackgroundResource(R.drawable.play_icon_for_tracking)
                    ivForSingleWorkoutTimer.setImageBitmap(null)
                    if(booleanForTimerActiveState){
                        ivForSingleWorkoutTimer.setBackgroundResource(R.drawable.pause_red_active_for_tracking)
                    }else{
                        ivForSingleWorkoutTimer.setBackgroundResource(R.drawable.pause_white_for_tracking)
                    }
                    llForPoster.setBackgroundResource(R.drawable.pause_header_bg_for_tracking)
                    //================== change image to edit,soundIcon icons when sebtn is off
                    ivForEdit.setImageBitmap(null)
                    if(isEditedForDelete){
                        ivForEdit.setImageResource(R.drawable.edit_white_active_for_tracking)
                    }else{
                        ivForEdit.setImageResource(R.drawable.edit_white_for_tracking)
                    }

                    if (isSoundBtnEnable) {
                        ivForSoundPlayPause.setImageResource(R.drawable.audio_on_white_outline)
                    } else {
                        ivForSoundPlayPause.setImageResource(R.drawable.audio_off_white_outline)
                    }

                    booleanForPlayPauseButtonState = false
                    tvClock.setTextColor(Color.WHITE)
                    tapToPauseTime()
                } else {
                    // Paused to running: the header, timer, edit and sound icons go back to their
                    // coloured variants, the clock text returns to #ffc107, and tapToStart
                    // restarts the refresh with a new startTime.
                    btnForPlayPause.setBackgroundResource(R.drawable.pause_icon_for_tracking)
                    llForPoster.setBackgroundResource(R.drawable.create_header_bg_for_tracking)
                    if(booleanForTimerActiveState){
                        ivForSingleWorkoutTimer.setBackgroundResource(R.drawable.pause_active_for_tracking)
                    }else{
                        ivForSingleWorkoutTimer.setBackgroundResource(R.drawable.pause_for_tracking)
                    }
                    //================== change image to edit,soundIcon icons when sebtn is on
                    if(isEditedForDelete){
                        ivForEdit.setImageResource(R.drawable.edit_active_for_tracking)
                    }else{
                        ivForEdit.setImageResource(R.drawable.edit_for_tracking)
                    }
                    if (isSoundBtnEnable) {
                        ivForSoundPlayPause.setImageResource(R.drawable.audio_on_yellow_outline)
                    } else {
                        ivForSoundPlayPause.setImageResource(R.drawable.audio_off_yellow_outline)
                    }
                    booleanForPlayPauseButtonState = true
                    tvClock.setTextColor(Color.parseColor("#ffc107"))
                    tapToStart()
                }
            }
            R.id.llBack -> {
                // The back row is disabled while the dialog is open so repeated taps can't stack
                // dialogs. Only the "No" answer enables it again.
                llBack!!.isEnabled = false
                //------------------------confirmation dialog-----------------------------//
                val saveWorkoutConfirmationDialog = DeleteConfirmationDialog(activity)
                saveWorkoutConfirmationDialog.show()
                saveWorkoutConfirmationDialog.tvMessage?.setText("Do you want to exit without saving this workout?")
                // The dialog's cancel button is relabelled "Yes" and performs the exit, while its
                // OK button is relabelled "No" and keeps the user on the screen.
                saveWorkoutConfirmationDialog.btnCancel?.text = "Yes"
                saveWorkoutConfirmationDialog.btnCancel?.setOnClickListener() {
                    // Exiting marks the workout unsaved, silences sound and stops the countdown.
                    // It then replaces the screen with the tracking list and clears the navigation
                    // stack. The clock's handler is stopped by onDestroyView.
                    val fragment = TrackingListFragment.newInstance()
                    isTrackingSaved = false
                    mPlay = true
                    if (countDownTimer != null) {
                        countDownTimer!!.cancel()
                    }
                    (activity as ContainerActivity).fragNavController?.replaceFragment(fragment)
                    (activity as ContainerActivity).fragNavController?.clearStack()
                    saveWorkoutConfirmationDialog.dismiss()
                }
                saveWorkoutConfirmationDialog.btnOk?.text = "No"
                saveWorkoutConfirmationDialog.btnOk?.setOnClickListener {
                    llBack!!.isEnabled = true
                    saveWorkoutConfirmationDialog.dismiss()
                }
                //------------------------confirmation dialog-----------------------------//
            }
            R.id.btnForSaveWork -> {
                // The save button stays disabled until some outcome enables it again. A running
                // clock is paused first, so tvClock's text is fixed while saveThisWorkout reads
                // it.
                btnForSaveWork.isEnabled = false
                if (booleanForPlayPauseButtonState) {
                    tapToPauseTime()
                }
                //------------------------confirmation dialog-----------------------------//
                val saveWorkoutConfirmationDialog = DeleteConfirmationDialog(activity)
                saveWorkoutConfirmationDialog.show()
                saveWorkoutConfirmationDialog.tvMessage?.setText("Do you want to save this workout?")
                saveWorkoutConfirmationDialog.btnCancel?.text = "Cancel"
                saveWorkoutConfirmationDialog.btnCancel?.setOnClickListener() {
                    // The run flag is still true after tapToPauseTime, so Cancel resumes the clock
                    // only if it was running before the dialog opened.
                    if (booleanForPlayPauseButtonState) {
                        tapToStart()
                    }
                    btnForSaveWork.isEnabled = true
                    saveWorkoutConfirmationDialog.dismiss()

                }
                saveWorkoutConfirmationDialog.btnOk?.text = "Ok"
                saveWorkoutConfirmationDialog.btnOk?.setOnClickListener {
                    // Saving needs both connectivity and a positive login status. The dialog is
                    // dismissed either way; without them the button is enabled again, and the
                    // message's OK resumes the clock.
                    if (ConnectionDetector.isConnectingToInternet(activity!!)) {
                        (activity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                            // Called asynchronously with the login-status result. Only a positive
                            // result goes on to build and send the workout.
                            override fun loginStatus(proceedToInjectApi: Boolean) {
                                if (proceedToInjectApi) {
                                    saveThisWorkout()
                                } else {
                                    btnForSaveWork.isEnabled = true
                                    customMessage(getString(R.string.unResolveErrorr))
                                }
                            }
                        })
                    } else {
                        btnForSaveWork.isEnabled = true
                        customMessage("No connectivity. Please check your internet connection")
                    }
                    saveWorkoutConfirmationDialog.dismiss()
                }

                //------------------------confirmation dialog-----------------------------//
            }

        }
    }

    /**
     * Reads the user id and weight once from MyPreference. activity!! requires the fragment to be
     * attached at this point.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restManager = RestManager()
        myPreference = MyPreference(activity!!.applicationContext)
        customerid = myPreference.userId
        weight=myPreference.weight
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Creating the view resets the shared state: the run flag to true, the countdown to
        // inactive and edit mode to off. It also starts WalkingIconService.
        val view: View = inflater.inflate(R.layout.fragment_tracking, container, false)
        isTrackingSaved = true
        mActivity = activity
        booleanForPlayPauseButtonState = true
        booleanForTimerActiveState = false
        context?.startService(Intent(context, WalkingIconService::class.java))
        isEditedForDelete = false

        initObj(view)
        // Build one row per exercise with its saved sets. When the view is created again, the rows
        // already built (with what the user entered) are kept, so the loop starts past them.
        var list: ArrayList<TrackingDataSet>
        // For example, if the model has 3 exercises and 3 rows were already built, the loop runs
        // zero times. After newInstance the list is empty, so indices 0 through 2 are built.
        for (i in trackingArrayObject.size until trackingDetailsModel!!.tracking_exercise!!.size) {
            list = ArrayList<TrackingDataSet>()
            if (trackingDetailsModel!!.tracking_exercise!!.get(i).sets!!.size >= 1) {
                // j runs from 1, so set j is read at index j - 1. The size check above skips
                // exercises with no sets, which then get an empty list.
                for (j in 1..trackingDetailsModel!!.tracking_exercise!!.get(i).sets!!.size) {
                    val sReps = trackingDetailsModel!!.tracking_exercise!!.get(i).sets!!.get(j - 1).reps
                    val sWeight = trackingDetailsModel!!.tracking_exercise!!.get(i).sets!!.get(j - 1).weight
                    val sNotes = trackingDetailsModel!!.tracking_exercise!!.get(i).sets!!.get(j - 1).notes_text

                    val trackingDataSet = TrackingDataSet("1", sWeight + "x" + sReps, sWeight.toString(), sReps.toString(), "", false)
                    list.add(trackingDataSet)
                }
            }
            val trackingData = TrackingData(trackingDetailsModel!!.tracking_exercise!!.get(i).title!!, list)
            // Rows are appended, not replaced. newInstance gives each new workout a fresh list.
            trackingArrayObject.add(trackingData)
        }
        //---------------SET ADAPTER-----------------------------//
        if (trackingArrayObject.size > 0) {
            setAdapter(trackingArrayObject)
        }
        // The first clock refresh is posted 100 ms after startTime is taken. From then on
        // updateTimerMethod keeps itself posted.
        startTime = SystemClock.uptimeMillis()
        myHandler.postDelayed(updateTimerMethod, 100)

        ivForEdit.setOnClickListener(this)
        ivForSoundPlayPause.setOnClickListener(this)
        btnForPlayPause.setOnClickListener(this)
        llBack?.setOnClickListener(this)
        btnForSaveWork.setOnClickListener(this)
        tvForWorkoutName!!.text = trackingDetailsModel!!.tracking_name
        // The login-status result is not used here. When offline, a message is shown, and its OK
        // calls tapToStart while the run flag is true.
        if (ConnectionDetector.isConnectingToInternet(activity!!)) {
            (activity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                override fun loginStatus(proceedToInjectApi: Boolean) {
                }
            })
        } else {
            customMessage("No connectivity. Please check your internet connection")
        }
        return view
    }


    /**
     * Binds every view that the click handlers and companion helpers use, so it must run before
     * any of them. It also creates a new RestManager in place of the one made in onCreate.
     */
    private fun initObj(view: View) {
        restManager = RestManager()
        recycler = view.findViewById(R.id.recycler)
        tvCountDownTimer = view.findViewById(R.id.tvCountDownTimer)
        tvClock = view.findViewById(R.id.tvClock)
        fltracking = view.findViewById(R.id.fltracking)
        ivForEdit = view.findViewById(R.id.ivForEdit)
        ivForSoundPlayPause = view.findViewById(R.id.ivForSoundPlayPause)
        btnForPlayPause = view.findViewById(R.id.btnForPlayPause)
        llForPoster = view.findViewById(R.id.llForPoster)
        ivForSingleWorkoutTimer = view.findViewById(R.id.ivForSingleWorkoutTimer)
        llBack = view.findViewById(R.id.llBack)
        tvForWorkoutName = view.findViewById(R.id.tvForWorkoutName)
        btnForSaveWork = view.findViewById(R.id.btnForSaveWork)
    }

    /**
     * Computes the displayed time from the totals. For finalTime 3725000 ms: seconds = 3725, hour
     * = 1, minutes = (3725 % 3600) / 60 = 2 and sec = 5, so the clock shows "01:02:05". Each field
     * is zero-padded to at least two digits.
     */
    private val updateTimerMethod: Runnable = object : Runnable {
        override fun run() {
            timeInMillis = SystemClock.uptimeMillis() - startTime
            finalTime = timeSwap + timeInMillis
            val seconds = (finalTime / 1000).toInt()
            val minutes = (seconds % 3600) / 60
            val hour = seconds / 3600
            val sec = seconds % 60
            tvClock.text = String.format("%02d", hour) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", sec)
            // The runnable re-posts itself every 100 ms until tapToPauseTime or onDestroyView
            // removes it, so the clock keeps refreshing only while it is running and shown.
            myHandler.postDelayed(this, 100)
        }
    }

    override fun onDestroyView() {
        // The clock's view is gone when the screen is left, so its refresh stops with it.
        myHandler.removeCallbacks(updateTimerMethod)
        super.onDestroyView()
    }

    private fun tapToStart() {
        // startTime is reset so that timeInMillis counts only the new spell, while the earlier
        // time lives in timeSwap.
        startTime = SystemClock.uptimeMillis()
        // Posting with no delay shows the resumed time at once instead of after the usual 100 ms.
        myHandler.postDelayed(updateTimerMethod, 0)
    }

    private fun tapToPauseTime() {
        // The current spell is folded into timeSwap before the callbacks are removed.
        // timeInMillis holds the value from the last tick, so this must happen before startTime
        // is reset in tapToStart.
        timeSwap = timeSwap + timeInMillis
        myHandler.removeCallbacks(updateTimerMethod)
    }

    private fun setAdapter(trackingData: ArrayList<TrackingData>) {
        // Each call installs a fresh LinearLayoutManager and a TrackingMyAdapter built from the
        // given row list.
        recycler.layoutManager = LinearLayoutManager(activity)
        val trackingAdapter = TrackingMyAdapter(activity, trackingData)
        recycler.adapter = trackingAdapter
    }

    @SuppressLint("SimpleDateFormat")
    fun saveThisWorkout() {
        var atLeastOneLogAvailable: Boolean = false
        val saveWorkoutApiModel = SaveWorkoutApiModel()
        saveWorkoutApiModel.from_workout_id = trackingDetailsModel!!.from_workout_id
        saveWorkoutApiModel.user_id = customerid
        val mDateFormatTimeFormat = SimpleDateFormat("hh:mm:ss")
        val finish_time = mDateFormatTimeFormat.parse(tvClock.text.toString())
        val trackingDuration = mDateFormatTimeFormat.format(finish_time)
        // The duration is sent as total seconds taken from the clock text, as computed by
        // getTotalSeconds.
        saveWorkoutApiModel.tracking_duration = getTotalSeconds(tvClock.text.toString())
        saveWorkoutApiModel.tracking_name = trackingDetailsModel!!.tracking_name
        saveWorkoutApiModel.tracking_start_time = dateToStr

        saveWorkoutApiModel.tracking_exercise = ArrayList<SaveTrackingExercisesDetailsModel>()
        // The loop follows the model's exercises. A model exercise with no matching row (index
        // beyond trackingArrayObject.size) gets no sets and is not added.
        for (i in 0 until trackingDetailsModel!!.tracking_exercise!!.size) {
            val exerciseDetails = SaveTrackingExercisesDetailsModel()
            exerciseDetails.from_exercise_id = trackingDetailsModel!!.tracking_exercise!!.get(i).from_exercise_id
            exerciseDetails.title = trackingDetailsModel!!.tracking_exercise!!.get(i).title
            exerciseDetails.body_group = trackingDetailsModel!!.tracking_exercise!!.get(i).body_group
            exerciseDetails.muscles_targeted = trackingDetailsModel!!.tracking_exercise!!.get(i).muscles_targeted
            exerciseDetails.tags = ArrayList<String>()
            if (trackingDetailsModel!!.tracking_exercise!!.get(i).tags != null) {
                // Tags are split on commas and trimmed. For example, "chest, arms" gives
                // ["chest", "arms"].
                for (k in 0 until trackingDetailsModel!!.tracking_exercise!!.get(i).tags!!.split(",").size) {
                    (exerciseDetails.tags as ArrayList<String>).add(trackingDetailsModel!!.tracking_exercise!!.get(i).tags!!.split(",").get(k).trim())
                }
            }
            //---------get Log data from array object static or dynamic-------------//
            if (trackingArrayObject.size > i) {
                var currentSets = trackingArrayObject.get(i).newSetData!!
                //---exercise sets start---//
                exerciseDetails.sets = ArrayList<SaveSetValuesModel>()
                var logFlagCount = false
                for (j in 0 until currentSets.size) {
                    val saveSetValues = SaveSetValuesModel()

                    // Only sets marked as logged are checked and sent; unlogged sets are skipped
                    // even if they hold values.
                    if (currentSets.get(j).log == true) {
                        saveSetValues.notes_text = currentSets.get(j).notes

                        if (!currentSets.get(j).reps.equals("")) {
                            // toInt throws NumberFormatException on text such as "12.5", and
                            // nothing in this method catches it. For reps "10" with weight "0",
                            // the weight check below shows "Weight can't be zero." and returns.
                            if (currentSets.get(j).reps.toInt() > 0) {
                                saveSetValues.reps = currentSets.get(j).reps
                            } else {
                                customMessage("Reps can't be zero.")
                                btnForSaveWork.isEnabled = true
                                return
                            }

                        } else {
                            customMessage("Reps can't be zero.")
                            btnForSaveWork.isEnabled = true
                            return
                        }
                        if (!currentSets.get(j).weight.equals("")) {
                            if (currentSets.get(j).weight.toInt() > 0) {
                                saveSetValues.weight = currentSets.get(j).weight
                            } else {
                                customMessage("Weight can't be zero.")
                                btnForSaveWork.isEnabled = true
                                return
                            }

                        } else {
                            customMessage("Weight can't be zero.")
                            btnForSaveWork.isEnabled = true
                            return
                        }
                        (exerciseDetails.sets as ArrayList<SaveSetValuesModel>).add(saveSetValues)
                        // logFlagCount covers only this exercise and decides whether it is added.
                        // atLeastOneLogAvailable covers the whole workout and decides whether
                        // anything is sent.
                        logFlagCount = true
                        atLeastOneLogAvailable = true
                    }
                }
                if (logFlagCount) {
                    (saveWorkoutApiModel.tracking_exercise as ArrayList<SaveTrackingExercisesDetailsModel>).add(exerciseDetails)
                }

                //---exercise sets end---//
            }
        }
        if (atLeastOneLogAvailable) {
            saveApiCall(saveWorkoutApiModel)
        } else {
            customMessage("Please log your exercise set")
            btnForSaveWork.isEnabled = true
        }

    }

    /**
     * Shows a message dialog. Its OK resumes the clock whenever the run flag is true, because the
     * save path paused it before the dialog appeared, and then dismisses the dialog.
     */
    fun customMessage(msg: String) {
        val customDialog = CustomDialog(activity)
        customDialog.show()
        customDialog.tvMessage?.setText(msg)
        customDialog.btnOk?.setOnClickListener {
            if (booleanForPlayPauseButtonState) {
                tapToStart()
            }
            customDialog.dismiss()
        }
    }

    private fun getTotalSeconds(hours: String): String {
        // Destructuring needs at least three ":"-separated integer parts. Fewer parts throw and
        // extra parts are ignored. The clock always writes exactly three.
        val (clockHours, clockMinutes, clockSeconds) = hours.split(":").map { it.toInt() }
        // Hours, minutes and seconds of the clock text are combined into seconds: 1*3600 + 2*60 +
        // 5 = 3725 for "01:02:05".
        return (clockHours * 3600 + clockMinutes * 60 + clockSeconds).toString()
    }

    /**
     * Shows the loader, turns the model into a Gson JsonElement and enqueues tracking_data_save
     * with Retrofit. The result arrives later in onResponse or onFailure.
     */
    private fun saveApiCall(mSaveWorkoutApiModel: SaveWorkoutApiModel) {
        RotateDialog.newInstance(activity).startLoading()
        val jsonElement = Gson().toJsonTree(mSaveWorkoutApiModel)
        val mApiService = restManager.service
        mApiService.tracking_data_save(jsonElement).enqueue(object : Callback<getResponse> {
            override fun onResponse(
                    call: Call<getResponse>,
                    response: Response<getResponse>
            ) {
                // A non-success HTTP status is routed into onFailure wrapped in HttpException, so
                // one path handles both transport and status errors.
                if (!response.isSuccessful) return onFailure(call, HttpException(response))
                try {
                    // On any answer with a success status, sound is silenced and the countdown is
                    // cancelled before the body is checked.
                    mPlay = true
                    if (countDownTimer != null) {
                        countDownTimer!!.cancel()
                    }
                    RotateDialog.newInstance(activity).stopLoading()
                    val obj: getResponse? = response.body()
                    // The success dialog appears only when the body carries data. Navigation back
                    // to the list happens only when its OK is pressed. Otherwise the server's error
                    // is shown and the workout can be saved again.
                    if (obj!!.data != null) {
                        //------------------------confirmation dialog-----------------------------//
                        val dialog = CustomDialog(activity)
                        dialog.show()
                        dialog.tvMessage?.setText("Your tracking details saved successfully.")
                        dialog.btnOk?.setOnClickListener {
                            dialog.dismiss()
                            isTrackingSaved = false
                            val fragment = TrackingListFragment.newInstance()
                            (activity as ContainerActivity).fragNavController?.replaceFragment(fragment)
                            (activity as ContainerActivity).fragNavController?.clearStack()
                        }
                        //------------------------confirmation dialog-----------------------------//
                        Log.d("Save ", "Api Calling run Sucessfully ... ")
                    } else {
                        btnForSaveWork.isEnabled = true
                        // The server's error text is shown if present, otherwise the app's
                        // fallback string. The button is enabled again so the user can retry.
                        customMessage(obj.error ?: getString(R.string.unResolveErrorr))
                    }

                } catch (e: Exception) {
                    // The catch covers everything in the block, including building the dialog and
                    // its navigation listener, and only logs the exception.
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<getResponse>, t: Throwable) {
                // The button is enabled again so the workout can be saved later, and the message's
                // OK resumes the clock.
                RotateDialog.newInstance(activity).stopLoading()
                btnForSaveWork.isEnabled = true
                activity?.let { customMessage(RetrofitError.showErrorMessage(t, it)) }
            }
        })
    }

    /**
     * Takes over the hardware back key on the fragment's root view so that back asks for
     * confirmation instead of leaving directly. The view must be focusable in touch mode and hold
     * focus to receive key events, and nothing is set up when there is no view.
     */
    override fun onResume() {
        super.onResume()

        if (view == null) {
            return
        }
        view!!.setFocusableInTouchMode(true)
        view!!.requestFocus()
        view!!.setOnKeyListener(object : View.OnKeyListener {

            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {

                // Reacting only to ACTION_UP gives one dialog per press. Returning true consumes
                // the event so the default back handling does not run.
                if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    onPopBackStack()

                    return true
                } else {
                    return false
                }
            }
        })
    }

    /**
     * Shows the same exit confirmation as the back row but leaves llBack untouched. "Yes" silences
     * sound, cancels the countdown and returns to the tracking list, and "No" only dismisses the
     * dialog.
     */
    fun onPopBackStack() {
        val saveWorkoutConfirmationDialog = DeleteConfirmationDialog(activity)
        saveWorkoutConfirmationDialog.show()
        saveWorkoutConfirmationDialog.tvMessage?.setText("Do you want to exit without saving this workout?")
        saveWorkoutConfirmationDialog.btnCancel?.text = "Yes"
        saveWorkoutConfirmationDialog.btnCancel?.setOnClickListener() {
            val fragment = TrackingListFragment.newInstance()
            isTrackingSaved = false
            mPlay = true
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
            }
            (activity as ContainerActivity).fragNavController?.replaceFragment(fragment)
            (activity as ContainerActivity).fragNavController?.clearStack()
            saveWorkoutConfirmationDialog.dismiss()
        }
        saveWorkoutConfirmationDialog.btnOk?.text = "No"
        saveWorkoutConfirmationDialog.btnOk?.setOnClickListener {
            saveWorkoutConfirmationDialog.dismiss()
        }
    }
}
