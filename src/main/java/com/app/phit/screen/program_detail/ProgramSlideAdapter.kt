/*
 * Pages through a list of VideoInfo slides, showing each slide's frame image with Glide and
 * starting video playback when the image is tapped. A tap disables the image and checks
 * connectivity, then asks the hosting ContainerActivity for login status. A positive status sends
 * the slide's video URL to playVideo, which wraps it in an iframe page and launches VideoActivity.
 * The tapped image is kept in a shared field so playVideo can re-enable it, and an offline tap
 * shows a dialog through customMessage instead.
 */
package com.app.phit.screen.program_detail

import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.app.phit.R
import com.app.phit.screen.FullScreenVideo.VideoActivity
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.screen.program_listing.model.VideoInfo
import com.app.phit.utility.CustomDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.rts.myhelper.netconnection.ConnectionDetector

class ProgramSlideAdapter : PagerAdapter {
    /**
     * Set only inside a click handler, so playVideo must run after a tap has assigned it.
     */
    private lateinit var ivProgramPage: ImageView
    private val context: Context
    val myVideoInfo: ArrayList<VideoInfo>?
    var requestOptions: RequestOptions

    constructor(context: Context, myVideoInfo: ArrayList<VideoInfo>?) {
        this.context = context
        this.myVideoInfo = myVideoInfo
        requestOptions = RequestOptions()
        // Glide shows this drawable while each slide's frame loads.
        requestOptions.placeholder(R.drawable.quesansbackground)
    }

    override fun getCount(): Int {
        // The list must be non-null by the time the pager asks for a count.
        return myVideoInfo!!.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the inflated view itself as the page key, so identity comparison
        // is enough.
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.fragment_program_page_detail_image, container, false)
        val ivProgramPage = view.findViewById<ImageView>(R.id.ivProgramPage)
        val info = myVideoInfo?.get(position)
        // Only an exact empty string skips loading. A null info or null frame still passes this
        // test, because null.equals("") is false.
        if (!info?.videoFrame.equals("")) {
            Glide.with(context)
                .setDefaultRequestOptions(requestOptions)
                .load(info?.videoFrame)
                .into(ivProgramPage)
        }
        ivProgramPage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // remember the tapped image so playVideo can make it clickable again
                this@ProgramSlideAdapter.ivProgramPage = ivProgramPage
                // Blocks repeat taps while the login check runs. The callback or the offline
                // branch turns clicks back on.
                ivProgramPage.isClickable = false
                if (ConnectionDetector.isConnectingToInternet(context)) {
                    (context as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                        override fun loginStatus(proceedToInjectApi: Boolean) {
                            ivProgramPage.isClickable = true
                            // A slide without a video URL has nothing to play.
                            if (proceedToInjectApi) info?.videoUrl?.let { playVideo(it) }
                        }

                    })
                } else {
                    ivProgramPage.isClickable = true
                    customMessage("No connectivity. Please check your internet connection")
                }

            }
        })
        container.addView(view)
        return view
    }

    fun customMessage(msg: String) {
        var dialog = CustomDialog(context)
        dialog.show()
        dialog.tvMessage?.setText(msg)

        dialog.btnOk?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dialog.dismiss()

            }

        })
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // This cast requires the root of fragment_program_page_detail_image to be a LinearLayout.
        container.removeView(`object` as LinearLayout)
    }

    fun playVideo(videoId: String) {
        var page = "<!DOCTYPE html><html><body><iframe src=\"" + videoId + "&showDescriptions=0&showLogo=0&autoPlay=1" + "\" style=\"width:100%; height:100%; position: absolute; top: 0; left: 0;\" frameborder=\"0\" border=\"0\" scrolling=\"no\" allowfullscreen=\"1\" mozallowfullscreen=\"1\" webkitallowfullscreen=\"1\" gesture=\"media\"></iframe></body></html>"
        val intent = Intent(context, VideoActivity::class.java)
        // The extra carries the whole HTML page, not a bare URL.
        intent.putExtra("url", page)
        context.startActivity(intent)
        ivProgramPage.isClickable = true
    }
}
