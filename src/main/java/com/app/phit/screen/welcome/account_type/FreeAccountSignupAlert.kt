/*
 * Dialog whose message label and OK button are public nullable fields bound only in onCreate,
 * which Dialog runs on the first show(), so callers set text and listeners after showing it.
 */
package com.app.phit.screen.welcome.account_type

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.app.phit.R

class FreeAccountSignupAlert(context: Context?) : Dialog(context) {

    public var btnOk: Button? = null
    public var tvMessage: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.free_account_signup_alert)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tvMessage = findViewById(R.id.tvMessage)
        btnOk = findViewById(R.id.btnOk)
        setCanceledOnTouchOutside(false)
    }
}
