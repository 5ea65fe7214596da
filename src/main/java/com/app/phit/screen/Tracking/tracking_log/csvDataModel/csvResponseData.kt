/*
 * Gson envelope for a list response: "data" holds the csvDataModel records and "success" is a
 * nullable flag.
 */
package com.app.phit.screen.Tracking.tracking_log.csvDataModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class csvResponseData {

    @SerializedName("data")
    @Expose
    var data : List<csvDataModel>? = null

    @SerializedName("success")
    @Expose
    var success : Boolean? = null
}
