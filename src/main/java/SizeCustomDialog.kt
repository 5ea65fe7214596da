/*
 * A dialog with no title that shows size_dialog_custom over a transparent window and gives callers
 * its message text and two buttons to fill in and wire up.
 */
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.TextView

import com.app.phit.R

class SizeCustomDialog(
        context: Context?) : Dialog(context) {
    /**
     * These stay null until onCreate runs on first show() or create(), so set text and listeners
     * only after that.
     */
    var tvMessage: TextView? = null
    var btnOk: Button? = null
    var btnCancel: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.size_dialog_custom)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tvMessage = findViewById(R.id.tvMessage)
        btnOk = findViewById(R.id.btnOk)
        btnCancel = findViewById(R.id.btnCancel)
        setCanceledOnTouchOutside(false)
    }
}
