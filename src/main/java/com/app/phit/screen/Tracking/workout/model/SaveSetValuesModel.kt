/*
 * Holds one exercise set's notes, reps and weight as nullable strings, each bound to a JSON key
 * through Gson annotations.
 */
package com.app.phit.screen.Tracking.workout.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SaveSetValuesModel {

    @Expose
    @SerializedName("notes_text")
    var notes_text: String? = null

    @Expose
    @SerializedName("reps")
    var reps: String? = null

    @Expose
    @SerializedName("weight")
    var weight: String? = null
}
