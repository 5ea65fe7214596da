package com.app.phit.screen.saved_video.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson model for one saved video. Every field is nullable and starts as null, so a key missing
 * from the JSON leaves it null. Counts such as sets, reps and duration are kept as strings,
 * exactly as sent.
 */
class Datum {
    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("token")
    @Expose
    var token: String? = null
    @SerializedName("customer_id")
    @Expose
    var customerId: String? = null
    @SerializedName("video_id")
    @Expose
    var videoId: String? = null
    @SerializedName("tree_id")
    @Expose
    var treeId: String? = null
    @SerializedName("title")
    @Expose
    var title: String? = null
    @SerializedName("video_frame")
    @Expose
    var videoFrame: String? = null
    @SerializedName("video_url")
    @Expose
    var videoUrl: String? = null
    @SerializedName("description")
    @Expose
    var description: String? = null
    @SerializedName("sets")
    @Expose
    var sets: String? = null
    @SerializedName("reps")
    @Expose
    var reps: String? = null
    @SerializedName("duration")
    @Expose
    var duration: String? = null
    @SerializedName("difficulty")
    @Expose
    var difficulty: String? = null
    @SerializedName("muscles_targeted")
    @Expose
    var musclesTargeted: String? = null
    @SerializedName("body_group")
    @Expose
    var bodyGroup: String? = null
    @SerializedName("tags")
    @Expose
    var tags: List<String>? = null
    @SerializedName("published_p")
    @Expose
    var publishedP: Int? = null
    @SerializedName("created_date")
    @Expose
    var createdDate: String? = null

}
