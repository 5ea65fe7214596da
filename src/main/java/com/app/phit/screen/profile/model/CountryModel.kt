/*
 * Gson target for the countries response: a success flag and a data wrapper holding countries.
 */
package com.app.phit.screen.profile.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CountryModel {


    @Expose
    @SerializedName("data")
    var data: Data? = null
    @Expose
    @SerializedName("success")
    var success: Boolean? = null

}
