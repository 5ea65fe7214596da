/*
 * Holds one question-and-answer record as nullable strings that start empty, plus a mutable list
 * of attached video records.
 */
package com.app.phit.screen.answer.model

class AnswerModel {
    var id: String? = ""
    var user_id: String? = ""
    var question: String? = ""
    var answer: String? = ""
    var video_id: String? = ""
    var status: String? = ""
    var created_at: String? = ""
    var user_name: String? = ""
    var videoDataList = mutableListOf<VideoModel>()
}
