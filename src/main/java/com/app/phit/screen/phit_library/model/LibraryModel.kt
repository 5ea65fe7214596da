package com.app.phit.screen.saved_video.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Top-level response. Check both success and data, since either stays null when its key is absent.
 */
class SaveVideoModel {
    @SerializedName("success")
    @Expose
    var success: Boolean? = null
    @SerializedName("data")
    @Expose
    var data: List<Datum>? = null

}
