/*
 * Shows the account-type choice screen. Each info icon opens a FreeAccountSignupAlert listing plan
 * features, and the free signup button records "F" in the shared companion field before opening
 * Registration. The premium button opens a signup web page, and the close icon returns to
 * WelcomeActivity. All wiring happens in onCreate after the layout is set, so every view field is
 * assigned before any listener can fire.
 */
package com.app.phit.screen.welcome.account_type

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.app.phit.R
import com.app.phit.screen.welcome.WelcomeActivity
import com.app.phit.screen.welcome.account_type.registration_detail.Registration
import com.rts.myhelper.statusbarfullscreen.StatusBarFullScreenUtility

class ChooseAccountType : AppCompatActivity() {

    lateinit var btn_free_account_signup: Button
    lateinit var btn_premium_account_signup: Button
    lateinit var iv_F_Signup: ImageView
    lateinit var iv_P_Signup: ImageView
    lateinit var ivCloseSignup: ImageView

    companion object {
        /**
         * Because it lives in the companion, this is one value for the whole process rather than
         * per screen, and it keeps the last value set.
         */
        var chooseAccountTypeForSignUp = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val statusBar = StatusBarFullScreenUtility(this)
        statusBar.systemStatusUiVisibility()
        setContentView(View.inflate(this, R.layout.choose_account_type, null))

        // These lateinit fields are assigned here; reading any of them earlier throws
        // UninitializedPropertyAccessException.
        btn_free_account_signup = findViewById(R.id.btn_free_account_signup)
        btn_premium_account_signup = findViewById(R.id.btn_premium_account_signup)

        iv_F_Signup = findViewById(R.id.iv_F_Signup)
        iv_P_Signup = findViewById(R.id.iv_P_Signup)
        ivCloseSignup = findViewById(R.id.ivCloseSignup)

        iv_F_Signup.setOnClickListener {
            signupAlert("1.  Single Day Workouts\n\n2.  Exercise Videos & Instruction\n\n3.  Ads\n\n")
        }

        iv_P_Signup.setOnClickListener {
            signupAlert("1.  Freemium +\n\n2.  Multi Day Workouts/Programs\n\n3.  Q&A\n\n4.  Workout Tracking\n\n5.  No ads\n\n")
        }

        ivCloseSignup.setOnClickListener {
            val intent = Intent(this, WelcomeActivity::class.java)
            startActivity(intent)
            // overridePendingTransition must follow startActivity directly to apply to that
            // transition; this slide runs the opposite way to the one used for the signup buttons.
            overridePendingTransition(R.anim.slide_left_to_right, R.anim.slide_right_to_left)
        }

        btn_free_account_signup.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://fitapp.example/freeusers/signup"))
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }

        btn_premium_account_signup.setOnClickListener {
            // ACTION_VIEW with a web Uri hands the page to whichever app handles it, so the user
            // leaves this app.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://fitapp.example/signup"))
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }

        btn_free_account_signup.setOnClickListener {

            // The type is stored before startActivity, so it is already set when Registration
            // starts.
            chooseAccountTypeForSignUp = "F"

            val intent = Intent(this, Registration::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }

    }

    private fun signupAlert(message: String) {
        val freeAccountSignupAlert = FreeAccountSignupAlert(this)
        // show() must come first: the dialog's onCreate, which assigns tvMessage and btnOk, runs
        // on the first show(), so before it both are null and the safe calls below would do
        // nothing.
        freeAccountSignupAlert.show()
        freeAccountSignupAlert.tvMessage?.text = message

        freeAccountSignupAlert.btnOk?.setOnClickListener {
            freeAccountSignupAlert.dismiss()
        }
    }
}
