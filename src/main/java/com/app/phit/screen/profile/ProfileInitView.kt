/*
 * Holds nullable references to the widgets of a profile sign-up form and fills them from an
 * inflated layout. Subclasses, or code in the same module, call init with the root view and then
 * read the fields. Every field is null until init has run. Each lookup goes through findViewById,
 * so an id that is absent from the passed hierarchy leaves its field null.
 */
package com.app.phit.screen.profile

import android.support.v4.app.Fragment
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.app.phit.R

import de.hdodenhof.circleimageview.CircleImageView

/**
 * @description: Variables used in View Created as required
 */
open class ProfileInitView : Fragment() {

    /**
     * This method is used to initiate all views from xml
     */

    fun init(view: View) {
        // The view must already hold the inflated layout, because each call searches its
        // hierarchy; calling init earlier, or with another layout's root, leaves the fields null.
        etFirstName = view.findViewById(R.id.etFirstName)
        etLastName = view.findViewById(R.id.etLastName)
        etEmail = view.findViewById(R.id.etEmail)
        etPassword = view.findViewById(R.id.etPassword)
        etHeightProfilePage = view.findViewById(R.id.etHeightProfilePage)
        etWeightProfilePage = view.findViewById(R.id.etWeightProfilePage)
        tvDateOfBirth = view.findViewById(R.id.tvDateOfBirth)
        etCityProfilePage = view.findViewById(R.id.etCityProfilePage)
        btnGenderMale = view.findViewById(R.id.btnGenderMale)
        btnGenderFemale = view.findViewById(R.id.btnGenderFemale)
        btnCreateAccountSignUp = view.findViewById(R.id.btnCreateAccountSignUp)
        llSignIn = view.findViewById(R.id.llSignIn)
        ivCloseSignUp = view.findViewById(R.id.ivCloseSignUp)
        llBack = view.findViewById(R.id.llBack)
        profile_image = view.findViewById(R.id.profile_image)
        llKeyboardAdjustment = view.findViewById(R.id.llKeyboardAdjustment)
    }

    /**
     * Protected fields are visible only to subclasses, while the internal ones below can also be
     * reached by any code in the same module.
     */
    protected var etFirstName: EditText? = null
    protected var etLastName: EditText? = null
    protected var etEmail: EditText? = null
    protected var etPassword: EditText? = null
    protected var etHeightProfilePage: EditText? = null
    internal var etWeightProfilePage: EditText? = null
    internal var tvDateOfBirth: TextView? = null
    protected var etCityProfilePage: EditText? = null
    protected var etStateProfilePage: EditText? = null
    internal var btnGenderMale: Button? = null
    internal var btnGenderFemale: Button? = null
    internal var btnCreateAccountSignUp: Button? = null
    internal var btnSignupFB: Button? = null
    internal var llSignIn: LinearLayout? = null
    internal var ivCloseSignUp: ImageView? = null
    internal var llBack: LinearLayout? = null
    internal var profile_image: CircleImageView? = null
    internal var llKeyboardAdjustment: LinearLayout? = null

}
