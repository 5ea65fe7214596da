/*
 * Gson model for one program entry in the listing response, reached through
 * `ProgramListingModel.data`. Each property is filled from the JSON key named in its
 * `@SerializedName` and stays null when that key is absent. Days and videos nest below it as
 * `DayInfo` and `VideoInfo` lists.
 */
package com.app.phit.screen.program_listing.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Datum {
    @SerializedName("created_by")
    @Expose
    var createdBy: String? = null

    @SerializedName("created_on")
    @Expose
    var createdOn: String? = null

    /**
     * Each `DayInfo` carries its own video list, separate from this entry's top-level `videoInfo`.
     */
    @SerializedName("day_info")
    @Expose
    var dayInfo: List<DayInfo>? = null

    @SerializedName("file_name")
    @Expose
    var fileName: String? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("program_type_difficulty")
    @Expose
    var programTypeDifficulty: String? = null

    @SerializedName("program_type_id")
    @Expose
    var programTypeId: String? = null

    @SerializedName("program_type_name")
    @Expose
    var programTypeName: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("training_type")
    @Expose
    var trainingType: String? = null

    /**
     * Declared as `Any?`, so Gson fills it with whatever JSON type arrives, such as a string,
     * number, object or null.
     */
    @SerializedName("updated_by")
    @Expose
    var updatedBy: Any? = null

    @SerializedName("updated_on")
    @Expose
    var updatedOn: Any? = null

    @SerializedName("video_info")
    @Expose
    var videoInfo: List<VideoInfo>? = null

    /**
     * The property name differs from its JSON key. Renaming the property is harmless, but changing
     * the key string stops it from being filled.
     */
    @SerializedName("work_type_id")
    @Expose
    var workoutTypeId: String? = null

}
