/*
 * Gson maps one exercise entry of a custom workout list answer onto these nullable fields, and any
 * key missing from the JSON leaves its field null.
 */
package com.app.phit.screen.Tracking.custom_workout.customWorkoutList.customWorkoutListModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ExercisesModel {

    /**
     * Reps is kept as a string, like sets, and the start-workout adapter prints it as it stands
     * after a label.
     */
    @SerializedName("reps")
    @Expose
    var reps: String? = null

    @SerializedName("tags")
    @Expose
    var tags: List<String>? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("body_group")
    @Expose
    var body_group: String? = null

    @SerializedName("sets")
    @Expose
    var sets: String? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("muscles_targeted")
    @Expose
    var muscles_targeted: String? = null

}
