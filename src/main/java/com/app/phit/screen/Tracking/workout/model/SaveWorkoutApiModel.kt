/*
 * Gathers one tracked workout session for Gson: source workout, user, name, start time and
 * duration as strings, plus the exercise detail objects.
 */
package com.app.phit.screen.Tracking.workout.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SaveWorkoutApiModel {

    @Expose
    @SerializedName("from_workout_id")
    var from_workout_id: String? = null
    @Expose
    @SerializedName("tracking_duration")
    var tracking_duration: String? = null
    /**
     * The Kotlin property is singular, but it reads and writes the plural JSON key
     * tracking_exercises.
     */
    @Expose
    @SerializedName("tracking_exercises")
    var tracking_exercise: List<SaveTrackingExercisesDetailsModel>? = null
    @Expose
    @SerializedName("tracking_name")
    var tracking_name: String? = null
    @Expose
    @SerializedName("tracking_start_time")
    var tracking_start_time: String? = null
    @Expose
    @SerializedName("user_id")
    var user_id: String? = null
}
