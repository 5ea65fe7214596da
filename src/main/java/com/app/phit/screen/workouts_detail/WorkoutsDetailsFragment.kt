/*
 * Shows one workout program taken from the model that ProgramListingFragment holds statically. The
 * main videos and every day's videos become slides in a pager, and the selected slide fills the
 * level, time, muscles, reps, sets, description, PDF and day panels. onCreateView binds the views
 * first. It loads slides through getVideo, setAdapter and updateUI(0) only when the device is
 * online and the login-status callback answers true. Starting a workout copies the program's
 * exercises into TrackingFragment's shared tracking model before pushing that screen, and PDF
 * viewing and going back both go through ContainerActivity.
 */
package com.app.phit.screen.workouts_detail

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.phit.R
import com.app.phit.preference.MyPreference
import com.app.phit.retrofit.RestManager
import com.app.phit.screen.Tracking.tracking_history_details.model.SetsValues
import com.app.phit.screen.Tracking.tracking_history_details.model.tracking_exerciseDetails
import com.app.phit.screen.Tracking.workout.TrackingFragment
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.screen.pdf_viewer.PDFViewerActivity
import com.app.phit.screen.program_listing.ProgramListingFragment
import com.app.phit.screen.program_listing.model.Datum
import com.app.phit.screen.program_listing.model.DayInfo
import com.app.phit.screen.program_listing.model.VideoInfo
import com.app.phit.screen.workouts_listing.WorkoutsListingFragment
import com.app.phit.utility.CustomDialog
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.rts.myhelper.netconnection.ConnectionDetector

import me.relex.circleindicator.CircleIndicator

class WorkoutsDetailsFragment : Fragment() {
    private var restManager: RestManager? = null
    /**
     * Flattened slide list: the program's own videos come first, then each day's videos marked
     * isParent = false. A pager page index is used directly as an index into this list by
     * updateUI.
     */
    var myVideoInfo: ArrayList<VideoInfo>? = ArrayList<VideoInfo>()
    private var viewPager: ViewPager? = null
    private lateinit var tvTitle: TextView
    private lateinit var tvLevel: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvBodyGroupDetails: TextView
    private lateinit var tvDeltoidsAndPectorals: TextView
    private lateinit var tvRepsNumber: TextView
    private lateinit var tvSetsNumber: TextView
    private lateinit var tvDay: TextView
    private lateinit var btnViewPDF: Button
    private lateinit var llDays: LinearLayout
    /**
     * back_id and back_name stay empty unless an arguments bundle is present, in which case
     * getBundle fills them and backButtonPress reads them.
     */
    private var back_id = ""
    private var back_name = ""
    /**
     * Assigned in onCreateView from ProgramListingFragment.dataModel with a non-null assertion, so
     * that static value must already be set when this screen is created.
     */
    lateinit var dataModel: Datum
    private lateinit var tvDetails: TextView
    private lateinit var tvPDFName: TextView

    private lateinit var iv_PDFImage: ImageView
    private lateinit var tvInstruction: TextView
    private lateinit var rl_StartWorkout:RelativeLayout

    private var btnForStartWorkout: Button? = null

    companion object {
        /**
         * Takes no arguments. A caller that attaches an arguments bundle must put both "back_id"
         * and "back_name" strings in it, because getBundle asserts each one is non-null.
         */
        fun newInstance(): WorkoutsDetailsFragment {
            return WorkoutsDetailsFragment()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_workouts_page_detail, container, false)
        dataModel = ProgramListingFragment.dataModel!!
        getBundle()
        // initObj has to run before the start-button listener is set and before any data loads,
        // because both use the views it looks up.
        initObj(view)



        // When offline, or when the login callback answers false, no slides are built and updateUI
        // never runs, so the text fields keep their layout defaults.
        if (ConnectionDetector.isConnectingToInternet(getActivity()!!)) {
            (activity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                override fun loginStatus(proceedToInjectApi: Boolean) {
                    if (proceedToInjectApi) {
                        getProgramDetailsData()
                    }
                }
            })

        } else {
            customMessage("No connectivity. Please check your internet connection")
        }

        // The listener is registered whether or not data loaded. startWorkout reads dataModel
        // directly, so only the program's top-level videoInfo entries become exercises, and day
        // videos are not included.
        btnForStartWorkout!!.setOnClickListener {
            startWorkout(dataModel)
        }

        return view
    }

    private fun startWorkout(model: Datum) {

        // trackingDetailsModel is a shared static object that must already exist. This method
        // overwrites its name, source id and exercise list, then pushes the new TrackingFragment,
        // which reads them.
        val trackingFragment = TrackingFragment.newInstance()
        TrackingFragment.prevShow = false
        TrackingFragment.trackingDetailsModel!!.tracking_name=model.name

        TrackingFragment.trackingDetailsModel!!.from_workout_id=model.id

        val exerciseDetailsList=ArrayList<tracking_exerciseDetails>()
        for (i in model.videoInfo!!.indices) {
            val exerciseDetails=tracking_exerciseDetails()
            exerciseDetails.from_exercise_id=model.videoInfo!![i].videoId
            exerciseDetails.title=model.videoInfo!![i].title
            // Tags are joined with ", ". For tags ["Chest", "Arms"] the first pass stores "Chest"
            // because tags is blank, and the second pass gives "Chest, Arms".
            for (j in model.videoInfo!![i].tags!!.indices) {
                if (exerciseDetails.tags.isNullOrBlank())
                {
                    exerciseDetails.tags="${model.videoInfo!![i].tags!![j]}"
                }
                else
                {
                    exerciseDetails.tags= "${exerciseDetails.tags}, ${model.videoInfo!![i].tags!![j]}"
                }
            }
            exerciseDetails.body_group=model.videoInfo!![i].bodyGroup
            exerciseDetails.muscles_targeted=model.videoInfo!![i].musclesTargeted

            val setsList=ArrayList<SetsValues>()
            var setsCount = ""
            // A non-empty programSets takes precedence over sets (a null one counts as empty, as
            // in the details shown). When both are empty the count becomes "0", so toInt() never
            // sees "".
            if(model.videoInfo!![i].programSets.isNullOrEmpty()) {
                   setsCount = if ((model.videoInfo!![i].sets!! == ""))
                    "0"
                else
                    model.videoInfo!![i].sets!!
            }
            else
                setsCount =model.videoInfo!![i].programSets!!

            // One SetsValues is built per set. A count of "3" gives three entries, while "0" gives
            // the range 1..0, which is empty, so the list stays empty. A count that is not numeric
            // makes toInt() throw NumberFormatException.
            for (j in 1..setsCount.toInt()) {
                var setsValues=SetsValues()
                // Reps follow the same rule: programReps when non-empty, otherwise reps. When both
                // are empty, an empty string is stored.
                if(model.videoInfo!![i].programReps.isNullOrEmpty()) {
                    if(model.videoInfo!![i].reps=="")
                    {
                        setsValues.reps= model.videoInfo!![i].programReps.orEmpty()

                    }
                    else
                    {
                        setsValues.reps= model.videoInfo!![i].reps
                    }

                }else
                {
                    setsValues.reps= model.videoInfo!![i].programReps!!
                }

                // Every set gets the same fixed weight string and empty notes, whatever the
                // exercise is.
                setsValues.weight="185"
                setsValues.notes_text=""
                setsList.add(setsValues)
            }
            exerciseDetails.sets=setsList
            exerciseDetailsList.add(exerciseDetails)
        }


        // The whole exercise list is replaced, not appended to, so exercises from any earlier
        // workout do not remain in the shared model.
        TrackingFragment.trackingDetailsModel!!.tracking_exercise=exerciseDetailsList

        (getActivity() as ContainerActivity).fragNavController?.pushFragment(trackingFragment)
    }

    fun customMessage(str: String) {

        // The dialog is shown before its message is set. tvMessage and btnOk are nullable, so if
        // either is null the text or the dismiss listener is skipped.
        val dialog = CustomDialog(activity)
        dialog.show()

        dialog.tvMessage?.text = str
        dialog.btnOk?.setOnClickListener {
            dialog.dismiss()
        }

    }

    private fun getBundle() {
        val bundle = arguments
        if (bundle != null) {
            // getString returns null for a missing key, and the !! then throws.
            back_id = bundle.getString("back_id")!!
            back_name = bundle.getString("back_name")!!
        }

    }

    private fun initObj(view: View) {
        restManager = RestManager()
        viewPager = view.findViewById(R.id.viewPager)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvLevel = view.findViewById(R.id.tvLevel)
        tvTime = view.findViewById(R.id.tvTime)
        tvBodyGroupDetails = view.findViewById(R.id.tvBodyGroupDetails)
        tvDeltoidsAndPectorals = view.findViewById(R.id.tvDeltoidsAndPectorals)
        tvRepsNumber = view.findViewById(R.id.tvRepsNumber)
        tvSetsNumber = view.findViewById(R.id.tvSetsNumber)
        tvDay = view.findViewById(R.id.tvDay)
        tvDetails = view.findViewById(R.id.tvDetails)
        tvPDFName = view.findViewById(R.id.tvPDFName)
        btnViewPDF = view.findViewById(R.id.btnViewPDF)
        llDays = view.findViewById(R.id.llDays)
        rl_StartWorkout = view.findViewById(R.id.rl_StartWorkout)
        btnForStartWorkout = view.findViewById<Button>(R.id.btnForStartWorkout)
        val adView:AdView=view.findViewById(R.id.adView)
        // Users whose type is "freeuser" get the banner ad and no start button, so startWorkout
        // cannot be reached from this screen for them. Other users get the button and no ad.
        if (MyPreference(getActivity()!!).userType.equals("freeuser")) {
            btnForStartWorkout!!.visibility=View.GONE
            adView.visibility=View.VISIBLE

            MobileAds.initialize(activity, activity!!.getString(R.string.ap_id))
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)

            // The start-workout container is sized from the smart-banner size: width equals the
            // banner width and height is 1.6 times the banner height. For example, a 50 px banner
            // gives 80 px.
            val width = AdSize.SMART_BANNER.getWidthInPixels(context)
            val height = AdSize.SMART_BANNER.getHeightInPixels(context)
            val params = rl_StartWorkout.getLayoutParams()
            params.height = ((height * 1.6).toInt())
            params.width = width
        }else
        {
            btnForStartWorkout!!.visibility=View.VISIBLE
            adView.visibility=View.GONE
        }

        iv_PDFImage = view.findViewById(R.id.iv_PDFImage)
        tvInstruction = view.findViewById(R.id.tvInstruction)
        // PDF controls start hidden. updateUI shows them only when the program has a file name.
        btnViewPDF.visibility = View.GONE
        iv_PDFImage.visibility = View.GONE
        tvInstruction.visibility = View.GONE

        view.findViewById<LinearLayout>(R.id.llBack)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        backButtonPress()
                    }
                })
    }

    private fun setAdapter() {
        // The adapter receives the same myVideoInfo list, so getVideo must have filled it before
        // this call.
        val adapter = WorkoutsSlideAdapter(activity!!, myVideoInfo)
        viewPager!!.adapter = adapter
        val indicator: CircleIndicator? = view?.findViewById(R.id.indicator)
        indicator?.setViewPager(viewPager)
        // Only page selection is handled: the new page index is passed to updateUI, which redraws
        // every panel for that slide.
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(arg0: Int) {

            }

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

            }

            override fun onPageSelected(arg0: Int) {
                updateUI(arg0)
            }
        })
    }

    private fun backButtonPress() {
        val fragment = WorkoutsListingFragment.newInstance()
        val b = Bundle()
        // The keys here are "id" and "name", which differ from the "back_id" and "back_name" keys
        // read in getBundle.
        b.putString("id", back_id)
        b.putString("name", back_name)
        fragment.setArguments(b)
        (activity as ContainerActivity).onDevBackPressed()
    }

    /**
     * Clearing first means repeated calls rebuild the list instead of duplicating it. For example,
     * 1 main video plus days holding 2 and 3 videos gives 6 slides, with page 0 being the main
     * video. Main videos keep the isParent value they arrived with, and day videos are forced to
     * false.
     */
    private fun getVideo() {
        val mainVideo = dataModel.videoInfo
        if (myVideoInfo != null) {
            myVideoInfo!!.clear()
        }
        for (info in mainVideo!!) {
            myVideoInfo?.add(info)
        }
        if (dataModel?.dayInfo != null) {
            for (dayInfo in dataModel?.dayInfo!!) {
                for (info1 in dayInfo.videoInfo!!) {
                        info1.isParent = false
                        myVideoInfo?.add(info1)
                    }
                }
            }



    }

    private fun updateUI(arg0: Int) {

        // With no slides there is nothing to index, so the panels are left unchanged.
        if (myVideoInfo == null || myVideoInfo?.size == 0)
            return

        val info = dataModel
        val videoInfo = myVideoInfo?.get(arg0)
        tvLevel.text = "Level-${videoInfo?.difficulty}"
        val duration = videoInfo?.duration?.split(":")
        var totalTime = ""

        // Duration is split on ':' and the first field decides the unit. "00:12:30" becomes "12:30
        // min" and "01:05:00" becomes "01:05 hr". The first field must parse as an integer, and a
        // zero-hour value needs three fields.
        val value = duration!![0].toInt()
        totalTime = when (value) {
            0 -> {
                "${duration?.get(1)}:${duration?.get(2)} min"
            }

            else -> {
                "${duration?.get(0)}:${duration?.get(1)} hr"
            }

        }
        val str1 = videoInfo?.musclesTargeted
        // Commas get a following space, so "Chest,Back" becomes "Chest, Back".
        val targtedMuscle=str1?.replace(",", ", ")
        val ss1 = SpannableString("Muscles Targeted : $targtedMuscle")
        val foreground = ForegroundColorSpan(Color.parseColor("#FFFFFF"))
        val foreground1 = ForegroundColorSpan(Color.parseColor("#ffc107"))
        // "Muscles Targeted :" is exactly 18 characters, so offsets 0 to 18 colour the label and
        // colon white. Everything from the following space to the end, which is the muscle list,
        // is coloured amber.
        ss1.setSpan(foreground, 0, 18, 0)
        ss1.setSpan(foreground1, 18, ss1.length, 0)
        tvDeltoidsAndPectorals.text = ss1
        tvTime.text = totalTime
        // This field shows the total slide count, not a body group. For example, it shows 6 for
        // the six-slide case above.
        tvBodyGroupDetails.text = myVideoInfo?.size.toString()
        // Same precedence as startWorkout: programReps or programSets wins when it is non-null and
        // non-empty. Otherwise the plain reps or sets value is shown.
        if(videoInfo?.programReps!="" && videoInfo?.programReps!=null) {
            tvRepsNumber.text = videoInfo?.programReps
        }
        else
        {
            tvRepsNumber.text = videoInfo?.reps
        }
        if(videoInfo?.programSets!="" && videoInfo?.programSets!=null) {
            tvSetsNumber.text = videoInfo?.programSets
        }
        else
        {
            tvSetsNumber.text = videoInfo?.sets
        }
        tvDay.text = "" + videoInfo?.publishedP

        // Only an exactly empty programDesc falls back to description.
        if (videoInfo?.programDesc=="")
        {
            tvDetails.text = videoInfo?.description
        }
        else
        {
            tvDetails.text = videoInfo?.programDesc
        }
        tvPDFName.text = info.fileName

        val pdfURL = WorkoutsListingFragment.pdfBaseURL + info.fileName

        // The listener is set again on every page selection, so it always captures the current
        // slide's title.
        if (pdfURL != "" && tvPDFName.text.toString() != "") {
            btnViewPDF.visibility = View.VISIBLE
            iv_PDFImage.visibility = View.VISIBLE
            tvInstruction.visibility = View.VISIBLE
            btnViewPDF.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Disables the button while login status is checked, so repeated taps do not
                    // start several checks. The check's answer turns clicking back on, and only a
                    // true one opens the PDF.
                    btnViewPDF.isClickable = false
                    if (ConnectionDetector.isConnectingToInternet(getActivity()!!)) {
                        (activity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                            override fun loginStatus(proceedToInjectApi: Boolean) {
                                btnViewPDF.isClickable = true
                                if (proceedToInjectApi) {
                                    viewPDF(pdfURL, videoInfo?.title)
                                }
                            }
                        })

                    } else {
                        btnViewPDF.isClickable = true
                        customMessage("No connectivity. Please check your internet connection")
                    }

                }
            })
        }




        // The day panel is emptied on every page change so that day views from the previous slide
        // do not pile up.
        llDays.removeAllViews()
        // isParent is asserted non-null. Parent slides list every day of the program, and child
        // slides show only the day that contains the video.
        if (videoInfo?.isParent!!) {

            // The main workout slide lists every day of the program
            if (info.dayInfo != null) {
                for (currentDay in info.dayInfo!!) {
                    val dayView =
                            layoutInflater.inflate(R.layout.day_layout, null)
                    val day = dayView.findViewById<TextView>(R.id.tvDay)
                    val warmup = dayView.findViewById<TextView>(R.id.tvWarmUp)
                    val workout = dayView.findViewById<TextView>(R.id.tvWorkOut)
                    val cooldown = dayView.findViewById<TextView>(R.id.tvCoolDown)

                    day.text = "Day ${currentDay.day}"
                    warmup.text = currentDay.warmup
                    workout.text = currentDay.workout
                    cooldown.text = currentDay.cooldown

                    llDays.addView(dayView)
                }
            }
        } else {
            // The search matches by videoId. break leaves only the inner loop, so if the same id
            // appears in more than one day, the last matching day is the one shown. If no day
            // matches, the day panel stays empty.
            val videoId = myVideoInfo?.get(arg0)?.videoId

                // Find the day that contains this video
                var obj: DayInfo? = null
                if (info?.dayInfo != null) {
                    for (dayInfo in info?.dayInfo!!) {
                        for (info1 in dayInfo.videoInfo!!) {
                          if (videoId==info1.videoId){
                              obj = dayInfo
                              break
                          }
                        }
                    }
                }

                if (obj != null) {
                    val dayView =
                            layoutInflater.inflate(R.layout.day_layout, null)
                    val day = dayView.findViewById<TextView>(R.id.tvDay)
                    val warmup = dayView.findViewById<TextView>(R.id.tvWarmUp)
                    val workout = dayView.findViewById<TextView>(R.id.tvWorkOut)
                    val cooldown = dayView.findViewById<TextView>(R.id.tvCoolDown)
                    day.text = "Day${obj.day}"
                    warmup.text = obj.warmup
                    workout.text = obj.workout
                    cooldown.text = obj.cooldown
                    llDays.addView(dayView)

       }
        }
    }

    //pdf view activity...
    fun viewPDF(pdfURL: String?, titleName: String?) {
        // Opens PDFViewerActivity with the PDF address wrapped in an embedded-viewer URL plus the
        // slide title. Clicking is turned back on here as well as in the login callback.
        val i = Intent(getActivity(), PDFViewerActivity::class.java)
        i.putExtra("url", "http://drive.google.com/viewerng/viewer?embedded=true&url=$pdfURL")
        i.putExtra("title", titleName)
        activity?.startActivity(i)
        btnViewPDF.isClickable = true
    }

    // Loads the workout videos into the pager and shows the first one
    private fun getProgramDetailsData() {
        // Any exception while building slides, such as a null videoInfo list hitting a !!
        // assertion, is printed instead of propagated. The screen then stays partly filled and the
        // app does not crash.
        try {
            getVideo()
            setAdapter()
            updateUI(0)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
