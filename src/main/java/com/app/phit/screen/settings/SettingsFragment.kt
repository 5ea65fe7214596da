/*
 * Builds the settings screen, where each row opens a detail screen by pushing a fragment onto the
 * container activity's fragNavController, and a button logs the user out. Tapping a row first
 * makes every row unclickable so a second tap cannot start another navigation. The profile,
 * saved-video, notification and terms rows then check connectivity and call the activity's
 * doGetLoginStatusNew, opening their screen from the LoginStatusListener callback. The privacy,
 * contact and help rows open their screens directly. Logout clears shared and stored user state
 * before restarting at LoginActivity.
 */
package com.app.phit.screen.settings

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import com.app.phit.R
import com.app.phit.my_application.MyApplication
import com.app.phit.preference.MyPreference
import com.app.phit.screen.contact_and_help.ContactAndHelpFragment
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.screen.login.LoginActivity
import com.app.phit.screen.notification.NotificationDetailsFragment
import com.app.phit.screen.phit_library.PhitLibraryFragment
import com.app.phit.screen.privacypolicy.PrivacyPolicyFragment
import com.app.phit.screen.profile.ProfileFragment
import com.app.phit.screen.saved_video.SaveVideoFragment
import com.app.phit.screen.termsofuse.TermsOfUseFragment
import com.app.phit.utility.CustomDialog
import com.rts.myhelper.netconnection.ConnectionDetector

/**
 * Must be hosted by ContainerActivity, because the navigation and login-status calls cast activity
 * to that type.
 */
class SettingsFragment : Fragment(){

    /**
     * Inflates the layout without attaching it, since the fragment manager attaches the returned
     * view, then wires all rows before returning.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        initObj(view)
        return view
    }

    /**
     * Looks up the rows and hides one for free users. It also sets every click handler, so all
     * listeners exist as soon as the view is created.
     */
    private fun initObj(view: View) {
        val profileDetailsSettings = view.findViewById<RelativeLayout>(R.id.profileDetailsSettings)
        val savedVideosSettings = view.findViewById<RelativeLayout>(R.id.savedVideosSettings)
        val notificationsSettings = view.findViewById<RelativeLayout>(R.id.notificationsSettings)
        val rlTermsOfUse = view.findViewById<RelativeLayout>(R.id.rlTermsOfUse)
        val rlPrivacyPolicy = view.findViewById<RelativeLayout>(R.id.rlPrivacyPolicy)
        val rlContact = view.findViewById<RelativeLayout>(R.id.rlContact)
        val rlHelp = view.findViewById<RelativeLayout>(R.id.rlHelp)

        val ivSeparator = view.findViewById<ImageView>(R.id.ivSeparator)

        val btnLogout = view.findViewById<Button>(R.id.btnLogout)
        // Holds all seven rows so the offline branches can re-enable them in one pass.
        val rows = listOf(profileDetailsSettings, savedVideosSettings, notificationsSettings, rlTermsOfUse, rlPrivacyPolicy, rlContact, rlHelp)


        // Saved videos are hidden for free users
        if(MyPreference(activity!!).userType=="freeuser"){
            // The separator is hidden along with the saved-videos row.
            savedVideosSettings.visibility=View.GONE
            ivSeparator.visibility=View.GONE
        }

        // Disables all seven rows before the asynchronous login check. Only the callback or the
        // offline branch makes any row clickable again.
        profileDetailsSettings.setOnClickListener {
            profileDetailsSettings.isClickable=false
            savedVideosSettings.isClickable=false
            notificationsSettings.isClickable=false
            rlTermsOfUse.isClickable=false
            rlPrivacyPolicy.isClickable=false
            rlContact.isClickable=false
            rlHelp.isClickable=false
            // The login status is requested only when a connection is reported. Otherwise a dialog
            // is shown and the rows are restored at once.
            if(ConnectionDetector.isConnectingToInternet(activity!!)) {
                (activity as ContainerActivity).doGetLoginStatusNew(object :LoginStatusListener{
                    override fun loginStatus(proceedToInjectApi: Boolean) {
                        // When proceedToInjectApi is true, only this row is re-enabled. In both
                        // cases the profile screen is opened afterwards.
                        if(proceedToInjectApi){
                            profileDetailsSettings.isClickable=true
                        }
                        openMyProfile()
                    }
                })
            }else{
                customMessage("No connectivity. Please check your internet connection")
                // With no connection, every row is made clickable again.
                rows.forEach { it.isClickable=true }
            }
         }

        // Follows the same flow as the profile row: disable all rows, check the connection,
        // request the login status, then open saved videos whatever the flag is.
        savedVideosSettings.setOnClickListener {
            savedVideosSettings.isClickable=false
            profileDetailsSettings.isClickable=false
            notificationsSettings.isClickable=false
            rlTermsOfUse.isClickable=false
            rlPrivacyPolicy.isClickable=false
            rlContact.isClickable=false
            rlHelp.isClickable=false
            if(ConnectionDetector.isConnectingToInternet(activity!!)) {
                (activity as ContainerActivity).doGetLoginStatusNew(object :LoginStatusListener{
                    override fun loginStatus(proceedToInjectApi: Boolean) {
                        if(proceedToInjectApi){
                            savedVideosSettings.isClickable=true
                        }
                        openSavedVideos()
                    }
                })
            }else{
                customMessage("No connectivity. Please check your internet connection")
                rows.forEach { it.isClickable=true }
            }
         }

        // Unlike the profile, saved-video and terms rows, this row opens its screen only when
        // proceedToInjectApi is true.
        notificationsSettings.setOnClickListener {
            notificationsSettings.isClickable=false
            profileDetailsSettings.isClickable=false
            savedVideosSettings.isClickable=false
            rlTermsOfUse.isClickable=false
            rlPrivacyPolicy.isClickable=false
            rlContact.isClickable=false
            rlHelp.isClickable=false

            if(ConnectionDetector.isConnectingToInternet(activity!!)) {
                (activity as ContainerActivity).doGetLoginStatusNew(object :LoginStatusListener{
                    override fun loginStatus(proceedToInjectApi: Boolean) {
                        if(proceedToInjectApi){
                            notificationsSettings.isClickable=true
                            openNotificationScreen()
                        }
                    }
                })
            }else{
                customMessage("No connectivity. Please check your internet connection")
                rows.forEach { it.isClickable=true }
            }
        }

        // Follows the same flow as the profile row. The terms screen opens after the callback
        // whatever the flag is.
        rlTermsOfUse.setOnClickListener {
            rlTermsOfUse.isClickable=false
            profileDetailsSettings.isClickable=false
            savedVideosSettings.isClickable=false
            notificationsSettings.isClickable=false
            rlPrivacyPolicy.isClickable=false
            rlContact.isClickable=false
            rlHelp.isClickable=false

            if(ConnectionDetector.isConnectingToInternet(activity!!)) {
                (activity as ContainerActivity).doGetLoginStatusNew(object :LoginStatusListener{
                    override fun loginStatus(proceedToInjectApi: Boolean) {
                        if(proceedToInjectApi){
                            rlTermsOfUse.isClickable=true
                        }
                        openTermsOfUse()
                    }
                })
            }else{
                customMessage("No connectivity. Please check your internet connection")
                rows.forEach { it.isClickable=true }
            }
        }

        // Runs no connectivity or login check: it disables the rows and opens the privacy screen
        // at once.
        rlPrivacyPolicy.setOnClickListener {
            rlPrivacyPolicy.isClickable=false
            profileDetailsSettings.isClickable=false
            savedVideosSettings.isClickable=false
            notificationsSettings.isClickable=false
            rlTermsOfUse.isClickable=false
            rlContact.isClickable=false
            rlHelp.isClickable=false
            openPrivacyPolicy()
        }

        // Passes the tag "contact" so the shared contact-and-help fragment knows which content to
        // show.
        rlContact.setOnClickListener {
            rlContact.isClickable=false
            profileDetailsSettings.isClickable=false
            savedVideosSettings.isClickable=false
            notificationsSettings.isClickable=false
            rlTermsOfUse.isClickable=false
            rlPrivacyPolicy.isClickable=false
            rlHelp.isClickable=false
            openContactAndHelp("contact")
        }

        // Reuses the contact-and-help fragment with the tag "Help". The value is passed exactly as
        // written, capital letter included.
        rlHelp.setOnClickListener {
            rlHelp.isClickable=false
            profileDetailsSettings.isClickable=false
            savedVideosSettings.isClickable=false
            notificationsSettings.isClickable=false
            rlTermsOfUse.isClickable=false
            rlPrivacyPolicy.isClickable=false
            rlContact.isClickable=false
            openContactAndHelp("Help")
        }

        btnLogout.setOnClickListener {
            logout()
        }
    }

    /**
     * Shows the dialog before reading its views. The text and the OK handler are set through safe
     * calls, so the dialog still appears if either view is null.
     */
    fun customMessage(msg: String) {
        val dialog = CustomDialog(activity)
        dialog.show()
        val tvMessage = dialog.tvMessage
        tvMessage?.text=msg
        val btnOk = dialog.btnOk
        btnOk?.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Stores str under the key "tag" in the arguments Bundle, which must be set before the
     * fragment is pushed.
     */
    fun openContactAndHelp(str:String){
        val fragment = ContactAndHelpFragment.newInstance()
        val bundle = Bundle()
        bundle.putString("tag", str)
        fragment.arguments = bundle
        (activity as ContainerActivity).fragNavController?.pushFragment(fragment)
    }

    /**
     * Passes BackVisibility = 1 so the profile screen receives a back-visibility flag when it is
     * opened from settings.
     */
    fun openMyProfile(){
        val bundle = Bundle()
        bundle.putInt("BackVisibility",1)
        val fragment = ProfileFragment.newInstance()
        fragment.arguments = bundle
        (activity as ContainerActivity).fragNavController?.pushFragment(fragment)
    }

    /**
     * Passes the same BackVisibility = 1 argument as the profile screen.
     */
    fun openSavedVideos(){
        val bundle = Bundle()
        bundle.putInt("BackVisibility",1)
        val fragment = SaveVideoFragment.newInstance()
        fragment.arguments = bundle
        (activity as ContainerActivity).fragNavController?.pushFragment(fragment)
    }

    /**
     * Pushes the notification screen with no arguments Bundle.
     */
    fun openNotificationScreen(){
        val fragment = NotificationDetailsFragment.newInstance()
        (activity as ContainerActivity).fragNavController?.pushFragment(fragment)
    }

    /**
     * Hands the terms screen a fixed page address under the key "url".
     */
    fun openTermsOfUse(){
        val bundle = Bundle()
        bundle.putString("url","https://fitness-app.example/terms-of-use.html")

        val fragment = TermsOfUseFragment.newInstance()
        fragment.arguments = bundle
        (activity as ContainerActivity).fragNavController?.pushFragment(fragment)
    }

    /**
     * Hands the privacy screen a fixed page address under the key "url", the same key the terms
     * screen uses.
     */
    fun openPrivacyPolicy(){
        val bundle = Bundle()
        bundle.putString("url","https://fitness-app.example/privacy.html")

        val fragment = PrivacyPolicyFragment.newInstance()
        fragment.arguments = bundle
        (activity as ContainerActivity).fragNavController?.pushFragment(fragment)
    }

    /**
     * Resets the static tracking flag and the shared filter selections, then blanks the stored
     * user id, notification status and date. This runs before the login screen starts.
     */
    fun logout() {
        PhitLibraryFragment.isFromTracking = false
        MyApplication.singleton.mySelectedFilterItem=""
        MyApplication.singleton.mySelectedFilterItemForSaveVideo=""
        val applicationContext = activity?.applicationContext
        // The non-null assertion requires the fragment to still be attached when logout runs.
        val pref = MyPreference(applicationContext!!)
        pref.userId = ""
        pref.notification_status = ""
        pref.currentDate = ""
        val intent = Intent(activity, LoginActivity::class.java)
        // CLEAR_TASK combined with NEW_TASK starts LoginActivity in a fresh task, so Back cannot
        // return to the container screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        // Sets the slide animation for this transition, then finishes the hosting activity.
        activity?.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        activity?.finish()
    }

    companion object {
        /**
         * Creates the fragment with no arguments.
         */
        fun newInstance() : SettingsFragment{
            return SettingsFragment()
        }
    }
}
