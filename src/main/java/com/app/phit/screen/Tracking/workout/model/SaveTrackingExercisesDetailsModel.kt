/*
 * Describes one tracked exercise for Gson: title, body group, targeted muscles, tags and source
 * exercise id, with its sets nested as a list.
 */
package com.app.phit.screen.Tracking.workout.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SaveTrackingExercisesDetailsModel {

    @Expose
    @SerializedName("body_group")
    var body_group: String? = null

    @Expose
    @SerializedName("from_exercise_id")
    var from_exercise_id: String? = null

    @Expose
    @SerializedName("muscles_targeted")
    var muscles_targeted: String? = null

    @Expose
    @SerializedName("tags")
    var tags: List<String>? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    /**
     * Each element serializes as a nested object carrying notes_text, reps and weight.
     */
    @Expose
    @SerializedName("sets")
    var sets: List<SaveSetValuesModel>? = null
}
