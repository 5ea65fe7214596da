/*
 * Drives the Tracking tab end to end under Robolectric. Each test logs in as a paid customer,
 * seeds sessions or custom workouts directly through the backend's HTTP routes, then works the
 * screens inside ContainerActivity and checks both what they show and what the server holds
 * afterwards. Setup deletes the user's history and custom workouts so every test starts from an
 * empty log. Teardown resets static fragment flags, which otherwise keep their values between
 * tests. Screen helpers find views by their shown text, click the nearest clickable ancestor,
 * answer dialogs by their message and idle the main looper so posted work runs before assertions.
 */
package com.app.phit

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.app.phit.screen.Tracking.custom_workout.customWorkoutList.CustomWorkoutFragment
import com.app.phit.screen.Tracking.custom_workout.start_workout.StartWorkoutFragment
import com.app.phit.screen.Tracking.stopwatch_floating_window.WalkingIconService
import com.app.phit.screen.Tracking.tracking_history_details.TrackingHistoryDetailsFragment
import com.app.phit.screen.Tracking.tracking_log.TrackingListFragment
import com.app.phit.screen.Tracking.workout.TrackingFragment
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.phit_library.PhitLibraryFragment
import com.app.phit.screen.programsworkouts.ProgramsWorkoutsFragment
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/** The Tracking tab's jobs, run behind the paid gate against the stand-in server (on a tall screen, so whole lists lay out). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2400dp")
class TrackingJobsTest {
    /**
     * The test's own client, used to seed and read the backend without going through the screens.
     */
    private val http = OkHttpClient()
    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by paidCustomer() in setup; every seeding and query call sends it as user_id.
     */
    private lateinit var user: String
    /**
     * Assigned by openLog(); using current() or the other screen helpers before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var home: ContainerActivity

    @Before
    fun backend() {
        appEnvironment()
        TrackingFragment.isTrackingSaved = false   // a fresh process: no workout in progress
        // The environment is prepared first, and the user id obtained here is the one every later
        // request and screen uses.
        user = paidCustomer()
        // Removing every session and custom workout of this user makes counts and rows in the
        // assertions start from empty; each custom workout is deleted by its custom_workout_id
        // through a form POST.
        clearHistory()
        for (w in customWorkouts()) call("tracking/delete_custom_workout", form = mapOf("user_id" to user, "custom_workout_id" to w.obj()["custom_workout_id"].asString))
    }

    @After
    fun freshProcessFlags() {
        // Resetting after each test as well covers flags that a screen set during the test.
        TrackingFragment.isTrackingSaved = false
        ProgramsWorkoutsFragment.fromTracking = false
        PhitLibraryFragment.isFromTracking = false
    }

    // ---- the test's own calls on the stand-in server ----

    private fun call(route: String, query: String = "", form: Map<String, String>? = null, json: String? = null, body: RequestBody? = null): JsonObject {
        // The "?" is always appended, even with an empty query, e.g. base +
        // "tracking/delete_tracking?".
        val request = Request.Builder().url(Backend.server.baseUrl + route + "?" + query)
        // With none of form, json or body given the request stays a GET; if more than one is
        // given, the later post() call replaces the earlier body.
        if (form != null) request.post(FormBody.Builder().apply { form.forEach { (k, v) -> add(k, v) } }.build())
        if (json != null) request.post(RequestBody.create(MediaType.parse("application/json"), json))
        if (body != null) request.post(body)
        // The reply must be a JSON object, otherwise parsing throws and fails the test; use closes
        // the response either way.
        http.newCall(request.build()).execute().use { return JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }

    /**
     * Throws if the element is not a JSON object.
     */
    private fun com.google.gson.JsonElement.obj() = asJsonObject

    /**
     * An absent "data" member gives an empty array, so an empty history iterates as nothing.
     */
    private fun sessions(): JsonArray = call("tracking/get_tracking_list", "user_id=$user").getAsJsonArray("data") ?: JsonArray()

    private fun details(id: String): JsonObject = call("tracking/get_tracking_details", "user_id=$user&tracking_id=$id").getAsJsonObject("data")

    /**
     * Chooses the largest tracking_id by number, e.g. ids 9 and 10 give 10; throws
     * NoSuchElementException when there are no sessions.
     */
    private fun newestDetails(): JsonObject = details(sessions().maxOf { it.obj()["tracking_id"].asInt }.toString())

    private fun customWorkouts(): JsonArray = call("tracking/get_custom_workout_list", "user_id=$user").getAsJsonArray("data") ?: JsonArray()

    private fun deleteSession(id: String) = call("tracking/delete_tracking", form = mapOf("user_id" to user, "tracking_id" to id))

    /**
     * Deletes one request per session, reading each id as a string.
     */
    private fun clearHistory() = sessions().forEach { deleteSession(it.obj()["tracking_id"].asString) }

    /** Logs a session as Save sends it; exercises are "title|tags|weight,reps,note;weight,reps,note". */
    private fun logSession(name: String, start: String, seconds: Long, vararg exercises: String): String {
        // Example: "Squat|Legs,Strength|100,10,n;110,8,n" gives title Squat, tags
        // ["Legs","Strength"] and two sets, each a JSON object of weight, reps and notes_text
        // strings.
        val list = exercises.joinToString(",") { e ->
            val (title, tags, sets) = e.split("|")
            // Every set needs three comma fields; "20,12," still splits into three, and the last
            // one is the empty note.
            val setsJson = sets.split(";").joinToString(",") { s -> s.split(",").let { """{"weight":"${it[0]}","reps":"${it[1]}","notes_text":"${it[2]}"}""" } }
            """{"from_exercise_id":"3001","title":"$title","tags":[${tags.split(",").joinToString(",") { "\"$it\"" }}],"sets":[$setsJson]}"""
        }
        // The duration is sent in seconds as a string, and the start time is sent exactly as
        // given, e.g. "2024-03-05 19:45".
        val body = """{"from_workout_id":"201","tracking_duration":"$seconds","tracking_name":"$name","tracking_start_time":"$start","user_id":"$user","tracking_exercises":[$list]}"""
        // Returns the new tracking_id from the reply's data object so callers can delete the
        // session or compare ids.
        return call("tracking/save_tracking", json = body).getAsJsonObject("data")["tracking_id"].asString
    }

    // ---- driving the screens ----

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The fragment on top of the navigation stack; throws if home has no controller or no current
     * fragment.
     */
    private fun current() = home.fragNavController!!.currentFrag!!

    private fun screen(): View = current().view!!

    /**
     * A fragment with no view counts as not showing the text.
     */
    private fun shows(text: String) = current().view?.let { findText(it, text) } != null

    /** Logs in (paid) and waits for the Tracking tab's log to load. */
    private fun openLog() {
        home = paidUserHome()
        // Either the monthly list has received its adapter or the empty-log label has become
        // visible; both are static views on TrackingListFragment.
        assertTrue(waitUntil { TrackingListFragment.rvForMonthlyItems?.adapter != null || TrackingListFragment.tvForNoListAvailable?.isShown == true })
    }

    /**
     * Depth-first search over the view tree for a TextView whose whole text equals the target.
     */
    private fun findText(root: View, text: String): View? {
        // A hidden view and its whole subtree are skipped, so text under a hidden parent is never
        // matched.
        if (!root.isShown) return null
        if (root is TextView && root.text.toString() == text) return root
        // The first match in child order wins.
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Clicks the shown text's nearest view that takes clicks. */
    private fun tap(text: String, root: View = screen()) {
        // The failure message lists the texts that are shown, so it tells what the screen had
        // instead.
        var v: View = findText(root, text) ?: throw AssertionError("no \"$text\" in ${visibleTexts(root)}")
        // Climbs the parents until one has a click listener, e.g. a label inside a clickable row
        // clicks the row; the cast fails if it reaches a parent that is not a View.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        // Runs the work the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Only the most recent dialog counts, and only while it is showing, so a dismissed one reads
     * as none.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun dialogTexts() = dialog()?.let { visibleTexts(it.window!!.decorView) } ?: emptyList()

    /** Waits for a dialog saying [message] and answers it with [button]. */
    private fun answer(message: String, button: String) {
        // Polls until the message is among the dialog's texts; on failure it reports the last
        // dialog's texts.
        assertTrue("no dialog \"$message\", last: ${dialogTexts()}", waitUntil { message in dialogTexts() })
        // The button is looked up in the dialog's own window, not in the fragment's screen.
        tap(button, dialog()!!.window!!.decorView)
    }

    /** The log is on top and its list has loaded (after a reload too). */
    private fun logLoaded() = current() is TrackingListFragment && current().view?.findViewById<RecyclerView>(R.id.rvForMonthlyItems)?.adapter != null

    /**
     * One list of shown texts per laid-out row, in child order; rows that are not laid out are not
     * read.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { visibleTexts(rv.getChildAt(it)) }

    private fun logRows() = rows(TrackingListFragment.rvForMonthlyItems!!)

    /**
     * Joins the hours and minutes labels, e.g. 1500 s + 2400 s = 3900 s gives "01" and "05", read
     * as "01:05".
     */
    private fun total() = TrackingListFragment.tvTotalHours!!.text.toString() + ":" + TrackingListFragment.tvForMin!!.text

    /**
     * e is a laid-out child index of the static recycler, not an adapter position.
     */
    private fun exercise(e: Int): View = TrackingFragment.recycler.getChildAt(e)

    private fun setRow(e: Int, s: Int): View = exercise(e).findViewById<RecyclerView>(R.id.rvForWorkoutSetItems).getChildAt(s)

    /** Per exercise: its title, then per set its shown texts (prev, weight, reps) and whether it is logged. */
    private fun workoutTable() = (0 until TrackingFragment.recycler.childCount).map { e ->
        val sets = exercise(e).findViewById<RecyclerView>(R.id.rvForWorkoutSetItems)
        // Each set row drops its first shown text and gets " logged" appended when its checkbox is
        // checked, e.g. a prefilled row reads "100x10 100 10".
        exercise(e).findViewById<TextView>(R.id.tvWorkout).text.toString() to (0 until sets.childCount).map { s ->
            visibleTexts(setRow(e, s)).drop(1).joinToString(" ") { it.trim() } + if (setRow(e, s).findViewById<CheckBox>(R.id.checkboxLog).isChecked) " logged" else ""
        }
    }

    private fun fill(e: Int, s: Int, weight: String, reps: String) {
        // An empty string leaves the field blank, which the save check reports as zero weight.
        setRow(e, s).findViewById<EditText>(R.id.etWeightNumber).setText(weight)
        setRow(e, s).findViewById<EditText>(R.id.etRepsNumber).setText(reps)
    }

    private fun logSet(e: Int, s: Int) {
        // Clicking toggles the checkbox, so a second call on the same set unlogs it.
        setRow(e, s).findViewById<CheckBox>(R.id.checkboxLog).performClick()
    }

    private fun awaitWorkout(name: String) {
        // Waits until the tracking screen is on top and has laid out at least one exercise before
        // checking its title.
        assertTrue(waitUntil { current() is TrackingFragment && TrackingFragment.recycler.childCount > 0 })
        assertEquals(name, screen().findViewById<TextView>(R.id.tvForWorkoutName).text.toString())
    }

    private fun openFabItem(text: String) {
        screen().findViewById<View>(R.id.fabPlus).performClick()
        // Every entry except "Repeat last workout" sits behind "Add new workout" in the menu
        // opened by the plus button.
        if (text != "Repeat last workout") tap("Add new workout")
        tap(text)
    }

    /** Saves through the Save button and its confirmation, then waits for the log to load again. */
    private fun saveWorkout() {
        screen().findViewById<View>(R.id.btnForSaveWork).performClick()
        // Two dialogs come in order, the confirmation and then the success message; the method
        // returns only when the log has loaded its list again.
        answer("Do you want to save this workout?", "Ok")
        answer("Your tracking details saved successfully.", "OK")
        assertTrue(waitUntil { logLoaded() })
    }

    /** The device plays the chime resource; gives the players made from now on. */
    private fun chimes(): MutableList<ShadowMediaPlayer> {
        // Registers the raw chime resource as playable, with a 1000 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.media}"), ShadowMediaPlayer.MediaInfo(1000, 0))
        val players = mutableListOf<ShadowMediaPlayer>()
        // Only players created after this listener is set are collected.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        return players
    }

    /** The sets the server holds for the newest session, per exercise: "title [tags]: weight/reps/note ...". */
    private fun savedExercises() = newestDetails().getAsJsonArray("tracking_exercise").map { e ->
        e.obj()["title"].asString + " [" + e.obj()["tags"].asString + "]: " +
            e.obj().getAsJsonArray("sets").joinToString(" ") { s -> listOf("weight", "reps", "notes_text").joinToString("/") { s.obj()[it].asString } }
    }

    /**
     * Drains the queue of started services until the walking-icon service turns up; any services
     * checked before the match are consumed.
     */
    private fun walkingIconStarted(): Boolean =
        generateSequence { shadowOf(app).nextStartedService }.any { it.component?.className == WalkingIconService::class.java.name }

    // ---- the jobs ----

    @Test
    fun logGroupsSessionsByMonthWithTotalsAndRange() {
        openLog()
        // An empty log shows the no-list label and hides the share icon.
        assertTrue(TrackingListFragment.tvForNoListAvailable!!.isShown)
        assertFalse(TrackingListFragment.ivForShare!!.isShown)

        // 45000 s is 12 h 30 min, shown as "12:30" on its row; 125 s shows as "00:02" and 600 s as
        // "00:10".
        logSession("Leg day", "2024-03-05 00:30", 45000, "Squat|Legs,Strength|100,10,n")
        logSession("Arm day", "2024-04-12 13:05", 125, "Curl|Arms|20,12,n")
        logSession("Core day", "2024-04-20 07:00", 600, "Plank|Core|0,1,n")
        openLog()
        // Rows run newest first, and a month header appears only on each month's first row: April
        // 20, then April 12, then March.
        assertEquals(listOf(listOf("April 2024", "00:10", "Saturday 20", "07:00 AM"), listOf("00:02", "Friday 12", "01:05 PM"),
            listOf("March 2024", "12:30", "Tuesday 5", "12:30 AM")), logRows())
        assertEquals("12:42", total())   // 12 h 42 min 05 s: a 12-hour reading of "12" lost the hours
        // The range runs from the oldest month to the newest.
        assertEquals("Mar, 2024 - Apr, 2024", TrackingListFragment.tvDateRange!!.text.toString())
        assertFalse(TrackingListFragment.tvForNoListAvailable!!.isShown)
        assertTrue(TrackingListFragment.ivForShare!!.isShown && TrackingListFragment.ivForDeleteWorkout!!.isShown)
    }

    @Test
    fun pastWorkoutShowsExercisesSetsAndNotes() {
        // 3725 s is 1 h 2 min 5 s, so the clock reads "01:02:05"; the second Squat set carries the
        // placeholder note and Lunges has an empty one.
        logSession("Leg day", "2024-03-05 19:45", 3725, "Squat|Legs,Strength|100,10,heavy;110,8,Please input your note.", "Lunges|Legs,Balance|20,12,")
        openLog()
        tap("Tuesday 5")
        assertTrue(current() is TrackingHistoryDetailsFragment)
        val rv = screen().findViewById<RecyclerView>(R.id.rvForItemsinHistory)
        assertTrue(waitUntil { rv.childCount == 2 })
        assertEquals("01:02:05", screen().findViewById<TextView>(R.id.tvForTime).text.toString())
        // Notes are not among the shown texts, and the workout name appears only in the first
        // exercise row.
        assertEquals(listOf("Leg day", "Squat", "Legs, Strength", "Set", "Weight", "Reps", "Note", "1", "100", "10", "2", "110", "8"), visibleTexts(rv.getChildAt(0)))
        assertEquals(listOf("Lunges", "Legs, Balance", "Set", "Weight", "Reps", "Note", "1", "20", "12"), visibleTexts(rv.getChildAt(1)))
        val sets = rv.getChildAt(0).findViewById<RecyclerView>(R.id.rvForListSetsInHistory)
        sets.getChildAt(0).findViewById<View>(R.id.ivNote).performClick()
        assertEquals("heavy", dialog()!!.findViewById<EditText>(R.id.tvForNotes).text.toString())
        dialog()!!.dismiss()
        sets.getChildAt(1).findViewById<View>(R.id.ivNote).performClick()
        // A set saved with the placeholder note opens as having no note.
        assertEquals("No notes available", dialog()!!.findViewById<EditText>(R.id.tvForNotes).text.toString())
    }

    @Test
    fun deleteModeRemovesTheWorkoutAndLowersTheTotal() {
        logSession("Short", "2024-06-03 10:00", 1500, "Squat|Legs|100,10,n")
        logSession("Long", "2024-06-04 10:00", 2400, "Squat|Legs|100,10,n")
        openLog()
        assertEquals("01:05", total())
        // The per-row delete control stays hidden until delete mode is switched on.
        assertFalse(TrackingListFragment.rvForMonthlyItems!!.getChildAt(0).findViewById<View>(R.id.rlfordlt).isShown)
        screen().findViewById<View>(R.id.ivForDeleteWorkout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Row 1 is "Short", because rows run newest first.
        TrackingListFragment.rvForMonthlyItems!!.getChildAt(1).findViewById<View>(R.id.rlfordlt).performClick()
        answer("Do you want to remove this workout?", "Ok")
        answer("Workout deleted successfully.", "OK")
        // Only "Long" is left, and 2400 s shows as "00:40".
        assertEquals(listOf(listOf("June 2024", "00:40", "Tuesday 4", "10:00 AM")), logRows())
        assertEquals("00:40", total())   // both labels follow the lowered total
        assertEquals(listOf("Long"), sessions().map { it.obj()["tracking_name"].asString })
        // the last one empties the log, and its total goes back to zero
        TrackingListFragment.rvForMonthlyItems!!.getChildAt(0).findViewById<View>(R.id.rlfordlt).performClick()
        answer("Do you want to remove this workout?", "Ok")
        answer("Workout deleted successfully.", "OK")
        assertTrue(TrackingListFragment.tvForNoListAvailable!!.isShown)
        assertEquals("00:00", total())

        val gone = logSession("Gone", "2024-06-05 10:00", 600, "Squat|Legs|100,10,n")
        openLog()
        deleteSession(gone)   // gone on the server meanwhile
        screen().findViewById<View>(R.id.ivForDeleteWorkout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        TrackingListFragment.rvForMonthlyItems!!.getChildAt(0).findViewById<View>(R.id.rlfordlt).performClick()
        answer("Do you want to remove this workout?", "Ok")
        // A session already deleted on the server reports not found, and its row stays in the
        // list.
        answer("Workout not found.", "OK")
        assertEquals(1, logRows().size)
    }

    @Test
    fun shareWritesTheCsvAndHandsItToAnEmail() {
        logSession("Leg day", "2024-03-05 19:45", 3725, "Squat|Legs,Strength|100,10,heavy;110,8,Please input your note.")
        logSession("Arm day", "2024-03-07 07:05", 600, "Curl|Arms|20,12,slow", "Dip|Arms|0,15,")
        openLog()
        screen().findViewById<View>(R.id.ivForShare).performClick()
        answer("Do you want to share tracking history?", "Yes")
        // Without the storage permission, the first share only requests it, and no other activity
        // is queued after the request.
        assertTrue(Manifest.permission.WRITE_EXTERNAL_STORAGE in shadowOf(home).lastRequestedPermission.requestedPermissions)
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).nextStartedActivity.action)
        assertNull(shadowOf(home).peekNextStartedActivity())

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // With the permission granted, the same steps start the send intent.
        screen().findViewById<View>(R.id.ivForShare).performClick()
        answer("Do you want to share tracking history?", "Yes")
        val mail = started(home)
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("application/csv", mail.type)
        assertEquals("PHIT Exercise CSV", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val file = File(mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!)
        assertEquals("ExerciseList.csv", file.name)
        // Sessions are written newest first; each exercise line is followed by one row per set in
        // the order set number, reps, weight, note, and the placeholder note is written as empty.
        assertEquals(listOf("Mar 07 2024 at 07:05 AM", "Arm day", "Curl,Set Count,reps,weight,Notes", ",1,12,20,slow",
            "Dip,Set Count,reps,weight,Notes", ",1,15,0,",
            "Mar 05 2024 at 07:45 PM", "Leg day", "Squat,Set Count,reps,weight,Notes", ",1,10,100,heavy", ",2,8,110,"), file.readLines())
    }

    @Test
    fun trackAWorkoutAndSaveIt() {
        logSession("Leg day", "2024-03-05 19:45", 3725, "Squat|Legs,Strength|100,10,n;110,8,n")
        openLog()
        // Clears the services started during login so walkingIconStarted() sees only the one
        // started by opening the workout.
        shadowOf(app).clearStartedServices()
        openFabItem("Repeat last workout")
        awaitWorkout("Leg day")
        assertTrue(walkingIconStarted())
        // A separate instance of the service, used later to check that it stops itself once the
        // workout is saved.
        val walkingIcon = Robolectric.buildService(WalkingIconService::class.java).create().get()

        val clock = screen().findViewById<TextView>(R.id.tvClock)
        // 3 s running, then 5 s paused, keeps the clock at 3; 2 more running seconds make 5, and
        // the extra 50 ms lets the last tick land.
        idleFor(3050)
        assertEquals("00:00:03", clock.text.toString())
        screen().findViewById<View>(R.id.btnForPlayPause).performClick()
        idleFor(5000)
        assertEquals("00:00:03", clock.text.toString())
        screen().findViewById<View>(R.id.btnForPlayPause).performClick()
        idleFor(2050)
        assertEquals("00:00:05", clock.text.toString())

        fill(0, 0, "120", "9")
        setRow(0, 0).findViewById<View>(R.id.ivNote).performClick()
        dialog()!!.findViewById<EditText>(R.id.tvForNotes).setText("felt good")
        dialog()!!.findViewById<View>(R.id.ivForOk).performClick()
        logSet(0, 0)
        tap("+ Add Set")
        screen().findViewById<View>(R.id.ivForEdit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The edit-mode delete removes row 1, the second prefilled set, which leaves the logged
        // row and the added set.
        setRow(0, 1).findViewById<View>(R.id.lldltforworkout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Squat" to listOf("100x10 120 9 logged", "- - 185 10")), workoutTable())
        assertFalse(shadowOf(walkingIcon).isStoppedBySelf)

        saveWorkout()
        assertEquals(2, logRows().size)
        // Only the logged set is saved, with its note, and the duration is the 5 s the clock
        // showed.
        assertEquals(listOf("Squat [Legs, Strength]: 120/9/felt good"), savedExercises())
        assertEquals("5", newestDetails()["tracking_duration"].asString)
        // About a second after saving, the floating-window service has stopped itself.
        idleFor(1100)
        assertTrue(shadowOf(walkingIcon).isStoppedBySelf)
    }

    @Test
    fun saveSendsOnlyLoggedSetsUnderTheirOwnExercise() {
        logSession("Full body", "2024-03-05 19:45", 600, "Squat|Legs,Strength|100,10,n", "Bench|Chest|60,8,n;65,6,n", "Row|Back,Strength|50,10,n;55,8,n")
        openLog()
        openFabItem("Repeat last workout")
        awaitWorkout("Full body")
        screen().findViewById<View>(R.id.ivForEdit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Deleting exercise 0 shifts the indices, so afterwards 0 is Bench and 1 is Row.
        exercise(0).findViewById<View>(R.id.ivForDeleteSection).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Bench", "Row"), workoutTable().map { it.first })
        logSet(0, 0)
        fill(1, 1, "70", "6")
        logSet(1, 1)
        saveWorkout()
        // Only logged sets are sent, each under its own exercise; Bench's set keeps its prefilled
        // 60x8, and the notes are empty.
        assertEquals(listOf("Bench [Chest]: 60/8/", "Row [Back, Strength]: 70/6/"), savedExercises())
    }

    @Test
    fun saveNeedsALoggedSetWithRepsAndWeight() {
        logSession("Leg day", "2024-03-05 19:45", 600, "Squat|Legs|100,10,n;110,8,n")
        openLog()
        openFabItem("Repeat last workout")
        awaitWorkout("Leg day")
        val save = screen().findViewById<View>(R.id.btnForSaveWork)
        fun trySave(message: String) {
            save.performClick()
            answer("Do you want to save this workout?", "Ok")
            answer(message, "OK")
            // Every failed attempt shows the confirmation, then the given message, and must leave
            // Save enabled.
            assertTrue(save.isEnabled)
        }
        // No set has been logged yet.
        trySave("Please log your exercise set")
        // Reps of "0" on a logged set are refused.
        fill(0, 1, "110", "0")
        logSet(0, 1)
        trySave("Reps can't be zero.")
        fill(0, 1, "", "8")
        trySave("Weight can't be zero.")

        // a save that fails leaves the button and the clock working
        fill(0, 1, "110", "8")
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        // With no active network the connectivity message appears; the finally block restores the
        // network so later attempts reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        try {
            trySave("No connectivity. Please check your internet connection")
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(network)
        }
        // A failing login-status reply and a failing save reply both end in the generic message, a
        // 200 reply with success false shows the server's own error text, and a 200 reply with no
        // body given shows the generic message.
        Backend.server.answerNext("customer/get_login_status", 500)
        trySave("Something went wrong. Please try again.")
        Backend.server.answerNext("tracking/save_tracking", 500)
        trySave("Something went wrong. Please try again.")
        Backend.server.answerNext("tracking/save_tracking", 200, """{"success":"false","error":"Tracking is down."}""")
        trySave("Tracking is down.")
        Backend.server.answerNext("tracking/save_tracking", 200, null)
        trySave("Something went wrong. Please try again.")
        val clock = screen().findViewById<TextView>(R.id.tvClock).text.toString()
        idleFor(2000)
        // The clock still runs after all these failures.
        assertFalse(clock == screen().findViewById<TextView>(R.id.tvClock).text.toString())
        // Only the seeded session exists on the server.
        assertEquals(1, sessions().size())
    }

    @Test
    fun restCountdownChimesUnlessMuted() {
        // Players are collected from before any is created.
        val chimes = chimes()
        logSession("Leg day", "2024-03-05 19:45", 600, "Squat|Legs|100,10,n;110,8,n;120,6,n")
        openLog()
        openFabItem("Repeat last workout")
        awaitWorkout("Leg day")
        val countdown = screen().findViewById<TextView>(R.id.tvCountDownTimer)
        logSet(0, 0)
        val rest = shadowOf(TrackingFragment.countDownTimer)
        // Logging a set starts a 60 000 ms rest countdown.
        assertEquals(60000L, rest.millisInFuture)
        // A tick with 42 000 ms left reads "00:42".
        rest.invokeTick(42000)
        assertEquals("00:42", countdown.text.toString())
        rest.invokeTick(9000)
        assertEquals("00:09", countdown.text.toString())
        // Finishing starts the single chime player and clears the label.
        rest.invokeFinish()
        assertEquals(ShadowMediaPlayer.State.STARTED, chimes.single().state)
        assertEquals("", countdown.text.toString())

        // After muting, a finished rest creates no new player, so the count stays at 1.
        screen().findViewById<View>(R.id.ivForSoundPlayPause).performClick()
        logSet(0, 1)
        shadowOf(TrackingFragment.countDownTimer).invokeFinish()
        assertEquals(1, chimes.size)

        logSet(0, 2)
        // Logging and then unlogging set 2 cancels the running countdown and resets its label to
        // "0.00".
        logSet(0, 2)   // unlogging stops the rest
        assertTrue(shadowOf(TrackingFragment.countDownTimer).isCancelled)
        assertEquals("0.00", countdown.text.toString())
    }

    @Test
    fun leavingWithoutSavingAsksFirst() {
        logSession("Leg day", "2024-03-05 19:45", 600, "Squat|Legs|100,10,n")
        openLog()
        openFabItem("Repeat last workout")
        awaitWorkout("Leg day")
        tap("Back")
        // Answering No keeps the workout open and enables the back control again.
        answer("Do you want to exit without saving this workout?", "No")
        assertTrue(current() is TrackingFragment)
        assertTrue(screen().findViewById<View>(R.id.llBack).isEnabled)
        val clock = screen().findViewById<TextView>(R.id.tvClock)
        // The hardware back key, sent as a down and an up event, asks the same question.
        home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        answer("Do you want to exit without saving this workout?", "Yes")
        assertTrue(waitUntil { logLoaded() })
        assertFalse(TrackingFragment.isTrackingSaved)
        val left = clock.text.toString()
        idleFor(2000)
        assertEquals(left, clock.text.toString())   // the left screen's clock stops
        // Leaving without saving adds nothing on the server.
        assertEquals(1, sessions().size())
    }

    @Test
    fun repeatOpensTheNewestWorkoutPrefilledAndAPastOneFromItsDetails() {
        // Fillers are logged and dropped until the next two ids differ in length (9 and 10, 99 and 100, ...).
        var last = logSession("Filler", "2024-05-01 08:00", 60, "Squat|Legs|1,1,n").toInt()
        deleteSession(last.toString())
        // e.g. if the first filler gets id 7, fillers continue until last is 8, so "Older" gets 9
        // and "Newer" gets 10; picking the newest by string order would then choose "Older".
        while ((last + 2).toString().length == (last + 1).toString().length) last = logSession("Filler", "2024-05-01 08:00", 60, "Squat|Legs|1,1,n").toInt().also { deleteSession(it.toString()) }
        // 50000 s is 13 h 53 min 20 s, shown as "13:53".
        logSession("Older", "2024-05-01 08:00", 50000, "Squat|Legs|90,12,n")
        logSession("Newer", "2024-05-02 08:00", 50000, "Squat|Legs|100,10,n;110,8,n", "Plank|Core|0,1,n")
        openLog()
        assertEquals(listOf(listOf("May 2024", "13:53", "Thursday 2", "08:00 AM"), listOf("13:53", "Wednesday 1", "08:00 AM")), logRows())
        assertEquals("27:46", total())   // 2 x 13:53:20, past a day

        openFabItem("Repeat last workout")
        awaitWorkout("Newer")
        // Repeat opens the newest session, with each set's previous values and prefilled weight
        // and reps.
        assertEquals(listOf("Squat" to listOf("100x10 100 10", "110x8 110 8"), "Plank" to listOf("0x1 0 1")), workoutTable())
        tap("Back")
        answer("Do you want to exit without saving this workout?", "Yes")
        assertTrue(waitUntil { logLoaded() })

        tap("Wednesday 1")
        // Waits for the button to be enabled before tapping it, and the workout that opens is
        // "Older".
        assertTrue(waitUntil { screen().findViewById<View>(R.id.btnForDoingWorkout).isEnabled })
        tap("Do this workout")
        awaitWorkout("Older")
        assertEquals(listOf("Squat" to listOf("90x12 90 12")), workoutTable())
    }

    @Test
    fun existingProgramStartsWithItsExercises() {
        openLog()
        openFabItem("Explore existing workouts")
        assertTrue(waitUntil { shows("Strength & Power") })
        // The category and then the program are tapped by their shown text, after waiting for each
        // list to load.
        tap("Strength & Power")
        assertTrue(waitUntil { shows("Four Week Strength") })
        tap("Four Week Strength")
        awaitWorkout("Four Week Strength")
        assertEquals(listOf("Barbell Squat" to List(4) { "185 8" }, "Deadlift" to List(3) { "185 5" }), workoutTable())   // the program's own sets and reps
    }

    @Test
    fun customWorkoutIsBuiltFromTheLibraryAndStarted() {
        openLog()
        openFabItem("Custom workouts")
        assertTrue(waitUntil { shows("No Custom workout list available.") })
        tap("+ Add new workout")
        screen().findViewById<EditText>(R.id.etForAddWorkoutName).setText("Legs and push")
        tap("+ Add exercises")
        assertTrue(current() is PhitLibraryFragment)
        assertTrue(waitUntil { shows("Push Up") })
        for (title in listOf("Barbell Squat", "Push Up")) {
            var row = findText(screen(), title)!!
            // Climbs from the title to the ancestor row that holds the add checkbox.
            while (row.findViewById<View>(R.id.cbForAddItemsInCustomWorkout) == null) row = row.parent as View
            row.findViewById<View>(R.id.cbForAddItemsInCustomWorkout).performClick()
        }
        tap("Save")
        assertTrue(waitUntil { shows("Reps: 15") })
        // The builder lists each chosen exercise with its tags, set count and reps.
        assertEquals(listOf("Barbell Squat", "[Legs, Strength]", "Set: 3", "Reps: 10", "Push Up", "[Chest, Bodyweight]", "Set: 3", "Reps: 15"),
            visibleTexts(screen().findViewById(R.id.rvForAddWorkouts)))
        tap("Save")
        answer("Custom workout created sucessfully", "OK")
        assertTrue(waitUntil { current() is CustomWorkoutFragment && shows("Legs and push") })
        // The server holds exactly one custom workout, whose exercise ids come back in the order
        // asserted.
        assertEquals(listOf("3001", "3002"), customWorkouts().single().obj().getAsJsonArray("exercises").map { it.obj()["id"].asString })

        tap("Legs and push")
        assertTrue(current() is StartWorkoutFragment)
        tap("Start workout")
        awaitWorkout("Legs and push")
        assertEquals(listOf("Barbell Squat" to List(3) { "185 10" }, "Push Up" to List(3) { "185 15" }), workoutTable())
    }

    @Test
    fun customWorkoutWithoutExercisesOpensAndStarts() {
        openLog()
        // The next custom-workout list reply is replaced by one workout that has no exercises
        // member.
        Backend.server.answerNext("tracking/get_custom_workout_list", 200, """{"success":true,"data":[{"custom_workout_id":"9","custom_workout_title":"Bare"}]}""")
        openFabItem("Custom workouts")
        assertTrue(waitUntil { shows("Bare") })
        tap("Bare")
        assertTrue(current() is StartWorkoutFragment)
        tap("Start workout")
        // The tracking screen opens directly and shows an empty table, even in edit mode.
        assertTrue(current() is TrackingFragment)
        assertEquals("Bare", screen().findViewById<TextView>(R.id.tvForWorkoutName).text.toString())
        screen().findViewById<View>(R.id.ivForEdit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Pair<String, List<String>>>(), workoutTable())
    }

    @Test
    fun customWorkoutNeedsANameAndExercisesAndIsDeleted() {
        // Seeds one custom workout with a single exercise through the multipart create route, so
        // the list is not empty.
        call("tracking/create_custom_workout", body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("title", "Quick").addFormDataPart("created_by", user).addFormDataPart("tracking_exercise_id[0]", "3004").build())
        openLog()
        openFabItem("Custom workouts")
        assertTrue(waitUntil { shows("Quick") })
        tap("+ Add new workout")
        tap("Save")
        // Saving with no name, and then with a name but no exercises, each stops with its own
        // message.
        answer("Please type your workout name", "OK")
        screen().findViewById<EditText>(R.id.etForAddWorkoutName).setText("Empty")
        tap("Save")
        answer("Please add any one exercises", "OK")
        tap("Back")
        // Back returns to the list, where only the seeded workout shows.
        assertTrue(waitUntil { current() is CustomWorkoutFragment && shows("Quick") })

        screen().findViewById<View>(R.id.ivForDeleteWorkout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val deleteIcon = CustomWorkoutFragment.rvForAddNewWorkOutItem!!.getChildAt(0).findViewById<View>(R.id.ivForDeleteSection)
        // In delete mode the first row's delete icon removes "Quick", which empties both the list
        // and the server.
        deleteIcon.performClick()
        answer("Workout deleted successfully.", "OK")
        assertTrue(shows("No custom workout found."))
        assertEquals(0, customWorkouts().size())
    }
}
