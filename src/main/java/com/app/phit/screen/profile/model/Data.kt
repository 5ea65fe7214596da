/*
 * Gson target for the response's data object, holding the parsed country list.
 */
package com.app.phit.screen.profile.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {

    @Expose
    @SerializedName("countries")
    var countries: List<Country>? = null

}
