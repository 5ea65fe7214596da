/*
 * Shows the saved videos in LibraryModel.data as list rows, each with a thumbnail, level,
 * duration, title and targeted muscles. A tap hides the keyboard and, when online, asks
 * ContainerActivity.doGetLoginStatusNew. It opens VideoDetailsFragmentForSaveVideo only if that
 * check reports true. A long press opens a delete confirmation that runs the same connectivity and
 * login checks before calling deleteSaveVideo on the REST service. A success reply leads, once its
 * dialog is closed, to SaveVideoFragment.getSaveVideo reloading the list. mActivity is nullable,
 * but binding a row, tapping it or deleting needs it to be a non-null ContainerActivity, since the
 * code unwraps and casts it.
 */
package com.app.phit.screen.saved_video

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import com.app.phit.R
import com.app.phit.retrofit.RestManager
import com.app.phit.retrofit.RetrofitError
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.screen.phit_library.model.LibraryModel
import com.app.phit.screen.phit_library.model.VideoModel
import com.app.phit.screen.video_details.VideoDetailsFragmentForSaveVideo
import com.app.phit.utility.Helper
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.DeleteConfirmationDialog
import com.app.phit.utility.rotate_loader.RotateDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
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
 * saveVideoFragment is kept only so a successful delete can ask it to fetch the list again.
 */
class SaveVideoAdapter(private val mActivity: FragmentActivity?,
                       private val libraryModel: LibraryModel,
                       private val saveVideoFragment: SaveVideoFragment) :

    RecyclerView.Adapter<SaveVideoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SaveVideoViewHolder {
        val v = mActivity?.layoutInflater?.inflate(R.layout.item_of_home_phit_library, null)
        return SaveVideoViewHolder(v)
    }

    /**
     * Every bind sets all row views and replaces both listeners, so a recycled holder keeps
     * nothing from the row it showed before.
     */
    override fun onBindViewHolder(holder: SaveVideoViewHolder, position: Int) {
        // The row layout's checkbox has no use in this list, so it is hidden on each bind.
        holder.cbForAddItemsInCustomWorkout!!.visibility = View.INVISIBLE
        // position indexes the same list whose size getItemCount reports, so it stays in range
        // while that list is unchanged.
        val model = libraryModel.data?.get(position)
        val requestOptions = RequestOptions()
        requestOptions.placeholder(R.drawable.quesansbackground)
        Glide.with(mActivity!!)
                .setDefaultRequestOptions(requestOptions)
                .load(model!!.videoFrame)
                .into(holder.ivThumbImage)
        // duration is "hh:mm:ss"; show minutes when under an hour
        val arr=model.duration!!.split(":")
        val splitTime: String
        // duration needs three colon-separated parts with a numeric first part, or this throws.
        // For example, "00:12:30" gives "12:30 min" and "01:05:40" gives "01:05 hr", dropping the
        // seconds.
        if (arr[0].toInt()==0){
            splitTime=arr[1]+":"+arr[2]+" min"
        }else{
            splitTime=arr[0]+":"+arr[1]+" hr"
        }
        holder.tvLvl.text= "Level ${model.difficulty}"
        holder.tvTime.text=splitTime
        holder.tvTitle.text=model.title
        holder.tvMuscleGroup.text=model.musclesTargeted
        holder.rlHomePhitLibrary.setOnClickListener {
            val inputManager =
                mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(
                mActivity.findViewById<RelativeLayout>(R.id.rlHomePhitLibrary).windowToken,
                0
            )
            // Taps are blocked while the login status check runs. They are re-enabled when the
            // check answers, or right away when offline.
            holder.rlHomePhitLibrary.isClickable = false
            if (ConnectionDetector.isConnectingToInternet(mActivity)){
                (mActivity as ContainerActivity).doGetLoginStatusNew(object :LoginStatusListener{
                    override fun loginStatus(proceedToInjectApi: Boolean) {
                        holder.rlHomePhitLibrary.isClickable = true
                        // The details screen opens only when the check allows it.
                        if (proceedToInjectApi){
                            videoDetails(model)
                        }
                    }

                })
            }else{
                customMessage("No connectivity. Please check your internet connection")
                holder.rlHomePhitLibrary.isClickable = true
            }
        }
        // Returning true marks the long press as handled, so the tap listener does not also run.
        holder.rlHomePhitLibrary.setOnLongClickListener {
            deleteConfirmation(model)
            true
        }
    }

    override fun getItemCount(): Int {
        // Throws if data is null; an empty list shows no rows.
        return libraryModel.data!!.size
    }

    /**
     * Hands the tapped VideoModel to the details screen as a Parcelable under Helper.VIDEO_MODEL,
     * pushed through the container activity's navigation controller.
     */
    internal fun videoDetails(model: VideoModel) {
        val fragment = VideoDetailsFragmentForSaveVideo.newInstance()
        val bundle = Bundle()
        bundle.putParcelable(Helper.VIDEO_MODEL, model)
        fragment.arguments = bundle
        val fragNavController = (mActivity as ContainerActivity).fragNavController
        // When the controller is null, the tap does nothing visible.
        fragNavController?.pushFragment(fragment)
    }
    /**
     * Shows a one-button message dialog, setting the text after show() so the dialog's views
     * exist. OK only closes it.
     */
    internal fun customMessage(msg: String) {
        val dialog = CustomDialog(mActivity)
        dialog.show()
        dialog.tvMessage?.text = msg
        dialog.btnOk?.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * The confirmation is closed before any check starts, so a second OK tap cannot start another
     * delete. Cancel does nothing more.
     */
    private fun deleteConfirmation(model: VideoModel) {
        val dialog = DeleteConfirmationDialog(mActivity)
        dialog.show()
        dialog.tvMessage?.text = "Do you want to remove this video?"
        dialog.btnCancel?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.btnOk?.setOnClickListener {
            dialog.dismiss()
            if (ConnectionDetector.isConnectingToInternet(mActivity!!)) {
                (mActivity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                    override fun loginStatus(proceedToInjectApi: Boolean) {
                        if (proceedToInjectApi) {
                            deleteSaveVideoAPI(model)
                        }
                    }
                })
            } else {
                customMessage("No connectivity. Please check your internet connection")
            }
        }
    }

    /**
     * The outer try only covers building and enqueuing the call. The callback runs later, and its
     * exceptions are handled inside it.
     */
    internal fun deleteSaveVideoAPI(model: VideoModel?) {
        try {
            val manager = RestManager()
            val id=model?.id
            RotateDialog.newInstance(mActivity).startLoading()
            manager.service.deleteSaveVideo(id!!).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // A non-2xx status goes through onFailure as an HttpException, so HTTP and
                    // network errors share one message path.
                    if (!response.isSuccessful) return onFailure(call, HttpException(response))
                    try {
                        RotateDialog.newInstance(mActivity).stopLoading()
                        // Reading the body can throw IOException, and parsing can throw
                        // JSONException. Both are only logged, so no dialog appears in those
                        // cases.
                        val responseModel = response.body()!!.string()
                        val json = JSONObject(responseModel)
                        // optBoolean treats a missing "success" key as false, so such a reply
                        // takes the error branch.
                        if (json.optBoolean("success")) {
                            val dialog = CustomDialog(mActivity)
                            dialog.show()
                            dialog.tvMessage?.text = "This video has been removed from Saved Videos successfully"
                            dialog.btnOk?.setOnClickListener {
                                dialog.dismiss()
                                // The list reloads only after the user presses OK, not when the
                                // success reply arrives.
                                saveVideoFragment.getSaveVideo()
                            }
                        } else {
                            val dialog2 = CustomDialog(mActivity)
                            dialog2.show()
                            dialog2.tvMessage?.text = json.optString("error")
                            dialog2.btnOk?.setOnClickListener { dialog2.dismiss() }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    RotateDialog.newInstance(mActivity).stopLoading()
                    // The message text is built from the throwable by
                    // RetrofitError.showErrorMessage.
                    customMessage(RetrofitError.showErrorMessage(t, mActivity!!))
                }
            })
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
