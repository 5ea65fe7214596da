/*
 * Lists videos as rows with a title and a Glide-loaded thumbnail. When the device is online,
 * tapping a thumbnail asks ContainerActivity for the login status, and if the answer allows it,
 * opens VideoActivity with an HTML page that embeds the video URL in an iframe. The thumbnail is
 * unclickable while the status request is pending, and becomes clickable again when the answer
 * arrives or when the offline dialog is shown. The activity passed in must be a ContainerActivity
 * for the cast on the tap path to succeed.
 */
package com.app.phit.screen.answer

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.app.phit.R
import com.app.phit.screen.FullScreenVideo.VideoActivity
import com.app.phit.screen.answer.model.VideoModel
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.utility.CustomDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.rts.myhelper.netconnection.ConnectionDetector

class VideoListAdapter(private val mActivity: Activity?, private val videoList: List<VideoModel>) : RecyclerView.Adapter<VideoListAdapter.VideoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = mActivity?.layoutInflater?.inflate(R.layout.list_video_item, null)
                ?: throw NullPointerException()
        return VideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val videoModel: VideoModel = videoList[position]

        holder.tvTitleVideo.text = videoModel.title

        val options = RequestOptions()
        options.placeholder(R.drawable.quesansbackground)

        // Glide shows the placeholder drawable until the frame image loads, and a null activity
        // throws NullPointerException here.
        val glide = Glide.with(mActivity ?: throw NullPointerException()).
                setDefaultRequestOptions(options).load(videoModel.video_frame)
        glide.into(holder.ivThumbImage)


        holder.ivThumbImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Blocks repeat taps while the login check runs, so each tap leads to at most one
                // status request.
                holder.ivThumbImage.isClickable = false

                if (ConnectionDetector.isConnectingToInternet(mActivity)) {
                    (mActivity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {

                        override fun loginStatus(proceedToInjectApi: Boolean) {
                            // Clickability is restored whether or not playback is allowed; a null
                            // video_url throws only when playback proceeds.
                            holder.ivThumbImage.isClickable = true
                            if (proceedToInjectApi) {
                                playVideo(mActivity, videoModel.video_url ?: throw NullPointerException())
                            }
                        }
                    })
                } else {
                    customMessage("No connectivity. Please check your internet connection")
                    holder.ivThumbImage.isClickable = true
                }
            }
        })
    }

    /**
     * Shows CustomDialog first and then sets its message and OK handler; the OK button only
     * dismisses the dialog.
     */
    internal fun customMessage(msg: String) {
        val customDialog = CustomDialog(mActivity)
        customDialog.show()
        customDialog.tvMessage?.text = msg

        customDialog.btnOk?.setOnClickListener { customDialog.dismiss() }
    }

    override fun getItemCount(): Int {
        return videoList.size
    }

    class VideoViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        var ivThumbImage: ImageView = itemView!!.findViewById(R.id.ivThumbImage)
        var tvTitleVideo: TextView = itemView!!.findViewById(R.id.tvTitleVideo)
    }

    // Wraps the video URL in an iframe page that VideoActivity displays
    internal fun playVideo(mActivity: Activity?, url: String) {
        // Double quotes become &quot; so the URL cannot close the src attribute early; the three
        // player parameters are then appended directly after it with '&'.
        val safeUrl = url.replace("\"", "&quot;")
        val data = "<!DOCTYPE html><html><body><iframe src=\"" + safeUrl + "&showDescriptions=0&showLogo=0&autoPlay=1" + "\" " +
                "style=\"width:100%; height:100%; position: absolute; top: 0; left: 0;\"" +
                " frameborder=\"0\" border=\"0\" scrolling=\"no\" allowfullscreen=\"1\" mozallowfullscreen=\"1\" " +
                "webkitallowfullscreen=\"1\" gesture=\"media\"></iframe></body></html>"
        val intent = Intent(mActivity, VideoActivity::class.java)
        // The whole HTML page, not the raw URL, travels under the "url" extra.
        intent.putExtra("url", data)
        mActivity?.startActivity(intent)
    }

}
