/*
 * Wraps the workout category response: Gson fills the success flag, two asset folder strings and
 * the data array as Datum entries, and each stays null if its key is absent.
 */
package com.app.phit.screen.workouts_category.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorkoutsCategoryModel {

    @SerializedName("success")
    @Expose
    var success: Boolean? = null
    @SerializedName("assets_folder")
    @Expose
    var assetsFolder: String? = null
    @SerializedName("assets_thumb_folder")
    @Expose
    var assetsThumbFolder: String? = null
    @SerializedName("data")
    @Expose
    var data: List<Datum>? = null

}
