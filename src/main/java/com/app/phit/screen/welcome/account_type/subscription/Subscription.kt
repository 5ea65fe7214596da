/*
 * Shows three subscription plan buttons, and each one stores a plan number in the shared companion
 * subscriptionId and then opens SubscriptionDetails. The close icon goes back to
 * ChooseAccountType. init binds the views from the inflated layout before it becomes the content
 * view, and the listeners are attached only after that.
 */
package com.app.phit.screen.welcome.account_type.subscription

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.app.phit.R
import com.app.phit.screen.welcome.account_type.ChooseAccountType
import com.rts.myhelper.statusbarfullscreen.StatusBarFullScreenUtility

class Subscription : AppCompatActivity() {

    lateinit var btnSaveMonthly: Button
    lateinit var btnSaveQuartely: Button
    lateinit var btnSaveYearly: Button
    lateinit var ivCloseSignup: ImageView

    /**
     * This must run before any listener is attached, because reading the lateinit fields before
     * they are set throws.
     */
    fun init(view: View) {
        btnSaveMonthly = view.findViewById(R.id.btnSaveMonthly)
        btnSaveQuartely = view.findViewById(R.id.btnSaveQuartely)
        btnSaveYearly = view.findViewById(R.id.btnSaveYearly)
        ivCloseSignup = view.findViewById(R.id.ivCloseSignup)
    }

    companion object {
        /**
         * The value stays 0 until a plan button is tapped. The buttons set 1 for monthly, 2 for
         * quarterly and 3 for yearly, and the value persists across screens until it is changed.
         */
        var subscriptionId = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val statusBar = StatusBarFullScreenUtility(this)
        statusBar.systemStatusUiVisibility()
        val view: View = View.inflate(this, R.layout.subscription, null)
        init(view)
        setContentView(view)

        btnSaveMonthly.setOnClickListener {
            val intent = Intent(this, SubscriptionDetails::class.java)
            // The value is set before startActivity, so the new plan number is already stored when
            // SubscriptionDetails starts.
            subscriptionId = 1
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }

        btnSaveQuartely.setOnClickListener {
            val intent = Intent(this, SubscriptionDetails::class.java)
            subscriptionId = 2
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }

        btnSaveYearly.setOnClickListener {
            val intent = Intent(this, SubscriptionDetails::class.java)
            subscriptionId = 3
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }

        ivCloseSignup.setOnClickListener {
            val intent = Intent(this, ChooseAccountType::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_left_to_right, R.anim.slide_right_to_left)
        }
    }
}
