/*
 * Runs the login screen. It attaches click listeners to the views bound by LoginViewBind, checks
 * the email and password fields, and then chains Retrofit calls in which each callback starts the
 * next request. A two-button segment toggle sets status. At login time, status decides whether
 * user_type becomes paiduser or freeuser. user_type is sent with the login and profile requests
 * and saved in MyPreference, and later steps read it back from there to pick Firebase topics and
 * the notification update. Each network step starts a RotateDialog loader and stops it in its
 * callback. The paths that succeed end in saveUserIdAndOpenContainer.
 */
package com.app.phit.screen.login

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.Toast

import com.app.phit.R
import com.app.phit.preference.MyPreference
import com.app.phit.retrofit.RestManager
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.forgot_password.ForgotPasswordScreen
import com.app.phit.screen.welcome.WelcomeActivity
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.DeleteConfirmationDialog
import com.app.phit.utility.rotate_loader.RotateDialog
import com.google.firebase.messaging.FirebaseMessaging
import com.rts.myhelper.netconnection.ConnectionDetector

import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles every click on the login screen. A paid login runs doCheckemail, then checkSubcription,
 * then doLogin. A free login goes straight to doLogin. Both then continue through doGetprofile,
 * sendFCMTokenToServer and updateNotification, and end in saveUserIdAndOpenContainer.
 */
class LoginClickEvent(view: View, internal val activity: Activity) : LoginViewBind(view), View.OnClickListener {
    /**
     * Shared by doCheckemail, checkSubcription, doLogin and sendFCMTokenToServer; doGetprofile and
     * updateNotification each build their own RestManager.
     */
    private val restManager = RestManager()
    /**
     * Fixed value sent as the third argument of every login request.
     */
    private val login_status = "3"
    /**
     * Overwritten from status on each login click before any request starts; doLogin reads it in
     * its callback and copies it into the preference.
     */
    internal  var user_type = "paiduser"
    /**
     * Filled in init with the premium button at index 0 and the freemium button at index 1;
     * onClick depends on that order and uses !!, so it needs init to have run.
     */
    private var buttonList: MutableList<Button>? = null
    var isLogin = false
    val myPreference = MyPreference(activity)
    /**
     * Read once when the object is built, so a udId saved later in the preference is not seen by
     * doLogin.
     */
    val udid = myPreference.udId
    /**
     * "P" selects the paid path and "F" the free path; only "P" is compared, so any other value
     * would log in as freeuser.
     */
    private var status = "P"

    /**
     * Attaches the listeners and collects the segment buttons when the object is built, so clicks
     * can be handled as soon as the screen is shown.
     */
    init {
        clickEvent()
        initSegmentButtons(view)
    }

    /**
     * Every view gets this same listener, and onClick tells them apart by view id.
     */
    private fun clickEvent() {
        btnPremium.setOnClickListener(this)
        btnFreemium.setOnClickListener(this)
        btnLoginWithFB.setOnClickListener(this)
        tvForgotPassword.setOnClickListener(this)
        btn_login.setOnClickListener(this)
        ivCloseLogin.setOnClickListener(this)
        llJoinNow.setOnClickListener(this)
    }

    /* * Init inner segment buttons */
    private fun initSegmentButtons(view: View) {
        // Looks up the same two ids that btnPremium and btnFreemium are bound to, so the list
        // holds references to those segment views.
        buttonList = ArrayList()
        val button1 = view.findViewById<Button>(R.id.btnPremium)

        val button2 = view.findViewById<Button>(R.id.btnFreemium)
        buttonList!!.add(button1)
        buttonList!!.add(button2)
    }

    /**
     * Segment clicks only change colours and status; the login click starts the network chain; the
     * remaining ids navigate away.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnPremium -> {
                // The two buttons swap text and background colours, so the selected segment shows
                // the inverse of the other one.
                buttonList!![0].setTextColor(Color.parseColor("#272625"))
                buttonList!![0].setBackgroundColor(Color.parseColor("#ECC347"))
                buttonList!![1].setTextColor(Color.parseColor("#ECC347"))
                buttonList!![1].setBackgroundColor(Color.parseColor("#272625"))
                status = "P"

            }
            R.id.btnFreemium -> {
                buttonList!![0].setTextColor(Color.parseColor("#ECC347"))
                buttonList!![0].setBackgroundColor(Color.parseColor("#272625"))
                buttonList!![1].setTextColor(Color.parseColor("#272625"))
                buttonList!![1].setBackgroundColor(Color.parseColor("#ECC347"))
                status = "F"
            }
            // Connectivity is checked before validation, so no request is made and no field
            // message appears while offline.
            R.id.btn_login -> if (ConnectionDetector.isConnectingToInternet(activity)) {
                if (validation()) {
                    // The paid path must pass the email check and the subscription check before it
                    // logs in; the free path logs in directly.
                    if (status == "P") {
                        user_type = "paiduser"
                        doCheckemail()
                    } else {
                        user_type = "freeuser"
                        doLogin()
                    }
                }
            } else {
                customMessage("No connectivity. Please check your internet connection")
                // Makes the login button clickable again after the offline message is shown.
                btn_login.isClickable = true
            }
            R.id.ivCloseLogin -> {

                // Finishing before starting the welcome screen keeps this screen off the back
                // stack.
                activity.finish()
                val i = Intent(activity, WelcomeActivity::class.java)
                activity.startActivity(i)
                activity.overridePendingTransition(R.anim.slide_left_to_right, R.anim.slide_right_to_left)
            }
            R.id.llJoinNow -> {
                // Opens the signup page in whatever app handles ACTION_VIEW for that URI, usually
                // a browser.
                val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://fitness-app.example/signup"))
                activity .startActivity(webIntent)
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
            R.id.tvForgotPassword -> {
                // Clears both fields and puts focus on email, so the form is empty when the user
                // comes back from the forgot-password screen.
                etEmail.setText("")
                etPassword.setText("")
                etEmail.requestFocus()
                val forgotPasswordIntent = Intent(activity, ForgotPasswordScreen::class.java)
                activity.startActivity(forgotPasswordIntent)
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        }

    } /** This method used to set Validate code*/

    private fun validation(): Boolean {
        if (etEmail.text.toString().trim { it <= ' ' } == "") {
            customMessage("Please enter email")
            etEmail.requestFocus()
            return false
        } else if (etPassword.text.toString().trim { it <= ' ' } == "") {
            customMessage("Please enter password")
            etPassword.requestFocus()
            return false
        } else if (etPassword.text.toString().trim { it <= ' ' }.length < 6) {
            customMessage("Password should contain minimum of 6 characters")
            etPassword.requestFocus()
            return false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.text.toString()).matches()) {
            customMessage("Please enter valid email")
            etEmail.requestFocus()
            return false
        } else {
            return true
        }
    }

    /** It used show Validation of Messages  */
    private fun customMessage(msg: String) {
        // Builds a new dialog on each call; the message and the dismiss listener are set only when
        // the dialog's views are not null.
        val dialog = CustomDialog(activity)
        dialog.show()
        if(dialog.tvMessage!=null) dialog.tvMessage!!.text = msg
        if(dialog.btnOk!=null) {
            dialog.btnOk!!.setOnClickListener { dialog.dismiss() }
        }
    }

    /**
     * Unlike customMessage, the OK button here goes on to saveUserIdAndOpenContainer, so the login
     * flow continues only from that button.
     */
    internal  fun notificationCustomMessage(msg: String,uid: String) {
        val customDialog = CustomDialog(activity)
        customDialog.show()
        if (customDialog.tvMessage != null)customDialog.tvMessage!!.text = msg
        if (customDialog.btnOk != null) {
            customDialog.btnOk!!.setOnClickListener {
                saveUserIdAndOpenContainer(uid)
                customDialog.dismiss()
            }
        }
    }
    /** Email_Id verification using API */
    private fun doCheckemail() {
        // The loader started here is stopped in whichever callback runs first.
        RotateDialog.newInstance(activity).startLoading()
        val dialog = CustomDialog(activity)
        // Sends the email text exactly as typed, without trimming.
        restManager.service.checkemail(etEmail!!.text.toString()).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    RotateDialog.newInstance(activity).stopLoading()
                    val strResponse = response.body()!!.string()
                    val jsonObject = JSONObject(strResponse)
                    // A true success value shows the mismatch dialog and ends the flow; any other
                    // value reads id from the reply and moves on to the subscription check.
                    if (jsonObject.optBoolean("success")) {
                        RotateDialog.newInstance(activity).stopLoading()
                        dialog.show()
                        if (dialog.tvMessage != null) dialog.tvMessage!!.text = " Your email and password does not match.\n\n Please check email or password and select usertype."
                        if (dialog.btnOk != null) {
                            dialog.btnOk!!.setOnClickListener { dialog.dismiss() }
                        }

                    } else {
                        val customerid = jsonObject.optString("id")
                        checkSubcription(customerid)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // A network failure stops the loader and shows no message.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                RotateDialog.newInstance(activity).stopLoading()
            }
        })
    }

    /** Subscription Verification Using API  */
    internal  fun checkSubcription(customerid: String) {
        restManager.service.checkSubcription("customer/check_subscription_status?customer_id=" + customerid).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {

                    val strResponse = response.body()!!.string()
                    val `object` = JSONObject(strResponse)
                    if (`object`.optBoolean("success")) {
                        doLogin()
                    } else {
                        val dialog = DeleteConfirmationDialog(activity)
                        dialog.show()
                        if (dialog.tvMessage != null) dialog.tvMessage!!.text = "Your subscription is expired. Please restore your subscription."
                        if (dialog.btnCancel != null) {
                            dialog.btnCancel!!.setOnClickListener { dialog.dismiss() }
                        }
                        if (dialog.btnOk != null) {
                            dialog.btnOk!!.setOnClickListener {
                                dialog.dismiss()
                                val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://fitness-app.example/signup"))
                                activity.startActivity(webIntent)

                            }
                        }
                    }

                } catch (e: IOException) {
                    // IOException, for example from reading the body, is caught before the general
                    // Exception; both branches print the error and stop the loader.
                    e.printStackTrace()
                    RotateDialog.newInstance(activity).stopLoading()

                } catch (e: Exception) {
                    e.printStackTrace()
                    RotateDialog.newInstance(activity).stopLoading()
                }

            }

            // No loader is running here, so a failure only prints an empty line and the user stays
            // on the login screen.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                System.out.println()
            }
        })
    }

    /** Login To app using API Call  */
    internal  fun doLogin() {
        // Sends the untrimmed email and password with login_status, udid and user_type.
        val pref = MyPreference(activity)
        RotateDialog.newInstance(activity).startLoading()
        val dialog = CustomDialog(activity)
        restManager.service.login(etEmail.text.toString(),
                etPassword.text.toString(), login_status, udid, user_type).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    RotateDialog.newInstance(activity).stopLoading()
                    val strResponse = response.body()!!.string()
                    val `object` = JSONObject(strResponse)
                    if (`object`.optBoolean("success")) {
                        val `object1` = `object`.optJSONObject("data")
                        // user_type is saved before the profile request because doGetprofile and
                        // sendFCMTokenToServer later read pref.userType, not the field.
                        pref.userType = user_type
                        doGetprofile(`object1`.optString("id"), user_type)
                    } else {
                        // A false success value shows the same mismatch dialog that doCheckemail
                        // uses.
                        RotateDialog.newInstance(activity).stopLoading()
                        dialog.show()
                        if (dialog.tvMessage != null) dialog.tvMessage!!.text =" Your email and password does not match.\n\n Please check email or password and select usertype."
                        if (dialog.btnOk != null) {
                            dialog.btnOk!!.setOnClickListener { dialog.dismiss() }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // A failed request stops the loader with no message, and the user can tap login again.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                RotateDialog.newInstance(activity).stopLoading()
            }
        })
    }

    /** This method call API to store User's deviceToken  */
    internal  fun sendFCMTokenToServer(customerid: String , newFeature:String) {
        // Reads the device token and user type from the preference. An empty token skips the
        // request and goes straight to the container. Each value is wrapped as a
        // multipart/form-data body. The response status is not checked: any response moves on to
        // updateNotification using pref.notification_status, which doGetprofile sets just before
        // calling this.
        RotateDialog.newInstance(activity).startLoading()
        val pref = MyPreference(activity)
        val deviceToken = pref.deviceToken
        val userType = pref.userType
        if (deviceToken != "") {
            val customerIDBody = RequestBody.create(MediaType.parse("multipart/form-data"), customerid)
            val deviceTokenBody = RequestBody.create(MediaType.parse("multipart/form-data"), deviceToken)
            val userTypeBody = RequestBody.create(MediaType.parse("multipart/form-data"), userType.toString())
            val updateDeviceTokenCall = restManager.service.updateDeviceToken(customerIDBody, deviceTokenBody, userTypeBody)
            updateDeviceTokenCall.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    try {
                        RotateDialog.newInstance(activity).stopLoading()
                        updateNotification(customerid, pref.notification_status,newFeature)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // If the token upload fails, the notification update is skipped and the container
                // opens anyway.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    println("Error")
                    RotateDialog.newInstance(activity).stopLoading()
                    saveUserIdAndOpenContainer(customerid)
                }
            })
        } else {
            RotateDialog.newInstance(activity).stopLoading()
            saveUserIdAndOpenContainer(customerid)
        }
    }

    /** Saves the user id in preference and opens the container screen  */
    private fun saveUserIdAndOpenContainer(userId: String) {
        // The id is saved before the container starts. finishAffinity then closes this activity
        // and the ones below it in the task, so Back from the container does not return to login.
        val pref = MyPreference(activity)
        pref.userId  = userId
        val intent = Intent(activity, ContainerActivity::class.java)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        activity.finishAffinity()
    }

    /** this method call API for getting value of profile using ID  */
    internal  fun doGetprofile(id: String, user_type: String) {

        // Builds its own RestManager and preference.
        RotateDialog.newInstance(activity).startLoading()
        val restManager = RestManager()
        val pref = MyPreference(activity)
        var notificationStatus: String? = null
        var notificationFeature: String? = null
        restManager.service.getProfile(id, user_type).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                RotateDialog.newInstance(activity).stopLoading()
                try {
                    val strResponse = response.body()!!.string()
                    val `object` = JSONObject(strResponse)

                    if (`object`.optBoolean("success")) {
                        val `object1` = `object`.optJSONObject("data")
                        notificationStatus =  `object1`.optString("push_notification")
                        notificationFeature =  `object1`.optString("new_feature_update")

                        // push_notification "N" asks the user first. Any other value, including a
                        // missing key (optString returns ""), turns notifications on right away.
                        if(notificationStatus.equals("N")) {
                            val dialog = DeleteConfirmationDialog(activity)
                            dialog.show()
                            if(dialog.tvMessage!=null)  dialog.tvMessage!!.text = " To get notifications, the app should have the notification button ON. Do you wish to switch it ON?"
                            // In this dialog btnCancel is relabelled "Yes" and turns notifications
                            // on, while btnOk is relabelled "No".
                            if(dialog.btnCancel!=null) dialog.btnCancel!!.text = "Yes"
                            if(dialog.btnCancel!=null)dialog.btnCancel!!.setOnClickListener {
                                pref.notification_status =  "Y"
                                // Topic choice follows the user type that doLogin saved: freeuser
                                // gets the free topics and any other value gets the paid ones.
                                if (pref.userType == "freeuser") {
                                    FirebaseMessaging.getInstance().subscribeToTopic("free_phit_app_workout")
                                    FirebaseMessaging.getInstance().subscribeToTopic("free_phit_app_exercise_library")
                                } else {
                                    FirebaseMessaging.getInstance().subscribeToTopic("phit_app_all")
                                    FirebaseMessaging.getInstance().subscribeToTopic("phit_app_exercise_library")
                                }
                                // Passes on the id from the profile data, not from the login
                                // reply; the !! holds because optString never returns null.
                                sendFCMTokenToServer(`object1`.optString("id"),notificationFeature!!)
                                dialog.dismiss()
                            }
                            if(dialog.btnOk!=null) dialog.btnOk!!.text = "No"
                            if(dialog.btnOk!=null)  dialog.btnOk!!.setOnClickListener {
                                dialog.dismiss()
                                pref.notification_status = "N"
                                // Saying No saves "N" and skips the token upload and the
                                // notification update; the container opens only when OK is tapped
                                // on the follow-up message.
                                notificationCustomMessage(" Go to \"More\" tab and Switch ON \"Notifications\" to get notification later",`object1`.optString("id"))
                            }
                        }else{
                            pref.notification_status = "Y"
                            if (pref.userType == "freeuser") {
                                FirebaseMessaging.getInstance().subscribeToTopic("free_phit_app_workout")
                                FirebaseMessaging.getInstance().subscribeToTopic("free_phit_app_exercise_library")
                            } else{
                                FirebaseMessaging.getInstance().subscribeToTopic("phit_app_all")
                                FirebaseMessaging.getInstance().subscribeToTopic("phit_app_exercise_library")
                            }
                            // Same subscription and token upload as the Yes button, with no
                            // prompt.
                            sendFCMTokenToServer(`object1`.optString("id"),notificationFeature!!)

                        }
                    } else {
                        // A false success value shows the server's error text as a toast, and the
                        // user stays on the login screen.
                        Toast.makeText(activity, `object`.optString("error"), Toast.LENGTH_SHORT).show()
                    }

                } catch (e: Exception) {
                    RotateDialog.newInstance(activity).stopLoading()
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                RotateDialog.newInstance(activity).stopLoading()
            }
        })
    }
    /** Update Notifications status using API  */
    private fun updateNotification(customerid: String, notification: String, newFeature: String) {
        try {
            val restManager = RestManager()
            val pref = MyPreference(activity)
            val userType = pref.userType
            RotateDialog.newInstance(activity).startLoading()
            restManager.service.updateNotification(customerid, notification, newFeature, userType).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    try {
                        RotateDialog.newInstance(activity).stopLoading()
                        val strResponse = response.body()!!.string()
                        val jsonObject = JSONObject(strResponse)
                        if (jsonObject.optBoolean("success")) {
                            saveUserIdAndOpenContainer(customerid)
                            println("Notification settings updated successfully")
                        }
                    } catch (e: Exception) {
                        RotateDialog.newInstance(activity).stopLoading()
                        saveUserIdAndOpenContainer(customerid)
                        e.printStackTrace()
                    }

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    RotateDialog.newInstance(activity).stopLoading()
                    saveUserIdAndOpenContainer(customerid)
                }
            })
        } catch (e: Exception) {
            saveUserIdAndOpenContainer(customerid)
            e.printStackTrace()
        }

    }
}
