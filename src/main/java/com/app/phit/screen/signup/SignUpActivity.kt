/*
 * Runs the sign-up screen. onCreate inflates the layout, binds the view fields, wires click
 * handling and letter-only filters, colors parts of the legal notice and opens a date picker from
 * the birth-date field. The picker writes into myCalendar through date, and updateLabel turns that
 * calendar into the shown text.
 */
package com.app.phit.screen.signup

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.DatePicker
import android.content.Intent
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import com.app.phit.R
import com.app.phit.utility.CharacterInputOnly
import com.rts.myhelper.statusbarfullscreen.StatusBarFullScreenUtility

class SignUpActivity : SignUpClickEvent() {

    /**
     * Starts at the current time, then keeps the last picked birth date so each new dialog opens
     * on it.
     */
    private val myCalendar = Calendar.getInstance()

    internal val date: DatePickerDialog.OnDateSetListener = object : DatePickerDialog.OnDateSetListener {

        override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int,
                               dayOfMonth: Int) {
            // monthOfYear is zero-based like Calendar.MONTH, so it is stored as is: March arrives
            // as 2 and prints as 03.
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, monthOfYear)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateLabel()
            etEmail?.requestFocus()
        }

    }

    private fun updateLabel() {
        val myFormat = "yyyy-MM-dd"
        // Locale.US keeps the digits ASCII whatever the device locale, giving text such as
        // 1990-03-15.
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        tvDateOfBirth?.setText(sdf.format(myCalendar.time))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarFullScreenUtility(this).systemStatusUiVisibility()
        setContentView(R.layout.activity_signup)
        // init looks views up by id, so it must follow setContentView, and the calls after it rely
        // on the fields it sets.
        init()
        clickEvent()
        charInputOnly()

        //Style for text
        val ss = SpannableString("By creating an account,you are agreeing to PHIT's \n Privacy Policy and Terms of Use")
        // apply different color for word
        ss.setSpan(
            ForegroundColorSpan(Color.parseColor("#ECC347")),
            50,
            66,
            0
        )
        // apply different color for word
        ss.setSpan(
            ForegroundColorSpan(Color.parseColor("#ECC347")),
            71,
            83,
            0
        )
        // The offsets index the literal. 50 to 66 covers the newline, the space and Privacy
        // Policy, and 71 to 83 covers Terms of Use up to the string's end, so any change to the
        // wording moves the colored ranges.
        tvLinkText?.setText(ss)

        tvDateOfBirth?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectDateOfBirth()
            }

        })

    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    private fun selectDateOfBirth() {
        val dialogDate = DatePickerDialog(
            this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
            myCalendar.get(Calendar.DAY_OF_MONTH)
        )
        var datePicker: DatePicker = dialogDate.getDatePicker()
        // Caps the picker one second before now, so no day after today can be chosen.
        datePicker.maxDate = System.currentTimeMillis() - 1000
        dialogDate.show()

    }

    private fun charInputOnly() {
        // When a field is null, the ?. skips the whole call, so the !! in its argument is never
        // evaluated.
        etCountry?.addTextChangedListener(CharacterInputOnly(etCountry!!))
        etFirstName?.addTextChangedListener(CharacterInputOnly(etFirstName!!))
        etLastName?.addTextChangedListener(CharacterInputOnly(etLastName!!))
    }

}
