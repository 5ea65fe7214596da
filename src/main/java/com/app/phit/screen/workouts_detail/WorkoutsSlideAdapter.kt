/*
 * Pages through a list of VideoInfo entries, showing each entry's videoFrame image in a ViewPager
 * slide. Tapping a slide disables its image and, when a connection exists, asks the hosting
 * ContainerActivity for login status. The callback re-enables the image and, when allowed, calls
 * playVideo, which wraps the videoUrl in an HTML iframe page and starts VideoActivity with it.
 * Offline taps show a CustomDialog message instead. The ivProgramPage field carries the tapped
 * image from the click handler to playVideo.
 */
package com.app.phit.screen.workouts_detail

import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.app.phit.R
import com.app.phit.preference.MyPreference
import com.app.phit.screen.FullScreenVideo.VideoActivity
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.screen.program_listing.model.VideoInfo
import com.app.phit.utility.CustomDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.rts.myhelper.netconnection.ConnectionDetector

class WorkoutsSlideAdapter(
    private val context: Context,
    val myVideoInfo: ArrayList<VideoInfo>?
    ) : PagerAdapter(){

    /**
     * The click handler sets this before the login check so playVideo can re-enable that slide's
     * image; playVideo reads it, so calling playVideo before any click throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ivProgramPage: ImageView

    /**
     * Passed to every slide's Glide request through setDefaultRequestOptions, which supplies the
     * placeholder drawable while a frame loads.
     */
    var requestOptions = RequestOptions()
    lateinit var mInterstitialAd: InterstitialAd

    init {
        requestOptions.placeholder(R.drawable.quesansbackground)
    }

    override fun getCount(): Int {
        // Throws if the list is null; otherwise there is one page per VideoInfo.
        return myVideoInfo!!.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the inflated view itself as the page key, so an identity
        // comparison matches a page to its key.
        return view === obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val view = layoutInflater.inflate(R.layout.fragment_program_page_detail_image , container, false)

        val ivProgramPage = view.findViewById<ImageView>(R.id.ivProgramPage)

        val info = myVideoInfo?.get(position)

        if(!info?.videoFrame.equals("")) {
            Glide
                .with(context)
                .setDefaultRequestOptions(requestOptions)
                .load(info?.videoFrame)
                .into(ivProgramPage)
        }

        ivProgramPage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Disabled so repeated taps cannot start more login checks while one is pending;
                // both branches below turn it back on.
                ivProgramPage.isClickable = false
                // playVideo makes the clicked image clickable again
                this@WorkoutsSlideAdapter.ivProgramPage = ivProgramPage
                if (ConnectionDetector.isConnectingToInternet(context)) {
                    (context as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener{
                        override fun loginStatus(proceedToInjectApi: Boolean) {
                            ivProgramPage.isClickable = true
                            val videoUrl: String? = info?.videoUrl
                            // Plays only when the login check allows it and the slide has a
                            // video URL.
                            if (proceedToInjectApi && videoUrl != null) playVideo(videoUrl)
                        }
                    })
                } else {
                    ivProgramPage.isClickable = true
                    customMessage("No connectivity. Please check your internet connection")
                }
            }
        })

        // PagerAdapter expects instantiateItem to attach the page itself, so the view must be
        // added to the container here.
        container.addView(view)

        return view

    }




    // Destroy Item
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The cast requires the root of fragment_program_page_detail_image to be a LinearLayout.
        container.removeView(obj as LinearLayout)
    }


    // Display Custom Message
    private fun customMessage(msg: String) {
        val dialog = CustomDialog(this.context)
        dialog.show()
        val tvMessage = dialog.tvMessage
        tvMessage?.setText(msg)
        val btnOk = dialog.btnOk
        btnOk?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
            }
        })
    }

    private fun showAdvOnCount() {
        val preference = MyPreference(this.context)
        preference.videoCount = preference.videoCount + 1
        if (preference.videoCount == 5) {
            preference.videoCount = 0
            MobileAds.initialize(this.context, context.getString(R.string.ap_id))
            mInterstitialAd = InterstitialAd(this.context)
            mInterstitialAd.setAdUnitId(this.context.getString(R.string.interstitial_full_screen))
            mInterstitialAd.loadAd(AdRequest.Builder().build())
            mInterstitialAd.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show()
                    }
                }
            })
        }
    }

    private fun playVideo(url: String) {
        // Embeds the URL in an iframe that fills the page; htmlEncode escapes characters such as
        // quotes and ampersands so the URL cannot end the src attribute early, and the extra query
        // parameters follow it.
        val videoHtml =
            "<!DOCTYPE html><html><body><iframe src=\"" + TextUtils.htmlEncode(url) + "&showDescriptions=0&showLogo=0&autoPlay=1" + "\" style=\"width:100%; height:100%; position: absolute; top: 0; left: 0;\" frameborder=\"0\" border=\"0\" scrolling=\"no\" allowfullscreen=\"1\" mozallowfullscreen=\"1\" webkitallowfullscreen=\"1\" gesture=\"media\"></iframe></body></html>"
        val intent = Intent(this.context, VideoActivity::class.java)
        // The extra named url carries this whole HTML page, not the bare URL.
        intent.putExtra("url", videoHtml)
        this.context.startActivity(intent)
        ivProgramPage.isClickable = true

    }

}
