/*
 * Gson target for one tracking session's details. The id, name, duration and source workout are
 * kept as nullable strings. The exercises nest below as tracking_exerciseDetails items, each
 * carrying its own sets.
 */
package com.app.phit.screen.Tracking.tracking_history_details.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class historydetailsModel {

    @SerializedName("tracking_id")
    @Expose
    var tracking_id : String? = null

    @SerializedName("tracking_name")
    @Expose
    var tracking_name : String? = null

    /**
     * Kept as the raw JSON string; nothing here checks its unit or format.
     */
    @SerializedName("tracking_duration")
    @Expose
    var tracking_duration : String? = null

    @SerializedName("from_workout_id")
    @Expose
    var from_workout_id : String? = null

    @SerializedName("tracking_exercise")
    @Expose
    var tracking_exercise : List<tracking_exerciseDetails>? = null

}
