/*
 * Holds one exercise set as Gson reads it from JSON. Weight, reps and notes stay raw strings, and
 * a key absent from the JSON leaves its field null.
 */
package com.app.phit.screen.Tracking.tracking_history_details.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SetsValues {
    @SerializedName("weight")
    @Expose
    var weight : String? = null

    @SerializedName("notes_text")
    @Expose
    var notes_text : String? = null

    @SerializedName("reps")
    @Expose
    var reps : String? = null
}
