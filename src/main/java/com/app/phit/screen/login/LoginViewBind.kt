/*
 * Looks up the login layout's eleven input, button, text and container views by id and stores them
 * in properties, once, when an instance is constructed. The class is open, and the superclass init
 * block runs before any subclass initializer. Because of that, a subclass can use these properties
 * right away, before its own setup.
 */
package com.app.phit.screen.login

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.phit.R

open class LoginViewBind(view:View) {

    lateinit var etEmail: EditText
    lateinit var etPassword: EditText
    lateinit var tvLoginText:TextView
    lateinit var tvPasswordConfirmationText:TextView
    lateinit var tvForgotPassword:TextView
    lateinit var btn_login:Button
    lateinit var btnLoginWithFB:Button
    lateinit var btnPremium:Button
    lateinit var btnFreemium:Button
    lateinit var ivCloseLogin:ImageView
    lateinit var llJoinNow:LinearLayout

    /**
     * All lateinit properties get a value here, so reading one later never hits an uninitialized
     * property.
     */
    init {
        initView(view)
    }

    /**
     * Each lookup's type comes from the property it is assigned to, so a layout view of a
     * different class would fail at this assignment.
     */
    private fun initView(view: View) {
        etEmail = view.findViewById(R.id.etEmail)
        etPassword = view.findViewById(R.id.etPassword)
        tvLoginText = view.findViewById(R.id.tvLoginText)
        tvPasswordConfirmationText = view.findViewById(R.id.tvPasswordConfirmationText)
        tvForgotPassword = view.findViewById(R.id.tvForgotPassword)
        btn_login = view.findViewById(R.id.btn_login)
        btnLoginWithFB = view.findViewById(R.id.btnLoginWithFB)
        btnPremium = view.findViewById(R.id.btnPremium)
        btnFreemium = view.findViewById(R.id.btnFreemium)
        ivCloseLogin = view.findViewById(R.id.ivCloseLogin)
        llJoinNow = view.findViewById(R.id.llJoinNow)
    }
}
