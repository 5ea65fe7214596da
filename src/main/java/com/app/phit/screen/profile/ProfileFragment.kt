/*
 * Shows and edits a user profile. onCreateView wires the views inherited from ProfileInitView and
 * takes the customer id and user type from preferences or from the fragment arguments. Once the
 * host ContainerActivity confirms login status, doGetprofile loads the profile,
 * parseAndSaveJsonData fills the form, and then the country list is requested. The user can edit
 * name, gender, date of birth, height, weight with a lbs/kg unit, country, state, city and an
 * optional photo, which is picked, cropped square and compressed into compressedImage. validation
 * checks the form, and doUpdateProfile posts every field as a multipart part, adding the photo
 * only when one was prepared.
 */
package com.app.phit.screen.profile

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.SpinnerAdapter
import android.widget.TextView
import android.widget.Toast

import com.app.phit.R
import com.app.phit.preference.MyPreference
import com.app.phit.retrofit.RestManager
import com.app.phit.retrofit.RetrofitError
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.screen.login.LoginActivity
import com.app.phit.screen.profile.model.Country
import com.app.phit.screen.profile.model.CountryModel
import com.app.phit.utility.CharacterInputOnly
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.LbsCustomDialog
import com.app.phit.utility.rotate_loader.RotateDialog
import com.app.phit.utility.rotate_loader.Utility
import com.bumptech.glide.Glide
import com.rts.myhelper.netconnection.ConnectionDetector
import com.soundcloud.android.crop.Crop
import com.theartofdev.edmodo.cropper.CropImage

import id.zelory.compressor.Compressor

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Views such as etFirstName, tvDateOfBirth, profile_image and llBack are not declared in this
 * class and come from ProfileInitView. onCreateView calls init(rootView) before it uses any of
 * them.
 */
class ProfileFragment : ProfileInitView() {

    var convertedWeight = 0.0
    var isClickWeightProfilePage: String = "false"
    internal var btnSave: Button? = null
    private var ivBack: ImageView? = null
    private var compressedImage: File? = null
    /**
     * The value 1 shows the back bar and reads the ids from MyPreference. Any other value,
     * including the default 0 when there are no arguments, hides the bar, ignores back presses and
     * sends the user to LoginActivity after a successful save.
     */
    var backVisibility: Int = 0
    private lateinit var myPreference: MyPreference
    private lateinit var restManager: RestManager
    /**
     * Caches the result of Utility.checkPermission. cropImage opens the image picker only while
     * this is true and otherwise checks again.
     */
    private var permissionResult: Boolean = false
    private var destination: Uri? = null
    internal var stateName:String? = null
    internal var countryName:String? = null
    /**
     * Set in onCreateView and released in onDetach. Because it is lateinit, onDetach throws if
     * onCreateView never assigned it.
     */
    private lateinit var unregistrar: Unregistrar
    var weightFinalResult = 0.0
    var isEditedWeightProfilePage: String = "false"
    private var etInches: EditText? = null
    var tvCountry: TextView?=null
    var tvState: TextView?=null
    var spinnerCustomCountry: Spinner? = null
    var spinnerCustomState: Spinner? = null
    var tv_lbs: TextView? = null
    var spinnerCustomLbs: Spinner? = null
    /**
     * True from the start of a request until its loader is stopped. While it is set, onBackPressed
     * ignores back presses.
     */
    var isOpenLoading:Boolean = false
    /**
     * Starts as true and is set to false only when the loaded profile's unit is "kg".
     */
    var isWeightInLbs: Boolean = true
    /**
     * Index 0 holds the male button and index 1 the female one, the order initSegmentButtons adds
     * them in. The gender listeners and parseAndSaveJsonData index the list directly.
     */
    private var buttonList: MutableList<Button>? = null

    companion object {

        /**
         * Lives in the companion, so every instance shares one value. onCreateView copies it from
         * MyPreference only when backVisibility is 1.
         */
        var userWeight: String = ""

        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }

    internal val SELECT_STATE = "Select State"
    var countriesList = ArrayList<Country>()
    var stateList = ArrayList<Country>()

    /**
     * Holds "M", "F" or empty. It is set by the gender buttons or by the loaded profile and sent
     * unchanged in doUpdateProfile.
     */
    private var gender = ""
    /**
     * Stays empty when the fragment has no arguments, and is then sent empty to getProfile.
     */
    private var customerid = ""
    internal var usertype = ""
    /**
     * These are the ids sent with the update. The profile's "state" and "country" fields fill
     * them, while the text views only show the names.
     */
    internal var stateId = ""
    internal var countryId = ""
    var imageBaseUrl = ""
    internal var firstTimeApiCalling = true

    /**
     * The picker opens on myCalendar's values: today at first, then the date picked last. The
     * loaded date of birth only reaches the label and never reaches myCalendar.
     */
    internal fun selectDateOfBirth() {

        val datePickerDialog = DatePickerDialog(activity!!, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
            myCalendar.get(Calendar.DAY_OF_MONTH))
        // Users must be at least 18 years old
        datePickerDialog.datePicker.maxDate = System.currentTimeMillis() - 568025136000L
        datePickerDialog.show()
    }

    /**
     * State shared by the picker listener and updateLabel. The listener writes the chosen day
     * here, and updateLabel formats it.
     */
    private val myCalendar = Calendar.getInstance()

    /**
     * DatePickerDialog gives monthOfYear zero-based, the same as Calendar.MONTH, so it is stored
     * without adjustment.
     */
    internal val date: DatePickerDialog.OnDateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
        myCalendar.set(Calendar.YEAR, year)
        myCalendar.set(Calendar.MONTH, monthOfYear)
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        updateLabel()
    }

    private var mUpdateProfileHandler: Handler = Handler()

    private var mUpdateProfileRunnable: Runnable = Runnable {
        mUpdateProfile()
    }

    /**
     * Uses the MM-dd-yyyy pattern that dateFormatYYYY expects when saving, e.g. 23 April 1990
     * gives "04-23-1990".
     */
    private fun updateLabel() {
        val sdf = SimpleDateFormat("MM-dd-yyyy", Locale.US)
        tvDateOfBirth?.text = sdf.format(myCalendar.time)
        tvDateOfBirth!!.isClickable = true
    }

    /**
     * Converts the server's yyyy-MM-dd to the label's MM-dd-yyyy, e.g. "1990-04-23" gives
     * "04-23-1990". Blank input gives "". Input that cannot be parsed throws ParseException, and
     * doGetprofile's catch absorbs it.
     */
    private fun dateFormat(dateString: String): String {

        if (dateString.trim { it <= ' ' }.isEmpty()) {
            return ""
        }
        val date = SimpleDateFormat("yyyy-MM-dd").parse(dateString)
        return SimpleDateFormat("MM-dd-yyyy").format(date)
    }

    /**
     * Reverses dateFormat for the upload: "04-23-1990" gives "1990-04-23", and a blank label is
     * sent as "0000-00-00".
     */
    private fun dateFormatYYYY(dateString: String): String {

        return if (dateString.trim { it <= ' ' }.isEmpty()) {
            "0000-00-00"
        } else SimpleDateFormat("yyyy-MM-dd").format(SimpleDateFormat("MM-dd-yyyy").parse(dateString))

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        activity!!.window.setBackgroundDrawableResource(R.drawable.profile_background)
        restManager = RestManager()
        myPreference = MyPreference(activity!!)

        val rootView = inflater.inflate(R.layout.fragment_profile, container, false)
        ivBack = rootView.findViewById<ImageView>(R.id.ivBack)
        btnSave = rootView.findViewById(R.id.btnSave)
        etInches = rootView.findViewById<EditText>(R.id.etInches)
        tvCountry = rootView.findViewById<TextView>(R.id.tvCountry)
        tvState = rootView.findViewById<TextView>(R.id.tvState)
        tv_lbs = rootView.findViewById<TextView>(R.id.tv_lbs)
        spinnerCustomCountry = rootView.findViewById<Spinner>(R.id.spinnerCountry)
        spinnerCustomState = rootView.findViewById<Spinner>(R.id.spinnerState)
        // Runs before any inherited view field is dereferenced below.
        init(rootView)
        initSegmentButtons(rootView)

        charInputOnly()
        btnSave!!.setOnClickListener(SaveProfileClickListener(this))

        // Highlights male by swapping the two colours between the buttons. The female listener and
        // parseAndSaveJsonData use the mirrored pair, so all three must change together.
        btnGenderMale!!.setOnClickListener {
            buttonList!![0].setTextColor(Color.parseColor("#272625"))
            buttonList!![0].setBackgroundColor(Color.parseColor("#ECC347"))
            buttonList!![1].setTextColor(Color.parseColor("#ECC347"))
            buttonList!![1].setBackgroundColor(Color.parseColor("#272625"))
            gender = "M"
        }

        btnGenderFemale!!.setOnClickListener {
            buttonList!![0].setTextColor(Color.parseColor("#ECC347"))
            buttonList!![0].setBackgroundColor(Color.parseColor("#272625"))
            buttonList!![1].setTextColor(Color.parseColor("#272625"))
            buttonList!![1].setBackgroundColor(Color.parseColor("#ECC347"))
            gender = "F"
        }

        tvDateOfBirth?.setOnClickListener(DateOfBirthClickListener(this))

        ivBack!!.setOnClickListener {
            onBackPressed()

        }

        profile_image?.setOnClickListener(ImageClickListener(this))

        val extr = arguments

        if (extr != null) {

            // With BackVisibility 1, the ids and weight come from MyPreference. Otherwise the
            // caller must pass the "id" and "user_type" arguments.
            backVisibility = extr.getInt("BackVisibility")
            if (backVisibility == 1) {
                llBack?.visibility = View.VISIBLE
                customerid = myPreference.userId
                usertype = myPreference.userType
                userWeight = myPreference.weight
                llBack?.setOnClickListener {
                    onBackPressed()
                }

            } else {
                llBack?.visibility = View.GONE
                customerid = extr.getString("id")
                usertype = extr.getString("user_type")
            }
        }
        // The profile is fetched only after ContainerActivity reports through LoginStatusListener
        // that it may proceed. When offline, only the dialog appears and the form stays empty.
        if (ConnectionDetector.isConnectingToInternet(activity!!)) {
            (activity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                override fun loginStatus(proceedToInjectApi: Boolean) {
                    if (proceedToInjectApi) {
                        doGetprofile()
                    }
                }
            })
        } else {
            customMessage("No connectivity. Please check your internet connection")
        }
        etInches?.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Caps inches at 11, so typing "15" becomes "11". The setText calls this watcher again
            // with "11", which is not above 11, so it stops after one round.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val data = s.toString()
                if (data!= ""){
                    if (data.toInt() > 11){
                        etInches?.setText("11")
                    }
                    etInches!!.requestFocus()
                    // Puts the cursor at the end of the text as it is after any capping, "11"
                    // for "15".
                    etInches!!.setSelection(etInches!!.text.length)
                }
            }
        })
        etFirstName?.requestFocus()
        // Shows llKeyboardAdjustment while the soft keyboard is open. The returned Unregistrar is
        // kept for onDetach.
        unregistrar = KeyboardVisibilityEvent.registerEventListener(activity, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                if (isOpen) {
                    llKeyboardAdjustment?.visibility = View.VISIBLE
                } else {
                    llKeyboardAdjustment?.visibility = View.GONE
                }
            }
        })

        // The spinners stay invisible. The text views shown in their place take the taps, which
        // CountryClickListener and StateClickListener handle.
        spinnerCustomCountry!!.visibility = View.INVISIBLE
        tvCountry!!.visibility = View.VISIBLE

        spinnerCustomState!!.visibility = View.INVISIBLE
        tvState!!.visibility = View.VISIBLE

        tv_lbs!!.setOnClickListener {
            lbsCustomMessage()
        }
        // Only records that the weight field was tapped. The flag is the string "true", not a
        // Boolean.
        etWeightProfilePage!!.setOnClickListener {
            isClickWeightProfilePage = "true"
        }

        tvCountry!!.setOnClickListener(CountryClickListener(this))
        tvState!!.setOnClickListener(StateClickListener(this))
        return rootView
    }

    private fun initSegmentButtons(view: View) {

        buttonList = ArrayList()
        val btnMale = view.findViewById<Button>(R.id.btnGenderMale)
        val btnFemale = view.findViewById<Button>(R.id.btnGenderFemale)
        buttonList!!.add(btnMale)
        buttonList!!.add(btnFemale)
    }

    /**
     * Attaches CharacterInputOnly as a TextWatcher to the state, city and both name fields. Its
     * filtering rules live in that class.
     */
    private fun charInputOnly() {
        etStateProfilePage?.addTextChangedListener(CharacterInputOnly(etStateProfilePage!!))
        etCityProfilePage?.addTextChangedListener(CharacterInputOnly(etCityProfilePage!!))
        etFirstName?.addTextChangedListener(CharacterInputOnly(etFirstName!!))
        etLastName?.addTextChangedListener(CharacterInputOnly(etLastName!!))
    }

    /**
     * Sends the form as it stands and does not call validation itself. It starts the loader and
     * sets isOpenLoading, and both callbacks clear them.
     */
    internal fun doUpdateProfile() {

        isOpenLoading = true
        RotateDialog.newInstance(activity!!).startLoading()
        var height = ""
        var inches = ""
        // Height and inches travel together. If either field has text, both are copied; otherwise
        // both stay empty strings.
        if (etHeightProfilePage!!.text.toString() != "" || etInches!!.text.toString() != "") {
            height = etHeightProfilePage!!.text.toString()
            inches = etInches!!.text.toString()
        }

        val customerIdPart = RequestBody.create(MediaType.parse("multipart/form-data"), customerid)
        val firstNamePart = RequestBody.create(MediaType.parse("multipart/form-data"), etFirstName!!.text.toString())
        val lastNamePart = RequestBody.create(MediaType.parse("multipart/form-data"), etLastName!!.text.toString())
        val genderPart = RequestBody.create(MediaType.parse("multipart/form-data"), gender)
        val dobPart = RequestBody.create(MediaType.parse("multipart/form-data"), dateFormatYYYY(tvDateOfBirth!!.text.toString()))
        val heightPart = RequestBody.create(MediaType.parse("multipart/form-data"), height)
        val inchesPart = RequestBody.create(MediaType.parse("multipart/form-data"), inches)
        val weightPart = RequestBody.create(MediaType.parse("multipart/form-data"), etWeightProfilePage!!.text.toString())
        // The unit part is the tv_lbs label text, so the server receives whatever the label shows,
        // "lbs" or "kg", next to the weight number.
        val unitPart = RequestBody.create(MediaType.parse("multipart/form-data"),tv_lbs!!.text.toString())
        val cityPart = RequestBody.create(MediaType.parse("multipart/form-data"), etCityProfilePage!!.text.toString())
        val statePart = RequestBody.create(MediaType.parse("multipart/form-data"), stateId)
        val countryPart = RequestBody.create(MediaType.parse("multipart/form-data"), countryId)
        val usertypePart = RequestBody.create(MediaType.parse("multipart/form-data"), usertype)

        var call = restManager.service.updateProfile(customerIdPart, firstNamePart, lastNamePart, genderPart, dobPart, heightPart, inchesPart, weightPart, cityPart, statePart, countryPart, usertypePart,unitPart)

        // With a prepared photo, the image variant of the call is used, adding the compressed file
        // as JPEG under "profile_pic" with the file name "image.jpg". Otherwise the plain update
        // is sent.
        if (compressedImage != null) {

            val requestBody = RequestBody.create(MediaType.parse("image/jpeg"), compressedImage!!)
            val profileImagePart = MultipartBody.Part.createFormData("profile_pic", "image.jpg", requestBody)
            call = restManager.service.updateProfileWithImage(customerIdPart, firstNamePart, lastNamePart, genderPart, dobPart, heightPart, inchesPart, weightPart, cityPart, statePart, countryPart, usertypePart, profileImagePart,unitPart)
        } else {
            call = restManager.service.updateProfile(customerIdPart, firstNamePart, lastNamePart, genderPart, dobPart, heightPart, inchesPart, weightPart, cityPart, statePart, countryPart, usertypePart,unitPart)
        }

        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Responses that are not successful go to onFailure wrapped in HttpException, so
                // RetrofitError's message dialog covers them as well.
                if (!response.isSuccessful) return onFailure(call, HttpException(response))

                isOpenLoading = false
                RotateDialog.newInstance(activity!!).stopLoading()
                try {
                    // When the body has success false, its "error" text is shown as a toast.
                    // Success leads to customMessage(), whose action depends on backVisibility. A
                    // body that is not JSON goes to onFailure, while an IOException during reading
                    // is only printed.
                    val responseString = response.body()!!.string()
                    val data = JSONObject(responseString)
                    val success = data.optBoolean("success")
                    if (success) {
                        customMessage()
                    } else {
                        Toast.makeText(activity!!, data.optString("error"), Toast.LENGTH_SHORT).show()
                    }

                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    onFailure(call, e)
                }

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                println()
                isOpenLoading = false
                RotateDialog.newInstance(activity).stopLoading()
                activity?.let { customMessage(RetrofitError.showErrorMessage(t, it)) }
            }
        })

    }

    /**
     * Starts no loader of its own, and CountryCallback receives the result. doGetprofile calls it
     * from its finally block.
     */
    private fun getCountryList() {

        val call = restManager.service.getCountries()
        call.enqueue(CountryCallback(this))
    }

    /**
     * Starts the loader before requesting states for countryId. StateCallback receives the
     * result.
     */
    internal fun getStateList() {

        isOpenLoading = true
        RotateDialog.newInstance(activity!!).startLoading()
        var call: Call<CountryModel>? = null

        if (countryId != null) {
            call = restManager.service.getStates(countryId)
        }
        call?.enqueue(StateCallback(this))
    }

    /**
     * Shows msg in a CustomDialog whose OK button uses DismissClickListener. It is used for
     * validation errors, network errors and the offline notice.
     */
    internal fun customMessage(msg:String){

        val cdd = CustomDialog(activity!!)
        cdd.show()
        cdd.tvMessage?.text = msg
        cdd.btnOk?.setOnClickListener (DismissClickListener(cdd))
    }

    fun showError(errorMessage: String) {
        Toast.makeText(activity!!, errorMessage, Toast.LENGTH_SHORT).show()
    }

    /**
     * The success dialog. With backVisibility 0, OK opens LoginActivity with a slide animation and
     * finishes the host activity. Otherwise OK only closes the dialog and makes btnSave clickable
     * again.
     */
    private fun customMessage() {

        val cdd = CustomDialog(activity!!)
        cdd.show()
        if (backVisibility == 0){
            cdd.tvMessage?.text = "User profile updated successfully!\nYour email is not verified. Please verify your email."
            cdd.btnOk?.setOnClickListener {
                cdd.dismiss()
                val intent = Intent(activity!!.applicationContext, LoginActivity::class.java)
                startActivity(intent)
                activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                activity?.finish()
            }
        }else{
            cdd.tvMessage?.text = "User profile updated successfully!"
            cdd.btnOk?.setOnClickListener {
                cdd.dismiss()
                btnSave!!.isClickable = true
            }
        }
    }

    /**
     * A bottom dialog for the weight unit. Picking the unit already shown changes only the label.
     * Picking the other unit converts the typed weight at 2.2046226218 lbs per kg with two
     * decimals, e.g. 70 kg gives "154.32" lbs, and converting back gives "70.00" kg. An empty or
     * non-numeric weight keeps its text.
     */
    private fun lbsCustomMessage() {

        val cdd = LbsCustomDialog(activity!!)
        cdd.window.setGravity(Gravity.BOTTOM)
        cdd.show()

        var spinnervalue:CharSequence? = null
        var spinnervalue1:CharSequence? = null
        cdd.tvLbs?.setOnClickListener{

            // In this branch spinnervalue holds the chosen label and spinnervalue1 the weight
            // text. The kg branch below swaps those roles.
            spinnervalue = cdd.tvLbs?.text
            spinnervalue1 = etWeightProfilePage?.text

            val weight = spinnervalue1.toString().toDoubleOrNull()
            if (weight != null && tv_lbs!!.text.toString() == "kg") {
                etWeightProfilePage!!.setText(String.format(Locale.US, "%.2f", weight * 2.2046226218))
            }
            tv_lbs!!.text = spinnervalue

            cdd.dismiss()
        }
        cdd.tvKg?.setOnClickListener{

            spinnervalue = etWeightProfilePage?.text
            spinnervalue1 = cdd.tvKg?.text

            val weight = spinnervalue.toString().toDoubleOrNull()
            if (weight != null && tv_lbs!!.text.toString() == "lbs") {
                etWeightProfilePage!!.setText(String.format(Locale.US, "%.2f", weight / 2.2046226218))
            }
            tv_lbs!!.text = spinnervalue1

            cdd.dismiss()
        }
        cdd.tvCancel?.setOnClickListener{

            cdd.dismiss()

        }

    }

    /**
     * Checks the fields in form order and stops at the first failure, showing only that message,
     * because && short-circuits. Country and state are judged only by their label text.
     */
    internal fun validation(): Boolean {

        return emptyValueCheck(etFirstName, "Please enter first name.")
                && emptyValueCheck(etLastName, "Please enter last name.")
                && emptyValueCheckForTextView(tvDateOfBirth, "Select your date of birth.")
                && emptyValueCheck(etHeightProfilePage, "Please enter height.")
                && emptyValueCheck(etWeightProfilePage, "Please enter weight.")
                && emptyValueCheckForTextView( tvCountry, "Please enter Country.")
                && emptyValueCheckForTextView( tvState, "Please enter state.")
                && emptyValueCheck(etCityProfilePage, "Please enter city.")

    }

    /**
     * Only blank text fails; any non-blank text passes, whatever it says.
     */
    private fun emptyValueCheckForTextView(textView: TextView?, alertMessage: String): Boolean {

        if (textView!!.text.toString().trim { it <= ' ' }.isEmpty()) {

            customMessage(alertMessage)
            textView.requestFocus()
            return false
        }

        return true
    }

    /**
     * Blank text fails for every field. For weight, the limit depends on the unit label: 500 fails
     * as kg (above 453.59) but passes as lbs (not above 999.99), and 1200 fails as lbs. Other
     * fields fail only on the exact texts "0" or "0.00".
     */
    private fun emptyValueCheck(editText: EditText?, alertMessage: String): Boolean {

        if (editText!!.text.toString().trim { it <= ' ' }.isEmpty()) {
            customMessage(alertMessage)
            editText.requestFocus()

            return false
        }else if (editText == etWeightProfilePage){
            val weight = editText.text.toString().toDoubleOrNull() ?: 0.0
            if (weight > 453.59){
                if (tv_lbs!!.text.toString() == "kg") {
                    customMessage("Weight cannot be more than 453.59 kg.")
                    editText.requestFocus()
                    return false
                }
            }
            if (weight > 999.99) {
                if (tv_lbs!!.text.toString() == "lbs") {
                    customMessage("Weight cannot be more than 999.99 lbs.")
                    editText.requestFocus()
                    return false
                }
            }
            // A zero weight counts as empty. The parsed value also catches forms such as "0.0" or
            // "00", and text that is not a number, such as ".", which is read as zero.
            if (editText.text.toString() == "0" || editText.text.toString() == "0.00" || weight == 0.00){
                customMessage(alertMessage)
                editText.requestFocus()
                return false
            }
        }else if (editText.text.toString() == "0" || editText.text.toString() == "0.00"){
            customMessage(alertMessage)
            editText.requestFocus()
            return false
        }

        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            Utility.PERMISSION_REQUEST_CODE -> {
                // Each of the three permissions starts as granted. Only the results actually
                // returned overwrite them, so a permission left out of this request counts as
                // granted.
                val perms = HashMap<String, Int>()
                // Initial
                perms[Manifest.permission.CAMERA] = PackageManager.PERMISSION_GRANTED
                perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED
                perms[Manifest.permission.READ_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED

                // Fill with results
                var i = 0
                for (permission in permissions) {
                    perms[permission] = grantResults[i]
                    i++
                }
                if (perms[Manifest.permission.CAMERA] == PackageManager.PERMISSION_GRANTED && perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED && perms[Manifest.permission.READ_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted

                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun mUpdateProfile() {


    }

    /**
     * The picked result is turned into a URI. If CropImage reports that reading it needs storage
     * permission, that permission is requested instead of cropping. A crop result with data goes
     * to handleCrop, which itself checks for RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {

            val imageUri = CropImage.getPickImageResultUri(activity!!, data)
            if (CropImage.isReadExternalStoragePermissionsRequired(activity!!, imageUri)) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE)
                }
            } else {
                // no permissions required or already granted, can start crop image activity
                beginCrop(imageUri)
            }
        } else if (requestCode == Crop.REQUEST_CROP && data != null) {
            handleCrop(resultCode, data)

        }
    }

    /**
     * Without permission, a tap only runs Utility.checkPermission and makes profile_image
     * clickable again. The picker opens on a later tap once permissionResult is true, which
     * parseAndSaveJsonData also refreshes.
     */
    internal fun cropImage() {
        if (permissionResult) {
            CropImage.startPickImageActivity(activity!!)
        } else {
            permissionResult = Utility.checkPermission(activity!!)
            profile_image!!.isClickable = true

        }
    }

    private fun beginCrop(imguri: Uri) {

        // The crop always writes to the same "cropped" file in the cache dir, so each new crop
        // replaces the previous one.
        destination = Uri.fromFile(File(activity?.cacheDir, "cropped"))
        Crop.of(imguri, destination).asSquare().start(activity!!)
    }

    private fun handleCrop(resultCode: Int, result: Intent) {
        if (resultCode == Activity.RESULT_OK) {
            val imUri = Crop.getOutput(result)
            uploadChosenImage(imUri)
        }
    }

    /**
     * Sends nothing to the server. It compresses the cropped file on an IO thread, then on the
     * main thread shows it in profile_image and keeps it in compressedImage for the next
     * doUpdateProfile. A failure shows the throwable's message as a toast.
     */
    private fun uploadChosenImage(uri: Uri?) {

        val imageFile = File(uri?.path)
        Compressor.getDefault(activity!!)
            .compressToFileAsObservable(imageFile)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ file ->
                if (file.exists()) {

                    val myBitmap = BitmapFactory.decodeFile(file.absolutePath)
                    profile_image?.setImageBitmap(myBitmap)
                    compressedImage = file

                }
            }) { throwable -> showError(throwable.message!!) }

    }

    /**
     * Ignored when backVisibility is 0 or a request is loading. Otherwise the host, which must be
     * a ContainerActivity, handles it through onDevBackPressed.
     */
    fun onBackPressed() {

        if (backVisibility == 0 || isOpenLoading){

        }else{
            (activity as ContainerActivity).onDevBackPressed()
        }

    }

    override fun onDetach() {
        super.onDetach()
        unregistrar.unregister()
    }

    /**
     * optString returns "null" for a JSON null, so every field removes that text to get an empty
     * value. Any gender other than "M", including empty, highlights the female button while gender
     * keeps the loaded value.
     */
    private fun parseAndSaveJsonData(dataOb: JSONObject) {
        gender = dataOb.optString("gender").replace("null", "")

        if (gender == "M") {
            buttonList!![0].setTextColor(Color.parseColor("#272625"))
            buttonList!![0].setBackgroundColor(Color.parseColor("#ECC347"))
            buttonList!![1].setTextColor(Color.parseColor("#ECC347"))
            buttonList!![1].setBackgroundColor(Color.parseColor("#272625"))
        } else {
            buttonList!![0].setTextColor(Color.parseColor("#ECC347"))
            buttonList!![0].setBackgroundColor(Color.parseColor("#272625"))
            buttonList!![1].setTextColor(Color.parseColor("#272625"))
            buttonList!![1].setBackgroundColor(Color.parseColor("#ECC347"))
        }
        val firstName = dataOb.optString("first_name").replace("null", "")
        val lastName = dataOb.optString("last_name").replace("null", "")
        val dob = dataOb.optString("dob").replace("null", "")
        // Height and inches keep only the part before the dot, e.g. "5.00" gives "5" and "0.00"
        // gives "0", which the zero check below then clears.
        var height = dataOb.optString("height").replace("null", "")
            .split(".")[0]
        val inches = dataOb.optString("height_inc").replace("null", "")
            .split(".")[0]
        var weight = dataOb.optString("weight").replace("null", "")

        val address = dataOb.optString("city").replace("null", "")
        val unit = dataOb.optString("unit").replace("null", "")
        if (unit == "kg"){
            isWeightInLbs = false
        }
        val profilePic = dataOb.optString("profile_pic").replace("null", "")

        if (height == "0.00" || height == "0") {
            height = ""
        }
        // Weight keeps its decimals. "0" and "0.00" become empty, so validation asks for a value.
        if (weight == "0.00" || weight == "0") {
            weight = ""
        }
        // Inches are written only when height is not empty.
        if (height != "") {
            try {
                etHeightProfilePage?.setText(height)
                etInches?.setText(inches)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        tv_lbs?.setText(unit)
        etFirstName?.setText(firstName)
        etLastName?.setText(lastName)
        tvDateOfBirth?.setText(dateFormat(dob))
        etWeightProfilePage?.setText(weight)
        etCityProfilePage?.setText(address)

        // The picture URL is imageBaseUrl followed by the file name, so doGetprofile must set
        // imageBaseUrl before calling this.
        if (profilePic != "") {
            Glide.with(activity!!)
                .load(imageBaseUrl + profilePic)
                .into(profile_image!!)
        }
        permissionResult = Utility.checkPermission(activity!!)
        // countryId and stateId are the ids sent on save, while the names only label the text
        // views. Empty names show the "Country" and "State" placeholders instead.
        countryId = dataOb.optString("country").replace("null", "")
        countryName = dataOb.optString("country_name").replace("null", "")
        stateName = dataOb.optString("state_name").replace("null", "")
        stateId = dataOb.optString("state").replace("null", "")

        tvCountry!!.text = countryName
        tvState!!.text = stateName

        if (tvCountry!!.text == ""){
            tvCountry!!.text = "Country"
        }
        if (tvState!!.text == ""){
            tvState!!.text = "State"
        }
        etFirstName?.requestFocus()
    }

    /**
     * Starts the loader and sets isOpenLoading. onResponse leaves both unchanged, while onFailure
     * clears them. If reading the response fails, for example on a missing body or malformed JSON,
     * the exception is printed and getCountryList still runs from finally.
     */
    private fun doGetprofile() {

        isOpenLoading = true
        RotateDialog.newInstance(activity!!).startLoading()
        val call = restManager.service.getProfile(customerid, usertype)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                try {
                    val responseString = response.body()!!.string()
                    val data = JSONObject(responseString)
                    val success = data.optBoolean("success")
                    if (success) {

                        imageBaseUrl = data.optString("assets_thumb_folder")
                        val dataObj = data.optJSONObject("data")
                        parseAndSaveJsonData(dataObj)

                    } else {
                        Toast.makeText(activity!!, data.optString("error"), Toast.LENGTH_SHORT).show()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()

                } finally {
                    getCountryList()
                }

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                isOpenLoading = false
                RotateDialog.newInstance(activity).stopLoading()
                activity?.let { customMessage(RetrofitError.showErrorMessage(t, it)) }
            }
        })
    }

    /**
     * Inside this class, activity means the constructor's Context, not the fragment's activity.
     * Every call builds a new TextView. The closed spinner shows the name centred with the
     * show_more icon, and dropdown rows show it vertically centred in black.
     */
    inner class CustomSpinnerAdapter(private val activity: Context, private val countries: ArrayList<Country>) : BaseAdapter(), SpinnerAdapter {

        override fun getCount(): Int {
            return countries.size
        }

        override fun getItem(i: Int): Any {
            return countries[i]
        }

        /**
         * Positions double as item ids.
         */
        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View? {
            val txt = TextView(activity)
            txt.setPadding(16, 16, 16, 16)
            txt.textSize = 18f
            txt.gravity = Gravity.CENTER_VERTICAL
            txt.text = countries[position].name
            txt.setTextColor(Color.parseColor("#000000"))
            return txt
        }

        override fun getView(i: Int, view: View?, viewgroup: ViewGroup): View? {
            val txt = TextView(activity)
            txt.gravity = Gravity.CENTER
            txt.setPadding(16, 16, 16, 16)
            txt.textSize = 16f
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.show_more, 0)
            txt.text = countries[i].name
            txt.setTextColor(Color.parseColor("#ECC347"))
            return txt
        }
    }

}
