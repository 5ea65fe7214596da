/*
 * Switches the profile weight to kilograms when the dialog's save is tapped, then dismisses the
 * dialog. The label always becomes "kg", but the value is converted only while isWeightInLbs is
 * set. A source value is divided by 2.20462, stored as weightFinalResult, written back with two
 * decimals, and then the flag is cleared. The field gets a kilogram click listener and an added
 * kilogram text watcher before its text is rewritten.
 */
package com.app.phit.screen.profile

import android.view.View
import android.view.View.OnClickListener
import com.app.phit.utility.LbsCustomDialog
import java.util.Locale
import kotlin.jvm.internal.Ref

class LbsSaveClickListener(
    val profile: ProfileFragment,
    val beforeTextS: Ref.ObjectRef<CharSequence?>,
    val onTextS: Ref.ObjectRef<CharSequence?>,
    private val customDialog: LbsCustomDialog
) : OnClickListener {

    override fun onClick(view: View?) {
        profile.tv_lbs!!.text = "kg"

        if (profile.isWeightInLbs) {
            profile.etWeightProfilePage!!.setOnClickListener(KgWeightFieldClickListener(this))
            profile.etWeightProfilePage!!.addTextChangedListener(KgWeightTextWatcher(this))

            // Reads the typed text when the field was both edited and clicked, or when no final
            // result exists yet. Otherwise it reuses weightFinalResult.
            if (((profile.isEditedWeightProfilePage == "true"
                        && profile.isClickWeightProfilePage == "true")
                        || profile.weightFinalResult == 0.0)
            ) {
                if (profile.etWeightProfilePage!!.text.toString() != "00.00") {
                    if (profile.etWeightProfilePage!!.text.toString() != "") {
                        profile.convertedWeight = profile.etWeightProfilePage!!.text.toString().toDouble()
                    } else {
                        profile.convertedWeight = 0.0
                    }
                } else {
                    profile.convertedWeight = 0.0
                }
                // This is reset so the next conversion reuses weightFinalResult unless the field
                // is clicked again.
                profile.isClickWeightProfilePage = "false"
            } else {
                profile.convertedWeight = profile.weightFinalResult
            }
            // pounds to kilograms
            if (profile.convertedWeight != 0.0) profile.convertedWeight =
                profile.convertedWeight / 2.20462
            profile.weightFinalResult = profile.convertedWeight
            // Locale.US keeps a dot as the decimal mark. For example, 150 lb gives 68.039 and
            // shows "68.04".
            val weightText = String.format(Locale.US, "%.2f", profile.convertedWeight)
            profile.etWeightProfilePage!!.setText(weightText)
            profile.isWeightInLbs = false
        }
        customDialog.dismiss()
    }
}
