/*
 * Mirrors tracking_exerciseDetails field for field, reading one exercise of a csvDataModel record
 * from JSON.
 */
package com.app.phit.screen.Tracking.tracking_log.csvDataModel

import com.app.phit.screen.Tracking.tracking_history_details.model.SetsValues
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class csvTrackingExercises {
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
     * Shares SetsValues with the history-details model, so any change to that class alters how
     * both responses parse their sets.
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
