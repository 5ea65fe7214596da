/*
 * Handles taps on the five bottom tabs of the container screen. It swaps the shown fragment
 * through ContainerActivity.loadFragment and updates each tab's icon and text color. Every click
 * goes through three steps in order: an interstitial-ad check driven by tapCount, a connectivity
 * check, and then a split on the stored user type. Paid users can open every tab, while other
 * users get an upgrade prompt on Tracking and Q&A and are counted toward the next ad on the other
 * tabs. For paid users, while TrackingFragment.isTrackingSaved is true, each tab first shows a
 * confirmation dialog, and choosing Yes sets the flag false and replays the tap through
 * performClick.
 */
package com.app.phit.screen.container

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.phit.R
import com.app.phit.preference.MyPreference
import com.app.phit.screen.Tracking.tracking_log.TrackingListFragment
import com.app.phit.screen.Tracking.workout.TrackingFragment
import com.app.phit.screen.phit_library.PhitLibraryFragment
import com.app.phit.screen.program_category.ProgramsFragment
import com.app.phit.screen.programsworkouts.ProgramsWorkoutsFragment
import com.app.phit.screen.questionanswer.QuestionAnswerFragment
import com.app.phit.screen.settings.SettingsFragment
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.DeleteConfirmationDialog
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.rts.myhelper.netconnection.ConnectionDetector

/**
 * Kotlin runs the ContainerInitView constructor before this class's property initializers and init
 * block, so the tab views it provides are read only after it has run.
 */
class ContainerClickEvent(view: View, val activity: ContainerActivity) : ContainerInitView(view),View.OnClickListener  {


    /**
     * Null until the first click. It is set near the start of every onClick, before any dialog is
     * built, so the upgrade dialogs' OK handlers find an instance.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
 /**
  * Assigned only in the ad block of onClick. The ad listener reads this property when the ad
  * loads, by which time it has been assigned.
  */
 private  lateinit var mInterstitialAd: InterstitialAd

   /**
    * Counts switches between the counted tabs for non-paid users, and is checked at the start of
    * each click before that click's own increment. Example: Training, Library, Training, Settings,
    * Library brings it to 5, so the sixth click of any tab loads the ad and resets it to 0, after
    * which that click may count as 1.
    */
   var tapCount: Int=0
    /**
     * Indexed by selectedFlag, as is selectImagesArr below. Every tab constant assigned to
     * selectedFlag must be a valid index into both arrays, and the entry at that index is the icon
     * drawn for that tab.
     */
    private val deSelectImagesArr = intArrayOf(R.drawable.tracking, R.drawable.dumbell, R.drawable.play_my_footer, R.drawable.qa, R.drawable.settings)
    private val selectImagesArr = intArrayOf(R.drawable.tracking_hover, R.drawable.dumbell_hover, R.drawable.play_hover, R.drawable.qa_hover, R.drawable.settings_hover)
    /**
     * -1 means no tab has been selected yet, and deSelectTab skips its work in that case. Any
     * other value is used directly as an array index.
     */
    private var selectedFlag = -1

    /**
     * Code of the last counted tab for non-paid users. A tap counts only when its code differs, so
     * repeated taps on one tab add nothing, and Tracking and Q&A taps never change it.
     */
    var lastTap=""
    val myPreference = MyPreference(activity)
    /**
     * Read once when this object is built. A later change to the stored user type is not seen by
     * onClick.
     */
    val user_type = myPreference.userType
    init {
        clickEvent()
    }

    /**
     * Sends all five tab containers to this object's onClick, which tells them apart by view id.
     * The ?. calls skip any tab whose view is null, leaving that tab without a listener.
     */
    private fun clickEvent() {
        llTracking?.setOnClickListener(this)
        llTraining?.setOnClickListener(this)
        llPHITLibrary?.setOnClickListener(this)
        llQA?.setOnClickListener(this)
        llSettings?.setOnClickListener(this)
    }

    /**
     * A null view gives a null id, which matches no branch of either when block. Only the ad check
     * and the offline branch can then act.
     */
    override fun onClick(view: View?) {

        // Show an interstitial ad once a non-paying user has switched tabs five times
        if (tapCount==5){
            tapCount=0
            // SDK initialization and the ad request happen each time the count is reached, not
            // once at startup.
            MobileAds.initialize(activity, activity.getString(R.string.ap_id))
            mInterstitialAd = InterstitialAd(activity)
            mInterstitialAd.adUnitId=activity.getString(R.string.interstitial_full_screen)
            mInterstitialAd.loadAd(AdRequest.Builder().build())
            // The listener is attached after loadAd is called. show is reached only from
            // onAdLoaded, and isLoaded is checked again first, so a failed load shows nothing.
            mInterstitialAd.adListener=object :AdListener(){
                override fun onAdLoaded() {
                    if (mInterstitialAd.isLoaded) {
                        mInterstitialAd.show()
                    }
                }
            }

        }
        // Fetched on every click so that the upgrade-dialog handlers below have an instance to log
        // to.
        mFirebaseAnalytics=FirebaseAnalytics.getInstance(activity)
        // When offline, the user-type split is skipped entirely and the else branch at the end
        // always shows the library tab.
        if (ConnectionDetector.isConnectingToInternet(activity)) {

            // Only the exact stored string "paiduser" opens the paid branch. Any other value,
            // including null, takes the limited branch.
            if (user_type == "paiduser") {
                when (view?.id) {
                    R.id.llTracking -> {
                        // When TrackingFragment.isTrackingSaved is true, no tab switch happens
                        // here, and the dialog in the else branch decides what follows.
                        if (!TrackingFragment.isTrackingSaved) {
                            // Sets both shared flags true. Later Training and Library taps set
                            // them back to false, so they stay true only until one of those taps.
                            ProgramsWorkoutsFragment.fromTracking = true
                            PhitLibraryFragment.isFromTracking = true
                            if (selectedFlag == ContainerActivity.tracking) {
                                // A null controller or null fragment gives false, and the tab is
                                // reloaded. Returning here also skips the list visibility change
                                // at the end of this branch.
                                if (activity.fragNavController?.currentFrag is TrackingListFragment)
                                    return
                                // Re-tapping the selected tab while a deeper fragment is on top
                                // clears the stack and then reloads the tab's root. The branch
                                // below, used when changing tabs, loads without clearStack.
                                activity.fragNavController?.clearStack()
                                deSelectTab()
                                selectedFlag = ContainerActivity.tracking
                                selectTab(ivTracking, tvTracking)
                                activity.loadFragment(ContainerActivity.tracking)
                            } else if (selectedFlag != ContainerActivity.tracking) {
                                deSelectTab()
                                selectedFlag = ContainerActivity.tracking
                                selectTab(ivTracking, tvTracking)
                                activity.loadFragment(ContainerActivity.tracking)
                            }
                        } else {
                            // The dialog is relabelled so that btnCancel reads Yes and leaves, and
                            // btnOk reads No and stays. The message is set after show().
                            val saveWorkoutConfirmationDialog = DeleteConfirmationDialog(activity)
                            saveWorkoutConfirmationDialog.show()
                            saveWorkoutConfirmationDialog.tvMessage?.text="Do you want to exit without saving this workout?"
                            saveWorkoutConfirmationDialog.btnCancel?.text = "Yes"
                            saveWorkoutConfirmationDialog.btnCancel?.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    // The flag must be cleared before performClick. The replayed
                                    // tap then takes the isTrackingSaved == false path and
                                    // switches tabs instead of opening this dialog again.
                                    TrackingFragment.isTrackingSaved = false
                                    val fragment = TrackingListFragment.newInstance()
                                    // The tracking stack is reset to a fresh list fragment before
                                    // the tap is replayed.
                                    activity.fragNavController?.replaceFragment(fragment)
                                    activity.fragNavController?.clearStack()
                                    llTracking?.performClick()
                                    saveWorkoutConfirmationDialog.dismiss()
                                }
                            })
                            saveWorkoutConfirmationDialog.btnOk?.text = "No"
                            saveWorkoutConfirmationDialog.btnOk?.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    saveWorkoutConfirmationDialog.dismiss()
                                }
                            })
                        }
                        // Runs after either branch, including when the dialog has just been shown,
                        // so the list is made visible even if the user then answers No. The !!
                        // requires rvForMonthlyItems to be set.
                        TrackingListFragment.rvForMonthlyItems!!.visibility=View.VISIBLE

                    }
                    R.id.llTraining -> {
                        if (!TrackingFragment.isTrackingSaved) {
                            // Only fromTracking is reset here. PhitLibraryFragment.isFromTracking
                            // keeps whatever the last Tracking or Library tap set.
                            ProgramsWorkoutsFragment.fromTracking = false
                            if (selectedFlag == ContainerActivity.programs) {
                                if (activity.fragNavController?.currentFrag is ProgramsFragment)
                                    return
                                activity.fragNavController?.clearStack()
                                deSelectTab()
                                selectedFlag = ContainerActivity.programs
                                selectTab(ivTraining, tvTraining)
                                activity.loadFragment(ContainerActivity.programs)
                            } else if (selectedFlag != ContainerActivity.programs) {
                                deSelectTab()
                                selectedFlag = ContainerActivity.programs
                                selectTab(ivTraining, tvTraining)
                                activity.loadFragment(ContainerActivity.programs)
                            }
                        } else {

                            // Same leave-without-saving prompt as the Tracking branch, with labels
                            // Yes on btnCancel and No on btnOk.
                            val saveWorkoutConfirmationDialog = DeleteConfirmationDialog(activity)
                            saveWorkoutConfirmationDialog.show()
                            saveWorkoutConfirmationDialog.tvMessage?.text="Do you want to exit without saving this workout?"
                            saveWorkoutConfirmationDialog.btnCancel?.text = "Yes"
                            saveWorkoutConfirmationDialog.btnCancel?.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    TrackingFragment.isTrackingSaved = false
                                    val fragment = TrackingListFragment.newInstance()
                                    activity.fragNavController?.replaceFragment(fragment)
                                    activity.fragNavController?.clearStack()
                                    llTraining?.performClick()
                                    // Unlike the Tracking handler, this one also cancels
                                    // TrackingFragment's shared countdown timer, after the
                                    // replayed tap has run.
                                    TrackingFragment.countDownTimer?.cancel()
                                    saveWorkoutConfirmationDialog.dismiss()
                                }
                            })
                            saveWorkoutConfirmationDialog.btnOk?.text = "No"
                            saveWorkoutConfirmationDialog.btnOk?.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    saveWorkoutConfirmationDialog.dismiss()
                                }
                            })
                        }
                    }
                    R.id.llPHITLibrary -> {
                        // Reset before the isTrackingSaved check, so it changes even when the
                        // dialog is shown instead of switching.
                        ProgramsWorkoutsFragment.fromTracking = false
                        if (!TrackingFragment.isTrackingSaved) {
                            PhitLibraryFragment.isFromTracking = false
                            if (selectedFlag == ContainerActivity.phitLibrary) {
                                if (activity.fragNavController?.currentFrag is PhitLibraryFragment)
                                    return
                                activity.fragNavController?.clearStack()
                                deSelectTab()
                                selectedFlag = ContainerActivity.phitLibrary
                                selectTab(ivPHITLibrary, tvPHITLibrary)
                                activity.loadFragment(ContainerActivity.phitLibrary)
                            } else if (selectedFlag != ContainerActivity.phitLibrary) {

                                deSelectTab()
                                selectedFlag = ContainerActivity.phitLibrary
                                selectTab(ivPHITLibrary, tvPHITLibrary)
                                activity.loadFragment(ContainerActivity.phitLibrary)
                            }
                        } else {
                            val saveWorkoutConfirmationDialog = DeleteConfirmationDialog(activity)
                            saveWorkoutConfirmationDialog.show()
                            saveWorkoutConfirmationDialog.tvMessage?.text="Do you want to exit without saving this workout?"
                            saveWorkoutConfirmationDialog.btnCancel?.text = "Yes"
                            saveWorkoutConfirmationDialog.btnCancel?.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    TrackingFragment.isTrackingSaved = false
                                    // Here the dialog is dismissed before the stack reset and
                                    // replay, not after.
                                    saveWorkoutConfirmationDialog.dismiss()
                                    val fragment = TrackingListFragment.newInstance()
                                    activity.fragNavController?.replaceFragment(fragment)
                                    activity.fragNavController?.clearStack()
                                    llPHITLibrary?.performClick()
                                    TrackingFragment.countDownTimer?.cancel()

                                }
                            })
                            saveWorkoutConfirmationDialog.btnOk?.text = "No"
                            saveWorkoutConfirmationDialog.btnOk?.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    saveWorkoutConfirmationDialog.dismiss()
                                }
                            })
                        }
                    }
                    R.id.llQA -> {
                        // Same pattern as the tabs above. Q&A touches neither fromTracking flag.
                        if (!TrackingFragment.isTrackingSaved) {
                            if (selectedFlag == ContainerActivity.quesAns) {
                                if (activity.fragNavController?.currentFrag is QuestionAnswerFragment)
                                    return
                                activity.fragNavController?.clearStack()
                                deSelectTab()
                                selectedFlag = ContainerActivity.quesAns
                                selectTab(ivQa, tvQa)
                                activity.loadFragment(ContainerActivity.quesAns)
                            } else if (selectedFlag != ContainerActivity.quesAns) {
                                deSelectTab()
                                selectedFlag = ContainerActivity.quesAns
                                selectTab(ivQa, tvQa)
                                activity.loadFragment(ContainerActivity.quesAns)
                            }
                        } else {
                            val saveWorkoutConfirmationDialog = DeleteConfirmationDialog(activity)
                            saveWorkoutConfirmationDialog.show()
                            saveWorkoutConfirmationDialog.tvMessage?.text="Do you want to exit without saving this workout?"
                            saveWorkoutConfirmationDialog.btnCancel?.text = "Yes"
                            saveWorkoutConfirmationDialog.btnCancel?.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    TrackingFragment.isTrackingSaved = false
                                    val fragment = TrackingListFragment.newInstance()
                                    activity.fragNavController?.replaceFragment(fragment)
                                    activity.fragNavController?.clearStack()
                                    llQA?.performClick()
                                    // The timer is cancelled after the replayed tap, as in the
                                    // Training and Library handlers.
                                    TrackingFragment.countDownTimer?.cancel()
                                    saveWorkoutConfirmationDialog.dismiss()
                                }
                            })
                            saveWorkoutConfirmationDialog.btnOk?.text = "No"
                            saveWorkoutConfirmationDialog.btnOk?.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    saveWorkoutConfirmationDialog.dismiss()
                                }
                            })
                        }
                    }
                    R.id.llSettings -> {
                        if (!TrackingFragment.isTrackingSaved) {
                            // A Settings re-tap with SettingsFragment already current returns
                            // early, which also skips the list hiding at the end of this branch.
                            if (selectedFlag == ContainerActivity.settings) {
                                if (activity.fragNavController?.currentFrag is SettingsFragment)
                                    return
                                activity.fragNavController?.clearStack()
                                deSelectTab()
                                selectedFlag = ContainerActivity.settings
                                selectTab(ivSettings, tvSettings)
                                activity.loadFragment(ContainerActivity.settings)
                            } else if (selectedFlag != ContainerActivity.settings) {
                                deSelectTab()
                                selectedFlag = ContainerActivity.settings
                                selectTab(ivSettings, tvSettings)
                                activity.loadFragment(ContainerActivity.settings)
                            }
                        } else {

                            val saveWorkoutConfirmationDialog = DeleteConfirmationDialog(activity)
                            saveWorkoutConfirmationDialog.show()
                            saveWorkoutConfirmationDialog.tvMessage?.text="Do you want to exit without saving this workout?"
                            saveWorkoutConfirmationDialog.btnCancel?.text = "Yes"
                            saveWorkoutConfirmationDialog.btnCancel?.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    TrackingFragment.isTrackingSaved = false
                                    val fragment = TrackingListFragment.newInstance()
                                    // clearStack runs before replaceFragment here, the reverse of
                                    // the other Yes handlers.
                                    activity.fragNavController?.clearStack()
                                    activity.fragNavController?.replaceFragment(fragment)
                                    TrackingFragment.countDownTimer?.cancel()
                                    llSettings?.performClick()
                                    // Hidden after the replayed tap, which has already reached the
                                    // hiding step at the end of the Settings branch.
                                    TrackingListFragment.rvForMonthlyItems!!.visibility=View.GONE
                                saveWorkoutConfirmationDialog.dismiss()
                                }
                            })
                            saveWorkoutConfirmationDialog.btnOk?.text = "No"
                            saveWorkoutConfirmationDialog.btnOk?.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    saveWorkoutConfirmationDialog.dismiss()
                                }
                            })
                        }
                        // Hidden whether or not the dialog was shown. This mirrors the Tracking
                        // branch, which makes the list visible.
                        TrackingListFragment.rvForMonthlyItems!!.visibility=View.GONE
                    }
                }
            } else {
                // For non-paid users, Tracking and Q&A are locked. They only show the upgrade
                // prompt and never change selectedFlag, the tab icons, or the ad count.
                when (view?.id) {

                    R.id.llTracking -> {
                        val deleteConfirmationDialog = DeleteConfirmationDialog(activity)
                        deleteConfirmationDialog.show()
                        // The message uses a string resource and the dialog's default button
                        // labels. The !! requires tvMessage to exist once show() has run.
                        deleteConfirmationDialog.tvMessage!!.setText(R.string.Not_subscribed_user)
                        deleteConfirmationDialog.btnCancel?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                deleteConfirmationDialog.dismiss()
                            }
                        })
                        // OK logs a conversion event with the Firebase instance fetched at the top
                        // of onClick, then opens the signup page through an ACTION_VIEW intent.
                        deleteConfirmationDialog.btnOk?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                var bundle = Bundle()
                                bundle.putString("Premium_converting", "Ok_Click")
                                mFirebaseAnalytics?.logEvent("FREEMIUM_TO_PREMIUM_CONVERTING",bundle)
                                deleteConfirmationDialog.dismiss()
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://fitness-app.example/signup"))
                                activity.startActivity(intent)
                            }

                        })
                    }
                    R.id.llTraining -> {
                        ProgramsWorkoutsFragment.fromTracking = false
                        // Consecutive taps on Training count once. Switching to another counted
                        // tab and back counts again.
                        if (lastTap!="TR"){
                            tapCount++
                            lastTap="TR"
                        }

                        if (selectedFlag == ContainerActivity.programs) {
                            if (activity.fragNavController?.currentFrag is ProgramsFragment)
                                return
                            activity.fragNavController?.clearStack()
                            deSelectTab()
                            selectedFlag = ContainerActivity.programs
                            selectTab(ivTraining, tvTraining)
                            activity.loadFragment(ContainerActivity.programs)
                        } else if (selectedFlag != ContainerActivity.programs) {
                            // Unlike the paid branch, a switch from another tab is also refused
                            // when a ProgramsFragment is already current. In that case
                            // selectedFlag and the icons stay unchanged.
                            if (activity.fragNavController?.currentFrag is ProgramsFragment)
                                return
                            deSelectTab()
                            selectedFlag = ContainerActivity.programs
                            selectTab(ivTraining, tvTraining)
                            activity.loadFragment(ContainerActivity.programs)
                        }
                    }
                    R.id.llPHITLibrary -> {
                        // Only isFromTracking is reset here. This non-paid branch leaves
                        // ProgramsWorkoutsFragment.fromTracking as it was.
                        PhitLibraryFragment.isFromTracking = false
                        if (lastTap!="PL"){
                            tapCount++
                            lastTap="PL"
                        }

                        if (selectedFlag == ContainerActivity.phitLibrary) {
                            if (activity.fragNavController?.currentFrag is PhitLibraryFragment)
                                return
                            activity.fragNavController?.clearStack()

                            deSelectTab()
                            selectedFlag = ContainerActivity.phitLibrary
                            selectTab(ivPHITLibrary, tvPHITLibrary)
                            activity.loadFragment(ContainerActivity.phitLibrary)
                        } else if (selectedFlag != ContainerActivity.phitLibrary) {
                            // Same early return as in Training: the tab is not switched while a
                            // PhitLibraryFragment is current.
                            if (activity.fragNavController?.currentFrag is PhitLibraryFragment)
                                return
                            deSelectTab()
                            selectedFlag = ContainerActivity.phitLibrary
                            selectTab(ivPHITLibrary, tvPHITLibrary)
                            activity.loadFragment(ContainerActivity.phitLibrary)
                        }
                    }
                    R.id.llQA -> {
                        val deleteConfirmationDialog = DeleteConfirmationDialog(activity)
                        deleteConfirmationDialog.show()
                        // Same upgrade prompt as the Tracking tab, with the same analytics event
                        // and signup intent on OK.
                        deleteConfirmationDialog.tvMessage!!.setText(R.string.Not_subscribed_user)
                        deleteConfirmationDialog.btnCancel?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                deleteConfirmationDialog.dismiss()

                            }

                        })
                        deleteConfirmationDialog.btnOk?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {

                                var bundle = Bundle()
                                bundle.putString("Premium_converting", "Ok_Click")
                                mFirebaseAnalytics?.logEvent("FREEMIUM_TO_PREMIUM_CONVERTING",bundle)
                                deleteConfirmationDialog.dismiss()
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://fitness-app.example/signup"))
                                activity.startActivity(intent)
                            }
                        })
                    }
                    R.id.llSettings -> {
                        // Settings counts under its own code, so Training, Library and Settings
                        // are the three tabs that add to tapCount.
                        if (lastTap!="MR"){
                            tapCount++
                            lastTap="MR"
                        }

                        if (selectedFlag == ContainerActivity.settings) {
                            if (activity.fragNavController?.currentFrag is SettingsFragment)
                                return
                            activity.fragNavController?.clearStack()
                            deSelectTab()
                            selectedFlag = ContainerActivity.settings
                            selectTab(ivSettings, tvSettings)
                            activity.loadFragment(ContainerActivity.settings)
                        } else if (selectedFlag != ContainerActivity.settings) {
                            // Returns early if SettingsFragment is already current, even when
                            // another tab is marked as selected.
                            if (activity.fragNavController?.currentFrag is SettingsFragment)
                                return
                            deSelectTab()
                            selectedFlag = ContainerActivity.settings
                            selectTab(ivSettings, tvSettings)
                            activity.loadFragment(ContainerActivity.settings)
                        }
                    }
                }
            }
        } else {
            // Any tap while offline, for any user type, forces the library tab and leaves tapCount
            // and lastTap unchanged. deSelectTab must run before selectedFlag changes, because it
            // reads the old value to find the tab to reset.
            deSelectTab()
            PhitLibraryFragment.isFromTracking = false

            selectedFlag=ContainerActivity.phitLibrary
            selectTab(ivPHITLibrary,tvPHITLibrary)
            activity.loadFragment(ContainerActivity.phitLibrary)
            // The message is shown on every offline tap, after the library tab has been loaded.
            customMessage("No connectivity. Please check your internet connection")

        }
    }

    /**
     * Shows the shared one-button dialog. The text is set after show(), and OK only dismisses it.
     */
    private fun customMessage(msg: String) {
        val customDialog = CustomDialog(activity)
        customDialog.show()
        customDialog.tvMessage?.text = msg
        customDialog.btnOk?.setOnClickListener { customDialog.dismiss() }
    }

    /**
     * Picks the views of the tab held in selectedFlag. With -1, or a value matching no tab
     * constant, it does nothing. Callers run it before assigning the new flag.
     */
    private fun deSelectTab() {
        if (selectedFlag == ContainerActivity.tracking)
            deSelectTab(ivTracking, tvTracking)
        else if (selectedFlag == ContainerActivity.programs)
            deSelectTab(ivTraining, tvTraining)
        else if (selectedFlag == ContainerActivity.phitLibrary)
            deSelectTab(ivPHITLibrary, tvPHITLibrary)
        else if (selectedFlag == ContainerActivity.quesAns)
            deSelectTab(ivQa, tvQa)
        else if (selectedFlag == ContainerActivity.settings)
            deSelectTab(ivSettings, tvSettings)
    }

    /**
     * Chooses the icon from selectedFlag rather than from the views passed in, so it must be
     * called while selectedFlag still names the tab that owns iv and tv. Example: leaving Library
     * shows deSelectImagesArr[ContainerActivity.phitLibrary] on the library views.
     */
    private fun deSelectTab(iv: ImageView?, tv: TextView?) {
        if (selectedFlag != -1) {
            iv?.setImageResource(deSelectImagesArr[selectedFlag])
            tv?.setTextColor(Color.parseColor("#FFFFFF"))
        }
    }

    /**
     * Expects selectedFlag to be set to the new tab already, since it indexes selectImagesArr with
     * it. A value of -1 would be out of range.
     */
    private fun selectTab(iv: ImageView?, tv: TextView?) {
        // Removes any color filter and clears the image with resource 0 before the selected icon
        // is set, so no tint from an earlier call stays on this view.
        iv?.clearColorFilter()
        iv?.invalidate()
        iv?.setImageResource(0)
        iv?.setImageResource(selectImagesArr[selectedFlag])
        tv?.setTextColor(Color.parseColor("#EBC247"))
        // The tracking icon is tinted yellow while its tab is selected, white otherwise
        if (selectedFlag == ContainerActivity.tracking) {
            // ivTracking is replaced here after the icon set above. When Tracking is selected, its
            // entry from selectImagesArr is overwritten by the plain tracking drawable tinted with
            // R.color.yellow. The !! requires both the drawable and ivTracking to be non-null.
            val drawable = ContextCompat.getDrawable(activity, R.drawable.tracking)
            drawable!!.setColorFilter(ContextCompat.getColor(activity, R.color.yellow), PorterDuff.Mode.MULTIPLY)
            ivTracking!!.setImageDrawable(drawable)
        } else {
            // Runs for every other tab, so each tab switch repaints the tracking icon with a white
            // MULTIPLY tint. This also overrides the deselected icon that deSelectTab set for
            // Tracking.
            val drawable = ContextCompat.getDrawable(activity, R.drawable.tracking)
            drawable!!.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.MULTIPLY)
            ivTracking!!.setImageDrawable(drawable)
        }
    }
}
