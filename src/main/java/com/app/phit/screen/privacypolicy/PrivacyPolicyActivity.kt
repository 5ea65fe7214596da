package com.app.phit.screen.privacypolicy

import android.os.Bundle

import com.app.phit.screen.pdf_viewer.PDFViewerActivity

/**
 * Shows the Privacy Policy page given in the "url" extra, the way PDFViewerActivity shows a page,
 * headed "Privacy Policy".
 */
class PrivacyPolicyActivity : PDFViewerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The heading is read from the "title" extra in super.onCreate.
        intent.putExtra("title", "Privacy Policy")
        super.onCreate(savedInstanceState)
    }
}
