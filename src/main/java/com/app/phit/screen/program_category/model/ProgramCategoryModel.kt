/*
 * Wraps the category response for Gson: a success flag, two folder strings, and the Datum records
 * under the data key, with each missing key leaving its property null.
 */
package com.app.phit.screen.program_category.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProgramCategoryModel {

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
