/*
 * Shows the details of one saved workout video passed in through the fragment arguments, and lets
 * the user play it or remove it from the saved list. onCreateView runs a fixed order: read the
 * VideoModel from the arguments, bind the views, wire the click handlers, then fill the views,
 * because each later step reads videoModel or the lateinit views. Play and delete taps first check
 * connectivity, then ask the hosting ContainerActivity for a login status, and only then open the
 * player or the delete confirmation. Removal calls the REST service with a loading spinner
 * showing, and on success goes back once the user dismisses the result dialog.
 */
package com.app.phit.screen.video_details

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.app.phit.R
import com.app.phit.preference.MyPreference
import com.app.phit.retrofit.RestManager
import com.app.phit.retrofit.RetrofitError
import com.app.phit.screen.FullScreenVideo.VideoActivity
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.screen.phit_library.model.VideoModel
import com.app.phit.utility.Helper
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.DeleteConfirmationDialog
import com.app.phit.utility.rotate_loader.RotateDialog
import com.bumptech.glide.Glide
import com.rts.myhelper.netconnection.ConnectionDetector

import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.adapter.rxjava.HttpException

/**
 * The hosting activity is cast to ContainerActivity for back navigation and login checks, so
 * hosting this fragment in any other activity throws ClassCastException on those taps.
 */
class VideoDetailsFragmentForSaveVideo : Fragment() {
    /**
     * Created in initObj and used by both API calls; the safe calls there skip the request
     * entirely if it is still null.
     */
    private var restManager: RestManager? = null
    /**
     * Filled in initObj from the stored user id and sent with the save request.
     */
    private var customerid = ""
    private var myPreference: MyPreference? = null

    lateinit var llBack: LinearLayout
    lateinit var ivVideoThambnail: ImageView
    lateinit var ivDeleteVideo: ImageView
    lateinit var tvDate: TextView
    lateinit var tvLevel: TextView
    lateinit var tvDuration: TextView
    lateinit var tvBodyGroup: TextView
    lateinit var tvMusclesTargeted: TextView
    lateinit var tvDescription: TextView
    lateinit var ivHeader: TextView
    lateinit var tvRepsNumber: TextView
    lateinit var tvSetsNumber: TextView
    /**
     * Set only by getBundle, and only when arguments exist; without them the first read in
     * clickEvent throws UninitializedPropertyAccessException.
     */
    lateinit var videoModel: VideoModel

    companion object {
        /**
         * Sets no arguments, so the caller must add a Parcelable VideoModel under
         * Helper.VIDEO_MODEL before the view is created.
         */
        fun newInstance(): VideoDetailsFragmentForSaveVideo {
            return VideoDetailsFragmentForSaveVideo()
        }
    }

    /**
     * getBundle must run before clickEvent and updateUI, and initObj before both, because those
     * steps read videoModel and the views bound here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_save_video_details, container, false)
        getBundle()
        initObj(view)
        clickEvent()
        updateUI()

        return view
    }

    private fun initObj(view: View?) {
        restManager = RestManager()
        // activity!! holds here because onCreateView runs while the fragment is attached.
        myPreference = MyPreference(activity!!)
        customerid = myPreference!!.userId
        llBack = view!!.findViewById(R.id.llBack)
        ivVideoThambnail = view!!.findViewById(R.id.ivVideoThambnail)
        ivDeleteVideo = view!!.findViewById(R.id.ivDeleteVideo)
        tvLevel = view!!.findViewById(R.id.tvLevel)
        tvDuration = view!!.findViewById(R.id.tvDuration)
        tvBodyGroup = view!!.findViewById(R.id.tvBodyGroupDetails)
        tvMusclesTargeted = view!!.findViewById(R.id.tvMusclesTargeted)
        tvDescription = view!!.findViewById(R.id.tvDescription)
        ivHeader = view!!.findViewById(R.id.ivHeader)
        tvRepsNumber = view!!.findViewById(R.id.tvRepsNumber)
        tvSetsNumber = view!!.findViewById(R.id.tvSetsNumber)
    }

    private fun getBundle() {
        val bundle = arguments
        if (bundle != null) {

            videoModel = bundle.getParcelable(Helper.VIDEO_MODEL)
        }
    }

    private fun clickEvent() {
        llBack.setOnClickListener { backButtonPressSaveVideo() }

        ivDeleteVideo.setOnClickListener {

            // Stays unclickable while the login check runs, so repeated taps don't stack checks
            // and dialogs. It is clickable again when the check answers, or on the offline path.
            ivDeleteVideo.isClickable = false

            // Nothing is sent when offline; the message dialog shows instead and the button is
            // re-enabled.
            if (ConnectionDetector.isConnectingToInternet(activity!!)) {
                (activity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                    override fun loginStatus(proceedToInjectApi: Boolean) {
                        ivDeleteVideo.isClickable = true
                        // The confirmation dialog opens only when the check allows it.
                        if (proceedToInjectApi) {
                            deleteConfirmation()
                        }

                    }
                })
            } else {
                customMessage("No connectivity. Please check your internet connection")
                ivDeleteVideo.isClickable = true

            }

        }

        // The 18-character label is drawn white, the muscle list after it in amber
        val musclesTargeted = "Muscles Targeted : " + videoModel.musclesTargeted
        val t = SpannableString(musclesTargeted)
        val white = Color.parseColor("#FFFFFF")
        t.setSpan(ForegroundColorSpan(white), 0, 18, 0)
        val color = Color.parseColor("#ffc107")
        // The second span starts at index 18, so it covers the space after the colon as well as
        // the muscle list.
        t.setSpan(ForegroundColorSpan(color), 18, t.length, 0)
        tvMusclesTargeted.text = t

        ivVideoThambnail.setOnClickListener {
            // Re-enabled in the login callback, on the offline path, and again at the end of
            // playVideo.
            ivVideoThambnail.isClickable = false

            if (ConnectionDetector.isConnectingToInternet(activity!!)) {

                if (ConnectionDetector.isConnectingToInternet(activity!!)) {
                    (activity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                        override fun loginStatus(proceedToInjectApi: Boolean) {
                            ivVideoThambnail.isClickable = true
                            if (proceedToInjectApi) {
                                playVideo()
                            }
                        }
                    })
                }
            } else {
                customMessage("No connectivity. Please check your internet connection")
                ivVideoThambnail.isClickable = true

            }

        }
    }

    /**
     * tvMessage and btnOk are read after show() and are nullable; when either is null its text or
     * listener is not set, and the dialog then can only close some other way.
     */
    internal fun customMessage(msg: String) {
        val dialog = CustomDialog(activity)
        dialog.show()
        val tvMessage = dialog.tvMessage
        tvMessage?.text = msg
        val btnOk = dialog.btnOk
        btnOk?.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Cancel only closes the dialog; OK closes it and starts the delete request, which shows its
     * own result dialog.
     */
    internal fun deleteConfirmation() {

        val confirmDialog = DeleteConfirmationDialog(activity)
        confirmDialog.show()

        val tvMessage = confirmDialog.tvMessage
        tvMessage?.text = "Do you want to remove this video?"

        val btnCancel = confirmDialog.btnCancel
        btnCancel?.setOnClickListener { confirmDialog.dismiss() }
        val btnOk = confirmDialog.btnOk
        btnOk?.setOnClickListener {
            confirmDialog.dismiss()

            ivDeleteVideo.isClickable = true

            deleteSaveVideoAPI()
        }
    }

    private fun saveConfirmation() {

        val confirmDialog = DeleteConfirmationDialog(activity)
        confirmDialog.show()

        val tvMessage = confirmDialog.tvMessage
        tvMessage?.text = "Do you want to save this video?"

        val btnCancel = confirmDialog.btnCancel
        btnCancel?.setOnClickListener { confirmDialog.dismiss() }
        val btnOk = confirmDialog.btnOk
        btnOk?.setOnClickListener {
            confirmDialog.dismiss()

            saveVideoAPI()
        }
    }

    /**
     * Wraps the video address in a full-page iframe and passes that HTML, not a plain address, to
     * VideoActivity under "url". The player options are appended with '&', so videoUrl is expected
     * to carry its own query string already.
     */
    internal fun playVideo() {

        val myurl = "<!DOCTYPE html><html><body><iframe src=\"" + videoModel.videoUrl+ "&showDescriptions=0&showLogo=0&autoPlay=1\" " +
                "style=\"width:100%; height:100%; position: absolute; top: 0; left: 0;\" " +
                "frameborder=\"0\" border=\"0\" scrolling=\"no\" " +
                "allowfullscreen=\"1\" mozallowfullscreen=\"1\" webkitallowfullscreen=\"1\" " +
                "gesture=\"media\"></iframe></body></html>"

        val intent = Intent(activity, VideoActivity::class.java)
        intent.putExtra("url", myurl)
        activity?.startActivity(intent)

        ivVideoThambnail.isClickable = true
    }
    private fun backButtonPress() {

        (activity as ContainerActivity).onDevBackPressed()
    }

    internal fun backButtonPressSaveVideo() {

        (activity as ContainerActivity).onDevBackPressed()
    }

    private fun updateUI() {

        // Expects at least three colon-separated numeric parts. Example: "00:12:30" has a zero
        // first part and becomes "12:30 min"; "01:05:00" becomes "01:05 hr", dropping the seconds.
        // A null duration, fewer parts or a non-numeric first part throws while the view is being
        // created.
        val dur = videoModel.duration!!.split(":")

        val duration = if (Integer.parseInt(dur[0]) == 0) dur[1] + ":" + dur[2] + " min" else dur[0] + ":" + dur[1] + " hr"


        ivHeader.text = videoModel.title

        Glide.with(activity!!).load(videoModel.videoFrame).into(ivVideoThambnail)
        tvLevel.text = "Level " + videoModel.difficulty
        tvDuration.text = duration
        tvBodyGroup.text = videoModel.bodyGroup
        tvDescription.text = videoModel.description
        // The leading space separates the number from the label beside it in the layout.
        tvRepsNumber.text = " " + videoModel.reps
        tvSetsNumber.text = " " + videoModel.sets

        ivDeleteVideo.setImageResource(R.drawable.delete)
    }

    /**
     * Sends customerid with videoModel.videoId. A true "success" flag shows the saved message; any
     * other body, including a missing flag, shows the already-saved message.
     */
    private fun saveVideoAPI() {
        try {
            val videoId = videoModel.videoId
            // The spinner is started and stopped through separate newInstance(activity) calls;
            // stopLoading is reached both in onResponse and in onFailure.
            RotateDialog.newInstance(activity).startLoading()
            val call = restManager?.getService()?.saveVideo(customerid,videoId)
            call?.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                    // A non-2xx status is passed to onFailure as an HttpException, so the spinner
                    // stops and an error message is shown instead of the body being parsed.
                    if (!response.isSuccessful) return onFailure(call, HttpException(response))
                    try {
                        RotateDialog.newInstance(activity).stopLoading()
                        // response.body() is null for a non-2xx status, which the first line sends
                        // to onFailure. Only IOException and JSONException are caught here.
                        val jsonObject = JSONObject(response.body()!!.string())
                        if (jsonObject.optBoolean("success")) {

                            val dialog = CustomDialog(activity)
                            dialog.show()
                            val tvMessage = dialog.tvMessage
                            tvMessage?.text = "This video has been saved to Saved Videos section successfully"
                            val btnOk = dialog.btnOk
                            btnOk?.setOnClickListener { dialog.dismiss() }
                        } else {
                            val dialog = CustomDialog(activity)
                            dialog.show()
                            val tvMessage = dialog.tvMessage
                            tvMessage?.text ="The video has been already saved"
                            val btnOk = dialog.btnOk
                            btnOk?.setOnClickListener { dialog.dismiss() }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    RotateDialog.newInstance(activity).stopLoading()
                    // When the fragment is already detached, activity is null and no message is
                    // shown.
                    activity?.let { customMessage(RetrofitError.showErrorMessage(t, it)) }
                }
            })


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun deleteSaveVideoAPI() {
        try {
            // The saved entry is removed by videoModel.id, while saving sends videoModel.videoId.
            val id = videoModel.id
            RotateDialog.newInstance(activity).startLoading()
            val call = restManager?.getService()?.deleteSaveVideo(id)
            call?.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                    if (!response.isSuccessful) return onFailure(call, HttpException(response))
                    try {
                        RotateDialog.newInstance(activity).stopLoading()
                        // An IOException or JSONException here is only logged, after the spinner
                        // has stopped, so the user sees no dialog.
                        val jsonObject = JSONObject(response.body()!!.string())
                        if (jsonObject.optBoolean("success")) {

                            val dialog = CustomDialog(activity)
                            dialog.show()
                            val tvMessage = dialog.tvMessage
                            tvMessage?.text ="This video has been removed from Saved Videos successfully"
                            val btnOk = dialog.btnOk
                            // After a successful removal, OK closes the dialog and leaves this
                            // screen, since the shown entry no longer exists in the saved list.
                            btnOk?.setOnClickListener {
                                dialog.dismiss()
                                backButtonPressSaveVideo()
                            }
                        } else {
                            val dialog = CustomDialog(activity)
                            dialog.show()
                            val tvMessage = dialog.tvMessage
                            // The server's "error" text is shown as it is.
                            tvMessage?.text = jsonObject.optString("error")
                            val btnOk = dialog.btnOk
                            btnOk?.setOnClickListener { dialog.dismiss() }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    RotateDialog.newInstance(activity).stopLoading()
                    activity?.let { customMessage(RetrofitError.showErrorMessage(t, it)) }
                }
            })


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Reads a timestamp in "yyyy-MM-dd HH:mm:ss" form and returns only the date as "MM/dd/yyyy",
     * dropping the time. For example, year, month and day values become month/day/year. Input in
     * any other form throws ParseException. Both formatters use the device's default locale and
     * time zone.
     */
    @Throws(ParseException::class)
    private fun dateFormat(dateString: String): String {
        val targetFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = targetFormat.parse(dateString)
        val desiredFormat = SimpleDateFormat("MM/dd/yyyy")
        val formattedString = desiredFormat.format(date)
        return formattedString
    }

}
