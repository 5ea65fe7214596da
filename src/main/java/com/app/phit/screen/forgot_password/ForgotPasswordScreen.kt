/*
 * Runs the forgot-password screen, which sends the typed email to a REST endpoint and reports the
 * outcome in dialogs. A tap on submit first checks connectivity, then validates the email, and
 * only then starts the request. The Retrofit callback hides the rotate loader and reads the JSON
 * body's "success" flag. On success it shows the "data" text, and OK leads to LoginActivity. The
 * views and RestManager come from initObj, so onCreate must call it before any click can fire.
 */
package com.app.phit.screen.forgot_password

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Patterns
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.app.phit.R
import com.app.phit.retrofit.RestManager
import com.app.phit.retrofit.RetrofitError
import com.app.phit.screen.login.LoginActivity
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.rotate_loader.RotateDialog
import com.rts.myhelper.netconnection.ConnectionDetector
import com.rts.myhelper.statusbarfullscreen.StatusBarFullScreenUtility
import java.io.IOException
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException

class ForgotPasswordScreen : AppCompatActivity() {
    private var etEmail: EditText? = null
    private var btnSubmitForgotPassword: Button? = null
    private var llBack: LinearLayout? = null

    /**
     * Created in initObj and used by the network call, so it is non-null once onCreate has run.
     */
    private var restManager: RestManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarFullScreenUtility(this).systemStatusUiVisibility()
        setContentView(R.layout.forgot_password_screen)
        initObj()
        // Each tap checks in a fixed order: connectivity, then validation, then the request, so an
        // offline user never sees validation dialogs.
        btnSubmitForgotPassword!!.setOnClickListener {
            if (ConnectionDetector.isConnectingToInternet(this@ForgotPasswordScreen)) {
                if (validation()) doforgetpasswordApiCall()
            } else customMessage("No connectivity. Please check your internet connection")
        }
        llBack!!.setOnClickListener { onBackPressed() }
    }

    private fun customMessage(msg: String) {
        val dialog = CustomDialog(this)
        dialog.show()
        if (dialog.tvMessage != null)
            dialog.tvMessage!!.text = msg
        if (dialog.btnOk != null) {
            dialog.btnOk!!.setOnClickListener { dialog.dismiss() }
        }
    }

    /**
     * Plays a slide-right transition after the default back handling, both for the system back key
     * and for llBack.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * Has to run after setContentView, because findViewById only finds these views once the layout
     * is inflated.
     */
    private fun initObj() {
        restManager = RestManager()

        etEmail = findViewById(R.id.etEmail)
        btnSubmitForgotPassword = findViewById(R.id.btnSubmitForgotPassword)
        llBack = findViewById(R.id.llBack)
    }

    private fun doforgetpasswordApiCall() {
        // Started here and stopped in both onResponse and onFailure, so either outcome hides it.
        RotateDialog.newInstance(this).startLoading()
        val service = restManager!!.getService()
        val myCall = service.forgetPassword(etEmail!!.text.toString())
        myCall.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A non-2xx response is wrapped in HttpException and sent to onFailure, so HTTP
                // errors get the same loader stop and error message as network failures.
                if (!response.isSuccessful) return onFailure(call, HttpException(response))
                try {
                    RotateDialog.newInstance(this@ForgotPasswordScreen).stopLoading()
                    val result = response.body()!!.string()
                    val json = JSONObject(result)
                    // optBoolean gives false when "success" is absent or not boolean, so a body
                    // such as {"data":"x"} takes the else branch.
                    if (json.optBoolean("success")) {
                        val dialog = CustomDialog(this@ForgotPasswordScreen)
                        dialog.show()
                        if (dialog.tvMessage != null)
                            dialog.tvMessage!!.text = json.optString("data")
                        if (dialog.btnOk != null) {
                            // Only the success dialog navigates: OK closes it, opens LoginActivity
                            // and finishes this screen so back does not return here.
                            dialog.btnOk!!.setOnClickListener {
                                dialog.dismiss()
                                val intent = Intent(this@ForgotPasswordScreen, LoginActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                        }
                    } else {
                        val dialog = CustomDialog(this@ForgotPasswordScreen)
                        dialog.show()
                        if (dialog.tvMessage != null)
                            dialog.tvMessage!!.text = "Invalid credentials."
                        if (dialog.btnOk != null) {
                            dialog.btnOk!!.setOnClickListener { dialog.dismiss() }
                        }
                    }
                } catch (e: IOException) {
                    // Read or parse errors are only printed, and no dialog is shown for them.
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                RotateDialog.newInstance(this@ForgotPasswordScreen).stopLoading()
                // Shows the text that RetrofitError.showErrorMessage returns for t in the same
                // dialog used for other messages.
                customMessage(RetrofitError.showErrorMessage(t, this@ForgotPasswordScreen))
            }
        })
    }

    /**
     * Returns false and shows one dialog for the first failing check, either a blank field or a
     * malformed address.
     */
    private fun validation(): Boolean {
        var flag = true
        // The trim drops every char up to ' ', so an input of "   " counts as empty.
        if (etEmail!!.text.toString().trim { it <= ' ' } == "") {
            etEmail!!.requestFocus()
            val dialog = CustomDialog(this)
            dialog.show()
            if (dialog.tvMessage != null)
                dialog.tvMessage!!.text = "Please enter email"
            if (dialog.btnOk != null) {
                dialog.btnOk!!.setOnClickListener { dialog.dismiss() }
            }
            flag = false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail?.text.toString()).matches()) {
            etEmail?.requestFocus()
            val dialog = CustomDialog(this)
            dialog.show()
            if (dialog.tvMessage != null)
                dialog.tvMessage!!.text = "Please enter valid email"
            if (dialog.btnOk != null) {
                dialog.btnOk!!.setOnClickListener { dialog.dismiss() }
            }
            flag = false
        }
        return flag
    }
}
