package com.app.phit.screen.termsofuse

import android.os.Bundle

import com.app.phit.screen.pdf_viewer.PDFViewerActivity

/**
 * Shows the Terms of Use page given in the "url" extra, the way PDFViewerActivity shows a page,
 * headed "Terms of Use".
 */
class TermsOfUseActivity : PDFViewerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The heading is read from the "title" extra in super.onCreate.
        intent.putExtra("title", "Terms of Use")
        super.onCreate(savedInstanceState)
    }
}
