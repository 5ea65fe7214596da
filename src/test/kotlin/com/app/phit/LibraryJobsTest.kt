/*
 * Drives the exercise library, its search and filter, video details and the Saved Videos screens
 * end to end under Robolectric against StubServer, checking the titles, texts, dialogs and current
 * fragment a user would meet. Each test starts from the device and server setup of the @Before
 * step, gets a paid or free user's main screen from the shared driver functions, then taps views
 * and runs the main looper until Retrofit answers have been handled. Row helpers lay a
 * RecyclerView out at a fixed large size so that its rows exist as child views, and dialog helpers
 * act on the newest open dialog that has a tvMessage. Server faults are queued with answerNext
 * just before the tap that should meet them.
 */
package com.app.phit

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.app.phit.preference.MyPreference
import com.app.phit.screen.FullScreenVideo.VideoActivity
import com.app.phit.screen.Tracking.tracking_log.TrackingListFragment
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.login.LoginActivity
import com.app.phit.screen.phit_library.PhitLibraryFragment
import com.app.phit.screen.phit_library.PhitLibraryMyAdapter
import com.app.phit.screen.phit_library.model.LibraryModel
import com.app.phit.screen.phit_library.model.VideoModel
import com.app.phit.screen.programsworkouts.ProgramsWorkoutsFragment
import com.app.phit.screen.saved_video.SaveVideoFragment
import com.app.phit.screen.settings.SettingsFragment
import com.app.phit.screen.splash.SplashScreen
import com.app.phit.screen.video_details.VideoDetailsFragmentForLibrary
import com.app.phit.screen.video_details.VideoDetailsFragmentForSaveVideo
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** Exercise library, its search and filter, video details, saving, saved videos and removal. */
@RunWith(RobolectricTestRunner::class)
class LibraryJobsTest {
    /**
     * The five seeded library titles in the order a paid user sees them. openLibrary waits for
     * this many rows by default, and several tests compare whole lists against it.
     */
    private val all = listOf("Barbell Squat", "Deadlift", "Lunges", "Plank", "Push Up")

    /**
     * Runs before every test so that the server has started and ANDROID_ID is set before any
     * activity is built. Backend.server is lazy, so the server starts once per JVM, while the
     * setting is written again for each test.
     */
    @Before
    fun backend() {
        appEnvironment()
    }

    // ---- helpers of this file ----

    /** Lays a list out tall enough for every row, as a long scroll would show them. */
    private fun rowsOf(home: Activity, listId: Int): List<View> {
        // Advances the clock by 50 ms and runs what falls due, so adapter changes posted by a
        // search or filter reach the list before it is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val rv = home.findViewById<RecyclerView>(listId) ?: return emptyList()
        // EXACTLY specs make the list take these sizes whatever its parent allows. The layout call
        // then makes it bind views for as many rows as fit in 40000 pixels.
        val spec = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        rv.measure(spec(1080), spec(40000))
        rv.layout(0, 0, 1080, 40000)
        // isShown is false when the list or any ancestor is hidden, so a list covered by an empty
        // state gives no rows rather than its last children.
        return if (rv.isShown) (0 until rv.childCount).map { rv.getChildAt(it) } else emptyList()
    }

    /**
     * Rows without a tvTitle, such as a free user's AdView rows, drop out, so the result names
     * only videos.
     */
    private fun titles(home: Activity, listId: Int = R.id.rvHomePhitLibrary) =
        rowsOf(home, listId).mapNotNull { it.findViewById<TextView>(R.id.tvTitle)?.text?.toString() }

    /**
     * first throws NoSuchElementException when no laid-out row has that title, so a missing video
     * stops the test at the lookup.
     */
    private fun row(home: Activity, title: String, listId: Int = R.id.rvHomePhitLibrary) =
        rowsOf(home, listId).first { it.findViewById<TextView>(R.id.tvTitle)?.text == title }

    /** The message of the last shown CustomDialog / DeleteConfirmationDialog still open. */
    private fun message(): String? = ShadowDialog.getShownDialogs()
        .lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.tvMessage) != null }
        ?.findViewById<TextView>(R.id.tvMessage)?.text?.toString()

    /**
     * Waits up to 10 s for the expected message, then clicks [button] in the newest open dialog.
     * An unexpected dialog stops the test here, and the assertion text names the message actually
     * shown.
     */
    private fun answerDialog(expected: String, button: Int) {
        assertTrue("dialog \"$expected\", was \"${message()}\"", waitUntil { message() == expected })
        // last throws, unlike lastOrNull in message, if the dialog closed between the wait and the
        // click.
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<TextView>(R.id.tvMessage) != null }
            .findViewById<View>(button).performClick()
    }

    /**
     * Throws NullPointerException when the current layout has no view with this id.
     */
    private fun text(home: Activity, id: Int) = home.findViewById<TextView>(id).text.toString()

    /**
     * True while a shown dialog holds the rotateloading view, that is, while a request's progress
     * dialog is up.
     */
    private fun loading() = ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.rotateloading) != null }

    /** Runs the main looper one task at a time until [done] holds, so that later answers wait. */
    private fun stepUntil(done: () -> Boolean): Boolean {
        // Unlike waitUntil, which drains every queued task on each round, runOneTask runs a single
        // task. The check therefore sees the state just after a request goes out and before its
        // answer is handled.
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            // When the queue is empty, sleeps 5 ms so that background threads can post answers. It
            // gives up after 10 s.
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        }
        return true
    }

    /** Taps [view] while the login check answers false: nothing opens, and [view] takes taps again. */
    private fun tapRefused(home: ContainerActivity, view: View) {
        // Kept so that the final assertSame shows the tap changed no screen.
        val screen = home.fragNavController!!.currentFrag
        // Queues an HTTP 500 for the next login-status request, which the app is expected to treat
        // as a refused check.
        Backend.server.answerNext("customer/get_login_status", 500)
        view.performClick()
        // Becoming clickable again marks the refused answer as handled. No dialog, no started
        // activity and the same fragment then show that the tap was dropped without notice.
        assertTrue("clickable again", waitUntil { view.isClickable })
        assertNull(message())
        assertNull(shadowOf(home).nextStartedActivity)
        assertSame(screen, home.fragNavController!!.currentFrag)
    }

    /** Taps [row] and waits for the details screen [T] that it opens. */
    private inline fun <reified T> openDetails(home: ContainerActivity, row: View) {
        // T is reified so that the is-check can test the fragment type at run time.
        row.performClick()
        assertTrue(waitUntil { home.fragNavController!!.currentFrag is T })
        // Runs the queue once more so that the details views are filled before the caller reads
        // them.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openLibrary(home: ContainerActivity, count: Int = all.size) {
        // The library tab. The cast in the wait below throws ClassCastException if the tap opened
        // some other screen.
        home.findViewById<View>(R.id.llPHITLibrary).performClick()
        // and every page fetched: until then a search only says to wait
        assertTrue("library rows", waitUntil { titles(home).size == count && !(home.fragNavController!!.currentFrag as PhitLibraryFragment).success })
    }

    /** A new customer signed up on the server, unpaid unless [paid]; gives its email and id. */
    private fun newCustomer(paid: Boolean = true): Pair<String, String> {
        // nanoTime makes each email distinct, because the server and its customers persist across
        // the tests of one JVM.
        val email = "lib${System.nanoTime()}@example.com"
        // Signs up through the server's form endpoint as another client would, not through the
        // app. The answer is ignored and the next line checks the result.
        post("customer/do_signup", "email" to email, "password" to "libpass1", "first_name" to "Lib")
        // !! stops the test if the signup left no customer with this email.
        val id = Backend.server.customerIdOf(email)!!
        if (paid) Backend.server.makePaid(id)
        return email to id
    }

    /** The logged-in customer's Saved Videos screen, opened from More. */
    private fun savedVideos(home: ContainerActivity) {
        // The Settings tab shows the More screen, and only the second tap moves to Saved Videos.
        home.findViewById<View>(R.id.llSettings).performClick()
        home.findViewById<View>(R.id.savedVideosSettings).performClick()
        assertTrue(waitUntil { home.fragNavController!!.currentFrag is SaveVideoFragment })
    }

    /**
     * The filter button opens a PopupWindow, and latestPopupWindow is the newest one shown in this
     * application.
     */
    private fun pickFilter(home: Activity, entry: String): List<String> {
        home.findViewById<View>(R.id.filter).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val entries = popup.contentView.findViewById<android.view.ViewGroup>(R.id.llContainer)
        // Non-TextView children of llContainer are skipped, so the entries are exactly the texts a
        // user can pick.
        val texts = (0 until entries.childCount).mapNotNull { (entries.getChildAt(it) as? TextView) }
        // Throws NoSuchElementException if the popup has no such entry. All entry texts are
        // returned in their shown order so that a test can check the whole menu.
        texts.first { it.text == entry }.performClick()
        return texts.map { it.text.toString() }
    }

    // ---- jobs ----

    @Test
    fun paidUserBrowsesEveryPageSortedWithoutDraftsAndTheNewestMarked() {
        val home = paidUserHome()
        openLibrary(home)
        // A paid user's list has no ad rows, so its titles equal the five seeded ones in order.
        assertEquals(all, titles(home))
        val lunges = row(home, "Lunges")
        // visibleTexts leaves out words over icons. The row shows its title, muscles, level,
        // duration and the New badge.
        assertEquals(listOf("Lunges", "Quads,Hamstrings", "Level 2", "01:15 min", "New"), visibleTexts(lunges))
        // Only one row, Lunges, shows btnNew.
        assertEquals(listOf("Lunges"), rowsOf(home, R.id.rvHomePhitLibrary)
            .filter { it.findViewById<View>(R.id.btnNew).visibility == View.VISIBLE }.map { it.findViewById<TextView>(R.id.tvTitle).text })
        // the day's subscription check ran and passed
        assertEquals(SimpleDateFormat("MM/dd/yyyy").format(Date()), MyPreference(home).currentDate)
    }

    @Test
    fun freeUserGetsEmptyAdRowAndCannotSave() {
        val home = freeUserHome()
        openLibrary(home)
        val rv = home.findViewById<RecyclerView>(R.id.rvHomePhitLibrary)
        // One ad row joins the five videos, giving six items.
        assertEquals(all.size + 1, rv.adapter!!.itemCount)
        // With five videos the ad is the second child, at index 1.
        val ad = rowsOf(home, R.id.rvHomePhitLibrary)[1]
        assertTrue(ad is AdView)
        assertEquals(emptyList<String>(), visibleTexts(ad))
        val plank = row(home, "Plank")
        // performLongClick returns false because no long-click handler takes the press, so a free
        // user cannot save from the list.
        assertFalse(plank.performLongClick())
        openDetails<VideoDetailsFragmentForLibrary>(home, plank)
        assertEquals("Plank", text(home, R.id.ivHeader))
        // The save icon is gone on the details screen for a free user.
        assertEquals(View.GONE, home.findViewById<View>(R.id.ivSaveVideo).visibility)
    }

    @Test
    fun freeUserSeesEveryVideoOfALongLibraryWithAnAdAfterEachSix() {
        val home = freeUserHome()
        openLibrary(home)
        // Thirteen local videos are set on a new adapter, bypassing the server, to test ad
        // placement on a longer list.
        val long = LibraryModel()
        for (n in 1..13) long.data.add(VideoModel().apply { videoId = "9$n"; title = "Video $n"; duration = "0:01:00" })
        home.findViewById<RecyclerView>(R.id.rvHomePhitLibrary).adapter = PhitLibraryMyAdapter(home, long)
        assertEquals((1..13).map { "Video $it" }, titles(home))
        // Children 0 to 5 are videos 1 to 6, then an ad at 6, videos 7 to 12 at 7 to 12, an ad at
        // 13 and video 13 at 14. That makes fifteen children for thirteen titles.
        assertEquals(listOf(6, 13), rowsOf(home, R.id.rvHomePhitLibrary).withIndex().filter { it.value is AdView }.map { it.index })
    }

    @Test
    fun failedSubscriptionCheckLogsOut() {
        // An unpaid customer whose stored userType claims a paid user.
        val (_, id) = newCustomer(paid = false)
        val pref = MyPreference(RuntimeEnvironment.getApplication())
        pref.userId = id
        pref.userType = "paiduser"
        // Built directly, ContainerActivity skips login, so only the stored preferences mark this
        // user as logged in.
        val home = settled(Robolectric.buildActivity(ContainerActivity::class.java).setup().get())
        home.findViewById<View>(R.id.llPHITLibrary).performClick()
        // The library tap runs the day's subscription check. The server rejects it, so
        // LoginActivity starts and the stored id and date are emptied.
        assertEquals(LoginActivity::class.java.name, started(home).component!!.className)
        assertEquals("", pref.userId)
        assertEquals("", pref.currentDate)
    }

    @Test
    fun searchNarrowsByTitleAndTheCrossClearsIt() {
        val home = paidUserHome()
        openLibrary(home)
        val search = home.findViewById<EditText>(R.id.etSearch)
        // Case is ignored in matching: "PU" finds only Push Up and "lu" finds only Lunges.
        search.setText("PU")
        assertEquals(listOf("Push Up"), titles(home))
        search.setText("lu")
        assertEquals(listOf("Lunges"), titles(home))
        search.setText("zzz")
        assertEquals(emptyList<String>(), titles(home))
        // With no match the list empties and tvNoItemsFound shows this text.
        assertEquals("No items found", text(home, R.id.tvNoItemsFound))
        // A filter picked after a fruitless search shows that filter's videos, Plank and Push Up
        // for Level 1.
        pickFilter(home, "Level 1")
        assertEquals(listOf("Plank", "Push Up"), titles(home))
        // The cross empties the field and brings back all five titles.
        home.findViewById<ImageView>(R.id.ivCancelIcon).performClick()
        assertEquals("", search.text.toString())
        assertEquals(all, titles(home))
    }

    @Test
    fun filterKeepsOneLevelOrTagSortsAtoZAndSurvivesAReload() {
        val home = paidUserHome()
        openLibrary(home)
        val entries = pickFilter(home, "Level 1")
        // Sort A-Z comes first, then the three levels, then the tags in alphabetical order.
        assertEquals(listOf("Sort A-Z", "Level 1", "Level 2", "Level 3", "Back", "Balance", "Bodyweight", "Chest",
            "Core", "Legs", "Strength"), entries)
        assertEquals(listOf("Plank", "Push Up"), titles(home))
        // Picking Strength replaces Level 1 rather than combining with it, so only one level or
        // tag holds at a time.
        pickFilter(home, "Strength")
        assertEquals(listOf("Barbell Squat", "Deadlift"), titles(home))
        pickFilter(home, "Sort A-Z")
        assertEquals(all, titles(home))
        // a tag whose videos span both pages stays chosen when the library loads again
        pickFilter(home, "Legs")
        // Leaving through the Training tab and opening the library again reloads it. count = 2
        // waits for the two Legs videos.
        home.findViewById<View>(R.id.llTraining).performClick()
        openLibrary(home, count = 2)
        assertEquals(listOf("Barbell Squat", "Lunges"), titles(home))
    }

    @Test
    fun videoDetailsShowTheVideoAndPlayIt() {
        val home = paidUserHome()
        openLibrary(home)
        openDetails<VideoDetailsFragmentForLibrary>(home, row(home, "Deadlift"))
        assertEquals("Deadlift", text(home, R.id.ivHeader))
        assertEquals("Level 3", text(home, R.id.tvLevel))
        assertEquals("02:10 min", text(home, R.id.tvDuration))
        assertEquals("Full Body", text(home, R.id.tvBodyGroupDetails))
        assertEquals("Muscles Targeted : Hamstrings,Lower Back", text(home, R.id.tvMusclesTargeted))
        assertEquals("Hinge at the hips with a neutral spine.", text(home, R.id.tvDescription))
        // The counts are expected with a leading space.
        assertEquals(" 6", text(home, R.id.tvRepsNumber))
        assertEquals(" 4", text(home, R.id.tvSetsNumber))
        home.findViewById<View>(R.id.ivVideoThambnail).performClick()
        val play = started(home)
        assertEquals(VideoActivity::class.java.name, play.component!!.className)
        // The url names video 3003, the id that the saved-video tests below show as Deadlift, with
        // autoplay and descriptions off.
        assertTrue(play.getStringExtra("url")!!.contains("player/3003?autoPlay=0&showDescriptions=0"))
    }

    @Test
    fun longPressSavesAndASecondSaveFromDetailsIsAlreadySaved() {
        val home = paidUserHome()
        openLibrary(home)
        // For a paid user the long press is taken, returns true and asks for confirmation.
        assertTrue(row(home, "Plank").performLongClick())
        answerDialog("Do you want to save this video?", R.id.btnOk)
        answerDialog("This video has been saved to Saved Videos section successfully", R.id.btnOk)
        openDetails<VideoDetailsFragmentForLibrary>(home, row(home, "Plank"))
        home.findViewById<View>(R.id.ivSaveVideo).performClick()
        answerDialog("Do you want to save this video?", R.id.btnOk)
        // The server answers a second save of the same video with the already-saved message.
        answerDialog("The video has been already saved", R.id.btnOk)
    }

    @Test
    fun savedVideosSearchFilterAndRemovalFromDetailsKeepTheFilter() {
        val (email, id) = newCustomer()
        // Saves are posted straight to the server before login, so the list is ready when the
        // screen opens.
        for (video in listOf("3001", "3002", "3004")) post("videos/save_video", "customer_id" to id, "video_id" to video)
        val home = settled(logIn(email, "libpass1"))
        savedVideos(home)
        assertTrue(waitUntil { titles(home, R.id.rvSavedVideos).size == 3 })
        val search = home.findViewById<EditText>(R.id.etSearch)
        search.setText("pl")
        assertEquals(listOf("Plank"), titles(home, R.id.rvSavedVideos))
        home.findViewById<View>(R.id.ivCancelIcon).performClick()
        // After the cross the list follows the order of the posted saves, 3001, 3002 and 3004, not
        // A-Z.
        assertEquals(listOf("Barbell Squat", "Push Up", "Plank"), titles(home, R.id.rvSavedVideos))
        pickFilter(home, "Level 1")
        assertEquals(listOf("Push Up", "Plank"), titles(home, R.id.rvSavedVideos))
        openDetails<VideoDetailsFragmentForSaveVideo>(home, row(home, "Push Up", R.id.rvSavedVideos))
        assertEquals("Push Up", text(home, R.id.ivHeader))
        assertEquals("Level 1", text(home, R.id.tvLevel))
        home.findViewById<View>(R.id.ivDeleteVideo).performClick()
        answerDialog("Do you want to remove this video?", R.id.btnOk)
        answerDialog("This video has been removed from Saved Videos successfully", R.id.btnOk)
        // back on the list, reloaded without it and still filtered to Level 1
        assertTrue(waitUntil { home.fragNavController!!.currentFrag is SaveVideoFragment })
        // After removal from details the screen returns to the list, reloaded without Push Up and
        // still filtered to Level 1.
        assertTrue(waitUntil { titles(home, R.id.rvSavedVideos) == listOf("Plank") })
    }

    @Test
    fun longPressRemovalOfTheLastSavedVideoLeavesNoVideosAvailableEvenFiltered() {
        val (email, id) = newCustomer()
        post("videos/save_video", "customer_id" to id, "video_id" to "3003")
        val home = settled(logIn(email, "libpass1"))
        savedVideos(home)
        assertTrue(waitUntil { titles(home, R.id.rvSavedVideos) == listOf("Deadlift") })
        // Level 3 keeps Deadlift shown before the long press.
        pickFilter(home, "Level 3")
        assertTrue(row(home, "Deadlift", R.id.rvSavedVideos).performLongClick())
        answerDialog("Do you want to remove this video?", R.id.btnOk)
        answerDialog("This video has been removed from Saved Videos successfully", R.id.btnOk)
        // Removing the last saved video brings a third dialog saying none are left.
        answerDialog("No videos available", R.id.btnOk)
        // OK leaves the empty list for the start tab
        assertTrue(waitUntil { home.fragNavController!!.currentFrag !is SaveVideoFragment })
        // The saved list is no longer in the layout, so findViewById gives null.
        assertNull(home.findViewById(R.id.rvSavedVideos))
        // opened again, with the filter still chosen and nothing saved
        savedVideos(settled(home))
        answerDialog("No videos available", R.id.btnOk)
    }

    @Test
    fun serverErrorsInTheLibraryAreToldAndNothingCrashes() {
        val home = paidUserHome()
        // Only the first library fetch fails. The error is told, and the next line checks that no
        // progress dialog is left open.
        Backend.server.answerNext("videos/get_all_videos", 500)
        home.findViewById<View>(R.id.llPHITLibrary).performClick()
        answerDialog("Something went wrong. Please try again.", R.id.btnOk)
        assertFalse(loading())
        // Leaving and opening the library again uses a fresh request, which now gets a normal
        // answer.
        home.findViewById<View>(R.id.llTraining).performClick()
        openLibrary(home)
        // A failed save from the list and one from details both end in the same error message.
        Backend.server.answerNext("videos/save_video", 500)
        assertTrue(row(home, "Lunges").performLongClick())
        answerDialog("Do you want to save this video?", R.id.btnOk)
        answerDialog("Something went wrong. Please try again.", R.id.btnOk)
        openDetails<VideoDetailsFragmentForLibrary>(home, row(home, "Lunges"))
        Backend.server.answerNext("videos/save_video", 500)
        home.findViewById<View>(R.id.ivSaveVideo).performClick()
        answerDialog("Do you want to save this video?", R.id.btnOk)
        answerDialog("Something went wrong. Please try again.", R.id.btnOk)
    }

    @Test
    fun serverErrorsInSavedVideosAreToldAndNothingCrashes() {
        val (email, id) = newCustomer()
        post("videos/save_video", "customer_id" to id, "video_id" to "3003")
        val home = settled(logIn(email, "libpass1"))
        // A failed fetch of the saved list shows the error, and after OK the app leaves Saved
        // Videos.
        Backend.server.answerNext("videos/get_save_video", 500)
        savedVideos(home)
        answerDialog("Something went wrong. Please try again.", R.id.btnOk)
        assertTrue(waitUntil { home.fragNavController!!.currentFrag !is SaveVideoFragment })
        savedVideos(settled(home))
        assertTrue(waitUntil { titles(home, R.id.rvSavedVideos) == listOf("Deadlift") })
        Backend.server.answerNext("videos/delete_save_video", 500)
        assertTrue(row(home, "Deadlift", R.id.rvSavedVideos).performLongClick())
        answerDialog("Do you want to remove this video?", R.id.btnOk)
        answerDialog("Something went wrong. Please try again.", R.id.btnOk)
        openDetails<VideoDetailsFragmentForSaveVideo>(home, row(home, "Deadlift", R.id.rvSavedVideos))
        Backend.server.answerNext("videos/delete_save_video", 500)
        home.findViewById<View>(R.id.ivDeleteVideo).performClick()
        answerDialog("Do you want to remove this video?", R.id.btnOk)
        answerDialog("Something went wrong. Please try again.", R.id.btnOk)
        // A failed removal from details keeps the details screen open.
        assertTrue(home.fragNavController!!.currentFrag is VideoDetailsFragmentForSaveVideo)
    }

    @Test
    fun aRefusedLoginCheckOpensNothingAndTheNextTapWorks() {
        val (email, id) = newCustomer()
        // Video 3004 is Plank, the only saved video of this customer.
        post("videos/save_video", "customer_id" to id, "video_id" to "3004")
        val home = settled(logIn(email, "libpass1"))
        openLibrary(home)
        tapRefused(home, row(home, "Deadlift"))
        // After a refused tap the same row opens its details as usual.
        openDetails<VideoDetailsFragmentForLibrary>(home, row(home, "Deadlift"))
        val save = home.findViewById<View>(R.id.ivSaveVideo)
        tapRefused(home, save)
        save.performClick()
        // Cancel declines the save, so the saved list below still holds only Plank.
        answerDialog("Do you want to save this video?", R.id.btnCancel)
        savedVideos(home)
        assertTrue(waitUntil { titles(home, R.id.rvSavedVideos) == listOf("Plank") })
        tapRefused(home, row(home, "Plank", R.id.rvSavedVideos))
        openDetails<VideoDetailsFragmentForSaveVideo>(home, row(home, "Plank", R.id.rvSavedVideos))
        val delete = home.findViewById<View>(R.id.ivDeleteVideo)
        tapRefused(home, delete)
        delete.performClick()
        answerDialog("Do you want to remove this video?", R.id.btnCancel)
    }

    @Test
    fun savedVideosTakeTypingWhileTheyLoadAndAFilterAfterAFruitlessSearch() {
        val (email, id) = newCustomer()
        for (video in listOf("3001", "3004")) post("videos/save_video", "customer_id" to id, "video_id" to video)
        val home = settled(logIn(email, "libpass1"))
        home.findViewById<View>(R.id.llSettings).performClick()
        home.findViewById<View>(R.id.savedVideosSettings).performClick()
        // typed once the list is asked for, before its answer
        assertTrue(stepUntil { loading() })
        val search = home.findViewById<EditText>(R.id.etSearch)
        search.setText("p")
        // The loaded list is expected to show both saved videos, Barbell Squat and Plank, with the
        // early "p" not applied to it.
        assertTrue(waitUntil { titles(home, R.id.rvSavedVideos) == listOf("Barbell Squat", "Plank") })
        search.setText("zzz")
        assertEquals(emptyList<String>(), titles(home, R.id.rvSavedVideos))
        // A filter after a search with no match shows the Level 1 video, Plank.
        pickFilter(home, "Level 1")
        assertEquals(listOf("Plank"), titles(home, R.id.rvSavedVideos))
    }

    @Test
    fun pushForALibraryVideoOnALaterPageOpensItsDetailsAndEveryTabStillOpens() {
        // Logs a paid user in, so the stored preferences let the splash go straight on to the main
        // screen.
        paidUserHome()
        // A static list in TrackingListFragment outlives activities within the JVM, so it is
        // emptied before the push opens the app.
        TrackingListFragment.rvForMonthlyItems = null   // as in a new process
        // Extras of a push for video 3005, which the test expects on a later library page.
        val push = Intent(RuntimeEnvironment.getApplication(), SplashScreen::class.java)
            .putExtra("content_type", "video").putExtra("content_id", "3005").putExtra("content_type_id", "")
        val splash = Robolectric.buildActivity(SplashScreen::class.java, push).setup().get()
        // Advances the clock past the splash delay so that the splash starts its next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreen.SPLASH_ELAPSED_TIME + 100L))
        val home = follow(splash).get() as ContainerActivity
        assertTrue(waitUntil { home.fragNavController!!.currentFrag is VideoDetailsFragmentForLibrary })
        shadowOf(Looper.getMainLooper()).idle()
        // Video 3005 is Lunges.
        assertEquals("Lunges", text(home, R.id.ivHeader))
        home.findViewById<View>(R.id.llSettings).performClick()
        // Each tab tap switches the fragment at once, with no wait, once the details screen has
        // been reached from a push.
        assertTrue(home.fragNavController!!.currentFrag is SettingsFragment)
        home.findViewById<View>(R.id.llTraining).performClick()
        assertTrue(home.fragNavController!!.currentFrag is ProgramsWorkoutsFragment)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
