/*
 * Runs a sign-up screen that collects name, birth date, email, password, gender and terms consent,
 * checks them in a fixed order, and registers a free account over Retrofit. onCreate inflates the
 * layout, binds views through init and initSegmentButtons, then wires the gender toggle, the date
 * picker, the clickable terms and privacy links and the sign-up button. When validation passes and
 * the account type chosen earlier isn't "P", freemiumCheckemail asks the server about the email,
 * and only after the user taps OK on the result dialog does doSignUpForFreeUser post the form and
 * open LoginActivity. Messages appear through customMessage dialogs or toasts, with a rotating
 * loader shown around each request.
 */
package com.app.phit.screen.welcome.account_type.registration_detail

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.app.phit.R
import com.app.phit.retrofit.RestManager
import com.app.phit.retrofit.RetrofitError
import com.app.phit.screen.login.LoginActivity
import com.app.phit.screen.privacypolicy.PrivacyPolicyActivity
import com.app.phit.screen.termsofuse.TermsOfUseActivity
import com.app.phit.screen.welcome.account_type.ChooseAccountType
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.rotate_loader.RotateDialog
import com.rts.myhelper.statusbarfullscreen.StatusBarFullScreenUtility

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException

class Registration : AppCompatActivity() {

    lateinit var btnGenderMale: Button
    lateinit var btnGenderFemale: Button
    lateinit var tvSignupText: TextView
    lateinit var tvDateOfBirth: TextView
    lateinit var btnSignup: Button
    lateinit var ivBack: ImageView
    /**
     * Counts taps on the terms checkbox starting from 1, so an even value means an odd number of
     * taps; emptyValueCheckForTextBox reads this parity instead of the box's checked state.
     */
    var countCheckClick = 1
    private var buttonList: MutableList<Button>? = null
    /**
     * Sent as the gender form part; each gender button overwrites it with "M" or "F".
     */
    private var gender = "M"
    private var restManager: RestManager? = null
    lateinit var llBack:LinearLayout
    lateinit var etFirstName:EditText
    lateinit var etLastName:EditText
    lateinit var etEmail:EditText
    lateinit var etPassword:EditText
    lateinit var etConfirmPassword:EditText
    var profile_pic = ""
    /**
     * Stays false until the checkbox has been tapped at least once, so an untouched box always
     * fails the terms check.
     */
    var checkBoxClickCheck:Boolean = false

    /**
     * True from the moment doSignUpForFreeUser starts until its callback reaches the response or
     * failure path.
     */
    var isOpenLoading = false

    /**
     * Holds the last picked birth date; it seeds the next picker so reopening shows the earlier
     * choice, and updateLabel formats it.
     */
    private val myCalendar = Calendar.getInstance()
    internal val date: DatePickerDialog.OnDateSetListener = DatePickerDialog.OnDateSetListener { picker, year, month, dayOfMonth ->
        myCalendar.set(Calendar.YEAR, year)
        myCalendar.set(Calendar.MONTH, month)
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        updateLabel()
    }
    lateinit var cbForTermsAndPrivacy:CheckBox
    /**
     * Writes the picked date into tvDateOfBirth as MM-dd-yyyy; that label text is later sent
     * unchanged as the dob part. Calendar months are zero-based, so year 2000, month 0, day 5
     * becomes "01-05-2000".
     */
    private fun updateLabel() {
        val myFormat = "MM-dd-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        val curDate = sdf.format(myCalendar.time)
        if(tvDateOfBirth!=null){
            tvDateOfBirth.setText(curDate)
        }
        tvDateOfBirth.isClickable=true
    }
    /**
     * Looks views up on the inflated view rather than the activity, because this runs before
     * setContentView attaches that view.
     */
    fun init(view: View) {
        btnGenderMale = view.findViewById(R.id.btnGenderMale)
        btnGenderFemale = view.findViewById(R.id.btnGenderFemale)
        tvSignupText = view.findViewById(R.id.tvSignupText)
        tvDateOfBirth = view.findViewById(R.id.tvDateOfBirth)
        btnSignup = view.findViewById(R.id.btnSignup)
        ivBack = view.findViewById(R.id.ivBack)
        llBack  = view.findViewById(R.id.llBack)
        etFirstName = view.findViewById(R.id.etFirstName)
        etLastName = view.findViewById(R.id.etLastName)
        etEmail = view.findViewById(R.id.etEmail)
        etPassword = view.findViewById(R.id.etPassword)
        etConfirmPassword = view.findViewById(R.id.etConfirmPassword)
        cbForTermsAndPrivacy = view.findViewById(R.id.cbForTermsAndPrivacy)
    }
    /**
     * Order in buttonList matters: index 0 is male and index 1 is female, and both gender click
     * handlers address the buttons by these indexes.
     */
    private fun initSegmentButtons(view: View) {
        buttonList = ArrayList()
        btnGenderMale  = view.findViewById(R.id.btnGenderMale)
        btnGenderFemale  = view.findViewById(R.id.btnGenderFemale)

        buttonList!!.add(btnGenderMale)
        buttonList!!.add(btnGenderFemale)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarFullScreenUtility(this@Registration).systemStatusUiVisibility()
        restManager = RestManager()
        val view = View.inflate(this@Registration, R.layout.registration, null)
        init(view)
        initSegmentButtons(view)

        // Reads shared state set on the account-type screen; here it changes only the button
        // label, and the sign-up handler below branches on the same value.
        if(ChooseAccountType.chooseAccountTypeForSignUp == "P"){
            btnSignup.text = "Pay and Sign Up"
        }

        setContentView(view)
        btnGenderMale.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Selected button gets dark text on the yellow background and the other gets the
                // reverse, so the two always show opposite states.
                buttonList!![0].setTextColor(Color.parseColor("#272625"))
                buttonList!![0].setBackgroundColor(Color.parseColor("#ECC347"))
                buttonList!![1].setTextColor(Color.parseColor("#ECC347"))
                buttonList!![1].setBackgroundColor(Color.parseColor("#272625"))
                gender = "M"
            }

        })

        btnGenderFemale.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                buttonList!![0].setTextColor(Color.parseColor("#ECC347"))
                buttonList!![0].setBackgroundColor(Color.parseColor("#272625"))
                buttonList!![1].setTextColor(Color.parseColor("#272625"))
                buttonList!![1].setBackgroundColor(Color.parseColor("#ECC347"))
                gender = "F"
            }
        })





        // Link spans open a web page activity with a url extra, and updateDrawState paints the
        // link yellow without the default underline.
        val privacySpan = object : ClickableSpan() {

            override fun onClick(widget: View) {

                // The shared flag gates navigation: cleared while launching and set back right
                // after, as on LoginActivity.
                if (LoginActivity.isClickedtext) {
                    LoginActivity.isClickedtext = false
                    val mainIntent = Intent(this@Registration, PrivacyPolicyActivity::class.java)
                    mainIntent.putExtra("url", "https://app.example/privacy.html")
                    startActivity(mainIntent)
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    LoginActivity.isClickedtext = true
                }


            }


            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                ds?.setColor(Color.parseColor("#ECC347"))
                ds?.setUnderlineText(false)
            }
        }

        val termsSpan = object : ClickableSpan() {

            override fun onClick(widget: View) {

                if (LoginActivity.isClickedtext) {
                    LoginActivity.isClickedtext = false
                    val mainIntent = Intent(this@Registration, TermsOfUseActivity::class.java)
                    mainIntent.putExtra("url", "https://app.example/terms-of-use.html")
                    startActivity(mainIntent)
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    LoginActivity.isClickedtext = true
                }


            }



            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                ds?.setColor(Color.parseColor("#ECC347"))
                ds?.setUnderlineText(false)
            }
        }


        // Span offsets are character indexes into this exact string: 25 is the "T" of "Terms" and
        // 38 is the newline, so 25..38 covers "Terms of Use " and 42..57 covers " Privacy Policy".
        // Editing the wording means recounting both ranges.
        val spannable = SpannableString("I have read and agree to Terms of Use \nand Privacy Policy ")
        spannable.setSpan(termsSpan, 25, 38, 0)
        spannable.setSpan(privacySpan, 42, 57, 0)

        tvSignupText.setText(spannable)
        // Without LinkMovementMethod the TextView would draw the spans but not deliver taps to
        // their onClick methods.
        tvSignupText.movementMethod = LinkMovementMethod.getInstance()



        tvDateOfBirth?.setOnClickListener {
            tvDateOfBirth.isClickable =true
            selectDateOfBirth()
        }
        // Each tap flips the parity of countCheckClick; one tap makes it 2 (passes), a second
        // makes it 3 (fails).
        cbForTermsAndPrivacy.setOnClickListener { view ->
            checkBoxClickCheck = true
            countCheckClick += 1
        }

        btnSignup?.setOnClickListener {
            val mainIntent = Intent(this@Registration, LoginActivity::class.java)
            startActivity(mainIntent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        ivBack.setOnClickListener({ onBackPressed() })
        llBack.setOnClickListener({ onBackPressed() })
        // Only the else branch runs a request: any account type other than "P" goes to the free
        // email check.
        btnSignup.setOnClickListener {
            if(validation()){
                if(ChooseAccountType.chooseAccountTypeForSignUp == "P"){

                }else{
                    freemiumCheckemail()
                }


            }


        }
    }
    /**
     * Sends the typed email to the server first; a JSON "success" of true leads to a confirmation
     * dialog whose OK button runs doSignUpForFreeUser and then dismisses it, while any other value
     * shows the already-registered message. Exceptions from reading or parsing the body are caught
     * and printed, so the user sees no message, and a network failure only stops the loader.
     */
    private fun freemiumCheckemail() {
        RotateDialog.newInstance(this).startLoading()
        val dialog = CustomDialog(this)
        val call = restManager!!.service.freemiumCheckemail(etEmail.text.toString())
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    // Stops the loader before parsing so it is gone even when parsing throws into
                    // the catch below.
                    RotateDialog.newInstance(this@Registration).stopLoading()
                    val json_contact = response.body()!!.string()

                    val js = JSONObject(json_contact)
                    if (js.optBoolean("success")) {
                        RotateDialog.newInstance(this@Registration).stopLoading()
                        val dialog = CustomDialog(this@Registration)
                        dialog.show()

                        val tvMessage = dialog.tvMessage
                        if (tvMessage != null) {
                            tvMessage.text = "Signup done successfully. Please verify your email."
                        }
                        val btnOk = dialog.btnOk
                        btnOk?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                doSignUpForFreeUser()
                                dialog.dismiss()
                            }
                        })

                    } else {

                        customMessage("Your email id is already registered!")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                RotateDialog.newInstance(this@Registration).stopLoading()
            }
        })

    }
    /**
     * Wraps each field as a multipart form part and posts them; a JSON "success" of true opens
     * LoginActivity, otherwise the server's "error" string is toasted.
     */
    internal fun doSignUpForFreeUser() {
        isOpenLoading = true
        RotateDialog.newInstance(this).startLoading()

        val f_name = RequestBody.create(MediaType.parse("multipart/form-data"), etFirstName.text.toString())
        val l_name = RequestBody.create(MediaType.parse("multipart/form-data"), etLastName.text.toString())
        val email = RequestBody.create(MediaType.parse("multipart/form-data"), etEmail.text.toString())
        val dob = RequestBody.create(MediaType.parse("multipart/form-data"), tvDateOfBirth.text.toString())
        val password = RequestBody.create(MediaType.parse("multipart/form-data"), etPassword.text.toString())
        // This local shadows the gender field; the part is built from the field's current "M" or
        // "F".
        val gender = RequestBody.create(MediaType.parse("multipart/form-data"), gender)

        val call = restManager!!.service.signupForFreeUser(f_name,l_name,email,dob,password,gender)

        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Non-2xx responses are routed into onFailure as an HttpException so they share
                // its loader cleanup and error toast.
                if (!response.isSuccessful) return onFailure(call, HttpException(response))
                isOpenLoading = false
                RotateDialog.newInstance(this@Registration).stopLoading()
                try {

                    val json_contact = response.body()!!.string()

                    val js = JSONObject(json_contact)
                    if(js.optBoolean("success")){
                       val intent = Intent(this@Registration,LoginActivity::class.java)
                       startActivity(intent)
                    }else{
                        Toast.makeText(
                            this@Registration,
                            js.optString("error"),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }

                } catch (e: IOException) {
                    // A failure to read the body is only printed, while a JSON parse error goes
                    // through onFailure and shows a toast.
                    e.printStackTrace()
                } catch (e: JSONException) {
                    onFailure(call, e)
                }

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                isOpenLoading = false
                RotateDialog.newInstance(this@Registration).stopLoading()
                println()
                // RetrofitError.showErrorMessage turns the throwable, including the HttpException
                // passed in above, into the toast text.
                Toast.makeText(this@Registration, RetrofitError.showErrorMessage(t, this@Registration), Toast.LENGTH_SHORT).show()

            }
        })

    }
    /**
     * Runs the checks in screen order and stops at the first one that fails, so the user sees
     * exactly one message at a time. Each failing check shows its own dialog; empty-field checks
     * also move focus to that field.
     */
    private fun validation():Boolean{
        if(emptyValueCheck(etFirstName,"Please enter first name.")){
            if(emptyValueCheck(etLastName,"Please enter last name.")){
                if(emptyValueCheckForTextView(tvDateOfBirth,"Select your date of birth.")){
                    if(emptyValueCheck(etEmail,"Please enter email.")){
                        if(isValidEmailCheck(etEmail,"Please enter valid email.")){
                            if(emptyValueCheck(etPassword,"Please enter password.")){
                                if(isValidPasswordCheck(etPassword,"Password should be a minimum of 7 characters with at least one lowercase letter, number, special character respectively.")){
                                    if(emptyValueCheck(etConfirmPassword,"Please enter confirm password.")){
                                        if(confirmPaswordCheck(etPassword,etConfirmPassword,"Password does not match")){
                                            if(emptyValueCheckForTextBox(cbForTermsAndPrivacy,"Please check to the terms of use.")){
                                                return true
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false
    }
    private fun isValidEmailCheck(etEmail: EditText, message:String):Boolean{
        val emailTemp = etEmail.text.toString()
        var  isValid = false
        // Uses the Android EMAIL_ADDRESS pattern, which must match the whole string.
        if (!Patterns.EMAIL_ADDRESS.matcher(emailTemp).matches()) {
            customMessage(message)
            isValid = false
        }else{
            isValid = true
        }
        return isValid
    }
    private fun confirmPaswordCheck(etPassword:EditText,etConfirmPassword:EditText, message: String):Boolean {
        val confirmPassword = etConfirmPassword.text.toString()
        val password = etPassword.text.toString()
        if(password == confirmPassword){
            return true
        }else{
            customMessage(message)
            return false
        }
    }

    /**
     * Passes only when the text is at least 8 characters and isValidPassword also matches; either
     * failure shows the given message.
     */
    private fun isValidPasswordCheck(etPassword: EditText, s: String):Boolean{

       val isValid = isValidPassword(etPassword.text.toString())

        if(etPassword.text.toString().length >= 8 && isValid){
           return true
        }else{
            customMessage(s)
            return false
        }
    }

    fun isValidPassword(password: String): Boolean {
        val pattern: Pattern
        val matcher: Matcher
        // Lookaheads require at least one digit, one lowercase letter and one character from the
        // symbol set, with no whitespace anywhere and a minimum length of 6. For example
        // "abc1!xyz" matches, while "abcdefgh" fails for lacking a digit.
        val passwordPattern = "^(?=.*[0-9])(?=.*[a-z])(?=.*[\$@\$!#%*?&/'()+,-.:;<>=[\"]^_`{|}~])(?=\\S+\$).{6,}$"
        pattern = Pattern.compile(passwordPattern)
        matcher = pattern.matcher(password)
        return matcher.matches()
    }

    private fun emptyValueCheck(editText: EditText, message: String):Boolean {
        val s: CharSequence = editText.getText().toString()
        // Trimming drops every character up to and including the space, so a field holding only
        // spaces counts as empty.
        val trim_message = s.trim { it <= ' ' }.toString()
        if(trim_message.length == 0){
            customMessage(message)
            editText.requestFocus()
            return false
        }else{
            return true
        }
    }
    private fun emptyValueCheckForTextView(textView: TextView, message: String):Boolean {
        val s: CharSequence = textView.getText().toString()
        val trim_message = s.trim { it <= ' ' }.toString()
        if(trim_message.length == 0){
            customMessage(message)
            textView.requestFocus()
            return false
        }else{
            return true
        }
    }
    private fun emptyValueCheckForTextBox(cbForTermsAndPrivacy: CheckBox, msg: String):Boolean {
        // Registers the same counting listener again, so taps after a failed check still update
        // checkBoxClickCheck and countCheckClick.
        cbForTermsAndPrivacy.setOnClickListener { view ->
            checkBoxClickCheck = true
            countCheckClick += 1
        }
        if (checkBoxClickCheck){
            if (countCheckClick%2 == 0){
                return true
            }else{
                customMessage(msg)
                return false
            }

        }
        else {
            customMessage(msg)
            return false
        }

    }

    /**
     * Opens the picker at the date held in myCalendar; the chosen value comes back through the
     * date listener, which updates myCalendar and the label.
     */
    private fun selectDateOfBirth() {

        val d = DatePickerDialog(
            this@Registration, date, myCalendar.get(
                Calendar.YEAR
            ), myCalendar.get(Calendar.MONTH),
            myCalendar.get(Calendar.DAY_OF_MONTH)
        )
        d.datePicker.maxDate = System.currentTimeMillis() - 568025136000L // latest selectable birth date lies 18 years back
        d.show()
    }
    /**
     * Sets the shared link flag back to true so the terms and privacy links respond again on
     * screens that read it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        LoginActivity.isClickedtext = true
    }

    /**
     * Builds a new CustomDialog each call; its message view and OK button are nullable and used
     * only when present, and OK just dismisses.
     */
    internal fun customMessage(msg: String) {
        val dialog = CustomDialog(this)
        dialog.show()
        val tvMessage = dialog.tvMessage
        if (tvMessage != null) {
            tvMessage.text = msg
        }
        val btnOk = dialog.btnOk
        btnOk?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })

    }

}
