/*
 * Holds one category record that Gson deserializes. Each property is bound to the JSON key named
 * in its SerializedName annotation and stays null when that key is absent from the payload.
 */
package com.app.phit.screen.program_category.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Datum {

    @SerializedName("token")
    @Expose
    var token: String? = null
    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("parent_id")
    @Expose
    var parentId: String? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("difficulty")
    @Expose
    var difficulty: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null
    /**
     * Every field here is a nullable String, including flags such as is_deleted and status, so
     * callers compare text rather than booleans or numbers.
     */
    @SerializedName("is_deleted")
    @Expose
    var isDeleted: String? = null
    @SerializedName("created_on")
    @Expose
    var createdOn: String? = null
    @SerializedName("created_by")
    @Expose
    var createdBy: String? = null
    @SerializedName("updated_on")
    @Expose
    var updatedOn: String? = null
    @SerializedName("updated_by")
    @Expose
    var updatedBy: String? = null

}
