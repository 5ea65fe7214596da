/*
 * Handles the sign-up screen's taps. It wires three views to one listener, checks the form fields
 * in a fixed order and posts the entered values as multipart form parts to one of two registration
 * endpoints. onClick first checks connectivity, then runs validation, then picks
 * doFacebookSocialSignUp or doSignUp by socialLoginType. Each check shows its own message dialog
 * through customMessage and stops at the first failure. restManager is created in clickEvent, so
 * clickEvent has to run before any request is sent. On a successful regular sign-up, the returned
 * customer_id is saved to MyPreference and passed to ContainerActivity, and this screen finishes.
 */
package com.app.phit.screen.signup

import android.content.Intent
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.app.phit.R
import com.app.phit.preference.MyPreference
import com.app.phit.retrofit.RestManager
import com.app.phit.retrofit.RetrofitError
import com.app.phit.screen.login.LoginActivity
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.rotate_loader.RotateDialog
import com.rts.myhelper.netconnection.ConnectionDetector

import java.io.File
import java.io.IOException
import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException

/**
 * Inherits the form views (etEmail, etPassword, tvDateOfBirth and the rest) from SignUpInitView
 * and acts as the single click listener for them, dispatching on view id.
 */
open class SignUpClickEvent : SignUpInitView(), View.OnClickListener {

    // PRIVATE VALUE ...........................................................................................................
    private var buttonList: MutableList<Button>? = null
    var mCompressedFile: File? = null
    private var restManager: RestManager? = null

    // SOCIAL LOGIN TYPE .......................................................................................................
    private var socialLoginType: String = ""
    /**
     * social_id, gender and token start empty and are only read in this class, where each is sent
     * as its own form part.
     */
    private var social_id: String = ""
    private var gender: String = ""
    private var token: String = ""

    // CLICK EVENT .............................................................................................................
    fun clickEvent() {
        // All three views share this one listener, so onClick has to tell them apart by view id.
        btnCreateAccountSignUp?.setOnClickListener(this)
        llSignIn?.setOnClickListener(this)
        ivCloseSignUp?.setOnClickListener(this)
        // initSegmentButtons also builds restManager, which both sign-up calls dereference with
        // !!, so this must run before any Create Account tap.
        initSegmentButtons()
    }

    // CLICK EVENT .............................................................................................................
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnCreateAccountSignUp -> {
                // When offline, nothing is validated and no request starts; only the message
                // dialog appears.
                if (ConnectionDetector.isConnectingToInternet(this)) {
                    if (validation()) {
                        // The Facebook path skips the password and date-of-birth checks in
                        // validation, yet still sends both fields.
                        if (socialLoginType == SignUpConstant.FACEBOOK) {
                            doFacebookSocialSignUp()
                        } else {
                            doSignUp()
                        }
                    }
                } else {
                    customMessage("No connectivity. Please check your internet connection")
                }
            }
            R.id.llSignIn -> {
                // Finishing first takes this screen off the back stack, so Back from the login
                // screen does not return here; overridePendingTransition, called right after
                // startActivity, sets the slide animation for this switch.
                finish()
                startActivity(Intent(this, LoginActivity::class.java))
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
            R.id.ivCloseSignUp -> {
                onBackPressed()
            }
        }
    }

    // SEGMENT BUTTONS .........................................................................................................
    private fun initSegmentButtons() {
        restManager = RestManager()
        buttonList = ArrayList()
    }

    // VALIDATION ..............................................................................................................
    private fun validation(): Boolean {
        // Checks run in sequence and stop at the first failure, which has already shown its dialog
        // and focused its field. For example, with email empty only "Please enter email" appears
        // and the password is never looked at.
        return if (socialLoginType == SignUpConstant.FACEBOOK) {
            if (emptyValueCheckForEmail(etEmail)) {
                if (emailValidation(etEmail)) {
                    if (emptyValueCheckFirstName(etFirstName)) {
                        return (emptyValueCheckLastName(etLastName))
                    }
                }
            }
            false
        } else {
            if (emptyValueCheckForEmail(etEmail)) {
                if (emailValidation(etEmail)) {
                    if (emptyValueCheckPassword(etPassword)) {
                        if (passwordValidation(etPassword)) {
                            if (emptyValueCheckFirstName(etFirstName)) {
                                if (emptyValueCheckLastName(etLastName)) {
                                    // Reached only when every earlier check passed, so the result
                                    // rests on the date of birth alone.
                                    return emptyValueCheckForTextView(tvDateOfBirth)
                                }
                            }
                        }
                    }
                }
            }
            false
        }
    }

    // EMAIL VALIDATION ........................................................................................................
    private fun emailValidation(editText: EditText?): Boolean {
        return if (Patterns.EMAIL_ADDRESS.matcher(editText?.text.toString()).matches()) {
            true
        } else {
            customMessage("Please enter valid email")
            editText?.requestFocus()
            false
        }
    }

    // PASSWORD VALIDATION .....................................................................................................
    private fun passwordValidation(editText: EditText?): Boolean {
        val value = editText?.text.toString()
        var minLength = 6
        // Length is counted after trimming leading and trailing characters at or below a space, so
        // "  abc12  " counts 5 and is rejected; inner spaces still count.
        if (value.trim { it <= ' ' }.length < minLength) {
            customMessage("Password should contain minimum of " + minLength + " characters")
            editText?.requestFocus()
            return false
        }
        return true
    }

    // EMPTY VALUE CHECK FOR EMAIL .............................................................................................
    private fun emptyValueCheckForEmail(editText: EditText?): Boolean {
        // A field holding only spaces or control characters trims to length 0 and is treated as
        // empty.
        if (editText?.text.toString().trim { it <= ' ' }.length == 0) {
            customMessage("Please enter email")
            editText?.requestFocus()
            return false
        }
        return true
    }

    // EMPTY VALUE CHECK FOR PASSWORD ..........................................................................................
    private fun emptyValueCheckPassword(editText: EditText?): Boolean {
        if (editText?.text.toString().trim { it <= ' ' }.length == 0) {
            customMessage("Please enter password")
            editText?.requestFocus()
            return false
        }
        return true
    }

    // EMPTY VALUE CHECK FOR FIRST NAME ........................................................................................
    private fun emptyValueCheckFirstName(editText: EditText?): Boolean {
        if (editText?.text.toString().trim { it <= ' ' }.length == 0) {
            customMessage("Please enter first name")
            editText?.requestFocus()
            return false
        }
        return true
    }

    // EMPTY VALUE CHECK FOR LAST NAME .........................................................................................
    private fun emptyValueCheckLastName(editText: EditText?): Boolean {
        if (editText?.text.toString().trim { it <= ' ' }.length == 0) {
            customMessage("Please enter last name")
            editText?.requestFocus()
            return false
        }
        return true
    }

    // EMPTY VALUE CHECK FOR DATE OF BIRTH .....................................................................................
    private fun emptyValueCheckForTextView(textView: TextView?): Boolean {

        // myStr is only printed to standard output; the check below reads the textView parameter
        // instead.
        var myStr = tvDateOfBirth?.text.toString()
        System.out.print(myStr)

        // "DOB" is the placeholder shown before a date is picked
        if (textView?.text.toString().trim { it <= ' ' }.length == 0 || textView?.text.toString() == "DOB") {
            customMessage("Please enter date of birth")
            textView?.requestFocus()
            return false
        }
        return true
    }

    // CUSTOM MESSAGE ..........................................................................................................
    private fun customMessage(msg: String) {
        // A new dialog is built on each call, and the message is set after show(); the OK button
        // dismisses it.
        val dialog = CustomDialog(this)
        dialog.show()

        if (dialog.tvMessage != null) {
            dialog.tvMessage?.text = msg
        }

        dialog.btnOk?.setOnClickListener {
            dialog.dismiss()
        }
    }

    // PARSE AND SAVE JSON DATA ................................................................................................
    private fun parseAndSaveJsonData(dataOb: JSONObject) {

        // optString gives an empty string when customer_id is absent, so an empty id would be
        // stored rather than an exception thrown.
        var customerId: String = dataOb.optString("customer_id")

        val myPreference = MyPreference(this)
        myPreference.userId = customerId
    }

    // SOCIAL FACEBOOK SIGN UP..................................................................................................
    private fun doFacebookSocialSignUp() {

        // The loader starts before the request is queued; both callback paths below stop it.
        RotateDialog.newInstance(this).startLoading()
        // Each value becomes its own multipart/form-data part, read from the views at send time
        // after validation has passed.
        val firstName = RequestBody.create(MediaType.parse("multipart/form-data"), etFirstName?.text.toString())
        val lastName = RequestBody.create(MediaType.parse("multipart/form-data"), etLastName?.text.toString())
        val email = RequestBody.create(MediaType.parse("multipart/form-data"), etEmail?.text.toString())
        val facebookId = RequestBody.create(MediaType.parse("multipart/form-data"), social_id)
        val password = RequestBody.create(MediaType.parse("multipart/form-data"), etPassword?.text.toString())
        val dob = RequestBody.create(MediaType.parse("multipart/form-data"), tvDateOfBirth?.text.toString())

        // In its own initializer the local val is not yet in scope, so the gender on the right is
        // the String field.
        val gender = RequestBody.create(MediaType.parse("multipart/form-data"), gender)

        restManager!!.service.socialFacebookRegistration(firstName, lastName, email, facebookId, password, dob, gender).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A non-2xx status is wrapped in HttpException and passed to onFailure, which
                // stops the loader and shows the mapped error, so HTTP and network errors share
                // one path.
                if (!response.isSuccessful) return onFailure(call, HttpException(response))
                println()
                RotateDialog.newInstance(this@SignUpClickEvent).stopLoading()
                try {
                    var responseBody = response.body()
                    if (responseBody != null) {
                        val responseString = responseBody.string()
                        val data = JSONObject(responseString)
                        // Only a false success flag is reported, as a short Toast with the
                        // server's error text; a true flag leads to no further action in this
                        // callback.
                        if (!data.optBoolean("success")) {
                            Toast.makeText(this@SignUpClickEvent, data.optString("error"), Toast.LENGTH_SHORT).show()
                        }
                    } else throw NullPointerException()
                } catch (e: IOException) {
                    // A body that cannot be read or is not valid JSON gets a generic message
                    // instead of the server's text.
                    customMessage("Sign up not successful")
                    e.printStackTrace()
                } catch (e: JSONException) {
                    customMessage("Sign up not successful")
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                println()
                RotateDialog.newInstance(this@SignUpClickEvent).stopLoading()
                // RetrofitError.showErrorMessage turns the Throwable, including the HttpException
                // built above, into the text shown.
                customMessage(RetrofitError.showErrorMessage(t, this@SignUpClickEvent))
            }
        })

    }

    // SIGN UP .................................................................................................................
    private fun doSignUp() {
        RotateDialog.newInstance(this).startLoading()
        val firstName = RequestBody.create(MediaType.parse("multipart/form-data"), etFirstName?.text.toString())
        val lastName = RequestBody.create(MediaType.parse("multipart/form-data"), etLastName?.text.toString())
        val email = RequestBody.create(MediaType.parse("multipart/form-data"), etEmail?.text.toString())
        val password = RequestBody.create(MediaType.parse("multipart/form-data"), etPassword?.text.toString())
        val dob = RequestBody.create(MediaType.parse("multipart/form-data"), tvDateOfBirth?.text.toString())
        val gender = RequestBody.create(MediaType.parse("multipart/form-data"), gender)
        // As with gender, the token on the right resolves to the String field, not to this local.
        val token = RequestBody.create(MediaType.parse("multipart/form-data"), token)

        restManager!!.service.registration(firstName, lastName, email, password, dob, gender, token).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (!response.isSuccessful) return onFailure(call, HttpException(response))
                println()
                RotateDialog.newInstance(this@SignUpClickEvent).stopLoading()
                try {
                    val responseBody = response.body()
                    if (responseBody != null) {
                        var responseString = responseBody.string()
                        val data = JSONObject(responseString)
                        if (data.optBoolean("success")) {
                            val dataObject = data.optJSONObject("data")

                            // The customer id is written to preferences before ContainerActivity
                            // is started.
                            parseAndSaveJsonData(dataObject)

                            // PROFILE ACTIVITY
                            val intent = Intent(this@SignUpClickEvent, ContainerActivity::class.java)
                            // Extras passed on: BackVisibility set to 0, the new customer_id
                            // under "id" and its type, which ProfileFragment reads too.
                            intent.putExtra("BackVisibility", 0)
                            intent.putExtra("id", dataObject.optString("customer_id"))
                            intent.putExtra("user_type", "paiduser")
                            startActivity(intent)

                            // Finishing removes the form from the back stack, so Back from the
                            // container does not return to sign-up.
                            finish()


                            Toast.makeText(this@SignUpClickEvent, "Registration successful", Toast.LENGTH_LONG).show()
                        } else {
                            // On a false success flag, the server's error text is shown in the
                            // dialog and the user stays on the form.
                            customMessage(data.optString("error"))
                        }
                    } else throw NullPointerException()
                } catch (e: IOException) {
                    // On this path, read and parse failures are only logged; the loader was
                    // already stopped above, so no message reaches the user.
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                println()
                // A new RotateDialog instance is requested here, as in startLoading, and asked to
                // stop loading before the error message is shown.
                RotateDialog.newInstance(this@SignUpClickEvent).stopLoading()
                customMessage(RetrofitError.showErrorMessage(t, this@SignUpClickEvent))
            }
        })
    }

}
