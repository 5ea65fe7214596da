/*
 * Gson model for one tracking entry, with the date, time, duration, id and start time all kept as
 * nullable strings. A field missing from the JSON stays null, and no value is parsed or checked.
 */
package com.app.phit.screen.Tracking.tracking_log.trackingLogModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TrackingListItemModel {

    @SerializedName("date")
    @Expose
    var date: String? = null

    @SerializedName("time")
    @Expose
    var time: String? = null

    @SerializedName("tracking_duration")
    @Expose
    var tracking_duration: String? = null

    @SerializedName("tracking_id")
    @Expose
    var tracking_id: String? = null

    @SerializedName("tracking_start_time")
    @Expose
    var tracking_start_time: String? = null
}
