/*
 * Gson model for one day of a program, read from `Datum.dayInfo`. Every value arrives as a
 * nullable string, including `day` and `id`.
 */
package com.app.phit.screen.program_listing.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DayInfo {
    @SerializedName("cooldown")
    @Expose
    var cooldown: String? = null

    @SerializedName("day")
    @Expose
    var day: String? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("program_plan_id")
    @Expose
    var programPlanId: String? = null

    @SerializedName("video")
    @Expose
    var video: String? = null

    /**
     * Videos for this day, parsed with the same `VideoInfo` model used at program level.
     */
    @SerializedName("video_info")
    @Expose
    var videoInfo: List<VideoInfo>? = null

    @SerializedName("warmup")
    @Expose
    var warmup: String? = null

    @SerializedName("workout")
    @Expose
    var workout: String? = null

}
