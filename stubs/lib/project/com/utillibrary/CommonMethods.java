// Stand-in for project.com.utillibrary's CommonMethods (no registry serves that library):
// hides the soft keyboard shown for a view's window.
package project.com.utillibrary;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CommonMethods {
    private final Context context;

    public CommonMethods(Context context) {
        this.context = context;
    }

    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
