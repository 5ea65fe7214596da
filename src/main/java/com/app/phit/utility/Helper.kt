package com.app.phit.utility

class Helper {
    companion object {
        /**
         * Senders and readers must share this constant so their key strings match.
         */
        const val VIDEO_MODEL: String = "video_model"
    }
}
