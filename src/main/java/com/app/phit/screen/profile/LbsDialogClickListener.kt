package com.app.phit.screen.profile

import android.view.View

import com.app.phit.utility.LbsCustomDialog
import java.util.Locale

import kotlin.jvm.internal.Ref

internal class LbsDialogClickListener(
    val fragment: ProfileFragment,
    val beforeTextS: Ref.ObjectRef<CharSequence?>,
    val onTextS: Ref.ObjectRef<CharSequence?>,
    val customDialog: LbsCustomDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.tv_lbs!!.text = "lbs"
        // Converts only while the field holds kg. isWeightInLbs becomes true afterwards, so later
        // clicks only relabel and dismiss.
        if (!fragment.isWeightInLbs) {
            fragment.etWeightProfilePage!!.setOnClickListener(WeightFieldClickListener(this))
            fragment.etWeightProfilePage!!.addTextChangedListener(WeightTextWatcher(this))
            // The typed value is read when the field was edited and tapped, or when no weight is
            // stored. "00.00" and empty text both count as zero.
            if (fragment.isEditedWeightProfilePage == "true" && fragment.isClickWeightProfilePage == "true" ||
                fragment.weightFinalResult == 0.0
            ) {
                if (fragment.etWeightProfilePage!!.text.toString() != "00.00") {
                    if (fragment.etWeightProfilePage!!.text.toString() != "") {
                        fragment.convertedWeight = (fragment.etWeightProfilePage!!.text.toString()).toDouble()
                    } else {
                        fragment.convertedWeight = 0.0
                    }
                } else {
                    fragment.convertedWeight = 0.0
                }
                fragment.isClickWeightProfilePage = "false"
            } else {
                fragment.convertedWeight = fragment.weightFinalResult
            }
            if (fragment.convertedWeight != 0.0) {
                // kg to lbs
                fragment.convertedWeight = fragment.convertedWeight * 2.20462
            }
            fragment.weightFinalResult = fragment.convertedWeight
            // Example: 70 kg becomes 154.3234 lbs, shown as "154.32". Locale.US keeps a dot as the
            // decimal mark, so the text still parses as a Double later.
            val weightText = String.format(Locale.US, "%.2f", fragment.convertedWeight)
            fragment.etWeightProfilePage!!.setText(weightText)
            fragment.isWeightInLbs = true
        }
        // Runs whether or not a conversion happened.
        customDialog.dismiss()
    }

}
