/*
 * Describes one exercise inside a tracking session, read by Gson from JSON. Text fields stay
 * nullable strings, and the sets are parsed as SetsValues items, the same type
 * csvTrackingExercises uses.
 */
package com.app.phit.screen.Tracking.tracking_history_details.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class tracking_exerciseDetails {

        @SerializedName("tracking_exercise_id")
        @Expose
        var tracking_exercise_id : String? = null

        @SerializedName("title")
        @Expose
        var title : String? = null

        @SerializedName("muscles_targeted")
        @Expose
        var muscles_targeted : String? = null

        /**
         * Null when the key is missing and an empty list when the JSON array is empty, so callers
         * must handle both.
         */
        @SerializedName("sets")
        @Expose
        var sets : List<SetsValues>? = null

    @SerializedName("body_group")
    @Expose
    var body_group : String? = null

    @SerializedName("tags")
    @Expose
    var tags : String? = null

    @SerializedName("from_exercise_id")
    @Expose
    var from_exercise_id : String? = null
}
