/*
 * Top-level Gson model of the program listing response, wrapping the `Datum` list.
 */
package com.app.phit.screen.program_listing.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProgramListingModel {
    @SerializedName("data")
    var data: ArrayList<Datum>? = null

    @SerializedName("doc_folder")
    @Expose
    var docFolder: String? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

}
