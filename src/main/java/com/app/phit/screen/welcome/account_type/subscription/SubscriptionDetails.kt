/*
 * Shows the price and renewal terms of the plan picked earlier, read from
 * Subscription.subscriptionId, then turns the same screen into a registration notice before moving
 * on to Registration. onCreate inflates the layout, binds the views, fills in the plan text, and
 * only then sets the content view and attaches listeners. The Continue button works in two stages.
 * Its first click rewrites the texts, hides the plan views, clears backPressSameActivity and
 * replaces its own listener, so the second click opens Registration. Both back controls read that
 * flag to choose between a normal back press and relaunching this activity.
 */
package com.app.phit.screen.welcome.account_type.subscription

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.app.phit.R
import com.app.phit.screen.welcome.account_type.registration_detail.Registration
import com.rts.myhelper.statusbarfullscreen.StatusBarFullScreenUtility

class SubscriptionDetails : AppCompatActivity() {

    lateinit var tvSubscriptionHeading: TextView
    lateinit var tvSubscriptionDetailName: TextView
    lateinit var ivBack: ImageView
    lateinit var llBack: LinearLayout
    lateinit var btnContinue: Button
    lateinit var tvActionBarHeading: TextView
    lateinit var tv_text0: TextView
    lateinit var tv_text1: TextView
    lateinit var tv_text2: TextView
    lateinit var tv_text3: TextView
    lateinit var tv_text4: TextView
    lateinit var tv_text5: TextView
    lateinit var tv_text6: TextView
    lateinit var ivTick: ImageView
    lateinit var tv_text7: TextView

    /**
     * True while the plan details are shown; set to false once Continue has switched the screen to
     * the registration notes.
     */
    var backPressSameActivity = true

    /**
     * Must run before any other use of these lateinit fields, or Kotlin throws
     * UninitializedPropertyAccessException. It searches the passed inflated view, not the
     * activity, because setContentView has not been called yet.
     */
    fun init(view: View) {

        tvSubscriptionHeading = view.findViewById(R.id.tvSubscriptionHeading)
        tvSubscriptionDetailName = view.findViewById(R.id.tvSubscriptionDetailName)
        ivBack = view.findViewById(R.id.ivBack)
        llBack = view.findViewById(R.id.llBack)
        btnContinue = view.findViewById(R.id.btnContinue)
        tvActionBarHeading = view.findViewById(R.id.tvActionBarHeading)
        tv_text0 = view.findViewById(R.id.tv_text0)
        tv_text1 = view.findViewById(R.id.tv_text1)
        tv_text2 = view.findViewById(R.id.tv_text2)
        tv_text3 = view.findViewById(R.id.tv_text3)
        tv_text4 = view.findViewById(R.id.tv_text4)
        tv_text5 = view.findViewById(R.id.tv_text5)
        tv_text6 = view.findViewById(R.id.tv_text6)
        tv_text7 = view.findViewById(R.id.tv_text7)
        ivTick = view.findViewById(R.id.ivTick)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarFullScreenUtility(this).systemStatusUiVisibility()

        val view = View.inflate(this, R.layout.subscription_details, null)

        // init has to come before subscriptiontypecheck, which writes into the bound views; both
        // edit the detached view before it is attached.
        init(view)
        subscriptiontypecheck()
        setContentView(view)


        ivBack.setOnClickListener {
            // In the notes stage, finishing and starting the activity's own launch intent creates
            // a fresh instance whose onCreate shows the plan details again with the flag back at
            // true. The reverse slide keeps the motion looking like a step back.
            if (backPressSameActivity == false) {
                finish()
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }else{
                onBackPressed()
            }
        }

        // The row around the arrow repeats the arrow's logic, so the two must be kept in step.
        llBack.setOnClickListener {
            if (backPressSameActivity == false) {
                finish()
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }else{
                onBackPressed()
            }
        }

        // First tap switches the screen to the registration notes; the next tap opens Registration
        btnContinue.setOnClickListener {
            // This single LayoutParams object is shared by three text views. The margins of 30 are
            // raw pixels, not dp.
            val text2 = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            text2.setMargins(30, 0, 30, 0)

            tvActionBarHeading.text = "Registration"
            tvSubscriptionHeading.text = "ENTER DETAILS"
            // getDimension already returns pixels, so the PX unit stops the size from being scaled
            // a second time.
            tvSubscriptionHeading.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen._14sdp)
            )

            tv_text1.text =
                "\n\nWe collect personal information to deliver content, specific to the customer and, in order to ensure each paying subscriber has full access to our content.\n "
            tv_text2.text =
                "   Date of birth allows us to ensure every  customer is 18 years or older.\n"
            tv_text4.text =
                "   Registering will enable you to access the content from any of your iOS devices.\n\n"



            tv_text1.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen._13sdp)
            )
            tv_text1.gravity = Gravity.CENTER
            tv_text1.layoutParams = text2

            tv_text2.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen._13sdp)
            )
            tv_text2.gravity = Gravity.CENTER
            tv_text2.layoutParams = text2

            tv_text4.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen._13sdp)
            )
            tv_text4.gravity = Gravity.CENTER
            tv_text4.layoutParams = text2

            backPressSameActivity = false

            // Replaces the current listener, so every later click only starts Registration. This
            // activity stays on the back stack, so coming back from Registration lands on the
            // notes stage.
            btnContinue.setOnClickListener {
                val intent = Intent(this, Registration::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }


            // GONE, unlike INVISIBLE, also frees the space these views took up, so the remaining
            // notes close up.
            tv_text0.visibility = View.GONE
            tv_text3.visibility = View.GONE
            tv_text5.visibility = View.GONE
            tv_text6.visibility = View.GONE
            tv_text7.visibility = View.GONE

            tvSubscriptionDetailName.visibility = View.GONE
            ivTick.visibility = View.GONE

        }


    }

    /**
     * Runs the default back handling first, then adds the reverse slide animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private fun subscriptiontypecheck() {

        // An id outside 1 to 3 matches no branch, and the heading and detail keep the text from
        // the layout file.
        when (Subscription.subscriptionId) {
            1 -> {
                tvSubscriptionHeading.text = "Monthly Subscription"
                tvSubscriptionDetailName.text = "\u20B9 1,049.00\n\n1 Month (Renews same date of every month)"
            }
            2 -> {
                tvSubscriptionHeading.text = "Quarterly Subscription"

                tvSubscriptionDetailName.text = "\u20B9 2,849.00\n\n3 Months (Renews every 90 days)"

            }
            3 -> {
                tvSubscriptionHeading.text = "Yearly Subscription"

                tvSubscriptionDetailName.text = "\u20B9 10,500.00\n\n1 Year(Renews same date every year)"

            }

        }
    }
}
