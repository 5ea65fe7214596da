/*
 * Binds library videos from LibraryModel into a RecyclerView, with layout and behaviour chosen by
 * the user type stored in MyPreference. For free users, ad rows are placed among the videos: at
 * position 1 when there are six or fewer, and at every seventh row when there are more.
 * getItemCount, getItemViewType and onBindViewHolder must all use the same position-to-video
 * mapping. Paid rows carry a checkbox that adds or removes ids in the shared static
 * customWorkoutselectAdapter.videoIds list. A tap checks connectivity, then login status through
 * ContainerActivity, before pushing the details fragment. A long press does the same before asking
 * to save the video through the saveVideo API.
 */
package com.app.phit.screen.phit_library

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.app.phit.R
import com.app.phit.fcm.ClientFirebaseMessagingService
import com.app.phit.preference.MyPreference
import com.app.phit.retrofit.RestManager
import com.app.phit.retrofit.RetrofitError
import com.app.phit.screen.Tracking.custom_workout.add_custom_workout.customWorkoutselectAdapter
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.screen.phit_library.model.LibraryModel
import com.app.phit.screen.phit_library.model.VideoModel
import com.app.phit.screen.video_details.VideoDetailsFragmentForLibrary
import com.app.phit.utility.Helper
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.DeleteConfirmationDialog
import com.app.phit.utility.rotate_loader.RotateDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.rts.myhelper.netconnection.ConnectionDetector
import java.io.IOException
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException

/**
 * The activity must be a ContainerActivity, and both it and libraryModel.data must be non-null,
 * because most members dereference them with !!.
 */
@Suppress("DEPRECATION")
class PhitLibraryMyAdapter(private val mActivity: FragmentActivity?, private val libraryModel: LibraryModel?)
    : RecyclerView.Adapter<PhitLibraryViewHolder>() {
    /**
     * Scratch flag used by the checkbox click handler; it is reset before each scan of the shared
     * id list.
     */
    var isAlreadyPresent = false
    /**
     * View type codes returned by getItemViewType: 0 marks an ad row and 1 a video row.
     */
    private var AD_TYPE = 0
    var isContentTypeIdFound = false
    private val CONTENT_TYPE = 1

    /**
     * user_type is read once at construction. Only "paiduser" skips ads in onCreateViewHolder,
     * while only "freeuser" takes the ad path in counting and binding.
     */
    val myPreference: MyPreference
    val user_type: String

    init {


        // Runs only when the app was opened from a push notification, and it opens a matching
        // video at once, before any row is bound.
        if (ClientFirebaseMessagingService.isFromPushNotification == true) {

            // the last item whose video id matches the pushed content id is opened
            var index = 0
            for (i in 0 until libraryModel!!.data!!.size) {
                // Extras are checked for every item; when extras exist, a content_id string is
                // read and compared with each videoId.
                if (mActivity!!.intent.extras != null) {
                    if (mActivity!!.intent.extras!!.getString("content_id")!! == libraryModel!!.data!![i].videoId) {
                        isContentTypeIdFound = true
                        index = i
                    }
                }

            }



            if (isContentTypeIdFound) {
                // The five bottom navigation items are disabled around the synchronous fragment
                // push and enabled again right after it.
                mActivity!!.findViewById<LinearLayout>(R.id.llQA).isEnabled = false

                mActivity!!.findViewById<LinearLayout>(R.id.llTracking).isEnabled = false

                mActivity!!.findViewById<LinearLayout>(R.id.llTraining).isEnabled = false

                mActivity!!.findViewById<LinearLayout>(R.id.llPHITLibrary).isEnabled = false

                mActivity!!.findViewById<LinearLayout>(R.id.llSettings).isEnabled = false

                videoDetails(libraryModel!!.data!![index])
                mActivity!!.findViewById<LinearLayout>(R.id.llQA).isEnabled = true

                mActivity!!.findViewById<LinearLayout>(R.id.llTracking).isEnabled = true

                mActivity!!.findViewById<LinearLayout>(R.id.llTraining).isEnabled = true

                mActivity!!.findViewById<LinearLayout>(R.id.llPHITLibrary).isEnabled = true

                mActivity!!.findViewById<LinearLayout>(R.id.llSettings).isEnabled = true

                // Both flags are cleared so that a later adapter built on the same activity does
                // not open the pushed video again.
                ClientFirebaseMessagingService.isFromPushNotification = false
                isContentTypeIdFound = false
            }


        }

        // These are assigned after the push block, so that block must not use myPreference or
        // user_type.
        myPreference = MyPreference(mActivity!!)
        user_type = myPreference.userType
    }

    /**
     * Paid users always get a video row. Other users get an ad row when viewType equals AD_TYPE
     * (0) and a video row otherwise.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhitLibraryViewHolder {

        if (user_type == "paiduser") {
            return PhitLibraryViewHolder(mActivity?.layoutInflater?.inflate(R.layout.item_of_home_phit_library, null))

        } else {

            return if (viewType == AD_TYPE) {
                val adView = AdView(mActivity)
                adView.adSize = AdSize.MEDIUM_RECTANGLE
                // The ad unit id comes from a string resource, and each ad row loads its own
                // request when it is created.
                adView.adUnitId = mActivity!!.getString(R.string.banner_unit_id)

                val getScreenSize = {
                    val display: Display
                    val windowManager = mActivity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    display = windowManager.defaultDisplay
                    val point = Point()
                    display.getSize(point)
                    point
                }
                val displayMetrics = DisplayMetrics()
                val windowManager = mActivity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                windowManager.defaultDisplay.getMetrics(displayMetrics)


                // The ad height is a fraction of the screen height; for example, 1920 px / 2.35
                // gives 817 px. The third LayoutParams argument is the list view type, 400.
                val height = displayMetrics.heightPixels
                adView.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (height / 2.35).toInt(), 400)
                adView.setBackgroundResource(R.drawable.placehoder_admob)
                // Load the ad.
                adView.loadAd(AdRequest.Builder().build())
                PhitLibraryViewHolder(adView)
            } else {
                PhitLibraryViewHolder(mActivity?.layoutInflater?.inflate(R.layout.item_of_home_phit_library, null))

            }
        }
    }

    /**
     * Free-user positions are mapped back to video indexes so that ad rows do not consume videos.
     * All other users bind position directly to the video index.
     */
    override fun onBindViewHolder(holder: PhitLibraryViewHolder, position: Int) {
        if (user_type == "freeuser") {

            if (libraryModel?.data?.size!! > 6) {
                // Rows where position % 7 == 6 are ads and receive no binding here.
                if (position % 7 != 6) {
                    // Each full block of seven rows contains one ad, so p / 7 ads come before row
                    // p. For example, row 8 shows video 8 − 1 = 7, and row 14 shows video 12.
                    val model = libraryModel!!.data!![position - (position / 7)]

                    freeUserDesignLayout(holder, model)
                }
            } else {
                // Row 1 is the ad for short lists, so row 0 shows video 0 and row k (k ≥ 2) shows
                // video k − 1. For example, row 3 shows video 2.
                if (position == 1) {

                } else if (position == 0) {
                    val model = libraryModel!!.data!![position]
                    freeUserDesignLayout(holder, model)
                } else {
                    val model = libraryModel!!.data!![position - 1]
                    freeUserDesignLayout(holder, model)
                }

            }

        } else {

            val model = libraryModel!!.data!![position]
            designLayout(holder, model)
            // The checkbox is cleared before its state is restored, because recycled holders keep
            // the previous row's check.
            holder.cbForAddItemsInCustomWorkout?.isChecked = false
            if (!PhitLibraryFragment.isFromTracking) {
                holder.cbForAddItemsInCustomWorkout!!.visibility = View.INVISIBLE
                holder.ivRightArrowInHomePhitLibrary.visibility = View.VISIBLE
            }

            if (model.isSelectedorChecked) {
                holder.cbForAddItemsInCustomWorkout?.isChecked = true
            }

            // A video counts as checked if its own flag is set or if its id is already in the
            // shared list, even when the flag is false.
            for (i in 0 until customWorkoutselectAdapter.videoIds.size) {
                if (model.videoId == customWorkoutselectAdapter.videoIds[i]) {
                    holder.cbForAddItemsInCustomWorkout?.isChecked = true
                }
            }

            /**
             * Set checkbox Isselected or not
             */
            holder.cbForAddItemsInCustomWorkout?.setOnClickListener {

                val list = mutableListOf(holder.adapterPosition)
                // A flagged video is unchecked and removed. Otherwise the shared list is scanned:
                // an id already present is removed and the row unchecked, while a missing id is
                // added and the row flagged and checked.
                if (model.isSelectedorChecked) {

                    holder.cbForAddItemsInCustomWorkout?.isChecked = false
                    model.isSelectedorChecked = false

                    customWorkoutselectAdapter.videoIds.remove(model.videoId)


                } else {

                    isAlreadyPresent = false
                    //to check whether the videoid already present or not
                    for (i in 0 until customWorkoutselectAdapter.videoIds.size) {

                        // This covers a row checked only through list membership: the click
                        // removes the id instead of adding a duplicate.
                        if (customWorkoutselectAdapter.videoIds[i] == model.videoId) {
                            holder.cbForAddItemsInCustomWorkout?.isChecked = false

                            customWorkoutselectAdapter.videoIds.remove(model.videoId)


                            isAlreadyPresent = true


                            break
                        } else {
                            isAlreadyPresent = false


                        }


                    }

                    // Only an id not found in the list is added, so the shared list never gets a
                    // second copy from this handler.
                    if (!isAlreadyPresent) {
                        holder.cbForAddItemsInCustomWorkout?.isChecked = true
                        model.isSelectedorChecked = true

                        customWorkoutselectAdapter.videoIds.add(model.videoId)


                    }

                }

            }

        }


    }


    /**
     * Uses the same ad rule as getItemCount. With more than six videos, rows 6, 13, 20 and so on
     * are ads; otherwise only row 1 is. This runs for paid users too, but their onCreateViewHolder
     * ignores the result.
     */
    override fun getItemViewType(position: Int): Int {
        return if (libraryModel!!.data!!.size > 6) if (position % 7 == 6) AD_TYPE else CONTENT_TYPE else if (position == 1) AD_TYPE else CONTENT_TYPE
    }

    override fun getItemCount(): Int {
        if (user_type == "freeuser") {
            return if (libraryModel?.data?.size!! > 6) {
                // An ad row follows every 6 items that have more after them. For example, 13 items
                // give 13 + 2 = 15 rows, with ads at positions 6 and 13.
                libraryModel!!.data!!.size + (libraryModel!!.data!!.size - 1) / 6
            } else {
                // An empty list gives zero rows and no ad. One to six videos give n + 1 rows; for
                // example, 3 videos give 4 rows with the ad at position 1.
                if (libraryModel!!.data!!.size < 1) libraryModel!!.data!!.size else libraryModel!!.data!!.size + 1
            }
        } else {
            // Paid and other non-free users get exactly one row per video, and a null list throws.
            return libraryModel?.data?.size ?: throw NullPointerException()
        }

    }


    @SuppressLint("SetTextI18n")
    private fun designLayout(holder: PhitLibraryViewHolder, model: VideoModel) {
        //0:1:40
        val t: List<String> = model.duration?.split(":") ?: throw NullPointerException()
        val duration: String

        // With zero hours, minutes and seconds are shown; for example, "0:1:40" becomes "1:40
        // min". Otherwise hours and minutes are shown, so "1:05:00" becomes "1:05 hr".
        duration = if (t[0].toInt() == 0) {
            t[1] + ":" + t[2] + " min"
        } else
            t[0] + ":" + t[1] + " hr"

        val options = RequestOptions()
        options.placeholder(R.drawable.quesansbackground)

        // Glide is tied to the activity, and the placeholder is shown until the thumbnail at
        // videoFrame loads.
        Glide.with(mActivity!!)
                .setDefaultRequestOptions(options)
                .load(model.videoFrame)
                .into(holder.ivThumbImage)

        holder.tvLvl.text = "Level ${model.difficulty}"
        holder.tvTime.text = duration
        holder.tvTitle.text = model.title
        holder.tvMuscleGroup.text = model.musclesTargeted
        // Tap and long-press handlers are attached only outside the tracking flow, where the row
        // is used for selection instead.
        if (!PhitLibraryFragment.isFromTracking) {
            holder.rlHomePhitLibrary.setOnClickListener {
                val imm = mActivity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The keyboard is hidden using the window token of the view with id
                // rlHomePhitLibrary found in the activity.
                imm.hideSoftInputFromWindow(mActivity!!.findViewById<RelativeLayout>(R.id.rlHomePhitLibrary).windowToken, 0)
                // The row stays unclickable until the login-status callback or the offline branch
                // restores it, which blocks repeated taps while a check is pending.
                holder.rlHomePhitLibrary.isClickable = false
                if (ConnectionDetector.isConnectingToInternet(mActivity)) {
                    (mActivity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                        override fun loginStatus(proceedToInjectApi: Boolean) {
                            // Clickability is restored whatever the answer. The details screen is
                            // pushed only when the check allows it.
                            holder.rlHomePhitLibrary.isClickable = true
                            if (proceedToInjectApi) {
                                videoDetails(model)
                            }
                        }
                    })

                } else {
                    customMessage("No connectivity. Please check your internet connection")
                    holder.rlHomePhitLibrary.isClickable = true
                }

            }
        }
        if (!PhitLibraryFragment.isFromTracking) {
            // A long press runs the same connectivity and login checks, then offers to save the
            // video instead of opening it.
            holder.rlHomePhitLibrary.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {

                    holder.rlHomePhitLibrary.isClickable = false
                    if (ConnectionDetector.isConnectingToInternet(mActivity)) {
                        (mActivity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                            override fun loginStatus(proceedToInjectApi: Boolean) {
                                holder.rlHomePhitLibrary.isClickable = true
                                if (proceedToInjectApi) {
                                    saveConfirmation(model)
                                }
                            }
                        })
                    } else {
                        customMessage("No connectivity. Please check your internet connection")
                        holder.rlHomePhitLibrary.isClickable = true
                    }

                    // Returning true consumes the long press, so the tap handler does not also
                    // fire.
                    return true
                }

            })
        }
        // A null isLatest hides the "new" badge just like false does.
        if (model.isLatest == true) {
            holder.btnNew.visibility = View.VISIBLE
        } else {
            holder.btnNew.visibility = View.GONE
        }
    }

    /**
     * Matches designLayout, except the tap handler is always attached, there is no long-press
     * save, and the checkbox is always hidden.
     */
    @SuppressLint("SetTextI18n")
    private fun freeUserDesignLayout(holder: PhitLibraryViewHolder, model: VideoModel) {
        //0:1:40
        val t: List<String> = model.duration?.split(":") ?: throw NullPointerException()
        val duration = if (t[0].toInt() == 0) {
            t[1] + ":" + t[2] + " min"
        } else
            t[0] + ":" + t[1] + " hr"

        val options = RequestOptions()
        options.placeholder(R.drawable.quesansbackground)

        Glide.with(mActivity!!)
                .setDefaultRequestOptions(options)
                .load(model.videoFrame)
                .into(holder.ivThumbImage)

        holder.tvLvl.text = "Level ${model.difficulty}"
        holder.tvTime.text = duration
        holder.tvTitle.text = model.title
        holder.tvMuscleGroup.text = model.musclesTargeted

        holder.rlHomePhitLibrary.setOnClickListener {
            val imm = mActivity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(mActivity!!.findViewById<RelativeLayout>(R.id.rlHomePhitLibrary).windowToken, 0)
            holder.rlHomePhitLibrary.isClickable = false
            if (ConnectionDetector.isConnectingToInternet(mActivity)) {
                (mActivity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                    override fun loginStatus(proceedToInjectApi: Boolean) {
                        holder.rlHomePhitLibrary.isClickable = true
                        if (proceedToInjectApi) {
                            videoDetails(model)
                        }
                    }
                })
            } else {
                customMessage("No connectivity. Please check your internet connection")
                holder.rlHomePhitLibrary.isClickable = true
            }

        }

        if (model.isLatest == true) {
            holder.btnNew.visibility = View.VISIBLE
        } else {
            holder.btnNew.visibility = View.GONE
        }

        holder.cbForAddItemsInCustomWorkout?.visibility = View.INVISIBLE
    }

    /**
     * The VideoModel is passed to the details fragment as a Parcelable under Helper.VIDEO_MODEL.
     * If the activity's fragNavController is null, the safe call pushes nothing.
     */
    private fun videoDetails(model: VideoModel) {

        val videoDetailFragment = VideoDetailsFragmentForLibrary.newInstance()
        val bundle = Bundle()
        bundle.putParcelable(Helper.VIDEO_MODEL, model)
        videoDetailFragment.arguments = bundle
        (mActivity as ContainerActivity).fragNavController?.pushFragment(videoDetailFragment)

    }


    /**
     * Custom dialog display msg
     *
     * @param msg
     */
    private fun customMessage(msg: String) {
        // Shows a one-button dialog with the given text, which closes when OK is tapped.
        val customDialog = CustomDialog(mActivity)
        customDialog.show()
        customDialog.tvMessage?.text = msg
        customDialog.btnOk?.setOnClickListener { customDialog.dismiss() }
    }


    /**
     * Cancel only closes the dialog. OK closes it and runs a fresh login-status check, and saving
     * happens only if that check allows it.
     */
    private fun saveConfirmation(model: VideoModel) {
        val deleteConfirmationDialog = DeleteConfirmationDialog(mActivity)
        deleteConfirmationDialog.show()
        deleteConfirmationDialog.tvMessage?.text = "Do you want to save this video?"
        deleteConfirmationDialog.btnCancel?.setOnClickListener { deleteConfirmationDialog.dismiss() }
        deleteConfirmationDialog.btnOk?.setOnClickListener {
            deleteConfirmationDialog.dismiss()
            (mActivity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                override fun loginStatus(proceedToInjectApi: Boolean) {
                    if (proceedToInjectApi) {
                        saveVideoAPI(model)
                    }
                }
            })
        }
    }

    /**
     * saveVideo save api
     * @param model
     */
    private fun saveVideoAPI(model: VideoModel?) {
        try {


            val manager = RestManager()
            val userId = MyPreference(mActivity!!).userId
            val videoId = model?.videoId
            // The loader is shown before the request is queued and is hidden in either onResponse
            // or onFailure.
            RotateDialog.newInstance(mActivity).startLoading()

            // The request sends the stored user id and the video id, and its result arrives
            // through the callback.
            manager.service.saveVideo(userId, videoId!!).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // An unsuccessful HTTP status is wrapped in HttpException and passed to
                    // onFailure, so every error reaches a single message path.
                    if (!response.isSuccessful) return onFailure(call, HttpException(response))
                    try {
                        // The loader is hidden before parsing, so a body that fails to parse still
                        // leaves the screen unblocked.
                        RotateDialog.newInstance(mActivity).stopLoading()
                        val jsonObject = JSONObject(response.body()!!.string())
                        // A missing or false "success" field is treated as already saved, and the
                        // user sees that message.
                        if (jsonObject.optBoolean("success")) {
                            val customDialog = CustomDialog(mActivity)
                            customDialog.show()
                            customDialog.tvMessage?.text = "This video has been saved to Saved Videos section successfully"
                            customDialog.btnOk?.setOnClickListener { customDialog.dismiss() }
                        } else {
                            val customDialog = CustomDialog(mActivity)
                            customDialog.show()
                            customDialog.tvMessage?.text = "The video has been already saved"
                            customDialog.btnOk?.setOnClickListener { customDialog.dismiss() }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                // A network failure or an error status hides the loader and says what went wrong.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    RotateDialog.newInstance(mActivity).stopLoading()
                    // RetrofitError turns the throwable into the text shown in the one-button
                    // dialog.
                    customMessage(RetrofitError.showErrorMessage(t, mActivity!!))
                }
            })
        } catch (e: Exception){
            // Errors thrown while building or queueing the request are only printed.
            e.printStackTrace()
        }
    }

    /**
     * Holds one custom-workout entry; unlike the shared list of ids, videoIds here is a single
     * String.
     */
    data class CustomWorkoutDataModel(var exerciseName: String, var tags: List<String>, var sets: String, var reps: String,
                                      var videoIds: String)

}
