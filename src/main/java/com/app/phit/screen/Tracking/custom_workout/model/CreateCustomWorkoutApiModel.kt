/*
 * Answer to creating a custom workout: Gson fills a success flag and, when the server sends them,
 * a message and an error text.
 */
package com.app.phit.screen.Tracking.custom_workout.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateCustomWorkoutApiModel {

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("error")
    @Expose
    var error: String? = null

}
