/*
 * Robolectric-run tests that check the app's helpers through their visible effects. Dialogs are
 * shown on a freshly set-up Activity and their view fields checked, and a watcher-guarded EditText
 * is fed accepted and rejected text. A multipart entity is written into a byte buffer and read
 * back, and the connectivity check is called while the ConnectivityManager shadow's active network
 * is swapped.
 */
package com.app.phit

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.widget.EditText
import android.widget.TextView
import com.app.phit.retrofit.AndroidMultiPartEntity
import com.app.phit.retrofit.RestManager
import com.app.phit.utility.CharacterInputOnly
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.DeleteConfirmationDialog
import com.app.phit.utility.ImageViewDialog
import com.app.phit.utility.LbsCustomDialog
import com.app.phit.utility.NoteDialog
import com.app.phit.utility.NoteForWorkout
import org.apache.http.entity.mime.content.StringBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.ByteArrayOutputStream

/** The caller-facing utilities: the dialogs, the letters-only input rule, the multipart entity, the connectivity check. */
@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {

    @Test
    fun dialogsOpenWithTheirLayouts() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Shows the dialog and asserts it is on screen before returning it, so every field check
        // below runs on a shown dialog; the caller then casts it to its own type.
        fun shown(d: Dialog): Dialog = d.apply { show(); assertTrue(isShowing) }
        shown(CustomDialog(activity)).let { it as CustomDialog; assertNotNull(it.tvMessage); assertNotNull(it.btnOk) }
        shown(DeleteConfirmationDialog(activity)).let { it as DeleteConfirmationDialog; assertNotNull(it.tvMessage); assertNotNull(it.btnOk); assertNotNull(it.btnCancel) }
        shown(NoteDialog(activity)).let { it as NoteDialog; assertNotNull(it.etMessage); assertNotNull(it.btnOk); assertNotNull(it.btnCancel) }
        shown(NoteForWorkout(activity)).let { it as NoteForWorkout; assertNotNull(it.ivForClose); assertNotNull(it.ivForOk); assertNotNull(it.tvForNotes) }
        shown(ImageViewDialog(activity)).let { it as ImageViewDialog; assertNotNull(it.ivDialogImage) }
        // ProfileFragment copies these labels into its unit field and compares them with "lbs" and "kg".
        shown(LbsCustomDialog(activity)).let { it as LbsCustomDialog; assertEquals(listOf("lbs", "kg", "Cancel"), listOf(it.tvLbs, it.tvKg, it.tvCancel).map { t -> t!!.text.toString() }) }
        // Found by name in the default package and built through its Context constructor, so the
        // dialog is reached only by reflection.
        val size = shown(Class.forName("SizeCustomDialog").getConstructor(Context::class.java).newInstance(activity) as Dialog)
        // Kotlin properties reach Java reflection as getters, so each name becomes a getter name,
        // e.g. "btnOk" → "getBtnOk"; a missing getter throws NoSuchMethodException and fails the
        // test.
        for (field in listOf("tvMessage", "btnOk", "btnCancel")) assertNotNull(size.javaClass.getMethod("get" + field.capitalize()).invoke(size))
    }

    @Test
    fun characterInputOnlyKeepsLettersSpacesAndHyphens() {
        val field = EditText(RuntimeEnvironment.getApplication())
        field.addTextChangedListener(CharacterInputOnly(field))
        field.setText("Mary-Ann Lee")
        assertEquals("Mary-Ann Lee", field.text.toString())
        // Each string adds one bad thing to accepted text: a digit, a leading space, a "!". The
        // last two show that a rejected value is replaced by the last accepted text, not just
        // stripped of the bad character, which would leave "Mary" or "Ann".
        for (rejected in listOf("Mary-Ann Lee2", " Mary", "Ann!")) {
            field.setText(rejected)
            assertEquals("Mary-Ann Lee", field.text.toString())
        }
        // Appending a letter is accepted, and the cursor must sit after it: 13 characters,
        // selectionEnd 13.
        field.append("x")
        assertEquals("Mary-Ann Leex", field.text.toString())
        assertEquals(field.text.length, field.selectionEnd)
    }

    @Test
    fun multiPartEntityWritesItsParts() {
        val entity = AndroidMultiPartEntity()
        entity.addPart("customer_id", StringBody("101"))
        entity.addPart("first_name", StringBody("Paula"))
        val out = ByteArrayOutputStream()
        entity.writeTo(out)
        val body = out.toString("UTF-8")
        // The body is decoded as UTF-8 and must carry each part's name in its Content-Disposition
        // header and its value.
        assertTrue(body.contains("name=\"customer_id\"") && body.contains("101"))
        assertTrue(body.contains("name=\"first_name\"") && body.contains("Paula"))
        // The length the entity reports must equal the bytes it wrote, so a request sized from
        // contentLength matches its body.
        assertEquals(entity.contentLength, out.size().toLong())
    }

    @Test
    fun checkInternetConnectionFollowsTheConnectivityState() {
        val context = RuntimeEnvironment.getApplication()
        val connectivity = shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Relies on Robolectric's default active network being connected, so no setup is needed
        // for true.
        assertTrue(RestManager().checkInternetConnection(context))
        // A Wi-Fi network that is available but DISCONNECTED: the check must read the connection
        // state, not merely whether a network exists.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        assertFalse(RestManager().checkInternetConnection(context))
        // No active network at all must also give false.
        connectivity.setActiveNetworkInfo(null)
        assertFalse(RestManager().checkInternetConnection(context))
    }
}
