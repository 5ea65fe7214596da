/*
 * Reads a server reply through Gson, with success and error as plain strings.
 */
package com.app.phit.screen.Tracking.workout.model

import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class getResponse {

    @Expose
    @SerializedName("success")
    var success: String? = null

    @Expose
    @SerializedName("error")
    var error: String? = null

    /**
     * Kept as a raw JsonObject, so callers read its fields by key themselves.
     */
    @Expose
    @SerializedName("data")
    var data: JsonObject? = null

}
