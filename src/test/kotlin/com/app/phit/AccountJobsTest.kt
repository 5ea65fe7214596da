/*
 * Drives the sign-up, log-in, password-reset, policy, plan and log-out screens under Robolectric,
 * against the in-process Backend.server that the activities' network calls reach. Each test starts
 * an activity, types and clicks by view id, then reads the outcome from the latest ShadowDialog,
 * the next started intent, the latest toast or the stored MyPreference values. Server answers
 * arrive asynchronously, so checks that follow a request poll with waitUntil, mostly through
 * awaitDialog. Backend.server is also used to force a failing answer on a path and to look up the
 * accounts a flow created.
 */
package com.app.phit

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.app.phit.fcm.ClientFirebaseMessagingService
import com.app.phit.preference.MyPreference
import com.app.phit.retrofit.RestManager
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.forgot_password.ForgotPasswordScreen
import com.app.phit.screen.login.LoginActivity
import com.app.phit.screen.privacypolicy.PrivacyPolicyActivity
import com.app.phit.screen.profile.ProfileFragment
import com.app.phit.screen.settings.SettingsFragment
import com.app.phit.screen.signup.SignUpActivity
import com.app.phit.screen.splash.SplashScreen
import com.app.phit.screen.termsofuse.TermsOfUseActivity
import com.app.phit.screen.welcome.WelcomeActivity
import com.app.phit.screen.welcome.account_type.ChooseAccountType
import com.app.phit.screen.welcome.account_type.FreeAccountSignupAlert
import com.app.phit.screen.welcome.account_type.registration_detail.Registration
import com.app.phit.screen.welcome.account_type.subscription.Subscription
import com.app.phit.screen.welcome.account_type.subscription.SubscriptionDetails
import me.relex.circleindicator.CircleIndicator
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    @Before
    fun backend() {
        appEnvironment()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private var seq = 0
    private fun freshEmail(tag: String) = "$tag.${System.nanoTime()}.${seq++}@example.com"

    /**
     * setup() takes the activity through create, start and resume, so its views and listeners are
     * live on return.
     */
    private inline fun <reified A : Activity> start(): A = Robolectric.buildActivity(A::class.java).setup().get()

    private fun Activity.click(id: Int) = assertTrue(findViewById<View>(id).performClick())
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * nextStartedActivity removes the intent it returns, so a second call gives the following
     * start or null; tests that must leave the intent for a later check use
     * peekNextStartedActivity.
     */
    private fun started(a: Activity): Intent? = shadowOf(a).nextStartedActivity
    private fun startedClass(a: Activity) = started(a)?.component?.className

    /**
     * Always the most recent dialog of any kind, so dialogText and clickInDialog act on whatever
     * opened last.
     */
    private fun latest(): Dialog = ShadowDialog.getLatestDialog()
    private fun dialogText(): String = latest().findViewById<TextView>(R.id.tvMessage).text.toString()
    private fun clickInDialog(id: Int) = assertTrue(latest().findViewById<View>(id).performClick())

    /** Waits for a server answer to show a message dialog other than [before], and gives its text. */
    private fun awaitDialog(before: Dialog? = ShadowDialog.getLatestDialog()): String {
        assertTrue(waitUntil { latest() !== before && latest().isShowing && latest().findViewById<TextView>(R.id.tvMessage) != null })
        return dialogText()
    }

    private fun pickDate(year: Int, month: Int, day: Int) {
        // Month is zero-based as in Calendar: pickDate(1991, Calendar.MAY, 7) shows "05-07-1991"
        // in Registration. The positive button delivers the date to the screen's listener, and
        // idling the main looper runs whatever that listener posts.
        val picker = latest() as DatePickerDialog
        picker.updateDate(year, month, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun clickSpan(tv: TextView, text: String) {
        val spanned = tv.text as Spanned
        // Matches the span's covered text after trimming; first() throws if no span carries that
        // text, which fails the test.
        val span = spanned.getSpans(0, spanned.length, ClickableSpan::class.java)
            .first { spanned.subSequence(spanned.getSpanStart(it), spanned.getSpanEnd(it)).toString().trim() == text }
        span.onClick(tv)
    }

    private fun pageUrl(a: Activity) = shadowOf(a.findViewById<WebView>(R.id.wvSportVideo)).lastLoadedUrl

    /**
     * Looks for the rotateloading view that RotateDialog's dialog holds, so only a loader still on
     * screen counts.
     */
    private fun loaderShown() = ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.rotateloading) != null }

    // ---- 1. Welcome ----

    @Test
    fun welcomeShowsSlidesVersionAndOpensLoginOrJoin() {
        val welcome = start<WelcomeActivity>()
        // Four pages, one per entry of SlideAdapter's arrays; the indicator draws one child per
        // page.
        assertEquals(4, welcome.findViewById<ViewPager>(R.id.vpSlider).adapter!!.count)
        assertEquals(4, welcome.findViewById<CircleIndicator>(R.id.indicator).childCount)
        assertEquals("Version 1.0", welcome.findViewById<TextView>(R.id.tvVersion).text.toString())
        welcome.click(R.id.btn_login)
        assertEquals(LoginActivity::class.java.name, startedClass(welcome))
        welcome.click(R.id.btn_join_now)
        assertEquals(ChooseAccountType::class.java.name, startedClass(welcome))
    }

    // ---- 2. Compare accounts ----

    @Test
    fun chooseAccountTypeShowsFeatureListsAndOpensEachWay() {
        val choose = start<ChooseAccountType>()
        choose.click(R.id.iv_F_Signup)
        val free = latest() as FreeAccountSignupAlert
        // Only the start of the free list is fixed; the premium list below is compared whole after
        // trimming.
        assertTrue(dialogText().startsWith("1.  Single Day Workouts\n\n2.  Exercise Videos & Instruction\n\n3.  Ads"))
        clickInDialog(R.id.btnOk)
        assertFalse(free.isShowing)
        choose.click(R.id.iv_P_Signup)
        assertTrue(latest() is FreeAccountSignupAlert)
        assertEquals("1.  Freemium +\n\n2.  Multi Day Workouts/Programs\n\n3.  Q&A\n\n4.  Workout Tracking\n\n5.  No ads", dialogText().trim())

        choose.click(R.id.btn_premium_account_signup)
        val web = started(choose)!!
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("https://fitapp.example/signup", web.dataString)
        choose.click(R.id.btn_free_account_signup)
        assertEquals(Registration::class.java.name, startedClass(choose))
        // The free button records "F" in this static field. Tests that open Registration directly
        // set it themselves first.
        assertEquals("F", ChooseAccountType.chooseAccountTypeForSignUp)
        choose.click(R.id.ivCloseSignup)
        assertEquals(WelcomeActivity::class.java.name, startedClass(choose))
    }

    // ---- 3. Free sign-up ----

    private fun fillRegistration(reg: Registration, email: String, password: String = "str0ng!pass") {
        reg.type(R.id.etFirstName, "Rita")
        reg.type(R.id.etLastName, "Runner")
        reg.click(R.id.tvDateOfBirth)
        pickDate(1991, Calendar.MAY, 7)
        reg.type(R.id.etEmail, email)
        reg.type(R.id.etPassword, password)
        reg.type(R.id.etConfirmPassword, password)
        reg.click(R.id.btnGenderFemale)
        reg.findViewById<CheckBox>(R.id.cbForTermsAndPrivacy).performClick()
    }

    @Test
    fun freeSignUpChecksEmailSignsUpAndOpensLogin() {
        val choose = start<ChooseAccountType>()
        choose.click(R.id.btn_free_account_signup)
        val reg = follow(choose).get() as Registration
        val email = freshEmail("rita")
        fillRegistration(reg, email)
        // The chosen 7 May 1991 appears month first.
        assertEquals("05-07-1991", reg.findViewById<TextView>(R.id.tvDateOfBirth).text.toString())
        reg.click(R.id.btnSignup)
        assertEquals("Signup done successfully. Please verify your email.", awaitDialog())
        // No account exists while the success dialog is up: the sign-up request goes out only when
        // Ok is clicked, as the next line's check shows.
        assertNull(Backend.server.freeUserIdOf(email))
        clickInDialog(R.id.btnOk)
        assertTrue(waitUntil { shadowOf(reg).peekNextStartedActivity() != null })
        assertEquals(LoginActivity::class.java.name, startedClass(reg))
        assertNotNull(Backend.server.freeUserIdOf(email))
    }

    @Test
    fun freeSignUpServerErrorOrBrokenAnswerIsToldAndStays() {
        ChooseAccountType.chooseAccountTypeForSignUp = "F"
        val reg = start<Registration>()
        val email = freshEmail("rita")
        fillRegistration(reg, email)
        // Each round forces one bad answer, an empty 500 and then an HTML page with status 200.
        // Both are expected to end in the same error toast, with no loader left and no screen
        // opened.
        for ((status, body) in listOf(500 to "", 200 to "<html>down</html>")) {
            reg.click(R.id.btnSignup)
            assertEquals("Signup done successfully. Please verify your email.", awaitDialog())
            // Set after the dialog and before Ok, because the request is sent only on Ok.
            Backend.server.answerNext("freeuser/do_signup", status, body)
            val toasts = ShadowToast.shownToastCount()
            clickInDialog(R.id.btnOk)
            assertTrue(waitUntil { ShadowToast.shownToastCount() > toasts })
            assertEquals(app.getString(R.string.unResolveErrorr), ShadowToast.getTextOfLatestToast())
            // Checks both the screen's own loading flag and any loader dialog still on screen.
            assertFalse(reg.isOpenLoading || loaderShown())
            assertNull(started(reg))
        }
        assertNull(Backend.server.freeUserIdOf(email))
    }

    @Test
    fun registrationRejectsEachInvalidFieldAndTakenEmail() {
        ChooseAccountType.chooseAccountTypeForSignUp = "F"
        val reg = start<Registration>()
        // the date picker offers birth dates 18 years back or older
        reg.click(R.id.tvDateOfBirth)
        val picker = latest() as DatePickerDialog
        // The newest selectable birth date is about 18 years ago. Two days of tolerance absorb the
        // time of day at which each Calendar was taken.
        val limit = Calendar.getInstance().apply { timeInMillis = picker.datePicker.maxDate }
        val eighteen = Calendar.getInstance().apply { add(Calendar.YEAR, -18) }
        assertTrue(Math.abs(limit.timeInMillis - eighteen.timeInMillis) < 2 * 86_400_000L)
        picker.dismiss()

        // Local checks answer at once, so the dialog text is read without waiting. focused, when
        // given, is the field that must take focus.
        fun attempt(focused: Int? = null): String {
            reg.click(R.id.btnSignup)
            if (focused != null) assertTrue(reg.findViewById<View>(focused).isFocused)
            return dialogText()
        }
        // Whitespace only is rejected like an empty name.
        reg.type(R.id.etFirstName, " \t ")
        assertEquals("Please enter first name.", attempt(R.id.etFirstName))
        reg.type(R.id.etFirstName, "Rita")
        assertEquals("Please enter last name.", attempt(R.id.etLastName))
        reg.type(R.id.etLastName, "Runner")
        assertEquals("Select your date of birth.", attempt())
        reg.click(R.id.tvDateOfBirth); pickDate(1990, 0, 2)
        assertEquals("Please enter email.", attempt(R.id.etEmail))
        reg.type(R.id.etEmail, "rita@nowhere")
        assertEquals("Please enter valid email.", attempt())
        reg.type(R.id.etEmail, "free@example.com")
        assertEquals("Please enter password.", attempt(R.id.etPassword))
        val weak = "Password should be a minimum of 7 characters with at least one lowercase letter, number, special character respectively."
        // Rejected in turn: 6 characters only, no digit, no special character, no lowercase
        // letter, and a space inside. The password is the failure message, so a failure names the
        // case.
        for (p in listOf("abc1!x", "abcdefgh!", "abcdefgh1", "ABCDEFG1!", "abc def1!")) {
            reg.type(R.id.etPassword, p)
            assertEquals(p, weak, attempt())
        }
        // Eight characters with lowercase letters, a digit and "!" passes.
        reg.type(R.id.etPassword, "abcdef1!")
        assertEquals("Please enter confirm password.", attempt(R.id.etConfirmPassword))
        reg.type(R.id.etConfirmPassword, "abcdef1?")
        assertEquals("Password does not match", attempt())
        reg.type(R.id.etConfirmPassword, "abcdef1!")
        assertEquals("Please check to the terms of use.", attempt())
        val box = reg.findViewById<CheckBox>(R.id.cbForTermsAndPrivacy)
        // Checking and unchecking returns the box to unchecked, which still fails.
        box.performClick(); box.performClick()
        assertEquals("Please check to the terms of use.", attempt())
        box.performClick()
        val before = latest()
        reg.click(R.id.btnSignup)
        assertEquals("Your email id is already registered!", awaitDialog(before))
        assertNull(shadowOf(reg).peekNextStartedActivity())
    }

    // ---- 4./5. Log in ----

    @Test
    fun freeUserLogsInStoresIdAndTypeAndOpensContainer() {
        val home = logIn("free@example.com", "freepass1", free = true)
        assertTrue(home is ContainerActivity)
        val pref = MyPreference(app)
        assertEquals(Backend.server.freeUserIdOf("free@example.com"), pref.userId)
        assertEquals("freeuser", pref.userType)
        assertEquals("Y", pref.notification_status)
    }

    @Test
    fun paidUserLogsInBehindTheGate() {
        val id = paidCustomer()
        val home = logIn("paid@example.com", "paidpass1")
        assertTrue(home is ContainerActivity)
        val pref = MyPreference(app)
        assertEquals(id, pref.userId)
        assertEquals("paiduser", pref.userType)
    }

    private fun tryLogIn(email: String, password: String, free: Boolean = false): LoginActivity {
        val login = start<LoginActivity>()
        if (free) login.click(R.id.btnFreemium)
        login.type(R.id.etEmail, email)
        login.type(R.id.etPassword, password)
        login.click(R.id.btn_login)
        return login
    }

    @Test
    fun wrongCredentialsAndUnknownEmailGiveTheMismatchMessage() {
        paidCustomer()
        val mismatch = " Your email and password does not match.\n\n Please check email or password and select usertype."
        // A free user with a wrong password, an unknown address and a paid user with a wrong
        // password all get the same text.
        for ((email, free) in listOf("free@example.com" to true, "nobody@example.com" to false, "paid@example.com" to false)) {
            val before = ShadowDialog.getLatestDialog()
            val login = tryLogIn(email, "wrongpass", free)
            assertEquals(mismatch, awaitDialog(before))
            assertNull(shadowOf(login).peekNextStartedActivity())
        }
        // These fail on the screen before any request, so the dialog is read straight away. A
        // valid address with a 3-character password gets the length message.
        assertEquals("Password should contain minimum of 6 characters", tryLogIn("free@example.com", "abc").let { dialogText() })
        assertEquals("Please enter valid email", tryLogIn("free@", "abcdef").let { dialogText() })
    }

    // ---- 9. Older sign-up form ----

    private fun signUpCustomer(email: String): SignUpActivity {
        val signUp = start<SignUpActivity>()
        signUp.type(R.id.etFirstName, "Olga")
        signUp.type(R.id.etLastName, "Older")
        signUp.type(R.id.etEmail, email)
        signUp.type(R.id.etPassword, "olderpass1")
        signUp.click(R.id.tvDateOfBirth)
        pickDate(1985, Calendar.DECEMBER, 24)
        // This older form shows the date year first. The profile below shows the same date month
        // first.
        assertEquals("1985-12-24", signUp.findViewById<TextView>(R.id.tvDateOfBirth).text.toString())
        signUp.click(R.id.btnCreateAccountSignUp)
        // Waits until the sign-up answer has opened the next screen.
        assertTrue(waitUntil { shadowOf(signUp).peekNextStartedActivity() != null })
        return signUp
    }

    @Test
    fun olderSignUpStoresNewIdAndOpensProfile() {
        val email = freshEmail("olga")
        val signUp = signUpCustomer(email)
        val id = Backend.server.customerIdOf(email)!!
        assertEquals(id, MyPreference(app).userId)
        val container = follow(signUp).get() as ContainerActivity
        val profile = container.fragNavController!!.currentFrag as ProfileFragment
        // The profile fills in after its own server call, so the test polls for the first name.
        assertTrue(waitUntil { profile.view!!.findViewById<EditText>(R.id.etFirstName).text.toString() == "Olga" })
        assertEquals("12-24-1985", profile.view!!.findViewById<TextView>(R.id.tvDateOfBirth).text.toString())
    }

    @Test
    fun olderSignUpShowsPolicyLineAndToldOfServerErrorOrDroppedAnswer() {
        val signUp = start<SignUpActivity>()
        assertEquals("By creating an account,you are agreeing to PHIT's \n Privacy Policy and Terms of Use",
            signUp.findViewById<TextView>(R.id.tvLinkText).text.toString())
        val email = freshEmail("olga")
        listOf(R.id.etFirstName to "Olga", R.id.etLastName to "Older", R.id.etEmail to email, R.id.etPassword to "olderpass1")
            .forEach { (id, text) -> signUp.type(id, text) }
        signUp.click(R.id.tvDateOfBirth)
        pickDate(1985, Calendar.DECEMBER, 24)
        // A 500 with an empty body and a 200 with no body each end in the error dialog here, not a
        // toast. No account is created and no screen opens.
        for ((status, body) in listOf(500 to "", 200 to null)) {
            Backend.server.answerNext("customer/do_signup", status, body)
            val before = ShadowDialog.getLatestDialog()
            signUp.click(R.id.btnCreateAccountSignUp)
            assertEquals(app.getString(R.string.unResolveErrorr), awaitDialog(before))
            assertFalse(loaderShown())
            clickInDialog(R.id.btnOk)
        }
        assertNull(Backend.server.customerIdOf(email))
        assertNull(started(signUp))
    }

    @Test
    fun unpaidCustomerGetsExpiredDialogWhoseOkOpensWebSignUp() {
        val email = freshEmail("unpaid")
        // Sign-up alone opens the app. The subscription check comes only at log-in, where this
        // unpaid customer is stopped.
        assertEquals(ContainerActivity::class.java.name, startedClass(signUpCustomer(email)))
        val before = ShadowDialog.getLatestDialog()
        val login = tryLogIn(email, "olderpass1")
        assertEquals("Your subscription is expired. Please restore your subscription.", awaitDialog(before))
        assertFalse(Backend.server.isPaid(Backend.server.customerIdOf(email)!!))
        clickInDialog(R.id.btnOk)
        val web = started(login)!!
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("https://fitness-app.example/signup", web.dataString)
        // The web intent was taken above, so this confirms nothing else was started.
        assertNull(started(login))
    }

    // ---- notifications prompt ----

    private fun freeUserWithNotificationsOff(): String {
        val email = freshEmail("quiet")
        // Builds the multipart text parts that the sign-up endpoint takes.
        val text = { v: String -> RequestBody.create(MediaType.parse("multipart/form-data"), v) }
        val service = RestManager().service
        // Calls the service directly and synchronously, with no screen involved, so the account
        // and its notification setting exist before log-in.
        service.signupForFreeUser(text("Quinn"), text("Quiet"), text(email), text("01-02-1990"), text("quietpass1"), text("F")).execute()
        val id = Backend.server.freeUserIdOf(email)!!
        service.updateNotification(id, "N", "Y", "freeuser").execute()
        return email
    }

    @Test
    fun notificationsOffPromptYesOrNo() {
        // No is tried first, then Yes, each with a new user so the rounds share no server state.
        for (answerYes in listOf(false, true)) {
            val email = freeUserWithNotificationsOff()
            val before = ShadowDialog.getLatestDialog()
            val login = tryLogIn(email, "quietpass1", free = true)
            assertEquals(" To get notifications, the app should have the notification button ON. Do you wish to switch it ON?", awaitDialog(before))
            // On this prompt "Yes" is the btnCancel button and "No" is btnOk.
            assertEquals("Yes", latest().findViewById<Button>(R.id.btnCancel).text.toString())
            assertEquals("No", latest().findViewById<Button>(R.id.btnOk).text.toString())
            if (answerYes) {
                // The token is delivered before Yes is clicked, so it is available to send.
                Robolectric.setupService(ClientFirebaseMessagingService::class.java).onNewToken("token-$email")
                clickInDialog(R.id.btnCancel)
                assertEquals("Y", MyPreference(app).notification_status)
            } else {
                clickInDialog(R.id.btnOk)
                // No leads to a second message, and log-in finishes only after that dialog's Ok.
                assertEquals(" Go to \"More\" tab and Switch ON \"Notifications\" to get notification later", dialogText())
                assertEquals("N", MyPreference(app).notification_status)
                assertNull(shadowOf(login).peekNextStartedActivity())
                clickInDialog(R.id.btnOk)
            }
            assertTrue(waitUntil { shadowOf(login).peekNextStartedActivity() != null })
            assertEquals(ContainerActivity::class.java.name, startedClass(login))
            val id = Backend.server.freeUserIdOf(email)!!
            assertEquals(id, MyPreference(app).userId)
            // Yes sent the token the platform handed over, then turned notifications on
            assertEquals(if (answerYes) "token-$email" else "", Backend.server.deviceTokenOf(id))
            // Reads the stored profile from the server to confirm the notification flag the answer
            // left there.
            val profile = RestManager().service.getProfile(id, "freeuser").execute().body()!!.string()
            assertEquals(if (answerYes) "Y" else "N", JSONObject(profile).getJSONObject("data").getString("push_notification"))
        }
    }

    // ---- 6. Forgot password ----

    @Test
    fun forgotPasswordSendsMailOrRejectsUnknownEmail() {
        val login = start<LoginActivity>()
        login.click(R.id.tvForgotPassword)
        val forgot = follow(login).get() as ForgotPasswordScreen
        forgot.type(R.id.etEmail, "nobody@example.com")
        forgot.click(R.id.btnSubmitForgotPassword)
        // An unknown address is refused by the server.
        assertEquals("Invalid credentials.", awaitDialog())
        clickInDialog(R.id.btnOk)
        forgot.type(R.id.etEmail, "paid@example.com")
        // The forced 500 must show the error dialog and close the loader. The later retry with the
        // same address then succeeds.
        Backend.server.answerNext("customer/do_reset_pass", 500)
        forgot.click(R.id.btnSubmitForgotPassword)
        assertEquals(app.getString(R.string.unResolveErrorr), awaitDialog())
        assertFalse(loaderShown())
        clickInDialog(R.id.btnOk)
        forgot.click(R.id.btnSubmitForgotPassword)
        assertEquals("A link to reset your password has been sent to paid@example.com.", awaitDialog())
        clickInDialog(R.id.btnOk)
        assertEquals(LoginActivity::class.java.name, startedClass(forgot))
        // Ok opens LoginActivity and finishes the reset screen.
        assertTrue(forgot.isFinishing)
    }

    // ---- 7. Policy pages ----

    @Test
    fun policyPagesOpenFromLoginAndRegistration() {
        val login = start<LoginActivity>()
        clickSpan(login.findViewById(R.id.tvLoginText), "Privacy Policy")
        val privacy = follow(login).get()
        assertTrue(privacy is PrivacyPolicyActivity)
        // Log-in and Registration open pages on different hosts.
        assertEquals("https://fitapp.example/privacy.html", pageUrl(privacy))
        assertEquals("Privacy Policy", privacy.findViewById<TextView>(R.id.tvTitle).text.toString())
        clickSpan(login.findViewById(R.id.tvLoginText), "Terms of Use")
        val terms = follow(login).get()
        assertTrue(terms is TermsOfUseActivity)
        assertEquals("https://fitapp.example/terms-of-use.html", pageUrl(terms))

        val reg = start<Registration>()
        clickSpan(reg.findViewById(R.id.tvSignupText), "Terms of Use")
        val regTerms = follow(reg).get()
        assertEquals("https://app.example/terms-of-use.html", pageUrl(regTerms))
        assertEquals("Terms of Use", regTerms.findViewById<TextView>(R.id.tvTitle).text.toString())
        regTerms.click(R.id.llBack)
        clickSpan(reg.findViewById(R.id.tvSignupText), "Privacy Policy")
        assertEquals("https://app.example/privacy.html", pageUrl(follow(reg).get()))
    }

    // ---- 8. Plans ----

    @Test
    fun plansShowTheirTextAndContinueLeadsToRegistration() {
        val plans = start<Subscription>()
        for ((button, heading, price) in listOf(
            Triple(R.id.btnSaveMonthly, "Monthly Subscription", "\u20B9 1,049.00"),
            Triple(R.id.btnSaveQuartely, "Quarterly Subscription", "\u20B9 2,849.00"),
            Triple(R.id.btnSaveYearly, "Yearly Subscription", "\u20B9 10,500.00"))) {
            plans.click(button)
            val details = follow(plans).get()
            assertEquals(heading, details.findViewById<TextView>(R.id.tvSubscriptionHeading).text.toString())
            assertTrue(details.findViewById<TextView>(R.id.tvSubscriptionDetailName).text.startsWith(price))
        }
        val details = start<SubscriptionDetails>()
        // The first Continue changes this screen to the registration step in place and starts
        // nothing. Only the second Continue opens Registration.
        details.click(R.id.btnContinue)
        assertEquals("Registration", details.findViewById<TextView>(R.id.tvActionBarHeading).text.toString())
        assertEquals("ENTER DETAILS", details.findViewById<TextView>(R.id.tvSubscriptionHeading).text.toString())
        assertNull(started(details))
        details.click(R.id.btnContinue)
        assertEquals(Registration::class.java.name, startedClass(details))
    }

    // ---- 10. Log out ----

    @Test
    fun logoutClearsUserAndNextLaunchShowsWelcome() {
        val home = freeUserHome()
        home.findViewById<View>(R.id.llSettings).performClick()
        // Runs the fragment switch posted by the tab click, so currentFrag is the settings
        // fragment.
        shadowOf(Looper.getMainLooper()).idle()
        val settings = home.fragNavController!!.currentFrag as SettingsFragment
        settings.view!!.findViewById<Button>(R.id.btnLogout).performClick()
        val next = started(home)!!
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // Both flags together start LoginActivity in a fresh task, dropping the screens behind it.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 && next.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(home.isFinishing)
        // Logging out leaves the stored user id empty. The splash screen then chooses Welcome on
        // the next launch.
        assertEquals("", MyPreference(app).userId)
        val splash = start<SplashScreen>()
        // Advances past the splash delay by 100 ms, so its delayed start has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreen.SPLASH_ELAPSED_TIME + 100L))
        assertEquals(WelcomeActivity::class.java.name, startedClass(splash))
    }
}
