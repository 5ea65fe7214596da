/*
 * Gson model for a tracking-list response: an optional list of tracking entries plus an optional
 * success flag, both null when absent from the JSON.
 */
package com.app.phit.screen.Tracking.tracking_log.trackingLogModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TrackingDataModel {

    @SerializedName("data")
    @Expose
    var data: List<TrackingListItemModel>? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null
}
