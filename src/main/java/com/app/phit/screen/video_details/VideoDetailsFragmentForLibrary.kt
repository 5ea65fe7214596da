/*
 * Shows one library workout video passed in as a parcelable VideoModel argument: title, level,
 * duration, body group, reps, sets, muscles targeted and a thumbnail, and lets the user play or
 * save it. onCreateView reads the model first, then binds views and the REST client, then wires
 * clicks and fills the UI, since both of the last two steps read videoModel and the bound views.
 * Play and save taps each pass an internet check and the host ContainerActivity's login check
 * before acting. Saving and removing call the REST service asynchronously, show a rotating loader,
 * then report the outcome in a dialog.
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
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.rts.myhelper.netconnection.ConnectionDetector

import java.io.IOException
import java.text.SimpleDateFormat

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.adapter.rxjava.HttpException

class VideoDetailsFragmentForLibrary : Fragment() {
    lateinit var llBack: LinearLayout
    lateinit var ivVideoThambnail: ImageView
    lateinit var ivSaveVideo: ImageView

    /**
     * Empty until initObj copies the stored user id into it; it is sent as the customer with every
     * save request.
     */
    private var customerid: String = ""

    lateinit var tvLevel: TextView
    lateinit var tvDuration: TextView
    lateinit var tvBodyGroup: TextView
    lateinit var ivHeader: TextView
    lateinit var tvMusclesTargeted: TextView
    lateinit var tvDescription: TextView
    /**
     * Assigned only in getBundle; if the fragment has no arguments it stays unset, and the first
     * read in clickEvent throws UninitializedPropertyAccessException.
     */
    lateinit var videoModel: VideoModel

    lateinit var tvRepsNumber: TextView
    /**
     * Assigned only inside showAdvOnCount, on the call where the view counter reaches 5.
     */
    lateinit var mInterstitialAd: InterstitialAd
    lateinit var tvSetsNumber: TextView

    private var restManager: RestManager? = null
    private var myPreference: MyPreference?=null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_phit_library_details, container, false)

        // userType used for hide and visible the save icon..
        val userType = MyPreference(activity!!).userType

        // Order matters: clickEvent and updateUI read videoModel and the views, so the bundle must
        // be read and initObj run before them.
        getBundle()
        initObj(view)

        // Placed after initObj because ivSaveVideo is only bound there; users whose stored type is
        // "freeuser" never get the save icon.
        if (userType == "freeuser") {
            ivSaveVideo.visibility = View.GONE
        }
        clickEvent()
        updateUI()
        return view
    }

    /**
     * Creates the REST client and preference helper, caches the user id, and binds every view the
     * other methods use.
     */
    private fun initObj(view: View) {
        restManager = RestManager()
        myPreference = MyPreference(activity!!)
        customerid = myPreference!!.userId

        llBack = view.findViewById(R.id.llBack)
        ivVideoThambnail = view.findViewById(R.id.ivVideoThambnail)
        ivSaveVideo = view.findViewById(R.id.ivSaveVideo)
        tvLevel = view.findViewById(R.id.tvLevel)
        tvDuration = view.findViewById(R.id.tvDuration)
        tvBodyGroup = view.findViewById(R.id.tvBodyGroupDetails)
        tvMusclesTargeted = view.findViewById(R.id.tvMusclesTargeted)
        tvDescription = view.findViewById(R.id.tvDescription)
        ivHeader = view.findViewById(R.id.ivHeader)
        tvRepsNumber = view.findViewById(R.id.tvRepsNumber)
        tvSetsNumber = view.findViewById(R.id.tvSetsNumber)
    }

    private fun getBundle() {
        if (arguments != null) {
            // The cast to non-null VideoModel throws if the arguments lack the Helper.VIDEO_MODEL
            // entry.
            videoModel = arguments!!.getParcelable(Helper.VIDEO_MODEL) as VideoModel
        }
    }

    private fun clickEvent() {

        llBack.setOnClickListener { backButtonPress() }

        ivSaveVideo.setOnClickListener {
            // Disabled so repeated taps cannot start several login checks at once. It is
            // re-enabled when the check answers, or when offline.
            ivSaveVideo.setClickable(false)

            if (ConnectionDetector.isConnectingToInternet(activity!!)) {
                (activity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                    override fun loginStatus(proceedToInjectApi: Boolean) {
                        ivSaveVideo.setClickable(true)
                        // The confirmation dialog opens only when the check allows it.
                        if (proceedToInjectApi) {
                            saveConfirmation()
                        }
                    }
                })
            } else {
                customMessage("No connectivity. Please check your internet connection")
                ivSaveVideo.setClickable(true)
            }

        }

        // Builds "Muscles Targeted : " followed by the model's muscles and colours the two parts
        // differently.
        var builder = StringBuilder()
        builder.append("Muscles Targeted : ")
        builder.append(videoModel.musclesTargeted)
        var string = SpannableString(builder)
        var foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#FFFFFF"))
        // 18 is the length of "Muscles Targeted :" (7 + 1 + 8 + 1 + 1), so the label and colon
        // take the first colour and the space onward takes the second.
        string.setSpan(foregroundColorSpan, 0, 18, 0)

        foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#ffc107"))
        string.setSpan(foregroundColorSpan, 18, string.length, 0)
        tvMusclesTargeted.text = string

        ivVideoThambnail.setOnClickListener {
            // Blocks repeated taps while the login check runs. Its answer re-enables the thumbnail.
            ivVideoThambnail.isClickable = false

            if (ConnectionDetector.isConnectingToInternet(activity!!)) {
                (activity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                    override fun loginStatus(proceedToInjectApi: Boolean) {
                        ivVideoThambnail.isClickable = true
                        if (proceedToInjectApi) {
                            playVideo()
                        }
                    }
                })
            } else {
                customMessage("No connectivity. Please check your internet connection")
                ivVideoThambnail.isClickable = true
            }
        }


    }

    /**
     * Keeps a persistent counter in MyPreference; calls 1 to 4 only increment it, and the 5th
     * resets it to 0 and requests an interstitial ad.
     */
    private fun showAdvOnCount() {


        val preference = MyPreference(activity!!)
        preference.videoCount = preference.videoCount + 1
        if (preference.videoCount == 5) {
            preference.videoCount = 0
            MobileAds.initialize(activity, getString(R.string.ap_id))
            mInterstitialAd = InterstitialAd(activity)
            mInterstitialAd.adUnitId = activity!!.getString(R.string.interstitial_full_screen)
            mInterstitialAd.loadAd(AdRequest.Builder().build())

            // The ad is shown from onAdLoaded, so nothing appears until the load completes; the
            // isLoaded check guards the show call.
            mInterstitialAd.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    if (mInterstitialAd.isLoaded) {
                        mInterstitialAd.show()
                    }
                }
            }
        }

    }


    /**
     * The message is set after show; the ?. calls skip silently if the dialog's views are null,
     * and OK only dismisses.
     */
    internal fun customMessage(msg: String) {

        val dialog = CustomDialog(activity)
        dialog.show()
        dialog.tvMessage?.text = msg
        dialog.btnOk?.setOnClickListener({
            dialog.dismiss()
        })
    }

    /**
     * Cancel only dismisses; OK dismisses and then starts the remove request for the current
     * video.
     */
    private fun deleteConfirmation() {

        val deleteConfirmationDialog = DeleteConfirmationDialog(activity)
        deleteConfirmationDialog.show()
        deleteConfirmationDialog.tvMessage?.text = "Do you want to remove this video?"
        deleteConfirmationDialog.btnCancel?.setOnClickListener({
            deleteConfirmationDialog.dismiss()
        })

        deleteConfirmationDialog.btnOk?.setOnClickListener({
            deleteConfirmationDialog.dismiss()
            deleteSaveVideoAPI()
        })
    }


    /**
     * Same dialog type as removal, with save wording; OK dismisses, re-enables the save icon and
     * starts the save request.
     */
    internal fun saveConfirmation() {
        val deleteConfirmationDialog = DeleteConfirmationDialog(activity)
        deleteConfirmationDialog.show()
        deleteConfirmationDialog.tvMessage?.text = "Do you want to save this video?"
        deleteConfirmationDialog.btnCancel?.setOnClickListener({
            deleteConfirmationDialog.dismiss()
        })

        deleteConfirmationDialog.btnOk?.setOnClickListener({
            deleteConfirmationDialog.dismiss()
            ivSaveVideo.setClickable(true)
            saveVideoAPI()
        })
    }


    internal fun playVideo() {

        // Wraps the video URL in an HTML page with a full-window iframe; the player options are
        // appended after an "&" to the model's URL as given.
        var videoData = "<!DOCTYPE html><html><body>" +
                "<iframe src=" + "\"" + videoModel.videoUrl + "&showDescriptions=0&showLogo=0&autoPlay=1" + "\"" + " style=" + "\"" + "width:100%; height:100%; " +
                "position: absolute; top: 0; left: 0;" + "\"" + " " +
                "frameborder=" + "\"" + "0" + "\"" + " border=" + "\"" + "0" + "\"" + " scrolling=" + "\"" + "no" + "\"" + " allowfullscreen=" + "\"" + "1" + "\"" + " mozallowfullscreen=" + "\"" + "1" + "\"" + " webkitallowfullscreen=" + "\"" + "1" + "\"" + " gesture=" + "\"" + "" + "media" + "\"" + "></iframe></body></html>"

        val intent: Intent = Intent(activity, VideoActivity::class.java)
        // VideoActivity receives the whole HTML document, not a bare URL, under the "url" extra.
        intent.putExtra("url", videoData)
        activity?.startActivity(intent)


        // Re-enables the thumbnail so it can be tapped again after returning from the player.
        ivVideoThambnail.isClickable = true
    }

    companion object {

        /**
         * Sets no arguments, so the caller must attach a bundle holding Helper.VIDEO_MODEL before
         * the view is created, or getBundle leaves videoModel unset.
         */
        fun newInstance(): VideoDetailsFragmentForLibrary {
            return VideoDetailsFragmentForLibrary()
        }

    }


    private fun backButtonPress() {
        (activity as ContainerActivity).onDevBackPressed()
    }

    /**
     * Behaves exactly like backButtonPress; it is used after a video is removed, once the success
     * dialog is closed.
     */
    internal fun backButtonPressSaveVideo() {
        (activity as ContainerActivity).onDevBackPressed()
    }


    /**
     * Splits duration on ":" and picks minutes or hours by the first part: "00:45:30" gives "45:30
     * min", "01:15:00" gives "01:15 hr". A null duration makes the !! throw, and fewer than three
     * parts throws IndexOutOfBoundsException.
     */
    private fun updateUI() {
        var strArr: List<String>? = null
        var timeDuration = " min"
        strArr = videoModel.duration?.split(":")

        timeDuration = if (Integer.parseInt(strArr!![0]) == 0) {
            strArr[1] + ":" + strArr[2] + " min"
        } else {
            strArr[0] + ":" + strArr[1] + " hr"
        }
        ivHeader.text = videoModel.title

        // The placeholder image shows while Glide loads the video frame into the thumbnail.
        val options = RequestOptions()
        options.placeholder(R.drawable.quesansbackground)

        Glide.with(activity!!)
                .setDefaultRequestOptions(options)
                .load(videoModel.videoFrame)
                .into(ivVideoThambnail)
        tvLevel.text = "Level " + videoModel.difficulty
        tvDuration.text = timeDuration
        tvBodyGroup.text = videoModel.bodyGroup
        tvDescription.text = videoModel.description
        // The leading space separates the number from the label text beside it in the layout.
        tvRepsNumber.text=" "+videoModel.reps
        tvSetsNumber.text=" "+videoModel.sets
        ivSaveVideo.setImageResource(R.drawable.save_video)
    }

    /**
     * Starts the loader, then sends the customer id and video id to the save endpoint; exceptions
     * thrown while building or queueing the call are only printed.
     */
    private fun saveVideoAPI() {
        try {
            val videoId = videoModel.videoId
            RotateDialog.newInstance(activity).startLoading()

            val call: Call<ResponseBody>? =restManager?.getService()?.saveVideo(customerid, videoId)
            call?.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                    // A non-2xx HTTP response is turned into an HttpException and routed through
                    // onFailure, so it gets the same loader stop and error dialog as a network
                    // failure.
                    if (!response.isSuccessful) return onFailure(call, HttpException(response))
                    try {
                        RotateDialog.newInstance(activity).stopLoading()

                        val string = response.body()!!.string()
                        val jsonObject = JSONObject(string)
                        // optBoolean yields false when "success" is missing or not a boolean,
                        // which falls into the "already saved" message.
                        val success: Boolean = jsonObject.optBoolean("success")
                        if (success) {
                            val dialog = CustomDialog(activity)
                            dialog.show()
                            dialog.tvMessage?.text = "This video has been saved to Saved Videos section successfully"
                            dialog.btnOk?.setOnClickListener({
                                dialog.dismiss()
                            })
                        } else {
                            val dialog = CustomDialog(activity)
                            dialog.show()
                            dialog.tvMessage?.text = "The video has been already saved"
                            dialog.btnOk?.setOnClickListener({
                                dialog.dismiss()
                            })
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                // RetrofitError turns the throwable into a user message; nothing is shown if the
                // fragment has already lost its activity.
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
     * Mirrors saveVideoAPI for removal, with the same loader, HTTP error routing and exception
     * handling.
     */
    private fun deleteSaveVideoAPI() {
        try {
            // Removal is keyed by the model's id field, while saving uses videoId.
            val id = videoModel.id
            RotateDialog.newInstance(activity).startLoading()
            val call: Call<ResponseBody>? =restManager?.getService()?.deleteSaveVideo(id)
            call?.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                    if (!response.isSuccessful) return onFailure(call, HttpException(response))
                    try {
                        RotateDialog.newInstance(activity).stopLoading()

                        val string = response.body()!!.string()
                        val jsonObject = JSONObject(string)
                        val success: Boolean = jsonObject.optBoolean("success")
                        if (success) {

                            val dialog = CustomDialog(activity)
                            dialog.show()
                            dialog.tvMessage?.text = "This video has been removed from Saved Videos successfully"
                            dialog.btnOk?.setOnClickListener({
                                dialog.dismiss()
                                // Only on successful removal does closing the dialog also leave
                                // this screen through the host's back handling.
                                backButtonPressSaveVideo()
                            })

                        } else {
                            val dialog = CustomDialog(activity)
                            dialog.show()
                            // On failure the server's "error" field is shown as the message.
                            dialog.tvMessage?.text = jsonObject.optString("error")
                            dialog.btnOk?.setOnClickListener({
                                dialog.dismiss()
                            })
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
     * Parses a "yyyy-MM-dd HH:mm:ss" string and reformats it as "MM/dd/yyyy", dropping the time;
     * parse throws ParseException when the input does not match the pattern.
     */
    private fun dateFormat(dateString: String): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = sdf.parse(dateString)
        return SimpleDateFormat("MM/dd/yyyy").format(date)
    }

}
