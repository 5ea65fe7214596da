/*
 * Lets the user submit a question of up to 255 characters and shows how many questions they have
 * left, using the customer id read in onCreate. Creating the view wires the submit button, a live
 * character counter and a keyboard listener, then fetches the remaining count from the server. A
 * submit tap checks connectivity, then asks ContainerActivity for login status through
 * LoginStatusListener; only when that allows it and the text is not blank does addQuestionAPI post
 * the question. A successful post refetches the remaining count, and that response can lock the
 * input.
 */
package com.app.phit.screen.question

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.app.phit.R
import com.app.phit.preference.MyPreference
import com.app.phit.retrofit.RestManager
import com.app.phit.retrofit.RetrofitError
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.rotate_loader.RotateDialog
import com.rts.myhelper.netconnection.ConnectionDetector
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException
import java.io.IOException

class QuestionFragment : Fragment() {

    /**
     * Nullable; shown only while the soft keyboard is open.
     */
    internal var llKeyboardAdjustment: LinearLayout? = null
    /**
     * Handle returned when the keyboard listener is registered in onCreateView.
     */
    lateinit var unregistrar: Unregistrar
    lateinit var btnSubmit: Button
    lateinit var etQuestion: EditText
    lateinit var tvQuestionRemaining: TextView
    lateinit var tvCountDown: TextView
    private var restManager: RestManager? = null
    /**
     * Empty until onCreate fills it from MyPreference.userId; both API calls send it.
     */
    private var customerid = ""
    private var myPreference: MyPreference? = null

    companion object {

        fun newInstance(): QuestionFragment {

            return QuestionFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restManager = RestManager()
        // The !! throws if the fragment is not yet attached to an activity.
        myPreference = MyPreference(activity?.applicationContext!!)
        customerid = myPreference!!.userId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_question, container, false)

        etQuestion = view.findViewById(R.id.etQuestion)
        tvQuestionRemaining = view.findViewById(R.id.tvQuestionRemaining)
        tvCountDown = view.findViewById(R.id.tvCountDown)
        btnSubmit = view.findViewById(R.id.btnSubmit)
        llKeyboardAdjustment = view.findViewById(R.id.llKeyboardAdjustment)

        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Blocks repeat taps while the login status check runs. It is re-enabled when the
                // check refuses, after validation passes, or by the dialog's OK button.
                btnSubmit.setClickable(false)
                // Without a connection the login check is skipped, a dialog is shown and the
                // button is made clickable again straight away.
                if (ConnectionDetector.isConnectingToInternet(activity!!)) {
                    (activity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                        override fun loginStatus(proceedToInjectApi: Boolean) {
                            if (!proceedToInjectApi) {
                                btnSubmit.setClickable(true)
                            } else if (validation()) {
                                btnSubmit.setClickable(true)
                                // Clickability is restored before the request is sent, not when it
                                // finishes.
                                addQuestionAPI()
                            }
                        }
                    })
                } else {
                    customMessage("No connectivity. Please check your internet connection")
                    btnSubmit.setClickable(true)
                }
            }
        })
        etQuestion.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    // Shows the current length while it is 255 or less, e.g. 40 typed characters
                    // give the string_count text for 40; above 255 the counter is blanked.
                    // Formatting errors are swallowed.
                    if (s.toString().length <= 255) {
                        tvCountDown.text = getString(R.string.string_count, s.toString().length)
                    } else {
                        tvCountDown.text = ""
                    }
                } catch (e: Exception) {

                }

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // Toggles the adjustment layout between VISIBLE and GONE as the soft keyboard opens and
        // closes.
        unregistrar = KeyboardVisibilityEvent.registerEventListener(activity,
                KeyboardVisibilityEventListener { isOpen ->
                    if (isOpen) {
                        llKeyboardAdjustment?.setVisibility(View.VISIBLE)

                    } else {
                        llKeyboardAdjustment?.setVisibility(View.GONE)

                    }
                })
        // Runs on every view creation, so coming back to this fragment refreshes the count.
        getRemainingQuestions()
        return view
    }

    /**
     * Each call creates and shows a new dialog; its OK button both dismisses it and makes the
     * submit button clickable, whatever the message.
     */
    fun customMessage(msg: String) {
        val customDialog = CustomDialog(activity)
        customDialog.show()
        customDialog.tvMessage?.setText(msg)
        customDialog.btnOk?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                customDialog.dismiss()
                btnSubmit.setClickable(true)
            }
        })
    }

    /**
     * Blank input shows a prompt, moves focus to the field and returns false; e.g. three spaces
     * fail, while " hi " passes.
     */
    fun validation(): Boolean {
        // Strips whitespace and control characters from both ends before the emptiness check
        if (etQuestion.text.toString().trim { it <= ' ' } == "") {
            customMessage("Please type your question.")
            etQuestion.requestFocus()
            return false
        }
        return true
    }

    private fun getRemainingQuestions() {
        restManager!!.service.getRemainingQuestions(customerid).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                RotateDialog.newInstance(activity).stopLoading()
                try {
                    // Retrofit gives a null body for non-2xx responses, so the !! throws here and
                    // control lands in the catch below.
                    var jsonResp = JSONObject(response.body()!!.string())
                    if (jsonResp.optBoolean("success")) {
                        tvQuestionRemaining.text = getString(R.string.remaining_after_api_string, jsonResp.optString("counter"))
                        etQuestion.setText("")
                        etQuestion.setHint("Submit your question here. (Max. 255 chars)")
                    } else {
                        // When success is false the count always reads 0; the field is locked only
                        // if counter is also 0, which optInt returns as well when counter is
                        // missing.
                        tvQuestionRemaining.text = getString(R.string.remaining_after_api_string, "0")
                        if (jsonResp.optInt("counter") == 0) {
                            etQuestion.isCursorVisible = false
                            etQuestion.setHint(R.string.Disableedittext)
                            // With no key listener the field refuses typing; nothing in this class
                            // restores it.
                            etQuestion.keyListener = null
                            btnSubmit.isEnabled = false
                            tvCountDown.text = "0" + "/255"
                        }
                    }
                } catch (je: Exception) {
                    je.printStackTrace()
                    tvQuestionRemaining.text = getString(R.string.remaining_after_api_string, "3")
                    etQuestion.setText("")
                    etQuestion.setHint("Submit your question here. (Max. 255 chars)")
                }
            }

            // A network failure only stops the loader; the remaining-count text keeps whatever it
            // showed before.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                RotateDialog.newInstance(activity).stopLoading()
            }
        })
    }

    /**
     * Sends the field text with customerid, showing a loader that is stopped in both onResponse
     * and onFailure.
     */
    fun addQuestionAPI() {
        try {
            RotateDialog.newInstance(activity).startLoading()
            restManager?.service?.addQuestion(customerid, etQuestion.getText().toString())?.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // Non-2xx responses are wrapped in HttpException and routed to onFailure,
                    // which stops the loader and shows RetrofitError's message.
                    if (!response.isSuccessful) return onFailure(call, HttpException(response))
                    try {
                        RotateDialog.newInstance(activity).stopLoading()
                        val jsonResp = JSONObject(response.body()!!.string())
                        // When success is false nothing is shown. On success the field shows the
                        // question echoed by the server, but the refetch started just above
                        // empties it again once its own response reports success.
                        if (jsonResp.optBoolean("success")) {
                            getRemainingQuestions()
                            etQuestion.setText(jsonResp.optString("question"))
                            customMessage("Your question submitted successfully.")
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    RotateDialog.newInstance(activity).stopLoading()
                    // activity?.let skips the dialog when the fragment is no longer attached.
                    activity?.let { customMessage(RetrofitError.showErrorMessage(t, it)) }
                }
            })
        } catch (e: Exception) {
            // Catches only what is thrown while starting the request, not errors inside the
            // callbacks.
            e.printStackTrace()
        }

    }
}
