package com.app.phit.utility

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Attach with addTextChangedListener. Any edit that leaves invalid text is undone by putting back
 * the whole previous text.
 */
class CharacterInputOnly(private val editText: EditText) :
    TextWatcher {
    private var beforeStr: String = ""

    /**
     * This method is called to notify you that, within s, the
     * count characters beginning at start are about to be replaced by new text with length after.
     * here got before text
     *
     * @param s
     * @param start
     * @param count
     * @param after
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // Snapshot of the full text before every edit, so onTextChanged can restore it.
        beforeStr = s.toString()
    }

    /**
     * This method is called to notify you that, within s, the count characters
     * beginning at start have just replaced old text that had length before.
     * If the new text is not valid, the text from before the change is restored.
     *
     * @param s     > The complete new string
     * @param start > index at which the change begins
     * @param before > length of the replaced text
     * @param count > length of the new text
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (isValidInput(s.toString())) {
            println("Success:: ")
        } else {
            // This setText calls this watcher again, but the restored text is valid, so the nested
            // call takes the success branch and the recursion stops.
            editText.setText(beforeStr)
            // The cursor goes to the end, wherever the rejected edit was.
            editText.setSelection(editText.text.length)
        }
    }

    /**
     * Only letters, spaces and hyphens allowed, not starting with whitespace
     *
     * @param text;
     * @return
     */
    private fun isValidInput(text: String): Boolean {
        // "Push-up" and "" match, while " Squat" and "Row2" are rejected.
        val pattern: Pattern = Pattern.compile("^(?!\\s)[-a-zA-Z ]*$")
        val matcher: Matcher = pattern.matcher(text)
        return matcher.matches()
    }


    /**
     * This method is called to notify you that, somewhere within s, the
     * text has been changed.
     *
     * @param s
     */

    override fun afterTextChanged(s: Editable) {

    }
}
