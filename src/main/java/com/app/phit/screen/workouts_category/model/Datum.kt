/*
 * Holds one entry of a workout category list parsed from JSON. Gson fills each nullable String
 * property from the snake_case key named in its @SerializedName, and keys missing from the JSON
 * leave the property null.
 */
package com.app.phit.screen.workouts_category.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Has only a no-argument constructor and mutable properties, which Gson fills by field after it
 * creates the instance.
 */
class Datum {

    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("training_id")
    @Expose
    var trainingId: String? = null
    @SerializedName("pt_order")
    @Expose
    var ptOrder: String? = null
    @SerializedName("training_type")
    @Expose
    var trainingType: String? = null
    @SerializedName("status")
    @Expose
    var status: String? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("image")
    @Expose
    var image: String? = null
    @SerializedName("difficulty")
    @Expose
    var difficulty: String? = null
    @SerializedName("created_on")
    @Expose
    var createdOn: String? = null
    @SerializedName("updated_on")
    @Expose
    var updatedOn: String? = null
    @SerializedName("created_by")
    @Expose
    var createdBy: String? = null
    @SerializedName("updated_by")
    @Expose
    var updatedBy: String? = null
    @SerializedName("is_deleted")
    @Expose
    var isDeleted: String? = null

}
