package com.app.phit

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.login.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The stand-in backend, one per JVM run; the app reaches it through the "phit.base_url" setting. */
object Backend {
    val server: StubServer by lazy {
        StubServer().also {
            it.start()
            System.setProperty("phit.base_url", it.baseUrl)
        }
    }
}

/** What a device and the backend give the app: an ANDROID_ID (Robolectric has none) and the stand-in server. */
fun appEnvironment() {
    Backend.server
    Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
}

/** Runs the main looper until [done] holds (Retrofit answers arrive on it), for at most [timeoutMs]. */
fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        if (System.currentTimeMillis() > end) return false
        Thread.sleep(20)
    }
}

/** The next activity that [activity] starts, once it has started one. */
fun started(activity: Activity): Intent {
    var intent: Intent? = null
    check(waitUntil { shadowOf(activity).nextStartedActivity?.also { intent = it } != null })
    return intent!!
}

/** Starts the activity that [from] started last, as the platform would. */
fun follow(from: Activity): ActivityController<out Activity> {
    val intent: Intent = shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} started nothing")
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup()
}

/** The texts of the shown TextViews (buttons and fields included) under [view], less the words over icons (in a ConstraintLayout). */
fun visibleTexts(view: View): List<String> {
    if (!view.isShown || view is TextView && view.parent is ConstraintLayout) return emptyList()
    if (view is TextView) return listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    if (view is ViewGroup) return (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    return emptyList()
}

/** The customer's id, made paid by the test's own call on the stand-in server (the only way past the paid gate). */
fun paidCustomer(): String {
    val id = Backend.server.customerIdOf("paid@example.com")!!
    Backend.server.makePaid(id)
    return id
}

/** Logs in through LoginActivity as the app does (Premium or Freemium segment) and gives the screen it opens. */
fun logIn(email: String, password: String, free: Boolean = false): Activity {
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    if (free) login.findViewById<Button>(R.id.btnFreemium).performClick()
    login.findViewById<EditText>(R.id.etEmail).setText(email)
    login.findViewById<EditText>(R.id.etPassword).setText(password)
    login.findViewById<Button>(R.id.btn_login).performClick()
    waitUntil { shadowOf(login).peekNextStartedActivity() != null }
    return follow(login).get()
}

/** A paid user's main screen once its start tab, the tracking log, has had its answer, so that leaving it races nothing. */
fun settled(home: Activity): ContainerActivity {
    check(waitUntil { listOf(R.id.tvForNoListAvailable, R.id.ivForShare).any { home.findViewById<View>(it)?.visibility == View.VISIBLE } })
    return home as ContainerActivity
}

/** The main screen of the seeded paid customer, logged in behind the paid gate. */
fun paidUserHome(): ContainerActivity {
    paidCustomer()
    return settled(logIn("paid@example.com", "paidpass1"))
}

/** The main screen of the seeded free user. */
fun freeUserHome(): ContainerActivity = logIn("free@example.com", "freepass1", free = true) as ContainerActivity

/** Posts a form to the stand-in server, as a client other than the app would, and gives the answer. */
fun post(path: String, vararg fields: Pair<String, String>): String {
    val c = URL(Backend.server.baseUrl + path).openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    c.outputStream.use { o -> o.write(fields.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray()) }
    return c.inputStream.bufferedReader().readText()
}
