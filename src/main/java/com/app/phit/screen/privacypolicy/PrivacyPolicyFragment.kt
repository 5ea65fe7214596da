/*
 * Shows a web page, passed as the "url" argument, in a WebView with JavaScript turned on.
 * onCreateView inflates the layout, reads the argument, and calls showPage, which sets up the
 * progress and error clients and loads the page. The back arrow calls onDevBackPressed on the
 * host, so the host must be a ContainerActivity. onDestroy destroys the WebView.
 */
package com.app.phit.screen.privacypolicy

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

class PrivacyPolicyFragment : Fragment() {

    private var webView: WebView? = null
    private var url : String? =""

    companion object {
        /**
         * Returns a fragment with no arguments, so the caller must set an arguments bundle holding
         * "url" before the view is created.
         */
        fun newInstance(): PrivacyPolicyFragment {
            return PrivacyPolicyFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v: View = inflater.inflate(R.layout.activity_privacy_policy, container, false)

        webView = v.findViewById(R.id.wvSportVideo)
        // arguments!! throws when no bundle was set, and a missing "url" key leaves url null.
        url = arguments!!.getString("url")

        // Runs after url is assigned, because showPage loads whatever the field holds when it is
        // called.
        showPage(webView!!)

        //back arrow
        v.findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            backButtonPress()
        }

        return v
    }

    override fun onDestroy() {
        super.onDestroy()
        webView!!.destroy()
    }

    /**
     * Hands the back press to the host activity's own handler, not to the
     * ContainerActivity-specific one that the back arrow uses.
     */
    fun onBackPressed() {
        activity!!.onBackPressed()
    }

    private fun showPage(
        webview: WebView){
        val webSettings = webview.settings
        webSettings.javaScriptEnabled = true
        webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                // loading progress is not shown here
            }
        }

        //shows a toast when loading the url fails
        webview.webViewClient = object : WebViewClient() {
            // Any load error is shown as a short toast carrying the WebView's description text.
            override fun onReceivedError(
                view: WebView,
                errorCode: Int,
                description: String,
                failingUrl: String
            ) {
                Toast.makeText(
                    activity,
                    "Oh no! $description",
                    Toast.LENGTH_SHORT).show()
            }
        }
        webview.loadUrl(url)
    }

    private fun backButtonPress() {
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than ContainerActivity.
        with(activity as ContainerActivity){
            onDevBackPressed()
        }
    }
}
