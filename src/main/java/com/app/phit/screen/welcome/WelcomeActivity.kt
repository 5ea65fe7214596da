/*
 * Shows the entry screen: a full-screen layout with a ViewPager of slides tied to a
 * CircleIndicator, a version label, and buttons for logging in or joining. onCreate must call
 * initView first, because clickEvent and setAdapter dereference the looked-up views with !!. The
 * activity is its own click listener. onClick starts LoginActivity or ChooseAccountType without
 * finishing, so pressing back from either screen returns here.
 */
package com.app.phit.screen.welcome

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.app.phit.R
import com.app.phit.screen.login.LoginActivity
import com.app.phit.screen.welcome.account_type.ChooseAccountType
import com.rts.myhelper.statusbarfullscreen.StatusBarFullScreenUtility
import me.relex.circleindicator.CircleIndicator

/**
 * Activity used as a welcome screen
 *
 * * This screen is shown as UI to let people user know, what is this and what about PhitCircle App!
 */
class WelcomeActivity : AppCompatActivity(), View.OnClickListener {

    private var btn_login: Button? = null
    private var btn_join_now: Button? = null
    private var tvVersion: TextView? = null
    private var vpSlider: ViewPager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarFullScreenUtility(this).systemStatusUiVisibility()
        setContentView(R.layout.activity_welcome)
        initView()
        clickEvent()
        setAdapter()
        getVersion()
    }

    private fun initView() {
        // The cast to Button? keeps a missing view as null instead of throwing here; the failure
        // then surfaces at the !! in clickEvent.
        btn_login = findViewById<View>(R.id.btn_login) as Button?
        btn_join_now = findViewById<View>(R.id.btn_join_now) as Button?
        vpSlider = findViewById<View>(R.id.vpSlider) as ViewPager?
        tvVersion = findViewById(R.id.tvVersion)
    }

    private fun clickEvent() {
        btn_login!!.setOnClickListener(this)
        btn_join_now!!.setOnClickListener(this)
    }

    private fun setAdapter() {
        val adapter = SlideAdapter(this)
        vpSlider!!.adapter = adapter
        val indicator = findViewById<CircleIndicator>(R.id.indicator)
        // Binding the indicator after the adapter is assigned lets it read the pager's pages.
        indicator.setViewPager(vpSlider)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Clicks on ids other than the two buttons are ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_join_now -> {
                startActivity(Intent(this@WelcomeActivity, ChooseAccountType::class.java))
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }

            R.id.btn_login -> {
                startActivity(Intent(this@WelcomeActivity, LoginActivity::class.java))
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        }
    }

    /**
     * This method setup version.
     */
    private fun getVersion() {
        try {
            // Flag 0 requests only basic package info, which includes versionName. For example,
            // 1.2 is displayed as Version 1.2.
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val version = pInfo.versionName

            // The null check lets the layout omit tvVersion without a crash; a failed package
            // lookup is only printed.
            if (tvVersion != null)
                tvVersion!!.text = "Version $version"

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

    }
}
