/*
 * Shows a web page inside a WebView, with an optional title and a back arrow. onCreate reads the
 * "url" and "title" intent extras and rewrites the url text before calling showPage. showPage
 * turns on JavaScript, reports loading progress to the activity, shows a toast when loading fails,
 * and loads whatever the url field holds. onDestroy destroys the WebView that onCreate looked up.
 */
package com.app.phit.screen.pdf_viewer

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.app.phit.R

open class PDFViewerActivity : AppCompatActivity() {

    private var webView: WebView? = null
    private var tvTitle: TextView? = null
    /**
     * Starts empty and is overwritten in onCreate; showPage reads this field rather than taking
     * the address as a parameter.
     */
    private var url : String? =""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pdf)

        webView = findViewById(R.id.wvSportVideo)
        tvTitle = findViewById(R.id.tvTitle)
        // extras!! throws if the activity was started without extras, and a missing "url" key
        // gives null, which makes url!! on the next line throw.
        url = intent.extras!!.getString("url")
        // a missing base path arrives as the text "null"
        url = url!!.replace("null", "https://pdf-host.example/assets/program_pdf/")
        // Must run after url is final, because showPage loads whatever the field holds at call
        // time.
        showPage(webView!!)

        val title: String? = intent.extras!!.getString("title")
        // The title view changes only when the extra is present and not empty; otherwise it keeps
        // the layout's own text.
        if(title != null){
            if(title != ""){
                tvTitle?.text = title
            }
        }

        //back arrow
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroying the WebView releases its resources, so it must not be used after this point.
        webView!!.destroy()
    }

        private fun showPage(
            webview: WebView){
            val webSettings = webview.settings
            webSettings.javaScriptEnabled = true
            webview.webChromeClient = object : WebChromeClient() {
              override fun onProgressChanged(view: WebView, progress: Int) {
                    //when loading progress change the progress value
                    setProgress(progress * 1000)
                }
            }

            //shows a toast when loading the url fails
            webview.webViewClient = object : WebViewClient() {
               // Any load error is shown to the user as a short toast with the WebView's
               // description text.
               override fun onReceivedError(
                    view: WebView,
                    errorCode: Int,
                    description: String,
                    failingUrl: String
                ) {
                    Toast.makeText(
                        this@PDFViewerActivity,
                        "Oh no! $description",
                        Toast.LENGTH_SHORT).show()
                }
            }
            // The field is read only at this moment, so later changes to url do not reload the
            // page.
            webview.loadUrl(url)
        }
}
