/*
 * Reads the two notification flags from the profile call and saves both again whenever either
 * switch changes. onCreateView disables the switches and calls doGetprofile. A good answer stores
 * the flags in pushNotification and newFeatureUpdate, and showValues checks the switches, enables
 * them and attaches the save listener. Each change then runs updateNotification, which keeps the
 * sent values on success and calls notSaved on failure to put the switches back. If the profile is
 * never read, the switches stay disabled and nothing can be saved.
 */
package com.app.phit.screen.notification

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.Toast

import com.app.phit.R
import com.app.phit.preference.MyPreference
import com.app.phit.retrofit.RestManager
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.utility.rotate_loader.RotateDialog
import com.google.firebase.messaging.FirebaseMessaging
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The notification settings of More: push notifications and new feature updates, read from the
 * profile and saved on every switch.
 */
class NotificationDetailsFragment : Fragment() {

    private var swPushNotification: Switch? = null
    private var swNewFeatureUpdate: Switch? = null
    /**
     * The values last read or saved, "Y" or "N". A failed save puts the switches back to them.
     */
    private var pushNotification = "N"
    private var newFeatureUpdate = "N"

    companion object {
        fun newInstance(): NotificationDetailsFragment {
            return NotificationDetailsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_notification_details, container, false)
        swPushNotification = view.findViewById(R.id.swPushNotification)
        swNewFeatureUpdate = view.findViewById(R.id.swNewFeatureUpdate)
        view.findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            (activity as ContainerActivity).onDevBackPressed()
        }
        // The switches stay off until the profile has given their values.
        swPushNotification?.isEnabled = false
        swNewFeatureUpdate?.isEnabled = false
        // The answer arrives later on the main thread, after onCreateView has returned the view.
        doGetprofile()
        return view
    }

    /**
     * Reads push_notification and new_feature_update from the profile. Any value but "N" counts as
     * on, as at login.
     */
    private fun doGetprofile() {
        val myPreference = MyPreference(activity!!)
        RotateDialog.newInstance(activity).startLoading()
        RestManager().service.getProfile(myPreference.userId, myPreference.userType).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                RotateDialog.newInstance(activity).stopLoading()
                // The fragment may have been detached while the call ran. A null activity skips
                // parsing and leaves the fields as they were.
                if (activity == null) return
                try {
                    // A null body makes !! throw. The exception is caught below, and the switches
                    // stay disabled.
                    val data = JSONObject(response.body()!!.string())
                    if (data.optBoolean("success")) {
                        // A missing "data" object gives null, and calling optString on it throws
                        // into the catch below.
                        val dataObj = data.optJSONObject("data")
                        // optString gives "" for a missing key. "" is not "N", so it counts as
                        // "Y".
                        pushNotification = if (dataObj.optString("push_notification") == "N") "N" else "Y"
                        newFeatureUpdate = if (dataObj.optString("new_feature_update") == "N") "N" else "Y"
                        showValues()
                    } else {
                        Toast.makeText(activity, data.optString("error"), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                RotateDialog.newInstance(activity).stopLoading()
            }
        })
    }

    /**
     * Sets the switches to the last known values without saving them again.
     */
    private fun showValues() {
        // The listeners are cleared first so that setting isChecked in code does not call
        // updateNotification and save the values just read or restored.
        swPushNotification?.setOnCheckedChangeListener(null)
        swNewFeatureUpdate?.setOnCheckedChangeListener(null)
        swPushNotification?.isChecked = pushNotification == "Y"
        swNewFeatureUpdate?.isChecked = newFeatureUpdate == "Y"
        swPushNotification?.isEnabled = true
        swNewFeatureUpdate?.isEnabled = true
        // One listener serves both switches, so a change to either sends the current state of
        // both.
        val saveListener = CompoundButton.OnCheckedChangeListener { _, _ -> updateNotification() }
        swPushNotification?.setOnCheckedChangeListener(saveListener)
        swNewFeatureUpdate?.setOnCheckedChangeListener(saveListener)
    }

    /**
     * Saves both switches. On success the push setting is stored in notification_status and, when
     * on, the topics are subscribed as at login.
     */
    private fun updateNotification() {
        val myPreference = MyPreference(activity!!)
        // The states are captured when the call starts, so the callback stores what was sent even
        // if a switch moves again before the answer comes.
        val push = if (swPushNotification!!.isChecked) "Y" else "N"
        val feature = if (swNewFeatureUpdate!!.isChecked) "Y" else "N"
        RotateDialog.newInstance(activity).startLoading()
        RestManager().service.updateNotification(myPreference.userId, push, feature, myPreference.userType).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                RotateDialog.newInstance(activity).stopLoading()
                if (activity == null) return
                var success = false
                try {
                    // A null or non-JSON body leaves success false, and that is handled as a
                    // failed save.
                    success = JSONObject(response.body()!!.string()).optBoolean("success")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (success) {
                    pushNotification = push
                    newFeatureUpdate = feature
                    // Only the push value goes to MyPreference; the feature value is kept in this
                    // fragment alone.
                    myPreference.notification_status = push
                    if (push == "Y") {
                        // Only "freeuser" gets the two free topics. Any other user type gets the
                        // other pair.
                        if (myPreference.userType == "freeuser") {
                            FirebaseMessaging.getInstance().subscribeToTopic("free_phit_app_workout")
                            FirebaseMessaging.getInstance().subscribeToTopic("free_phit_app_exercise_library")
                        } else {
                            FirebaseMessaging.getInstance().subscribeToTopic("phit_app_all")
                            FirebaseMessaging.getInstance().subscribeToTopic("phit_app_exercise_library")
                        }
                    }
                } else {
                    notSaved()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                RotateDialog.newInstance(activity).stopLoading()
                // notSaved shows a toast and touches the switches, so it runs only while the
                // fragment is attached.
                if (activity != null) notSaved()
            }
        })
    }

    /**
     * Restores both switches to pushNotification and newFeatureUpdate, which still hold the values
     * from before the failed change.
     */
    private fun notSaved() {
        Toast.makeText(activity, "Notification settings could not be saved.", Toast.LENGTH_SHORT).show()
        showValues()
    }
}
