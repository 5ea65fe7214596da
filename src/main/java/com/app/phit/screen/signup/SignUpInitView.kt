/*
 * Holds the sign-up screen's view references as nullable fields and binds them from the inflated
 * layout in init. Subclasses reach the protected fields directly. init must run after
 * setContentView, since each findViewById searches the current content view and yields null when
 * no view has that id.
 */
package com.app.phit.screen.signup

import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.app.phit.R

import de.hdodenhof.circleimageview.CircleImageView

open class SignUpInitView : AppCompatActivity() {

    /**
     * Nullable so they can exist before the layout does. init looks up all of them except
     * etCountry, etStateProfilePage and cbCheckBoxAgree.
     */
    internal var ivCloseSignUp: ImageView? = null
    protected var etFirstName: EditText? = null
    protected var etLastName: EditText? = null
    protected var etCountry: EditText? = null
    protected var etEmail: EditText? = null
    protected var etPassword: EditText? = null
    protected var tvDateOfBirth: TextView? = null
    protected var etHeightProfilePage: EditText? = null
    protected var etWeightProfilePage: EditText? = null
    protected var etStateProfilePage: EditText? = null
    protected var etCityProfilePage: EditText? = null
    internal var btnCreateAccountSignUp: Button? = null
    protected var tvLinkText: TextView? = null
    internal var llSignIn: LinearLayout? = null
    internal var llBack: LinearLayout? = null
    internal var profile_image: CircleImageView? = null
    internal var cbCheckBoxAgree: CheckBox? = null

    /**
     * Each lookup's view type is inferred from the field it fills, so a layout view of another
     * class throws ClassCastException at the assignment. A field whose lookup finds nothing stays
     * null, and every later use goes through ?. or !!.
     */
    fun init() {
        etFirstName = findViewById(R.id.etFirstName)
        etLastName = findViewById(R.id.etLastName)
        etEmail = findViewById(R.id.etEmail)
        etPassword = findViewById(R.id.etPassword)
        etHeightProfilePage = findViewById(R.id.etHeightProfilePage)
        etWeightProfilePage = findViewById(R.id.etWeightProfilePage)
        tvDateOfBirth = findViewById(R.id.tvDateOfBirth)
        etCityProfilePage = findViewById(R.id.etCityProfilePage)
        btnCreateAccountSignUp = findViewById(R.id.btnCreateAccountSignUp)
        tvLinkText = findViewById(R.id.tvLinkText)
        llSignIn = findViewById(R.id.llSignIn)
        ivCloseSignUp = findViewById(R.id.ivCloseSignUp)
        llBack = findViewById(R.id.llBack)
        profile_image = findViewById(R.id.profile_image)
    }

}
