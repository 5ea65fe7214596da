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
    private var webView: WebView? = null

    /**
     * The address of the page to show
     */
    private var url = ""

    companion object {
        fun newInstance(): TermsOfUseFragment {
            return TermsOfUseFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.activity_terms_of_use, container, false)
        webView = view.findViewById(R.id.wvSportVideo)
        // The fragment must be given arguments with a "url" entry; with no arguments, the !!
        // throws.
        url = arguments!!.getString("url")
        // showPage loads the url field, so it must be assigned before this call.
        showPage(webView!!)
        val llBack = view.findViewById<LinearLayout>(R.id.llBack)
        // backButtonPress casts the activity to ContainerActivity, so this fragment must be hosted
        // there.
        llBack.setOnClickListener { backButtonPress() }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the WebView when the fragment is destroyed.
        webView!!.destroy()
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
     * Loads [url] in the given WebView
     */
    private fun showPage(webview: WebView) {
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
