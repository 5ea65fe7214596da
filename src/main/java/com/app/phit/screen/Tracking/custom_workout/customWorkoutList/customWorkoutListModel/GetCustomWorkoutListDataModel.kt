/*
 * One custom workout in the list, with its id, title and exercises; Gson leaves exercises null
 * when that key is missing.
 */
package com.app.phit.screen.Tracking.custom_workout.customWorkoutList.customWorkoutListModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetCustomWorkoutListDataModel {

    @SerializedName("custom_workout_id")
    @Expose
    var custom_workout_id: String? = null

    @SerializedName("custom_workout_title")
    @Expose
    var custom_workout_title: String? = null

    @SerializedName("exercises")
    @Expose
    var exercises: List<ExercisesModel>? = null
}
