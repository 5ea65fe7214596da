/*
 * Holds one exercise video's metadata, such as reps, sets, difficulty, duration and playback URL,
 * as nullable strings that all start empty.
 */
package com.app.phit.screen.answer.model

class VideoModel {
    var video_id: String? = ""
    var token: String? = ""
    var tree_id: String? = ""
    var title: String? = ""
    var body_group: String? = ""
    var muscles_targeted: String? = ""
    var reps: String? = ""
    var sets: String? = ""
    var difficulty: String? = ""
    var description: String? = ""
    var duration: String? = ""
    var video_frame: String? = ""
    var video_url: String? = ""
    var published_p: String? = ""
    var created_date: String? = ""
}
