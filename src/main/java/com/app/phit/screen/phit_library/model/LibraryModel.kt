package com.app.phit.screen.phit_library.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Top-level response of videos/get_all_videos and videos/get_save_video. success stays false and
 * data empty when their key is absent.
 */
class LibraryModel {
    @SerializedName("success")
    @Expose
    var success: Boolean = false
    @SerializedName("data")
    @Expose
    var data: ArrayList<VideoModel> = ArrayList()

}
