/*
 * Gson model for one video, used by both `Datum.videoInfo` and `DayInfo.videoInfo`. Most values
 * are nullable strings, counts such as `sets` and `reps` included. `publishedP` is an `Int` and
 * `tags` is a list of strings.
 */
package com.app.phit.screen.program_listing.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VideoInfo {
    @SerializedName("body_group")
    @Expose
    var bodyGroup: String? = null

    @SerializedName("created_date")
    @Expose
    var createdDate: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("difficulty")
    @Expose
    var difficulty: String? = null

    @SerializedName("duration")
    @Expose
    var duration: String? = null

    @SerializedName("muscles_targeted")
    @Expose
    var musclesTargeted: String? = null

    @SerializedName("program_desc")
    @Expose
    var programDesc: String? = null

    /**
     * `program_reps`/`program_sets` and `reps`/`sets` are distinct JSON keys, each filled into its
     * own property.
     */
    @SerializedName("program_reps")
    @Expose
    var programReps: String? = null

    @SerializedName("program_sets")
    @Expose
    var programSets: String? = null

    /**
     * Unlike the string fields, a non-numeric JSON value here makes Gson's parsing fail.
     */
    @SerializedName("published_p")
    @Expose
    var publishedP: Int? = null

    @SerializedName("reps")
    @Expose
    var reps: String? = null

    @SerializedName("sets")
    @Expose
    var sets: String? = null

    @SerializedName("tags")
    @Expose
    var tags: List<String>? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("tree_id")
    @Expose
    var treeId: String? = null

    @SerializedName("video_frame")
    @Expose
    var videoFrame: String? = null

    @SerializedName("video_id")
    @Expose
    var videoId: String? = null

    @SerializedName("video_url")
    @Expose
    var videoUrl: String? = null

    var isParent = true
}
