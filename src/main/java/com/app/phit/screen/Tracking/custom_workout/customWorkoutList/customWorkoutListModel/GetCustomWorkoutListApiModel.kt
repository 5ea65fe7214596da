/*
 * Top level of the custom workout list answer: a success flag plus the workouts, each read into
 * GetCustomWorkoutListDataModel.
 */
package com.app.phit.screen.Tracking.custom_workout.customWorkoutList.customWorkoutListModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetCustomWorkoutListApiModel {

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("data")
    @Expose
    var data: List<GetCustomWorkoutListDataModel>? = null
}
