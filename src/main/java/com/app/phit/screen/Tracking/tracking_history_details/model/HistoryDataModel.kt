/*
 * Gson envelope for a history-details response: one nested historydetailsModel under "data" beside
 * a nullable "success" flag.
 */
package com.app.phit.screen.Tracking.tracking_history_details.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HistoryDataModel {
    @SerializedName("data")
    @Expose
    var data  : historydetailsModel? = null

    @SerializedName("success")
    @Expose
    var success : Boolean? = null
}
