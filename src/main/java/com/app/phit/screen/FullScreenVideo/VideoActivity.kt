/*
 * Shows the HTML passed in the "url" extra inside a full-screen WebView, kept invisible behind a
 * rotating loader until the page finishes. For the "freeuser" user type, the first onPageFinished
 * calls showAdvOnCount, and isCounted stops later page loads from calling it again. showAdvOnCount
 * keeps a counter in MyPreference, so ads follow a cycle across launches.
 */
package com.app.phit.screen.FullScreenVideo

import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.app.phit.R
import com.app.phit.preference.MyPreference
import com.app.phit.utility.rotate_loader.RotateDialog
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

class VideoActivity : AppCompatActivity() {


    private var wvSportVideo: WebView? = null
    private var url: String? = ""
    /**
     * Assigned only inside showAdvOnCount when the counter is 0, so it stays uninitialised on
     * other launches.
     */
    lateinit var mInterstitialAd: InterstitialAd
    var isCounted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_video)

        wvSportVideo = findViewById(R.id.wvSportVideo)

        // Throws if the launching intent carries no extras, so callers must pass "url".
        val extras: Bundle = intent.extras!!
        url = extras.getString("url")

        val ivCross = findViewById<ImageView>(R.id.ivCross)
        ivCross.setOnClickListener {
            onBackPressed()
        }

        wvSportVideo?.settings?.javaScriptEnabled = true
        wvSportVideo?.settings?.mediaPlaybackRequiresUserGesture = false
        // loadData renders the string itself as HTML markup rather than navigating to it as an
        // address.
        wvSportVideo?.loadData(url, "text/html", "UTF-8")
        // Alpha 1 out of 255 makes the background almost fully transparent.
        wvSportVideo?.setBackgroundColor(Color.argb(1, 0, 0, 0))
        wvSportVideo?.visibility = View.INVISIBLE

        RotateDialog.newInstance(this@VideoActivity).startLoading()

        val user = MyPreference(this@VideoActivity).userType
        wvSportVideo?.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                RotateDialog.newInstance(this@VideoActivity).stopLoading()
                wvSportVideo?.visibility = View.VISIBLE
                // free users see an interstitial once per activity
                if (user == "freeuser" && !isCounted) {
                    showAdvOnCount()
                    isCounted = true
                }
            }
        }
        wvSportVideo?.isLongClickable = true
        // Returning true consumes long presses, so the WebView's default long-press handling never
        // runs.
        wvSportVideo?.setOnLongClickListener { true }
    }

    private fun showAdvOnCount() {
        var preference = MyPreference(this)

        // The counter cycles through 0, 1, 2 and 3. An ad is requested only at 0, so one eligible
        // video in four shows one.
        if (preference.videoCount == 0){
            MobileAds.initialize(this, getString(R.string.ap_id))
            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd.adUnitId = getString(R.string.interstitial_videoAd_id)
            mInterstitialAd.loadAd(AdRequest.Builder().build())
            // The listener shows the ad as soon as loading completes, after checking isLoaded.
            mInterstitialAd.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    if (mInterstitialAd.isLoaded) {
                        mInterstitialAd.show()
                    }
                }
            }
        }


        preference.videoCount = preference.videoCount + 1
        // After 3, the increment reaches 4 and is reset to 0, so the next eligible video requests
        // an ad.
        if (preference.videoCount == 4){
            preference.videoCount = 0
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the WebView, which relies on onCreate having assigned it.
        wvSportVideo!!.destroy()
    }
}
