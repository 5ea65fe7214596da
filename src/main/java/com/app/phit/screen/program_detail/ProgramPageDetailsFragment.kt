/*
 * Shows one program's exercise videos as swipeable pages, each with its own details, and can turn
 * the program into a workout for the tracking screen. The program comes from
 * ProgramListingFragment's static dataModel. Once the views are bound, the activity's login status
 * check decides whether loading runs. Loading fills myVideoInfo, binds the pager and draws page 0.
 * Each page change calls updateUI with an index into that same list, and the index also picks the
 * day section and the PDF action. Starting a workout copies the program's top-level videos into
 * TrackingFragment's static model and then pushes that fragment.
 */
package com.app.phit.screen.program_detail

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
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
import android.widget.TextView

import com.app.phit.R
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
import com.app.phit.utility.CustomDialog
import com.rts.myhelper.netconnection.ConnectionDetector

import java.text.SimpleDateFormat

import me.relex.circleindicator.CircleIndicator

class ProgramPageDetailsFragment : Fragment() {

    private lateinit var restManager: RestManager

    private var viewPager: ViewPager? = null
    private lateinit var tvTitle: TextView
    private lateinit var tvLevel: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvBodyGroupDetails: TextView
    private lateinit var tvDeltoidsAndPectorals: TextView
    private lateinit var tvRepsNumber: TextView
    private lateinit var tvSetsNumber: TextView
    private lateinit var tvDay: TextView
    private lateinit var tvDetails: TextView
    private lateinit var tvPDFName: TextView
    private lateinit var btnViewPDF: Button
    private lateinit var btnForStartWorkout: Button
    private lateinit var llDays: LinearLayout
    private lateinit var iv_PDFImage: ImageView
    private lateinit var tvInstruction: TextView
    private lateinit var tvTi: FloatingActionButton
/**
 * Set from ProgramListingFragment in onCreateView. Later reads use !!, so a null here throws.
 */
var dataModel: Datum? =null
    /**
     * Pager pages in order: the program's own videos first, then each day's videos. A pager
     * position indexes this list directly.
     */
    var myVideoInfo: ArrayList<VideoInfo>?=ArrayList()
    /**
     * Filled by getBundle from the fragment arguments. They stay empty when no arguments were
     * passed.
     */
    private var back_id = ""
    private var back_name = ""

    companion object {
        /**
         * updateUI builds the PDF address from ProgramListingFragment.pdfBaseURL, not from this
         * field.
         */
        var pdfBaseURL: String? = ""
        fun newInstance(): ProgramPageDetailsFragment {
            return ProgramPageDetailsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_program_page_detail, container, false)
        // Throws if the listing screen has not set its static dataModel before this fragment is
        // created.
        dataModel = ProgramListingFragment.dataModel!!
        getBundle()
        // The views must be bound before any load starts, because the login callback ends in
        // updateUI, which writes to these lateinit fields.
        initObj(view)
        // Without connectivity nothing is loaded and the pager stays empty. With connectivity,
        // only a true login status answer starts loading.
        if (ConnectionDetector.isConnectingToInternet(activity!!)) {
            (activity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                override fun loginStatus(proceedToInjectApi: Boolean) {
                    if (proceedToInjectApi) getProgramDetailsData()
                }
            })
        } else {
            customMessage("No connectivity. Please check your internet connection")
        }
        btnForStartWorkout.setOnClickListener { view->
            startWorkout(dataModel!!)
        }

        return view
    }
    /**
     * Only the program's top-level videoInfo becomes exercises; videos listed under days are left
     * out. TrackingFragment's static model must already exist, since it is written through !!. It
     * is filled completely before the fragment is pushed.
     */
    private fun startWorkout(dataModel: Datum){
        val fragment = TrackingFragment.newInstance()
        TrackingFragment.prevShow = false
        TrackingFragment.trackingDetailsModel!!.tracking_name = dataModel.name
        TrackingFragment.trackingDetailsModel!!.from_workout_id = dataModel.id
        val exerciseDetailsModel = ArrayList<tracking_exerciseDetails>()
        for (i in 0 until dataModel.videoInfo!!.size) {
            val trackingExerciseDetails = tracking_exerciseDetails()
            trackingExerciseDetails.from_exercise_id = dataModel.videoInfo!!.get(i).videoId
            trackingExerciseDetails.title = dataModel.videoInfo!!.get(i).title
            // Tags are joined with a comma and a space, so tags A, B, C give "A, B, C". If a tag
            // is blank, tags stays blank and the next tag replaces it instead of being appended.
            val size = dataModel.videoInfo!!.get(i).tags!!.size
            for (j in 0 until size){
                if (trackingExerciseDetails.tags.isNullOrBlank()){
                    trackingExerciseDetails.tags = dataModel.videoInfo!!.get(i).tags!!.get(j).toString()
                }else{
                    trackingExerciseDetails.tags = "${trackingExerciseDetails.tags}, ${dataModel.videoInfo!!.get(i).tags!!.get(j)}"
                }
            }
            trackingExerciseDetails.body_group = dataModel.videoInfo!!.get(i).bodyGroup
            trackingExerciseDetails.muscles_targeted = dataModel.videoInfo!!.get(i).musclesTargeted
            val sets = ArrayList<SetsValues>()
            // The set count falls back from a null or empty programSets to sets to "0", as the
            // details shown do. With "0", 1..0 is empty and the exercise gets no sets. A
            // non-numeric value throws NumberFormatException.
            var sSets = dataModel.videoInfo!!.get(i).programSets.orEmpty()
            if (sSets == ""){
                // Only an empty programSets reaches this check. In that case sets must be
                // non-null, because of the !!.
                sSets = if (dataModel.videoInfo!!.get(i).sets!! == ""){
                    "0"
                }else{
                    dataModel.videoInfo!!.get(i).sets!!
                }
            }
            // For example, programSets "" and sets "3" give k = 1, 2, 3, so three SetsValues are
            // added, each with the same reps.
            for (k in 1..sSets.toInt()) {

                val setsValues = SetsValues()
                // Reps prefer programReps (null counts as empty), then reps. When both are empty,
                // the empty string is used.
                setsValues.reps =
                    if (dataModel.videoInfo!!.get(i).programReps.isNullOrEmpty()){
                        if (dataModel.videoInfo!!.get(i).reps.equals("")){
                            dataModel.videoInfo!!.get(i).programReps.orEmpty()
                        }else{
                            dataModel.videoInfo!!.get(i).reps
                        }
                    }else{
                        dataModel.videoInfo!!.get(i).programReps
                    }
                setsValues.weight = "185"
                setsValues.notes_text = ""
                sets.add(setsValues)
            }
            trackingExerciseDetails.sets = sets
            exerciseDetailsModel.add(trackingExerciseDetails)
        }
        // Replaces the model's whole exercise list once every video has been converted.
        TrackingFragment.trackingDetailsModel!!.tracking_exercise = exerciseDetailsModel
        (activity as ContainerActivity).fragNavController?.pushFragment(fragment)
    }

    /**
     * The text is set after the dialog is shown, and its OK button only dismisses it.
     */
    fun customMessage(msg: String?) {
        val dialog = CustomDialog(activity)
        dialog.show()
        dialog.tvMessage?.text = msg
        dialog.btnOk?.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Reads the list id and name that the back action uses when leaving this screen.
     */
    private fun getBundle() {
        val bundle = arguments
        if (bundle != null) {
            back_id = bundle.getString("back_id")
            back_name = bundle.getString("back_name")
        }
    }

    /**
     * The PDF button, image and instruction start hidden. updateUI shows them only when the
     * program has a file name.
     */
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
        btnForStartWorkout = view.findViewById(R.id.btnForStartWorkout)
        llDays = view.findViewById(R.id.llDays)
        view.findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            backButtonPress()
        }

        iv_PDFImage = view.findViewById(R.id.iv_PDFImage)
        tvInstruction = view.findViewById(R.id.tvInstruction)

        btnViewPDF.visibility = View.GONE
        iv_PDFImage.visibility = View.GONE
        tvInstruction.visibility = View.GONE

    }

    /**
     * Must run after getVideo so the adapter gets the filled list.
     */
    private fun setAdapter() {
        val adapter = ProgramSlideAdapter(activity!!, myVideoInfo)
        viewPager!!.adapter = adapter
        // view is the fragment's root only after onCreateView has returned. If it is null, the
        // indicator stays unbound.
        val indicator = view?.findViewById<CircleIndicator>(R.id.indicator)
        indicator?.setViewPager(viewPager)
        // The listener fires only on later page changes, not for the first page. That is why
        // getProgramDetailsData draws page 0 itself.
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(position: Int) {
                updateUI(position)
            }

            override fun onPageScrollStateChanged(p0: Int) {

            }

        })
    }

    /**
     * Leaving goes through the activity's onDevBackPressed.
     */
    private fun backButtonPress() {
        val fragment = ProgramListingFragment.newInstance()
        var bundle = Bundle()
        bundle.putString("id", back_id)
        bundle.putString("name", back_name)
        fragment.setArguments(bundle)
        (activity as ContainerActivity).onDevBackPressed()
    }


    /**
     * The list is cleared first, so a repeated load does not duplicate pages. Top-level videos
     * keep their isParent value, and day videos are set to false, which updateUI uses to choose
     * the day section. The flag is written on the same VideoInfo objects that dataModel holds.
     */
    private fun getVideo(){
        val videoInfoParent = dataModel!!.videoInfo
        myVideoInfo?.clear()
        for (video in videoInfoParent!!){
            myVideoInfo?.add(video)
        }
        val dayInfo = dataModel!!.dayInfo!!
        for (day in dayInfo){
            for (video in day.videoInfo!!){
                video.isParent = false
                myVideoInfo?.add(video)
            }
        }
    }


    /**
     * Redraws the detail section for one pager position. It returns early on an empty list, and
     * position must be in range.
     */
    private fun updateUI(position:Int){
        if (myVideoInfo==null || myVideoInfo!!.size == 0){
            return
        }
        val dataModel= this.dataModel
        val videoInfo = myVideoInfo!![position]
        tvLevel.text="Level-"+videoInfo.difficulty

        // Duration must be colon separated with a numeric first field. "00:04:30" gives "04:30
        // min", and "01:05:30" gives "01:05 hr", so seconds are dropped in the hour case. A zero
        // hour with fewer than three parts throws.
        val videoDuration = videoInfo.duration!!.split(":")
        var duration=""
        if (videoDuration[0].toInt()==0){
            duration=videoDuration[1]+":"+videoDuration[2]+" min"
        }else{
            duration=videoDuration[0]+":"+videoDuration[1]+" hr"
        }
        // "Muscles Targeted :" is 18 characters long. The first colour covers that label, and the
        // second covers the muscle list after it. Commas are widened to a comma and a space.
        val tex="Muscles Targeted : "+videoInfo.musclesTargeted?.replace(",",", ")
        val spanColor = ForegroundColorSpan(Color.parseColor("#FFFFFF"))
        val foregroundSpan = ForegroundColorSpan(Color.parseColor("#ffc107"))
        val spannable = SpannableString(tex)
        spannable.setSpan(spanColor, 0, 18, 0)
        spannable.setSpan(foregroundSpan, 18, spannable.length, 0)

        tvDeltoidsAndPectorals.text=spannable
        tvTime.text=duration
        // Shows the total number of pages, not a per-video value.
        tvBodyGroupDetails.text=myVideoInfo!!.size.toString()
        // programReps is used when it is neither null nor empty; otherwise reps is shown. Sets
        // below follow the same rule.
        tvRepsNumber.text=if (videoInfo.programReps !="" && (videoInfo.programReps!=null)){
            videoInfo.programReps
        }else{
            videoInfo.reps

        }
        tvSetsNumber.text=if (videoInfo.programSets !="" && videoInfo.programSets!=null){
            videoInfo.programSets
        }else{
            videoInfo.sets
        }
        tvDay.text=videoInfo.publishedP.toString()

        // Only an exactly empty programDesc falls back to description. A null one is shown as it
        // is, unlike reps and sets.
        if (videoInfo.programDesc == ""){
            tvDetails.text=videoInfo.description
        }else{
            tvDetails.text=videoInfo.programDesc
        }
        tvPDFName.text=dataModel!!.fileName
        val filePath = dataModel.fileName
        // The address is the listing's base URL followed by the program's file name, so it is the
        // same on every page.
        val pdf = (ProgramListingFragment.pdfBaseURL+filePath)
        if (pdf!="") {
            if (tvPDFName.text.toString() != "") {
                btnViewPDF.visibility = View.VISIBLE
                iv_PDFImage.visibility=View.VISIBLE
                tvInstruction.visibility = View.VISIBLE
                // Each page draw replaces the click listener, so the title passed to the viewer is
                // the one from the most recently drawn page.
                btnViewPDF.setOnClickListener {
                    // Further taps are blocked while the login status check is pending. Its answer
                    // makes the button clickable again, and only a true one opens the PDF.
                    btnViewPDF.isClickable = false
                    if (ConnectionDetector.isConnectingToInternet(activity!!)) {
                        (activity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                            override fun loginStatus(proceedToInjectApi: Boolean) {

                                btnViewPDF.isClickable = true
                                if (proceedToInjectApi) viewPDF(pdf, videoInfo.title)
                            }
                        })
                    } else {
                        btnViewPDF.isClickable = true
                        customMessage("No connectivity. Please check your internet connection")
                    }
                }
            }
        }
        // Cleared on every page change so that day sections do not pile up.
        llDays.removeAllViews()
        // A parent page lists every day of the program. Any other page shows only the day that
        // contains its video.
        if (videoInfo.isParent){
            val dayInfo = this.dataModel!!.dayInfo!!
            for (day in dayInfo){
                val dayView = layoutInflater.inflate(R.layout.day_layout, null)
                val tvDay = dayView.findViewById<TextView>(R.id.tvDay)
                val tvWarmUp = dayView.findViewById<TextView>(R.id.tvWarmUp)
                val tvWorkOut = dayView.findViewById<TextView>(R.id.tvWorkOut)
                val tvCoolDown = dayView.findViewById<TextView>(R.id.tvCoolDown)
                tvDay.text="Day "+day.day
                tvWarmUp.text=day.warmup
                tvWorkOut.text=day.workout
                tvCoolDown.text=day.cooldown
                llDays.addView(dayView)

            }
        }else{

            val videoId = myVideoInfo?.get(position)?.videoId
            var myDayInfo:DayInfo?=null
            for (day in this.dataModel!!.dayInfo!!){
                for (video in day.videoInfo!!) {
                    if (videoId.equals(video.videoId)) {
                        myDayInfo =day
                        // break leaves only the inner loop. If the id appears under several days,
                        // the last such day is shown.
                        break
                    }
                }
            }
            // When no day contains the video id, the day section stays empty.
            if (myDayInfo !=null){
                val dayView = layoutInflater.inflate(R.layout.day_layout, null)
                val tvDay = dayView.findViewById<TextView>(R.id.tvDay)
                val tvWarmUp = dayView.findViewById<TextView>(R.id.tvWarmUp)
                val tvWorkOut = dayView.findViewById<TextView>(R.id.tvWorkOut)
                val tvCoolDown = dayView.findViewById<TextView>(R.id.tvCoolDown)
                tvDay.text="Day"+myDayInfo.day
                tvWarmUp.text=myDayInfo.warmup
                tvWorkOut.text=myDayInfo.workout
                tvCoolDown.text=myDayInfo.cooldown
                llDays.addView(dayView)
            }

        }

    }

    /**
     * Opens PDFViewerActivity with the file address wrapped in an embedded online document viewer
     * address, plus the page title. It also makes the button clickable again after the login
     * check.
     */
    fun viewPDF(url: String?, title: String?) {
        val viewPDF = Intent(activity, PDFViewerActivity::class.java)
        viewPDF.putExtra("url", "http://drive.google.com/viewerng/viewer?embedded=true&url=" + url)
        viewPDF.putExtra("title", title)
        activity?.startActivity(viewPDF)
        btnViewPDF.isClickable = true
    }

    /**
     * Turns "yyyy-MM-dd HH:mm:ss" text into "MM/dd/yyyy". Both formats use the default time zone,
     * so only the date part is rewritten. Text that does not parse throws ParseException.
     */
    private fun dateFormat(dateString: String): String {
        val utcFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = utcFormat.parse(dateString)
        val pstFormat = SimpleDateFormat("MM/dd/yyyy")
        return pstFormat.format(date)
    }

    /**
     * Runs only after a true login status answer. An exception from missing data or a bad duration
     * is printed and can leave the screen partly filled. Later page changes call updateUI outside
     * this try.
     */
    private fun getProgramDetailsData() {
        try {
            getVideo()
            setAdapter()
            updateUI(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
