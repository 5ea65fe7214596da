/*
 * Shows the login screen in full-screen mode and styles two text views on it. A bold, enlarged
 * "ATTENTION:" prefix goes on the email confirmation notice, and tappable links in the consent
 * line open the privacy policy or terms of use screens. Both link handlers share the companion
 * flag, which blocks a second launch while one is starting, and the back handler resets that flag.
 */
package com.app.phit.screen.login

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import com.app.phit.R
import com.app.phit.screen.privacypolicy.PrivacyPolicyActivity
import com.app.phit.screen.termsofuse.TermsOfUseActivity
import com.rts.myhelper.statusbarfullscreen.StatusBarFullScreenUtility

class LoginActivity : AppCompatActivity() {

    /**
     * Being in the companion, the flag is shared by every LoginActivity instance in the process,
     * not owned by one screen.
     */
    companion object {
        var isClickedtext = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarFullScreenUtility(this@LoginActivity).systemStatusUiVisibility()
        // Inflated with no parent so the same root can go both to setContentView and to
        // LoginClickEvent, which finds the text views below inside it.
        val view = View.inflate(this@LoginActivity, R.layout.activity_login, null)
        setContentView(view)
        val event = LoginClickEvent(view, this@LoginActivity)

        val passwordConfirmationMessage =  "ATTENTION: All new signups and upgrades must confirm their email before first login."
        val ssbuilder = SpannableStringBuilder(passwordConfirmationMessage)
        // Range 0 to 10 covers exactly "ATTENTION:" (nine letters plus the colon), so rewording
        // the prefix means changing both end offsets.
        ssbuilder.setSpan(RelativeSizeSpan(1.1f), 0, 10, 0)
        ssbuilder.setSpan(StyleSpan(Typeface.BOLD), 0, 10, 0)
        event.tvPasswordConfirmationText.text = ssbuilder

        val privacyPolicyClick = object : ClickableSpan() {
            override fun onClick(textView: View) {
                // The flag is cleared before launching and set back right after, so the check only
                // stops a nested call while this block is running.
                if (isClickedtext) {
                    isClickedtext = false
                    val intent = Intent(this@LoginActivity, PrivacyPolicyActivity::class.java)
                    // The target screen reads the page to show from the "url" extra.
                    intent.putExtra("url", "https://fitapp.example/privacy.html")
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    isClickedtext = true
                }
            }

            override fun updateDrawState(ds: TextPaint?) {
                // The super call first applies the default link styling, then the colour and
                // underline setting replace it on every redraw.
                super.updateDrawState(ds)
                ds?.color = Color.parseColor("#ECC347")
                ds?.isUnderlineText = false
            }
        }
        // Behaves the same as the privacy span, but opens TermsOfUseActivity with its own page.
        val termsOfUseClick = object : ClickableSpan() {
            override fun onClick(textView: View) {
                if(isClickedtext) {
                    isClickedtext = false
                    val intent = Intent(this@LoginActivity, TermsOfUseActivity::class.java)
                    intent.putExtra("url", "https://fitapp.example/terms-of-use.html")
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    isClickedtext = true
                }
            }

            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                ds?.color = Color.parseColor("#ECC347")
                ds?.isUnderlineText = false
            }
        }
        val message = "By logging in, you are agreeing to PHIT's Privacy Policy \nand Terms of Use"
        val spannableString = SpannableString(message)
        // Link spans cover " Privacy Policy" and " Terms of Use" in the message above
        spannableString.setSpan(privacyPolicyClick, 41, 56, 0)
        // These offsets are hard-coded, so any edit to the message text, including the newline,
        // shifts them and must be recounted.
        spannableString.setSpan(termsOfUseClick, 61, 74, 0)
        event.tvLoginText.text = spannableString
        // Without LinkMovementMethod the text view never passes taps to the ClickableSpans, so the
        // links would not respond.
        event.tvLoginText.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Uses the mirror of the forward slide animations, so leaving looks like the reverse of
        // opening.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        isClickedtext = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        super.onActivityResult(requestCode, resultCode, data)
    }

}
