package com.app.phit.screen.termsofuse

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.Toast
import com.app.phit.R
import com.app.phit.screen.container.ContainerActivity

/**
 * [Fragment] for TermsOfUse with related methods and action.
 */
class TermsOfUseFragment : Fragment() {

    /**
     * For getting components from layout file
     */
    private var wvSportVideo: WebView? = null

    /**
     * For set [Video url][String]
     */
    private var url = ""

    companion object {
        fun newInstance(): TermsOfUseFragment {
            return TermsOfUseFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.activity_terms_of_use, container, false)
        wvSportVideo = view.findViewById<View>(R.id.wvSportVideo) as WebView
        val arguments = arguments
        // The fragment must be given arguments with a "url" entry; with no arguments, the !!
        // throws.
        url = arguments!!.getString("url")
        // playVideo loads the url field, so it must be assigned before this call.
        playVideo(wvSportVideo!!)
        val llBack = view.findViewById<View>(R.id.llBack) as LinearLayout
        // backButtonPress casts the activity to ContainerActivity, so this fragment must be hosted
        // there.
        llBack.setOnClickListener { backButtonPress() }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the WebView when the fragment is destroyed.
        wvSportVideo!!.destroy()
    }

    /**
     * Call when user press back button of device
     */
    fun onBackPressed() {
        // Uses the activity's default back handling, unlike the llBack button, which calls
        // onDevBackPressed.
        activity!!.onBackPressed()
    }

    /**
     * Its  play video handling
     */
    private fun playVideo(webview: WebView) {
        val webSettings = webview.settings
        webSettings.javaScriptEnabled = true
        webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
            }
        }
        webview.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, errorCode: Int, description: String,
                                         failingUrl: String) {
                // A load error only shows a short toast with the WebView's description; the page
                // is left as it is.
                Toast.makeText(activity, "Oh no! $description", Toast.LENGTH_SHORT).show()
            }
        }
        webview.loadUrl(url)
    }

    /**
     * Its handle click event of back button
     */
    private fun backButtonPress() {
        (activity as ContainerActivity).onDevBackPressed()
    }
}
