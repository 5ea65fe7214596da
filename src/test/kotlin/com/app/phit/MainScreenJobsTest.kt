/*
 * Robolectric tests that drive ContainerActivity through its bottom tabs, the More rows, the
 * profile, the notification settings and incoming pushes, checking which fragment
 * fragNavController shows, which tab label is painted gold and which icon resource each tab
 * carries. Some tests reuse ready homes from shared helpers; others sign up a fresh free user with
 * a direct OkHttp call, log in, and later read the server's copy of the profile back. Every tap
 * idles the main looper so that posted transactions and dialogs exist before the assertions.
 * Screens that wait on the server are polled with waitUntil and settled. Push tests create the
 * messaging service, deliver a RemoteMessage, and replay the notification's content intent through
 * SplashScreen.
 */
package com.app.phit

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import com.app.phit.fcm.ClientFirebaseMessagingService
import com.app.phit.preference.MyPreference
import com.app.phit.screen.Tracking.tracking_log.TrackingListFragment
import com.app.phit.screen.Tracking.workout.TrackingFragment
import com.app.phit.screen.contact_and_help.ContactAndHelpFragment
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.ContainerClickEvent
import com.app.phit.screen.notification.NotificationDetailsFragment
import com.app.phit.screen.phit_library.PhitLibraryFragment
import com.app.phit.screen.privacypolicy.PrivacyPolicyFragment
import com.app.phit.screen.profile.ProfileFragment
import com.app.phit.screen.programsworkouts.ProgramsWorkoutsFragment
import com.app.phit.screen.questionanswer.QuestionAnswerFragment
import com.app.phit.screen.saved_video.SaveVideoFragment
import com.app.phit.screen.settings.SettingsFragment
import com.app.phit.screen.splash.SplashScreen
import com.app.phit.screen.termsofuse.TermsOfUseFragment
import com.google.firebase.messaging.RemoteMessage
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** The main screen's jobs: tabs, More, profile, notification settings, contact and help, push notifications. */
@RunWith(RobolectricTestRunner::class)
class MainScreenJobsTest {
    /**
     * The Robolectric application, used for strings, system services and preferences throughout.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Colour of the selected tab's label; highlighted compares text colours with it exactly, so
     * any other shade reads as not selected.
     */
    private val gold = Color.parseColor("#EBC247")
    /**
     * The five tab labels in bar order; highlighted keeps this order in what it returns.
     */
    private val labels = listOf(R.id.tvTracking, R.id.tvTraining, R.id.tvPHITLibrary, R.id.tvQa, R.id.tvSettings)

    @Before
    fun env() = appEnvironment()

    @After
    fun noWorkout() {
        // isTrackingSaved is static, so a value set by tabTapDuringTrackedWorkoutAsksFirst would
        // otherwise carry into the next test and make its tab taps show the exit-without-saving
        // dialog.
        TrackingFragment.isTrackingSaved = false
    }

    /**
     * performClick runs the listener; idle then runs everything it posted to the main looper, such
     * as fragment transactions and dialogs.
     */
    private fun tap(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The !! fails the test with a NullPointerException if navigation has not been set up yet.
     */
    private fun current(a: ContainerActivity) = a.fragNavController!!.currentFrag

    /**
     * Texts of the labels whose colour equals gold, in bar order; with one tab selected this is a
     * single entry such as ["Training"].
     */
    private fun highlighted(a: Activity) =
        labels.map { a.findViewById<TextView>(it) }.filter { it.currentTextColor == gold }.map { it.text.toString() }

    /**
     * The resource id Robolectric records for the ImageView's drawable, compared against
     * R.drawable ids.
     */
    private fun icon(a: Activity, id: Int) = shadowOf(a.findViewById<ImageView>(id).drawable).createdFromResId

    /**
     * The newest dialog only while it is showing; a dismissed one gives null.
     */
    private fun shownDialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /**
     * An empty list when no dialog is showing, so contains checks fail as assertions instead of
     * throwing.
     */
    private fun dialogTexts() = shownDialog()?.let { visibleTexts(it.window!!.decorView) } ?: emptyList()

    /**
     * Unchecked cast: a wrong view type throws ClassCastException where the result is used, not
     * here.
     */
    private fun <T> View.find(id: Int): T = findViewById<View>(id) as T

    /** A new free user, signed up with the test's own server call (so the seeded users keep their settings). */
    private fun newFreeUser(): String {
        // nanoTime keeps each address unique within a run, so the signup never meets an existing
        // email.
        val email = "main" + System.nanoTime() + "@example.com"
        val form = FormBody.Builder().add("first_name", "Nina").add("last_name", "Novak").add("email", email)
            .add("dob", "05-20-1990").add("password", "ninapass1").add("gender", "F").build()
        // The response is only closed; its status is not checked here, so a failed signup shows up
        // at the later logIn.
        OkHttpClient().newCall(Request.Builder().url(Backend.server.baseUrl + "freeuser/do_signup").post(form).build()).execute().close()
        return email
    }

    private fun serverProfile(email: String): JSONObject {
        // freeUserIdOf maps the email to the backend's id; user_type selects the free-user record.
        val url = Backend.server.baseUrl + "customer/get_profile?customer_id=" + Backend.server.freeUserIdOf(email) + "&user_type=freeuser"
        // use closes the response; a body without a "data" object throws JSONException.
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { return JSONObject(it.body()!!.string()).getJSONObject("data") }
    }

    /** True once the shown screen has its answers from the server. */
    private fun settled(a: ContainerActivity) = when (val f = current(a)) {
        is ProfileFragment -> f.spinnerCustomCountry?.adapter != null && !f.isOpenLoading
        is SaveVideoFragment -> a.findViewById<View>(R.id.ivCancelIcon).isEnabled
        is NotificationDetailsFragment -> a.findViewById<View>(R.id.swPushNotification).isEnabled
        else -> true
    }

    /** More → Profile Details, once the profile and the country list have arrived. */
    private fun openProfile(a: ContainerActivity): ProfileFragment {
        // More first, then its Profile Details row; the row is only reachable from the More root.
        tap(a, R.id.llSettings)
        tap(a, R.id.profileDetailsSettings)
        // Waits for both the fragment and its server data, so callers can read the form at once.
        assertTrue(waitUntil { current(a) is ProfileFragment && settled(a) })
        return current(a) as ProfileFragment
    }

    @Test
    fun paidUserMovesBetweenTabs() {
        // A paid user's home opens on Tracking, with only its label gold and its plain icon.
        val a = paidUserHome()
        assertTrue(current(a) is TrackingListFragment)
        assertEquals(listOf("Tracking"), highlighted(a))
        assertEquals(R.drawable.tracking, icon(a, R.id.ivTracking))
        // Each entry: the tab's container id, the expected root fragment class, and the label
        // text, icon view id and selected drawable.
        val tabs = listOf(
            Triple(R.id.llTraining, ProgramsWorkoutsFragment::class.java, Triple("Training", R.id.ivTraining, R.drawable.dumbell_hover)),
            Triple(R.id.llPHITLibrary, PhitLibraryFragment::class.java, Triple("PHIT Library", R.id.ivPHITLibrary, R.drawable.play_hover)),
            Triple(R.id.llQA, QuestionAnswerFragment::class.java, Triple("Q&A", R.id.ivQa, R.drawable.qa_hover)),
            Triple(R.id.llSettings, SettingsFragment::class.java, Triple("More", R.id.ivSettings, R.drawable.settings_hover)))
        // For each tab in turn, exactly one label is gold and the tapped tab's icon switches to
        // its selected drawable.
        for ((tab, root, look) in tabs) {
            tap(a, tab)
            assertEquals(root, current(a)!!.javaClass)
            assertEquals(listOf(look.first), highlighted(a))
            assertEquals(look.third, icon(a, look.second))
        }
        // Coming back to Tracking puts More's icon back to its plain drawable.
        tap(a, R.id.llTracking)
        assertTrue(current(a) is TrackingListFragment)
        settled(a)
        assertEquals(R.drawable.settings, icon(a, R.id.ivSettings))
        // A tap on the shown tab from a deeper screen goes back to the tab's root.
        tap(a, R.id.llSettings)
        // Opens Help from More, one level below More's root.
        tap(a, R.id.rlHelp)
        assertTrue(current(a) is ContactAndHelpFragment)
        tap(a, R.id.llSettings)
        assertTrue(current(a) is SettingsFragment)
    }

    @Test
    fun tabTapDuringTrackedWorkoutAsksFirst() {
        val a = paidUserHome()
        // Setting the flag by hand puts the screen in the state of a workout still being tracked.
        TrackingFragment.isTrackingSaved = true
        tap(a, R.id.llTraining)
        // The dialog must show the question and both button labels.
        assertTrue(dialogTexts().containsAll(listOf("Do you want to exit without saving this workout?", "No", "Yes")))
        shownDialog()!!.findViewById<Button>(R.id.btnOk).performClick()          // "No": stay with the workout
        assertTrue(current(a) is TrackingListFragment)
        // Choosing "No" leaves the flag set and the user on Tracking.
        assertTrue(TrackingFragment.isTrackingSaved)
        tap(a, R.id.llTraining)
        // On this dialog btnCancel carries "Yes", the choice that leaves.
        shownDialog()!!.findViewById<Button>(R.id.btnCancel).performClick()      // "Yes": leave without saving
        // The navigation after "Yes" is posted, and this click does not go through tap, so the
        // looper is idled here.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(current(a) is ProgramsWorkoutsFragment)
        assertEquals(listOf("Training"), highlighted(a))
        // Leaving without saving clears the flag.
        assertFalse(TrackingFragment.isTrackingSaved)
    }

    @Test
    fun freeUserTabsAndTheSubscribeMessage() {
        val a = freeUserHome()
        // A free user's home opens on Training, not Tracking.
        assertTrue(current(a) is ProgramsWorkoutsFragment)
        // Tracking and Q&A are both refused for a free user: each tap shows the not-subscribed
        // message and keeps Training selected.
        for (tab in listOf(R.id.llTracking, R.id.llQA)) {
            tap(a, tab)
            assertTrue(dialogTexts().contains(app.getString(R.string.Not_subscribed_user)))
            assertTrue(current(a) is ProgramsWorkoutsFragment)
            assertEquals(listOf("Training"), highlighted(a))
        }
        // OK on the not-subscribed dialog starts an ACTION_VIEW intent for the signup page and
        // logs the conversion event.
        shownDialog()!!.findViewById<Button>(R.id.btnOk).performClick()
        val signup = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, signup.action)
        assertEquals("https://fitness-app.example/signup", signup.dataString)
        // ShadowLog keeps Log calls by tag, so the analytics event is checked by its message
        // prefix.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("FREEMIUM_TO_PREMIUM_CONVERTING") })
        tap(a, R.id.llPHITLibrary)
        assertTrue(current(a) is PhitLibraryFragment)
        tap(a, R.id.llSettings)
        assertTrue(current(a) is SettingsFragment)
        // Free users get no Saved Videos row on More.
        assertFalse(a.findViewById<View>(R.id.savedVideosSettings).isShown)
        // Switches counted so far: Training (start), Library, More; two more reach 5, and the next one
        // asks the ad stand-in for an ad (none shows) and starts the count again.
        val clicks = ContainerActivity::class.java.getDeclaredField("containerClickEvent").apply { isAccessible = true }.get(a) as ContainerClickEvent
        tap(a, R.id.llTraining)
        tap(a, R.id.llPHITLibrary)
        // Three switches counted before, plus Training and Library, make 5.
        assertEquals(5, clicks.tapCount)
        tap(a, R.id.llSettings)
        // The sixth switch resets the count to 1, and More still opens.
        assertEquals(1, clicks.tapCount)
        assertTrue(current(a) is SettingsFragment)
    }

    @Test
    fun offlineTabTapOpensLibrary() {
        val a = paidUserHome()
        // A null active network makes the app see no connection for the rest of this test.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        tap(a, R.id.llQA)
        // Offline, a tap on Q&A lands on the Library tab and selects its label, with the
        // no-connectivity message shown.
        assertTrue(current(a) is PhitLibraryFragment)
        assertEquals(listOf("PHIT Library"), highlighted(a))
        assertTrue(dialogTexts().contains("No connectivity. Please check your internet connection"))
    }

    @Test
    fun moreRowsOpenTheirScreens() {
        val a = paidUserHome()
        tap(a, R.id.llSettings)
        // Row id to expected fragment class; Contact and Help both open ContactAndHelpFragment.
        val rows = listOf(
            R.id.profileDetailsSettings to ProfileFragment::class.java, R.id.savedVideosSettings to SaveVideoFragment::class.java,
            R.id.notificationsSettings to NotificationDetailsFragment::class.java, R.id.rlTermsOfUse to TermsOfUseFragment::class.java,
            R.id.rlPrivacyPolicy to PrivacyPolicyFragment::class.java, R.id.rlContact to ContactAndHelpFragment::class.java,
            R.id.rlHelp to ContactAndHelpFragment::class.java)
        // URLs of the screens that show a web view; the safe call skips the rest, so only Terms of
        // Use and Privacy Policy add one, in row order.
        val urls = ArrayList<String?>()
        for ((row, screen) in rows) {
            tap(a, row)
            // Waits for both the screen class and its data, since three of these screens fetch
            // from the server.
            assertTrue(waitUntil { current(a)!!.javaClass == screen && settled(a) })
            a.findViewById<WebView?>(R.id.wvSportVideo)?.let { urls.add(shadowOf(it).lastLoadedUrl) }
            // Back, then idle, so each row is tapped from the More root.
            a.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(current(a) is SettingsFragment)
        }
        assertEquals(listOf("https://fitness-app.example/terms-of-use.html", "https://fitness-app.example/privacy.html"), urls)
    }

    @Test
    fun contactAndHelpShowTheirTextAndMailAddress() {
        val a = paidUserHome()
        tap(a, R.id.llSettings)
        // Each row with the header its screen must show.
        for ((row, header) in listOf(R.id.rlContact to "Contact", R.id.rlHelp to "Help")) {
            tap(a, row)
            // Positions 1 and 2 of the visible texts, in the order visibleTexts gives them, hold
            // the header and the body.
            val texts = visibleTexts(current(a)!!.view!!)
            assertEquals(header, texts[1])
            assertTrue(texts[2].startsWith(if (header == "Contact") "If for any reason you need to contact" else "If for any reason you need help"))
            // Tapping the address starts an ACTION_SENDTO intent with a mailto URI.
            tap(a, R.id.tvEmail)
            val mail = shadowOf(a).nextStartedActivity
            assertEquals(Intent.ACTION_SENDTO, mail.action)
            assertEquals("mailto:support@mail.example", mail.dataString)
            // llBack returns to More so the next row can be tapped.
            tap(a, R.id.llBack)
        }
    }

    @Test
    fun profileShowsEditsAndSavesWithPicture() {
        val email = newFreeUser()
        // Camera and storage permissions are granted to the application before the picture step.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val a = logIn(email, "ninapass1", free = true) as ContainerActivity
        var p = openProfile(a)
        var v = p.view!!
        assertEquals("Nina", v.find<EditText>(R.id.etFirstName).text.toString())
        assertEquals("05-20-1990", v.find<TextView>(R.id.tvDateOfBirth).text.toString())
        // "Country" is what the field reads while the profile has no country.
        assertEquals("Country", v.find<TextView>(R.id.tvCountry).text.toString())

        v.find<EditText>(R.id.etFirstName).setText("Nora")
        tap(a, R.id.btnGenderMale)
        tap(a, R.id.tvDateOfBirth)
        // The date picker is shown after the tap, so the test waits for it.
        assertTrue(waitUntil { shownDialog() is DatePickerDialog })
        (shownDialog() as DatePickerDialog).apply { updateDate(1991, 0, 2); getButton(DatePickerDialog.BUTTON_POSITIVE).performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        v.find<EditText>(R.id.etHeightProfilePage).setText("5")
        v.find<EditText>(R.id.etInches).setText("14")
        // The inches field caps input at 11, so "14" becomes "11".
        assertEquals("11", v.find<EditText>(R.id.etInches).text.toString())
        v.find<EditText>(R.id.etWeightProfilePage).setText("70")
        tap(a, R.id.tv_lbs)
        // tv_lbs opens a unit dialog; choosing kg and then lbs leaves 70 converted to pounds.
        shownDialog()!!.findViewById<TextView>(R.id.tvKg).performClick()
        tap(a, R.id.tv_lbs)
        shownDialog()!!.findViewById<TextView>(R.id.tvLbs).performClick()       // 70 kg in lbs
        // 70 × 2.20462 ≈ 154.32, shown with two decimals.
        assertEquals("154.32", v.find<EditText>(R.id.etWeightProfilePage).text.toString())
        tap(a, R.id.tvCountry)
        // Choosing a country starts a fetch of its states.
        v.find<Spinner>(R.id.spinnerCountry).setSelection(1)                    // Canada
        // The state spinner can only be used once loading has stopped and the state list is
        // filled.
        assertTrue(waitUntil { !p.isOpenLoading && p.stateList.isNotEmpty() })
        tap(a, R.id.tvState)
        v.find<Spinner>(R.id.spinnerState).setSelection(0)                      // Ontario
        v.find<EditText>(R.id.etCityProfilePage).setText("Toronto")

        // The picture: pick, crop (the cropper's answer), compress.
        val shown = v.find<ImageView>(R.id.profile_image).drawable
        // Tapping the picture starts the image picker for a result.
        tap(a, R.id.profile_image)
        // The log-in's start is on the same list (request code -1): wait for the picker's own.
        assertTrue(waitUntil { shadowOf(a).peekNextStartedActivityForResult()?.requestCode == 200 })
        // Taking the request here removes it from the queue, so the next one read is the
        // cropper's.
        val pick = shadowOf(a).nextStartedActivityForResult
        val picked = File(app.cacheDir, "picked.jpg")
        // A 900 × 900 JPEG in the cache stands as the chosen picture.
        FileOutputStream(picked).use { Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // receiveResult delivers RESULT_OK with the file URI to whatever started the pick intent.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = shadowOf(a).nextStartedActivityForResult
        // The crop request names its output file in EXTRA_OUTPUT; the test writes that file
        // itself.
        val cropped = crop.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        picked.copyTo(File(cropped.path!!), overwrite = true)
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped))
        // A different drawable object means the compressed crop was put in the view.
        assertTrue(waitUntil { v.find<ImageView>(R.id.profile_image).drawable !== shown })

        tap(a, R.id.btnSave)
        assertTrue(waitUntil { dialogTexts().contains("User profile updated successfully!") })
        shownDialog()!!.findViewById<Button>(R.id.btnOk).performClick()
        // The server now has a non-empty picture path for this user.
        assertNotEquals("", serverProfile(email).getString("profile_pic"))

        // Going back and reopening reads the values from the server, not from the form that was
        // just edited.
        a.onBackPressed()
        p = openProfile(a)
        v = p.view!!
        val shownAgain = listOf(R.id.etFirstName, R.id.tvDateOfBirth, R.id.etHeightProfilePage, R.id.etInches,
            R.id.etWeightProfilePage, R.id.tv_lbs, R.id.tvCountry, R.id.tvState, R.id.etCityProfilePage).map { v.find<TextView>(it).text.toString() }
        // Every edit comes back: the capped inches, the converted weight with its unit, and the
        // chosen country, state and city.
        assertEquals(listOf("Nora", "01-02-1991", "5", "11", "154.32", "lbs", "Canada", "Ontario", "Toronto"), shownAgain)
        // The selected gender button's background is a ColorDrawable of #ECC347, which differs
        // from the tab gold; any other background type fails the cast.
        assertEquals(Color.parseColor("#ECC347"), (v.find<Button>(R.id.btnGenderMale).background as android.graphics.drawable.ColorDrawable).color)
    }

    @Test
    fun profileFormChecks() {
        val a = logIn(newFreeUser(), "ninapass1", free = true) as ContainerActivity
        val p = openProfile(a)
        val v = p.view!!
        // Taps Save, returns the dialog's first text and dismisses it, so the next call reads a
        // fresh dialog; with no dialog, first() throws.
        fun saveSays(): String {
            tap(a, R.id.btnSave)
            return dialogTexts().first().also { shownDialog()!!.dismiss() }
        }
        v.find<EditText>(R.id.etFirstName).setText("")
        // Checks run in this order: first name, height, weight, weight limit, country.
        assertEquals("Please enter first name.", saveSays())
        v.find<EditText>(R.id.etFirstName).setText("Nina")
        assertEquals("Please enter height.", saveSays())
        v.find<EditText>(R.id.etHeightProfilePage).setText("6")
        v.find<EditText>(R.id.etWeightProfilePage).setText("0")
        // A weight of 0 counts as missing.
        assertEquals("Please enter weight.", saveSays())
        v.find<EditText>(R.id.etWeightProfilePage).setText(".")
        // A lone "." also counts as missing.
        assertEquals("Please enter weight.", saveSays())
        v.find<TextView>(R.id.tv_lbs).text = "lbs"
        v.find<EditText>(R.id.etWeightProfilePage).setText("1000")
        // The limit follows the unit shown in tv_lbs: 999.99 lbs.
        assertEquals("Weight cannot be more than 999.99 lbs.", saveSays())
        v.find<TextView>(R.id.tv_lbs).text = "kg"
        v.find<EditText>(R.id.etWeightProfilePage).setText("500")
        // The same limit in kg: 999.99 ÷ 2.20462 ≈ 453.59, so 500 is refused.
        assertEquals("Weight cannot be more than 453.59 kg.", saveSays())
        v.find<EditText>(R.id.etWeightProfilePage).setText("80")
        assertEquals("Please enter Country.", saveSays())
        // Letters, spaces and hyphens only in names; inches stop at 11; the birth date picker stops at 18 years ago.
        v.find<EditText>(R.id.etLastName).setText("Novak2")
        // The digit is filtered out as it is typed.
        assertEquals("Novak", v.find<EditText>(R.id.etLastName).text.toString())
        v.find<EditText>(R.id.etInches).setText("12")
        assertEquals("11", v.find<EditText>(R.id.etInches).text.toString())
        tap(a, R.id.tvDateOfBirth)
        assertTrue(waitUntil { shownDialog() is DatePickerDialog })
        // maxDate is in milliseconds; ÷ 86,400,000 gives days and ÷ 365.2425 gives years, so a
        // tolerance of 0.01 allows about 3.65 days.
        val age = (System.currentTimeMillis() - (shownDialog() as DatePickerDialog).datePicker.maxDate) / 86_400_000.0 / 365.2425
        assertEquals(18.0, age, 0.01)
    }

    /**
     * The loading dialog is told apart from other dialogs by its rotateloading view.
     */
    private fun loaderShown() = ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.rotateloading) != null }

    @Test
    fun profileLoadOrSaveFailureIsToldAndLeavingBeforeStatesIsSafe() {
        val a = logIn(newFreeUser(), "ninapass1", free = true) as ContainerActivity
        // The generic error text that each failure below must show.
        val error = app.getString(R.string.unResolveErrorr)
        tap(a, R.id.llSettings)
        // Queues a reply for the next get_profile call: status 200 with a null body.
        Backend.server.answerNext("customer/get_profile", 200, null)
        tap(a, R.id.profileDetailsSettings)
        assertTrue(waitUntil { dialogTexts().contains(error) })
        // The loader must be gone once the error shows.
        assertFalse(loaderShown())
        shownDialog()!!.findViewById<Button>(R.id.btnOk).performClick()
        tap(a, R.id.llBack)
        assertTrue(current(a) is SettingsFragment)

        val p = openProfile(a)
        val v = p.view!!
        // Height, weight, city, country and state are filled so that Save passes the form checks
        // and reaches the server.
        v.find<EditText>(R.id.etHeightProfilePage).setText("5")
        v.find<EditText>(R.id.etWeightProfilePage).setText("70")
        v.find<EditText>(R.id.etCityProfilePage).setText("Toronto")
        tap(a, R.id.tvCountry)
        v.find<Spinner>(R.id.spinnerCountry).setSelection(1)
        assertTrue(waitUntil { !p.isOpenLoading && p.stateList.isNotEmpty() })
        tap(a, R.id.tvState)
        v.find<Spinner>(R.id.spinnerState).setSelection(0)
        // Three bad replies in turn: 500 with an empty body, 200 with HTML, and 200 with a null
        // body; each must show the error and clear both loading signs.
        for ((status, body) in listOf(500 to "", 200 to "<html>down</html>", 200 to null)) {
            Backend.server.answerNext("customer/do_update", status, body)
            tap(a, R.id.btnSave)
            assertTrue(waitUntil { dialogTexts().contains(error) })
            assertFalse(p.isOpenLoading || loaderShown())
            shownDialog()!!.findViewById<Button>(R.id.btnOk).performClick()
        }

        // Another country: leave for Training while its states are on their way.
        tap(a, R.id.tvCountry)
        // A different country starts a new state fetch.
        v.find<Spinner>(R.id.spinnerCountry).setSelection(0)
        var steps = 0
        // Runs queued tasks one at a time, at most 200, until loading starts, so the switch below
        // happens while the fetch is still under way; idle would finish the fetch first.
        while (!p.isOpenLoading && steps++ < 200) shadowOf(Looper.getMainLooper()).runOneTask()
        assertTrue(p.isOpenLoading)
        // Clicked without idling, then only the transaction is run, so the state reply arrives
        // after the profile has gone.
        a.findViewById<View>(R.id.llTraining).performClick()
        a.supportFragmentManager.executePendingTransactions()
        // The late reply still clears the flag, the user stays on Training, and no loader is left
        // showing.
        assertTrue(waitUntil { !p.isOpenLoading })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(current(a) is ProgramsWorkoutsFragment)
        assertFalse(loaderShown())
    }

    @Test
    fun offlineMoreRowTapLeavesEveryRowWorking() {
        val a = freeUserHome()
        tap(a, R.id.llSettings)
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Kept so that the finally block can restore the connection even when an assertion fails.
        val saved = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        try {
            tap(a, R.id.profileDetailsSettings)
            assertTrue(dialogTexts().contains("No connectivity. Please check your internet connection"))
            shownDialog()!!.findViewById<Button>(R.id.btnOk).performClick()
            val rows = listOf(R.id.profileDetailsSettings, R.id.savedVideosSettings, R.id.notificationsSettings, R.id.rlTermsOfUse,
                R.id.rlPrivacyPolicy, R.id.rlContact, R.id.rlHelp)
            // Mapping every row to true gives one comparison that covers all seven rows.
            assertEquals(rows.map { true }, rows.map { a.findViewById<View>(it).isClickable })
        } finally {
            shadowOf(cm).setActiveNetworkInfo(saved)
        }
    }

    @Test
    fun notificationSettingsAreSavedAndShownAgain() {
        val a = logIn(newFreeUser(), "ninapass1", free = true) as ContainerActivity
        // More → Notifications; the push switch becomes enabled once the saved settings have
        // arrived.
        fun open(): View {
            tap(a, R.id.llSettings)
            tap(a, R.id.notificationsSettings)
            assertTrue(waitUntil { current(a) is NotificationDetailsFragment && a.findViewById<Switch>(R.id.swPushNotification).isEnabled })
            return current(a)!!.view!!
        }
        var v = open()
        // A new user starts with both switches on.
        assertTrue(v.find<Switch>(R.id.swPushNotification).isChecked)
        assertTrue(v.find<Switch>(R.id.swNewFeatureUpdate).isChecked)
        v.find<Switch>(R.id.swPushNotification).performClick()
        // Turning push off stores "N" as notification_status in MyPreference.
        assertTrue(waitUntil { MyPreference(app).notification_status == "N" })
        tap(a, R.id.llBack)
        v = open()
        // The reopened screen shows push off from the saved state, and the other switch is left
        // on.
        assertFalse(v.find<Switch>(R.id.swPushNotification).isChecked)
        assertTrue(v.find<Switch>(R.id.swNewFeatureUpdate).isChecked)
    }

    /** The service's notification for a message of this content type, and the screen its tap opens. */
    private fun pushOpens(type: String, id: String, typeId: String): Pair<Notification, ContainerActivity> {
        // Builds and creates the messaging service the way the system would.
        val service = Robolectric.buildService(ClientFirebaseMessagingService::class.java).create().get()
        // The data map carries the routing keys; the title "New <type>" is what finds this
        // notification below.
        service.onMessageReceived(RemoteMessage(mapOf("content_type" to type, "content_id" to id, "content_type_id" to typeId),
            RemoteMessage.Notification("New $type", "Take a look")))
        // single throws if there is no match or more than one, so each call in a test needs its
        // own content type.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.extras.getString(Notification.EXTRA_TITLE) == "New $type" }
        // The pending intent's saved intent starts SplashScreen as a tap on the notification
        // would.
        val splash = Robolectric.buildActivity(SplashScreen::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
        // Moves the clock 100 ms past the splash delay so the splash goes on to the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreen.SPLASH_ELAPSED_TIME + 100L))
        val container = follow(splash).get() as ContainerActivity
        // A condition that never holds, used only to let the opened screen's work run; the result
        // is ignored.
        waitUntil(1_000) { false }
        return notification to container
    }

    private fun loggedInPaidUser() {
        // Stores a paid customer's id and user type so the splash goes on as a logged-in paid
        // user.
        MyPreference(app).apply { userId = paidCustomer(); userType = "paiduser" }
    }

    @Test
    fun pushNotificationShowsAndOpensItsTab() {
        loggedInPaidUser()
        val (n, a) = pushOpens("program", "201", "1")
        // The notification's channel must exist in NotificationManager, which Android 8 and later
        // need.
        assertNotNull("no channel on Android 8+", app.getSystemService(NotificationManager::class.java).getNotificationChannel(n.channelId))
        assertEquals("New program", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Take a look", n.extras.getString(Notification.EXTRA_TEXT))
        // The three data keys reach the container's intent as string extras.
        assertEquals(listOf("201", "program", "1"), listOf("content_id", "content_type", "content_type_id").map { a.intent.getStringExtra(it) })
        assertEquals(listOf("Training"), highlighted(a))
    }

    @Test
    fun pushExtrasPickTheTab() {
        loggedInPaidUser()
        // "answer" opens Q&A and "video" opens the Library, even with an empty content id or type
        // id.
        assertEquals(listOf("Q&A"), highlighted(pushOpens("answer", "", "1").second))
        assertEquals(listOf("PHIT Library"), highlighted(pushOpens("video", "3001", "").second))
        // "workout" opens Training, like "program".
        assertEquals(listOf("Training"), highlighted(pushOpens("workout", "301", "11").second))
    }
}
