package com.app.phit.screen.container

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.app.phit.R
import com.app.phit.preference.MyPreference
import com.app.phit.retrofit.RestManager
import com.app.phit.screen.Tracking.tracking_log.TrackingListFragment
import com.app.phit.screen.phit_library.PhitLibraryFragment
import com.app.phit.screen.profile.ProfileFragment
import com.app.phit.screen.programsworkouts.ProgramsWorkoutsFragment
import com.app.phit.screen.questionanswer.QuestionAnswerFragment
import com.app.phit.screen.settings.SettingsFragment
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The main screen: the five tabs of ContainerClickEvent above childContainer, where each tab's
 * screens are stacked by fragNavController.
 */
class ContainerActivity : AppCompatActivity() {

    companion object {
        /**
         * Tab indexes. ContainerClickEvent indexes its icon arrays with them, so they must stay 0..4
         * in the order of the tab bar.
         */
        const val tracking = 0
        const val programs = 1
        const val phitLibrary = 2
        const val quesAns = 3
        const val settings = 4
    }

    var fragNavController: FragNavController? = null

    private var containerClickEvent: ContainerClickEvent? = null
    /**
     * The tab chosen in onCreate: opened once the activity has started, and again by gotoHome.
     */
    private var startTab: View? = null
    private var isStartTabOpened = false
    /**
     * The last login check asked for through doGetLoginStatusNew.
     */
    private var loginStatusCall: Call<ResponseBody>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_container, null)
        setContentView(view)
        fragNavController = FragNavController(supportFragmentManager, R.id.childContainer)
        containerClickEvent = ContainerClickEvent(view, this)

        // A push (content_type) opens the tab of its content. Without one, paid users start on
        // Tracking and all others on Training.
        val contentType = intent.extras?.getString("content_type")
        startTab = when {
            contentType == "program" || contentType == "workout" -> containerClickEvent!!.llTraining
            contentType == "answer" -> containerClickEvent!!.llQA
            contentType != null -> containerClickEvent!!.llPHITLibrary
            MyPreference(this).userType == "paiduser" -> containerClickEvent!!.llTracking
            else -> containerClickEvent!!.llTraining
        }
    }

    override fun onStart() {
        super.onStart()
        // The start tab is clicked here rather than in onCreate: a fragment builds its view only
        // once the activity has started, and ContainerClickEvent reads the tracking list right
        // after loadFragment.
        if (!isStartTabOpened) {
            isStartTabOpened = true
            // ContainerClickEvent reads the tracking list on a paid user's tab taps, so a paid
            // user's Tracking tab is built before a push opens another tab. The push's tab removes
            // it at once, so the login check it has asked for is dropped.
            if (MyPreference(this).userType == "paiduser" && startTab != containerClickEvent!!.llTracking) {
                containerClickEvent!!.llTracking?.performClick()
                loginStatusCall?.cancel()
            }
            startTab?.performClick()
            // The older sign-up form hands its new user over with these extras.
            if (intent.hasExtra("BackVisibility") && intent.hasExtra("id")) {
                val fragment = ProfileFragment.newInstance()
                fragment.arguments = intent.extras
                fragNavController?.pushFragment(fragment)
            }
        }
    }

    /**
     * Shows the root screen of tab on an emptied stack. The transaction has run when this returns.
     */
    fun loadFragment(tab: Int) {
        val fragment: Fragment = when (tab) {
            tracking -> TrackingListFragment.newInstance()
            programs -> ProgramsWorkoutsFragment.newInstance()
            phitLibrary -> PhitLibraryFragment.newInstance()
            quesAns -> QuestionAnswerFragment.newInstance()
            else -> SettingsFragment.newInstance()
        }
        fragNavController?.clearStack()
        fragNavController?.replaceFragment(fragment)
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * Opens the start tab again.
     */
    fun gotoHome() {
        startTab?.performClick()
    }

    /**
     * Asks the server whether the stored user's login is still valid and hands its "success" to
     * listener. An unreadable answer or a failed call hands false; a cancelled one hands nothing.
     */
    fun doGetLoginStatusNew(listener: LoginStatusListener) {
        val myPreference = MyPreference(this)
        loginStatusCall = RestManager().service.getLoginStatus(myPreference.userId, myPreference.userType)
        loginStatusCall!!.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                var success = false
                try {
                    success = JSONObject(response.body()!!.string()).optBoolean("success")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                listener.loginStatus(success)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if (!call.isCanceled) listener.loginStatus(false)
            }
        })
    }

    /**
     * Goes back one screen of the stack. At a tab's root it does what back does.
     */
    fun onDevBackPressed() {
        if (fragNavController?.popFragment() != true) super.onBackPressed()
    }

    override fun onBackPressed() {
        onDevBackPressed()
    }

    /**
     * Results of requests made through this activity (ProfileFragment's picker and crop) go on to
     * the fragments shown. Those a fragment made itself are delivered by super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode shr 16 == 0) {
            for (fragment in supportFragmentManager.fragments) fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode shr 16 == 0) {
            for (fragment in supportFragmentManager.fragments) fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
