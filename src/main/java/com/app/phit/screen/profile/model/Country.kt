package com.app.phit.screen.profile.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson fills id and name from the matching JSON keys. A key missing from the response leaves id
 * "" and name null.
 */
class Country {

    /**
     * Expose only matters when Gson is built to skip fields that lack it.
     */
    @Expose
    @SerializedName("id")
    var id: String = ""
    @Expose
    @SerializedName("name")
    var name: String? = null

}
