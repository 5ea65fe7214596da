/*
 * Robolectric tests drive the Training tab with real taps against the scripted Backend, then check
 * what each screen shows and which activities it starts. The helpers build on each other:
 * training() opens the tab and waits until both pager pages have rows, tapRow() brings a row into
 * view and clicks it, then waits for the next fragment, and list(), rowTexts() and fields() read
 * what is shown. Backend.server.answerNext queues one reply for a route and must be called before
 * the action that sends that request. Static flags on the push service, TrackingFragment and
 * ProgramsWorkoutsFragment outlive a test in the same JVM, so they are reset after every test.
 */
package com.app.phit

import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.app.phit.fcm.ClientFirebaseMessagingService
import com.app.phit.preference.MyPreference
import com.app.phit.screen.FullScreenVideo.VideoActivity
import com.app.phit.screen.Tracking.workout.TrackingFragment
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.pdf_viewer.PDFViewerActivity
import com.app.phit.screen.program_category.ProgramsFragment
import com.app.phit.screen.program_detail.ProgramPageDetailsFragment
import com.app.phit.screen.program_listing.ProgramListingFragment
import com.app.phit.screen.programsworkouts.ProgramsWorkoutsFragment
import com.app.phit.screen.splash.SplashScreen
import com.app.phit.screen.workouts_category.WorkoutsFragment
import com.app.phit.screen.workouts_detail.WorkoutsDetailsFragment
import com.app.phit.screen.workouts_listing.WorkoutsListingFragment
import com.app.phit.utility.DeleteConfirmationDialog
import com.google.android.gms.ads.AdView
import com.google.firebase.messaging.RemoteMessage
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** The Training tab's jobs: programs and workouts, their details, videos, PDFs and pushes. */
@RunWith(RobolectricTestRunner::class)
class TrainingJobsTest {
    /**
     * A getter, so it reads Backend's current server on every use; expected video, PDF and
     * document URLs are built from it.
     */
    private val base get() = Backend.server.baseUrl

    /**
     * Every test starts from whatever appEnvironment sets up, before any home screen is built.
     */
    @Before
    fun backend() = appEnvironment()

    /**
     * These fields are static and survive between tests in one JVM, so a value left set here would
     * change how the next test's screens start.
     */
    @After
    fun leaveNoSharedState() {
        ClientFirebaseMessagingService.isFromPushNotification = false
        TrackingFragment.isTrackingSaved = false
        // Cancelling the shared timer stops it from ticking on the main looper while a later test
        // is running.
        TrackingFragment.countDownTimer?.cancel()
        ProgramsWorkoutsFragment.fromTracking = false
    }

    /**
     * The !! turns a missing controller or an empty back stack into an immediate failure instead
     * of a null screen.
     */
    private val ContainerActivity.screen: Fragment get() = fragNavController!!.currentFrag!!

    private inline fun <reified T : Fragment> ContainerActivity.waitFor(): T {
        // Waits until the top fragment has the reified type T and has created its view, because
        // callers go straight to its views; the message names the expected class.
        assertTrue("${T::class.java.simpleName} not shown", waitUntil { screen is T && screen.view != null })
        return screen as T
    }

    /** Taps the Training tab and gives the tab's screen once both pages show their categories. */
    private fun training(home: ContainerActivity): ProgramsWorkoutsFragment {
        // A click on the tab is what the user does, so the fragment's normal start-up path runs.
        home.findViewById<View>(R.id.llTraining).performClick()
        return loaded(home.waitFor())
    }

    /** The tab's screen once both pages show their categories. */
    private fun loaded(tab: ProgramsWorkoutsFragment): ProgramsWorkoutsFragment {
        // Each child page must show at least one laid-out recycler row; a page with no view or no
        // recycler counts as zero, so the wait continues.
        assertTrue(waitUntil { tab.childFragmentManager.fragments.all { (it.view?.findViewById<RecyclerView>(R.id.recycler)?.childCount ?: 0) > 0 } })
        return tab
    }

    /**
     * first() throws if no child fragment has type T, so a missing page fails here.
     */
    private inline fun <reified T : Fragment> ProgramsWorkoutsFragment.page(): RecyclerView =
        childFragmentManager.fragments.first { it is T }.view!!.findViewById(R.id.recycler)

    /** The listing's rows, once at least [rows] have arrived. */
    private fun list(screen: Fragment, rows: Int = 1): RecyclerView {
        // itemCount counts loaded data and childCount counts laid-out views; both are needed
        // before callers can ask for a row's holder. For example, rows = 2 waits until the adapter
        // holds two items.
        val rv = screen.view!!.findViewById<RecyclerView>(R.id.rvProgramPage)
        assertTrue("no list", waitUntil { (rv.adapter?.itemCount ?: 0) >= rows && rv.childCount > 0 })
        return rv
    }

    private fun rowTexts(rv: RecyclerView, position: Int): List<String> {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // is scrolled into view and the looper is drained first.
        rv.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return visibleTexts(rv.findViewHolderForAdapterPosition(position)!!.itemView)
    }

    /** Taps the row at position, as the user does, and gives the screen it opens. */
    private inline fun <reified T : Fragment> tapRow(home: ContainerActivity, rv: RecyclerView, position: Int): T {
        // Same scroll-then-idle step as in rowTexts, so the row to click has a holder.
        rv.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return home.waitFor()
    }

    /**
     * On a list shorter than a row, a scroll that leaves the last row out of sight loads nothing;
     * reaching the last row loads the next page, the list stays where it was scrolled to, and it
     * keeps one scroll listener.
     */
    private fun pagesAtTheEnd(rv: RecyclerView, rows: Int) {
        // At 120 px the list is shorter than one row, so a 30 px scroll keeps the last row hidden,
        // and the 1.5 s wait must see no new items.
        rv.layoutParams = rv.layoutParams.apply { height = 120 }
        rv.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        rv.scrollBy(0, 30)
        assertFalse(waitUntil(1500) { rv.adapter!!.itemCount > rows })
        // 10_000 px reaches the last row, which should start the load of the next page.
        rv.scrollBy(0, 10_000)
        // A lambda, so the first visible position and its top offset can be read again after the
        // new page has been bound.
        val place = { (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() to rv.getChildAt(0).top }
        val scrolledTo = place()
        assertTrue(waitUntil { rv.adapter!!.itemCount > rows })
        shadowOf(Looper.getMainLooper()).idle()
        // The same position and offset before and after the page arrives shows that adding items
        // did not move the scroll.
        assertEquals("row and offset", scrolledTo, place())
        // mScrollListeners is private in RecyclerView and is read by reflection; a count of 1
        // shows that loading a page did not add another listener.
        val listeners = RecyclerView::class.java.getDeclaredField("mScrollListeners").apply { isAccessible = true }
        assertEquals(1, (listeners.get(rv) as List<*>).size)
    }

    /**
     * Every text visible under the screen's root view, in the order visibleTexts gives.
     */
    private fun texts(screen: Fragment) = visibleTexts(screen.view!!)

    /** Level, duration, slide count, muscles, reps, sets and description of a details page. */
    private fun fields(screen: Fragment) = listOf(R.id.tvLevel, R.id.tvTime, R.id.tvBodyGroupDetails,
        R.id.tvDeltoidsAndPectorals, R.id.tvRepsNumber, R.id.tvSetsNumber, R.id.tvDetails)
        .map { screen.view!!.findViewById<TextView>(it).text.toString() }

    /** Scrolls [rv] from its top to its last row, as a user's swipe does. */
    private fun toTheEnd(rv: RecyclerView) {
        // Starting from the top makes the 10_000 px swipe end at the last row however far the list
        // had been scrolled.
        rv.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        rv.scrollBy(0, 10_000)
    }

    /** Runs [taps] with the device offline, and puts its network back. */
    private fun offline(taps: () -> Unit) {
        // The current network info is saved before it is cleared to null, and the finally block
        // restores it even when an assertion inside taps throws, so later tests are not left
        // offline.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        try { taps() } finally { shadowOf(connectivity).setActiveNetworkInfo(network) }
    }

    /** The first category's listing, of programs or of workouts. */
    private fun firstListing(home: ContainerActivity, programs: Boolean): Fragment {
        // Row 0 of the Programs page or the Workouts page, chosen by programs.
        val tab = training(home)
        return if (programs) tapRow<ProgramListingFragment>(home, tab.page<ProgramsFragment>(), 0)
        else tapRow<WorkoutsListingFragment>(home, tab.page<WorkoutsFragment>(), 0)
    }

    /**
     * Opens row 0 of a listing as the details screen that matches its kind.
     */
    private fun firstDetails(home: ContainerActivity, programs: Boolean, rv: RecyclerView): Fragment =
        if (programs) tapRow<ProgramPageDetailsFragment>(home, rv, 0) else tapRow<WorkoutsDetailsFragment>(home, rv, 0)

    /**
     * The ivProgramPage image inside the pager's first child view.
     */
    private fun slideImage(details: Fragment): ImageView =
        details.view!!.findViewById<ViewPager>(R.id.viewPager).getChildAt(0).findViewById(R.id.ivProgramPage)


    /** A push as FCM delivers it, tapped: its notification opens SplashScreen, which opens the main screen. */
    private fun tapPush(type: String, categoryId: String, itemId: String): ContainerActivity {
        // The three data keys are what the service reads to decide what to open; the
        // notification's title and body are only for display.
        val data = mapOf("content_type" to type, "content_type_id" to categoryId, "content_id" to itemId)
        Robolectric.setupService(ClientFirebaseMessagingService::class.java)
            .onMessageReceived(RemoteMessage(data, RemoteMessage.Notification("PHIT", "New $type")))
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // single() requires exactly one posted notification, and the saved intent inside its
        // PendingIntent is what a tap would launch.
        val tapped = shadowOf(shadowOf(manager).allNotifications.single().contentIntent).savedIntent
        // Without cancelAll a second tapPush in the same test would find two notifications, and
        // single() would fail.
        manager.cancelAll()   // tapping clears it (setAutoCancel)
        val splash = Robolectric.buildActivity(SplashScreen::class.java, tapped).setup().get()
        // Moving the clock past SPLASH_ELAPSED_TIME plus 100 ms lets the splash's delayed hand-off
        // run, so follow() finds the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreen.SPLASH_ELAPSED_TIME + 100L))
        return follow(splash).get() as ContainerActivity
    }

    // ---- jobs 1-2: the Training tab and the program categories ----

    @Test
    fun paidUserSeesProgramsAndWorkoutsAndOpensACategory() {
        // A paid user starts on the Programs page, item 0, and the Programs button shows no
        // subscribe dialog.
        val home = paidUserHome()
        val tab = training(home)
        val pager = tab.view!!.findViewById<ViewPager>(R.id.viewpager)
        assertEquals(0, pager.currentItem)
        val programs = tab.page<ProgramsFragment>()
        // The deleted category is left out; the title's entity is decoded.
        assertEquals(2, programs.adapter!!.itemCount)
        assertEquals(listOf("Strength & Power", "Level-2"), rowTexts(programs, 0))
        assertEquals(listOf("Beginner's Start", "Level-1"), rowTexts(programs, 1))
        assertEquals(listOf("Full Body", "Level-2"), rowTexts(tab.page<WorkoutsFragment>(), 0))

        // The two buttons switch the pager between item 1 and item 0.
        tab.view!!.findViewById<Button>(R.id.btnWorkouts).performClick()
        assertEquals(1, pager.currentItem)
        tab.view!!.findViewById<Button>(R.id.btnPrograms).performClick()
        assertEquals(0, pager.currentItem)
        // Paid users get no DeleteConfirmationDialog, which is the dialog a free user sees for
        // Programs.
        assertTrue(ShadowDialog.getLatestDialog() !is DeleteConfirmationDialog)

        // The listing opened from row 1 is titled with that category's name, and its first row is
        // that category's first program.
        val listing = tapRow<ProgramListingFragment>(home, programs, 1)
        assertEquals("Beginner's Start", listing.tvTitle.text.toString())
        assertEquals(listOf("First Steps", "Level-1"), rowTexts(list(listing), 0).take(2))
    }

    @Test
    fun freeUserStartsOnWorkoutsAndIsAskedToSubscribeForPrograms() {
        val home = freeUserHome()
        val tab = training(home)
        val pager = tab.view!!.findViewById<ViewPager>(R.id.viewpager)
        // A free user's tab opens on Workouts, item 1.
        assertEquals(1, pager.currentItem)

        tab.view!!.findViewById<Button>(R.id.btnPrograms).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DeleteConfirmationDialog
        assertEquals(home.getString(R.string.Not_subscribed_user), dialog.tvMessage!!.text.toString())
        // The pager stays on Workouts while the subscribe dialog is shown.
        assertEquals(1, pager.currentItem)
        dialog.btnOk!!.performClick()
        // OK logs an analytics event whose message starts with FREEMIUM_TO_PREMIUM_CONVERTING and
        // starts an ACTION_VIEW intent for the signup page.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("FREEMIUM_TO_PREMIUM_CONVERTING") })
        val signup = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, signup.action)
        assertEquals("https://fitness-app.example/signup", signup.dataString)
    }

    @Test
    fun freeUserInTrackingModeStaysOnWorkouts() {
        val home = freeUserHome()
        // Waits for the first tab to load, so that the pushed instance below is the one read by
        // waitFor.
        loaded(home.waitFor())
        // The shared flag is set as the Tracking tab sets it, and the tab is opened as its "explore" row does.
        ProgramsWorkoutsFragment.fromTracking = true
        home.fragNavController!!.pushFragment(ProgramsWorkoutsFragment.newInstance())
        val tab = home.waitFor<ProgramsWorkoutsFragment>()
        // With fromTracking set, a free user's tab stays on item 1, and the header reads Workout.
        assertEquals(1, tab.view!!.findViewById<ViewPager>(R.id.viewpager).currentItem)
        assertEquals("Workout", tab.view!!.findViewById<TextView>(R.id.tvForPageHeader).text.toString())
    }

    @Test
    fun programsButtonReloadsTheShownCategoriesAfterBack() {
        val home = paidUserHome()
        tapRow<ProgramListingFragment>(home, training(home).page<ProgramsFragment>(), 0)
        home.onDevBackPressed()
        val tab = loaded(home.waitFor())
        // The adapter is kept by reference, because a reload shows up as a new adapter instance
        // rather than as changed rows.
        val shown = tab.page<ProgramsFragment>().adapter
        tab.view!!.findViewById<Button>(R.id.btnPrograms).performClick()
        assertTrue("categories not reloaded", waitUntil { tab.page<ProgramsFragment>().adapter !== shown })
    }

    // ---- job 3: the programs of a category, paged at the list's end ----

    @Test
    fun programListPagesAtItsEndAndStopsAtTheLastPage() {
        val home = paidUserHome()
        val listing = tapRow<ProgramListingFragment>(home, training(home).page<ProgramsFragment>(), 0)
        assertEquals("Strength & Power", listing.tvTitle.text.toString())
        // The first page holds two programs; the row shows name, level, slide count and muscles.
        val rv = list(listing, rows = 2)
        assertEquals(2, rv.adapter!!.itemCount)
        assertEquals(listOf("Four Week Strength", "Level-2", "2", "Muscles Targeted : Quads, Glutes, Hamstrings, Lower Back"),
            rowTexts(rv, 0))

        // The third row, Power Legs, comes from the page loaded at the end of the list.
        pagesAtTheEnd(rv, 2)
        assertEquals("Power Legs", rowTexts(rv, 2)[0])

        // The page past the end answers success:false and paging stops there.
        rv.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        rv.scrollBy(0, 10_000)
        assertTrue(waitUntil { listing.isAllDataLoad == true })
        // Any scroll after that must send no request, so the count stays at 3 for the whole 1.5 s
        // wait.
        rv.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        rv.scrollBy(0, 10_000)
        assertFalse(waitUntil(1500) { rv.adapter!!.itemCount != 3 })
    }

    @Test
    fun listingsAskAgainForAPageThatFailed() {
        val home = paidUserHome()
        // The same run for both listings, each with the route its paging request uses.
        for ((programs, route) in listOf(true to "program_plan/list", false to "program_plan/workout_list")) {
            val listing = firstListing(home, programs)
            val rv = list(listing, rows = 2)
            val bar = listing.view!!.findViewById<View>(R.id.pbNewPageLoad)
            // The short height lets each toTheEnd reach the last row and ask for page 2 again.
            rv.layoutParams = rv.layoutParams.apply { height = 120 }
            // A server error, then an answer cut off, on page 2.
            for ((status, body) in listOf(500 to "", 200 to null)) {
                // Each failure is queued for page 2 only; the bar must appear for the request and
                // hide again once it fails.
                Backend.server.answerNext(route, status, body)
                toTheEnd(rv)
                assertEquals(View.VISIBLE, bar.visibility)
                assertTrue("page bar stays", waitUntil { bar.visibility == View.GONE })
            }
            // After two failed tries, the third scroll asks for page 2 again and gets it, so the
            // list grows to 3.
            toTheEnd(rv)
            assertTrue("no page after a failed one", waitUntil { rv.adapter!!.itemCount == 3 })
        }
    }

    // ---- jobs 4 and 6: program details, video, PDF, start workout ----

    @Test
    fun programDetailsShowEachPagePlayVideoOpenPdfAndStartWorkout() {
        val home = paidUserHome()
        val listing = tapRow<ProgramListingFragment>(home, training(home).page<ProgramsFragment>(), 0)
        val details = tapRow<ProgramPageDetailsFragment>(home, list(listing), 0)
        assertTrue(waitUntil { texts(details).contains("Heavy squats to start each week.") })
        val view = details.view!!
        val pager = view.findViewById<ViewPager>(R.id.viewPager)
        // Four slides and four indicator dots; fields() reads slide 0's values.
        assertEquals(4, pager.adapter!!.count)
        assertEquals(4, view.findViewById<ViewGroup>(R.id.indicator).childCount)
        assertEquals(listOf("Level-2", "01:30 min", "4", "Muscles Targeted : Quads, Glutes", "8", "4",
            "Heavy squats to start each week."), fields(details))
        assertTrue(texts(details).containsAll(listOf("Day 1", "5 min row", "Squat focus", "Day 2", "Foam roll", "four_week_strength.pdf", "View PDF")))
        // Two day blocks are shown while the first slide is current.
        assertEquals(2, view.findViewById<ViewGroup>(R.id.llDays).childCount)

        // Job 6: the slide's picture plays its video in VideoActivity; the cross closes it.
        pager.getChildAt(0).findViewById<ImageView>(R.id.ivProgramPage).performClick()
        // started() returns the intent the home activity started; the VideoActivity built from it
        // loads an HTML page whose player src carries the video id.
        val play = started(home)
        assertEquals(VideoActivity::class.java.name, play.component!!.className)
        val video = Robolectric.buildActivity(VideoActivity::class.java, play).setup().get()
        val web = video.findViewById<WebView>(R.id.wvSportVideo)
        assertTrue(shadowOf(web).lastLoadData.data.contains("src=\"${base}player/3001?autoPlay=0&showDescriptions=0&showLogo=0&autoPlay=1\""))
        video.findViewById<ImageView>(R.id.ivCross).performClick()
        // The cross only finishes the activity, and isFinishing shows that.
        assertTrue(video.isFinishing)

        // A day's video shows its own texts and only its day.
        pager.setCurrentItem(3, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Level-3", "02:10 min", "4", "Muscles Targeted : Hamstrings, Lower Back", "5", "3",
            "Day 2 deadlifts."), fields(details))
        assertEquals(1, view.findViewById<ViewGroup>(R.id.llDays).childCount)
        assertTrue(texts(details).contains("Pull focus"))

        // View PDF opens the program's PDF in PDFViewerActivity, titled by the current video.
        view.findViewById<Button>(R.id.btnViewPDF).performClick()
        val pdf = started(home)
        // The viewer URL embeds the program's file name under the base docs/ folder, the folder
        // the PDFs are served from.
        val url = "http://drive.google.com/viewerng/viewer?embedded=true&url=${base}docs/four_week_strength.pdf"
        assertEquals(PDFViewerActivity::class.java.name, pdf.component!!.className)
        assertEquals(url, pdf.getStringExtra("url"))
        val viewer = Robolectric.buildActivity(PDFViewerActivity::class.java, pdf).setup().get()
        assertEquals(url, shadowOf(viewer.findViewById<WebView>(R.id.wvSportVideo)).lastLoadedUrl)
        // The title is Deadlift, the video on slide 3, which is still current.
        assertEquals("Deadlift", viewer.findViewById<TextView>(R.id.tvTitle).text.toString())

        // Start workout hands the program's videos to TrackingFragment.
        view.findViewById<Button>(R.id.btnForStartWorkout).performClick()
        home.waitFor<TrackingFragment>()
        // trackingDetailsModel is static, so the tracking screen's data can be read directly.
        val model = TrackingFragment.trackingDetailsModel!!
        assertEquals("Four Week Strength", model.tracking_name)
        assertEquals("201", model.from_workout_id)
        assertEquals(listOf("Barbell Squat", "Deadlift"), model.tracking_exercise!!.map { it.title })
        assertEquals("Legs, Strength", model.tracking_exercise!![0].tags)
        // The two exercises carry 4 and 3 sets, matching the Sets shown on slide 0 and slide 3.
        assertEquals(listOf(4, 3), model.tracking_exercise!!.map { it.sets!!.size })
        assertEquals("8", model.tracking_exercise!![0].sets!![0].reps)
    }

    // ---- jobs 5 and 6: workouts for a free user, a paid user's differences ----

    @Test
    fun freeUserBrowsesWorkoutsWithoutStartButtonAndPlaysVideos() {
        val home = freeUserHome()
        val workouts = training(home).page<WorkoutsFragment>()
        assertEquals(2, workouts.adapter!!.itemCount)
        assertEquals(listOf("Core Blast", "Level-1"), rowTexts(workouts, 1))
        val listing = tapRow<WorkoutsListingFragment>(home, workouts, 1)
        assertEquals("Core Blast", listing.tvTitle.text.toString())
        val rv = list(listing)
        val banner = listing.view!!.findViewById<AdView>(R.id.adView)
        assertEquals(View.VISIBLE, banner.visibility)
        // A visible banner with no child views: no ad content is laid out inside it.
        assertEquals(0, banner.childCount)
        assertEquals(listOf("Ten Minute Core", "Level-1", "1", "Muscles Targeted : Abs, Obliques"), rowTexts(rv, 0))

        val details = tapRow<WorkoutsDetailsFragment>(home, rv, 0)
        // The details arguments carry the category's id and name in back_id and back_name.
        assertEquals("12", details.arguments!!.getString("back_id"))
        assertEquals("Core Blast", details.arguments!!.getString("back_name"))
        assertTrue(waitUntil { texts(details).containsAll(listOf("Level-1", "01:00 min", "ten_minute_core.pdf", "View PDF")) })
        // A free user gets no Start Workout button, but does get the ad banner.
        assertEquals(View.GONE, details.view!!.findViewById<Button>(R.id.btnForStartWorkout).visibility)
        assertEquals(View.VISIBLE, details.view!!.findViewById<AdView>(R.id.adView).visibility)

        // Job 6: the video plays; a free user's counter cycles 0..3 as pages finish loading.
        details.view!!.findViewById<ViewPager>(R.id.viewPager).getChildAt(0).findViewById<ImageView>(R.id.ivProgramPage).performClick()
        val play = started(home)
        assertTrue(play.getStringExtra("url")!!.contains("src=\"${base}player/3004?autoPlay=0&showDescriptions=0"))
        // Four VideoActivity instances are built from the same intent; each stays hidden until
        // onPageFinished and is closed with the cross.
        val counts = (1..4).map {
            val video = Robolectric.buildActivity(VideoActivity::class.java, play).setup().get()
            val web = video.findViewById<WebView>(R.id.wvSportVideo)
            assertEquals(View.INVISIBLE, web.visibility)
            shadowOf(web).webViewClient.onPageFinished(web, "about:blank")
            assertEquals(View.VISIBLE, web.visibility)
            video.findViewById<ImageView>(R.id.ivCross).performClick()
            MyPreference(video).videoCount
        }
        // After each close the stored count reads 1, 2, 3, then 0, so the fourth video brings it
        // back to zero.
        assertEquals(listOf(1, 2, 3, 0), counts)
    }

    @Test
    fun paidUserWorkoutDetailsHaveStartButtonAndNoBanner() {
        val home = paidUserHome()
        val listing = tapRow<WorkoutsListingFragment>(home, training(home).page<WorkoutsFragment>(), 0)
        val rv = list(listing, rows = 2)
        // A paid user's listing hides the banner.
        assertEquals(View.GONE, listing.view!!.findViewById<AdView>(R.id.adView).visibility)
        assertEquals(listOf("Total Body Burn", "Level-2", "3", "Muscles Targeted : Quads, Glutes, Chest, Triceps, Abs, Obliques"), rowTexts(rv, 0))
        // Paging for workouts works as it does for programs; Quick Circuit is the first row of
        // page 2.
        pagesAtTheEnd(rv, 2)
        assertEquals("Quick Circuit", rowTexts(rv, 2)[0])
        val details = tapRow<WorkoutsDetailsFragment>(home, rv, 0)
        assertTrue(waitUntil { texts(details).contains("Start Workout") })
        assertEquals(View.GONE, details.view!!.findViewById<AdView>(R.id.adView).visibility)
        details.view!!.findViewById<Button>(R.id.btnForStartWorkout).performClick()
        home.waitFor<TrackingFragment>()
        // Start Workout passes the three exercises of the first workout to TrackingFragment.
        assertEquals(listOf("Barbell Squat", "Push Up", "Plank"), TrackingFragment.trackingDetailsModel!!.tracking_exercise!!.map { it.title })
    }

    @Test
    fun slideAndPdfOpenOnlyPastTheLoginCheckAndStayTappable() {
        val home = paidUserHome()
        for (programs in listOf(true, false)) {
            val details = firstDetails(home, programs, list(firstListing(home, programs)))
            assertTrue(waitUntil { texts(details).contains("View PDF") })
            // Both the first slide's image and View PDF are checked the same way.
            val taps = listOf(slideImage(details), details.view!!.findViewById<Button>(R.id.btnViewPDF))
            // Intents from earlier in the loop are cleared, so assertNull only sees what these
            // taps start.
            shadowOf(home).clearNextStartedActivities()
            for (view in taps) {
                // A failed login-status check must start nothing, and the view must become
                // clickable again once the request ends.
                Backend.server.answerNext("customer/get_login_status", 500)
                view.performClick()
                assertTrue(waitUntil { view.isClickable })
                assertNull(shadowOf(home).nextStartedActivity)
            }
            // Offline, a tap must leave the view clickable at once, with no request waiting.
            offline { for (view in taps) { view.performClick(); assertTrue("offline tap left it untappable", view.isClickable) } }
        }
    }

    /** A one-page list: a plan whose video has no video_url, program_sets or program_reps, then a plan with no videos. */
    private val oddPlans get() = """{"success":true,"doc_folder":"${base}docs/","data":[
        {"id":"901","name":"Odd One","file_name":"","day_info":[],"video_info":[{"video_id":"3001","title":"Barbell Squat",
         "video_frame":"${base}assets/frames/3001.jpg","difficulty":"2","duration":"00:01:30","muscles_targeted":"Quads",
         "tags":["Legs"],"sets":"4","reps":"8","published_p":1}]},
        {"id":"902","name":"Empty One","file_name":"","day_info":[],"video_info":[]}]}"""

    private fun oddPlansWork(programs: Boolean) {
        val home = paidUserHome()
        // Queued before the listing opens, so the listing's first page request gets these two
        // plans.
        Backend.server.answerNext(if (programs) "program_plan/list" else "program_plan/workout_list", 200, oddPlans)
        val rv = list(firstListing(home, programs), rows = 2)
        // A row bound again for the plan without videos shows nothing of the plan before it.
        @Suppress("UNCHECKED_CAST") val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // A fresh holder, bound first to row 0 and then to row 1, shows whether binding a plan
        // without videos clears the texts left by the plan before it.
        val row = adapter.createViewHolder(rv, adapter.getItemViewType(0))
        val shown = { listOf(R.id.tvTitle, R.id.tvLevel, R.id.textViewBodyGroup, R.id.tvMusclesTargeted).map { row.itemView.findViewById<TextView>(it).text.toString() } }
        adapter.bindViewHolder(row, 0)
        assertEquals(listOf("Odd One", "Level-2", "1", "Muscles Targeted : Quads"), shown())
        adapter.bindViewHolder(row, 1)
        // With video_info empty, title, level, count and muscles are all bound as empty text.
        assertEquals(listOf("", "", "", ""), shown())

        // The video without a URL plays nothing; start workout takes the video's own sets and reps.
        val details = firstDetails(home, programs, rv)
        assertTrue(waitUntil { texts(details).contains("01:30 min") })
        shadowOf(home).clearNextStartedActivities()
        // With no video_url the image starts no activity but becomes clickable again.
        slideImage(details).performClick()
        assertTrue(waitUntil { slideImage(details).isClickable })
        assertNull(shadowOf(home).nextStartedActivity)
        details.view!!.findViewById<Button>(R.id.btnForStartWorkout).performClick()
        home.waitFor<TrackingFragment>()
        // Without program_sets the single exercise takes the video's own sets 4 and reps 8: four
        // sets of 8.
        assertEquals(listOf("8", "8", "8", "8"), TrackingFragment.trackingDetailsModel!!.tracking_exercise!!.single().sets!!.map { it.reps })
    }

    @Test
    fun programWithoutVideoUrlOrProgramSetsAndProgramWithoutVideos() = oddPlansWork(programs = true)

    @Test
    fun workoutWithoutVideoUrlOrProgramSetsAndWorkoutWithoutVideos() = oddPlansWork(programs = false)

    // ---- job 7: pushes for a program or a workout ----

    @Test
    fun programPushOpensItsDetailsThroughTheListing() {
        // Called for its setup only; tapPush gives the ContainerActivity reached through the
        // splash screen.
        paidUserHome()
        // A category whose programs fit on one page.
        var home = tapPush("program", "2", "204")
        var details = home.waitFor<ProgramPageDetailsFragment>()
        assertTrue(waitUntil { texts(details).contains("Hold as long as you can.") })
        // After the push opens details, the bottom tabs are enabled again and
        // isFromPushNotification is back to false.
        assertTrue(home.findViewById<View>(R.id.llQA).isEnabled && home.findViewById<View>(R.id.llTraining).isEnabled)
        assertEquals(false, ClientFirebaseMessagingService.isFromPushNotification)
        // ProgramListingFragment.dataModel is static and holds the plan whose details are open.
        assertEquals("First Steps", ProgramListingFragment.dataModel!!.name)

        // A program on the second page of its category.
        home = tapPush("program", "1", "203")
        details = home.waitFor()
        assertEquals("Power Legs", ProgramListingFragment.dataModel!!.name)
        assertTrue(waitUntil { texts(details).contains("01:15 min") })
    }

    @Test
    fun workoutPushOpensItsDetailsThroughTheListing() {
        paidUserHome()
        // Workout 304 in category 12 opens its details; the open plan is read from
        // details.dataModel.
        val home = tapPush("workout", "12", "304")
        val details = home.waitFor<WorkoutsDetailsFragment>()
        assertEquals("Ten Minute Core", details.dataModel.name)
        assertTrue(waitUntil { texts(details).contains("ten_minute_core.pdf") })
        // The Settings tab is enabled again once the push's details are shown.
        assertTrue(home.findViewById<View>(R.id.llSettings).isEnabled)
        assertEquals(false, ClientFirebaseMessagingService.isFromPushNotification)
    }
}
