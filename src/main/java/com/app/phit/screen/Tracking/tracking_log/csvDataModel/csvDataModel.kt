/*
 * Gson target for one tracking record in a list response. It adds date, time and start time
 * strings to the same session fields that historydetailsModel holds. Its exercises nest as
 * csvTrackingExercises items.
 */
package com.app.phit.screen.Tracking.tracking_log.csvDataModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class csvDataModel {

    /**
     * Date and time stay unparsed strings, so any sorting or formatting happens where they are
     * read.
     */
    @SerializedName("date")
    @Expose
    var date : String? = null

    @SerializedName("time")
    @Expose
    var time : String? = null

    @SerializedName("tracking_id")
    @Expose
    var tracking_id : String? = null

    @SerializedName("tracking_name")
    @Expose
    var tracking_name : String? = null

    @SerializedName("tracking_duration")
    @Expose
    var tracking_duration : String? = null

    @SerializedName("tracking_start_time")
    @Expose
    var tracking_start_time : String? = null

    @SerializedName("from_workout_id")
    @Expose
    var from_workout_id : String? = null

    @SerializedName("tracking_exercise")
    @Expose
    var tracking_exercise : List<csvTrackingExercises>? = null


}
