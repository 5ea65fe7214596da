/*
 * Holds one video record that Gson fills from JSON and that screens pass to each other through a
 * Parcel. writeToParcel and the Parcel constructor handle the fields in the same order with
 * matching calls, and CREATOR rebuilds objects through that constructor. When the parcel holds
 * null for a non-null field, it falls back to "" or an empty list.
 */
package com.app.phit.screen.phit_library.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson model for one library or saved video. The fields callers need as text start as "" (tags as
 * an empty list); the others start as null, so a key missing from the JSON leaves them null. Counts
 * such as sets, reps and duration are kept as strings, exactly as sent. isLatest and
 * isSelectedorChecked are screen state, not JSON. Parcelable, to pass it between screens.
 */
class VideoModel() : Parcelable {
    @SerializedName("id")
    @Expose
    var id: String = ""
    @SerializedName("token")
    @Expose
    var token: String? = null
    @SerializedName("customer_id")
    @Expose
    var customerId: String? = null
    @SerializedName("video_id")
    @Expose
    var videoId: String = ""
    @SerializedName("tree_id")
    @Expose
    var treeId: String? = null
    @SerializedName("title")
    @Expose
    var title: String = ""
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
    var sets: String = ""
    @SerializedName("reps")
    @Expose
    var reps: String = ""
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
    var tags: List<String> = ArrayList()
    @SerializedName("published_p")
    @Expose
    var publishedP: Int? = null
    @SerializedName("created_date")
    @Expose
    var createdDate: String = ""
    /**
     * These two fields are written to the Parcel like the JSON fields, so a latest or selected
     * mark survives being passed to another screen.
     */
    var isLatest: Boolean = false
    var isSelectedorChecked: Boolean = false

    /**
     * Each read must match writeToParcel's order. Swapping two reads would shift every later value
     * into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        // readString returns null when null was written, and ?: "" keeps the field non-null.
        id = parcel.readString() ?: ""
        token = parcel.readString()
        customerId = parcel.readString()
        videoId = parcel.readString() ?: ""
        treeId = parcel.readString()
        title = parcel.readString() ?: ""
        videoFrame = parcel.readString()
        videoUrl = parcel.readString()
        description = parcel.readString()
        sets = parcel.readString() ?: ""
        reps = parcel.readString() ?: ""
        duration = parcel.readString()
        difficulty = parcel.readString()
        musclesTargeted = parcel.readString()
        bodyGroup = parcel.readString()
        // createStringArrayList reads back the list that writeStringList wrote, giving null only
        // if null was written.
        tags = parcel.createStringArrayList() ?: ArrayList()
        // writeValue keeps null distinct from a number, so a null publishedP reads back as null.
        // readValue returns a boxed value, hence the cast to Int?.
        publishedP = parcel.readValue(Int::class.java.classLoader) as Int?
        createdDate = parcel.readString() ?: ""
        // Booleans travel as one byte each, 1 for true and 0 for false. Any nonzero byte reads as
        // true.
        isLatest = parcel.readByte() != 0.toByte()
        isSelectedorChecked = parcel.readByte() != 0.toByte()
    }

    /**
     * Any field added here must also be read at the same position in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(token)
        parcel.writeString(customerId)
        parcel.writeString(videoId)
        parcel.writeString(treeId)
        parcel.writeString(title)
        parcel.writeString(videoFrame)
        parcel.writeString(videoUrl)
        parcel.writeString(description)
        parcel.writeString(sets)
        parcel.writeString(reps)
        parcel.writeString(duration)
        parcel.writeString(difficulty)
        parcel.writeString(musclesTargeted)
        parcel.writeString(bodyGroup)
        parcel.writeStringList(tags)
        parcel.writeValue(publishedP)
        parcel.writeString(createdDate)
        parcel.writeByte(if (isLatest) 1 else 0)
        parcel.writeByte(if (isSelectedorChecked) 1 else 0)
    }

    /**
     * 0 means none of the written fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable looks for a static field named CREATOR, and the companion object named CREATOR
     * provides it.
     */
    companion object CREATOR : Parcelable.Creator<VideoModel> {
        override fun createFromParcel(parcel: Parcel): VideoModel {
            return VideoModel(parcel)
        }

        /**
         * The array starts filled with nulls, which the caller then fills with items.
         */
        override fun newArray(size: Int): Array<VideoModel?> {
            return arrayOfNulls(size)
        }
    }
}
