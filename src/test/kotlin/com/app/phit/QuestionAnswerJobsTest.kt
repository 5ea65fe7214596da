/*
 * Robolectric tests of the Q&A tab: asking a question, the remaining-questions counter, the
 * disabled box when none are left, the answers page with its videos and pull-to-refresh, and the
 * push that opens one answer. Each test makes a new customer through direct server posts, marks it
 * paid, optionally files questions, logs in and opens the tab. Server failures are forced with
 * Backend.server.answerNext, and answers are written straight into the server. Dialog messages are
 * read from the last showing dialog that has tvMessage, and answer rows become readable only after
 * the RecyclerView is measured and laid out by hand.
 */
package com.app.phit

import android.content.Intent
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.app.phit.screen.FullScreenVideo.VideoActivity
import com.app.phit.screen.answer.AnswerFragment
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.questionanswer.QuestionAnswerFragment
import com.app.phit.screen.splash.SplashScreen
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
import java.time.Duration

/** Asking the coach a question, reading the answers, and the push that opens one. */
@RunWith(RobolectricTestRunner::class)
class QuestionAnswerJobsTest {
    @Before
    fun backend() {
        appEnvironment()
    }

    // ---- helpers of this file ----

    /** A new paid customer with [asked] questions already sent to the server; gives its email and id. */
    private fun newCustomer(vararg asked: String): Pair<String, String> {
        // nanoTime keeps the address unique within a run.
        val email = "qa${System.nanoTime()}@example.com"
        post("customer/do_signup", "email" to email, "password" to "qapass1", "first_name" to "Quinn")
        // The !! fails the test if the signup did not register the customer.
        val id = Backend.server.customerIdOf(email)!!
        // Made paid so that the Q&A tab opens instead of the subscribe message free users get.
        Backend.server.makePaid(id)
        // Questions filed here count against the allowance: three of them leave 0 remaining.
        for (q in asked) post("question_answer/add", "user_id" to id, "question" to q)
        return email to id
    }

    private fun qaTab(email: String): ContainerActivity {
        val home = settled(logIn(email, "qapass1"))
        home.findViewById<View>(R.id.llQA).performClick()
        assertTrue(home.fragNavController!!.currentFrag is QuestionAnswerFragment)
        // 100 ms on the clock lets the tab's first server replies land.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return home
    }

    private fun answersPage(home: ContainerActivity): AnswerFragment {
        // Tab 1 is the answers page; selecting it moves the pager.
        home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = home.findViewById<ViewPager>(R.id.viewpager)
        // The answers fragment is taken from the pager's adapter at position 1.
        return (pager.adapter as QuestionAnswerFragment.MyPagerAdapter).getItem(1) as AnswerFragment
    }

    /**
     * Text of the newest showing dialog that has a tvMessage view, or null when there is none.
     */
    private fun message(): String? = ShadowDialog.getShownDialogs()
        .lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.tvMessage) != null }
        ?.findViewById<TextView>(R.id.tvMessage)?.text?.toString()

    private fun answerDialog(expected: String) {
        // On a timeout, the failure message shows both the expected and the actual text.
        assertTrue("dialog \"$expected\", was \"${message()}\"", waitUntil { message() == expected })
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<TextView>(R.id.tvMessage) != null }
            .findViewById<View>(R.id.btnOk).performClick()
    }

    /** The answer rows as the list shows them, laid out tall enough for all. */
    private fun answerRows(home: ContainerActivity): List<View> {
        // A short idle so the adapter's latest update is applied first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val rv = home.findViewById<RecyclerView>(R.id.rvAnswer)
        val spec = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        // A RecyclerView creates no children until it is measured and laid out; 1080 × 20000
        // exactly is tall enough for every row.
        rv.measure(spec(1080), spec(20000))
        rv.layout(0, 0, 1080, 20000)
        // A hidden list counts as showing no rows.
        return if (rv.isShown) (0 until rv.childCount).map { rv.getChildAt(it) } else emptyList()
    }

    private fun questionsShown(home: ContainerActivity) =
        answerRows(home).map { it.findViewById<TextView>(R.id.tvTitleQuestion).text.toString() }

    /** The user's pull on the list: what SwipeRefreshLayout does when the pull is released. */
    private fun pullToRefresh(home: ContainerActivity) {
        val layout = home.findViewById<SwipeRefreshLayout>(R.id.strLatestDataInRecyclerView)
        // mListener is private in SwipeRefreshLayout and is read by reflection; calling it is what
        // releasing a pull does.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Spinning right after the call shows the listener started a refresh; it must stop once
        // the reply arrives.
        assertTrue(layout.isRefreshing)
        assertTrue("the spinner stops", waitUntil { !layout.isRefreshing })
    }

    // ---- jobs ----

    @Test
    fun askAQuestionCountsItAndTheRemainingGoesDown() {
        val (email, _) = newCustomer()
        val home = qaTab(email)
        val remaining = home.findViewById<TextView>(R.id.tvQuestionRemaining)
        // A new paid customer starts with 3 questions.
        assertTrue(waitUntil { remaining.text.toString() == "Questions remaining: 3" })
        val box = home.findViewById<EditText>(R.id.etQuestion)
        val submit = home.findViewById<Button>(R.id.btnSubmit)
        // Only spaces counts as an empty question.
        box.setText("   ")
        submit.performClick()
        answerDialog("Please type your question.")
        box.setText("How deep should I squat?")
        // The question is 24 characters long, out of 255 allowed.
        assertEquals("24/255", home.findViewById<TextView>(R.id.tvCountDown).text.toString())
        // a refused login check sends nothing; a server error is told and sends nothing
        Backend.server.answerNext("customer/get_login_status", 500)
        submit.performClick()
        // The button becomes clickable again, and within 1000 no dialog appears.
        assertTrue(waitUntil { submit.isClickable })
        assertFalse(waitUntil(1000) { message() != null })
        Backend.server.answerNext("question_answer/add", 500)
        submit.performClick()
        answerDialog("Something went wrong. Please try again.")
        // The failed send left the count at 3.
        assertEquals("Questions remaining: 3", remaining.text.toString())
        submit.performClick()
        answerDialog("Your question submitted successfully.")
        // A successful send lowers the count to 2, empties the box and leaves Submit enabled.
        assertTrue(waitUntil { remaining.text.toString() == "Questions remaining: 2" })
        assertEquals("", box.text.toString())
        assertTrue(submit.isEnabled)
    }

    @Test
    fun withNoQuestionsLeftTheBoxIsDisabled() {
        val (email, _) = newCustomer("One?", "Two?", "Three?")
        val home = qaTab(email)
        val box = home.findViewById<EditText>(R.id.etQuestion)
        // A null keyListener means the box no longer accepts typing.
        assertTrue(waitUntil { box.keyListener == null })
        assertEquals("Questions remaining: 0", home.findViewById<TextView>(R.id.tvQuestionRemaining).text.toString())
        assertEquals(home.getString(R.string.Disableedittext), box.hint.toString())
        // With the box disabled, the counter reads 0/255.
        assertEquals("0/255", home.findViewById<TextView>(R.id.tvCountDown).text.toString())
        assertFalse(home.findViewById<Button>(R.id.btnSubmit).isEnabled)
    }

    @Test
    fun readAnswersWithTheirVideosAndPlayOne() {
        val (email, id) = newCustomer("How do I hinge?", "Still waiting?")
        val hinge = Backend.server.questionIdsOf(id).first()
        // The first question gets an answer with two linked videos; the second stays pending.
        Backend.server.answerQuestion(hinge, "Push the hips back, spine neutral.", listOf("3003", "3004"))
        val home = qaTab(email)
        answersPage(home)
        // Only the answered question is listed.
        assertTrue(waitUntil { questionsShown(home) == listOf("How do I hinge?") })
        val row = answerRows(home).single()
        assertEquals("Push the hips back, spine neutral.", row.findViewById<TextView>(R.id.tvAnswer).text.toString())
        val videos = row.findViewById<RecyclerView>(R.id.rlAnswerVideo)
        val titles = (0 until videos.childCount).map { videos.getChildAt(it).findViewById<TextView>(R.id.tvTitleVideo).text.toString() }
        // The linked videos come back titled in the order they were given.
        assertEquals(listOf("Deadlift", "Plank"), titles)
        // The no-answers text is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, home.findViewById<View>(R.id.tvNoAnswers).visibility)
        // a refused login check plays nothing, and the thumbnail takes the next tap
        val thumb = videos.getChildAt(1).findViewById<View>(R.id.ivThumbImage)
        Backend.server.answerNext("customer/get_login_status", 500)
        thumb.performClick()
        // The thumbnail is clickable again after the refused check, and no activity was started.
        assertTrue(waitUntil { thumb.isClickable })
        assertNull(shadowOf(home).nextStartedActivity)
        thumb.performClick()
        val play = started(home)
        assertEquals(VideoActivity::class.java.name, play.component!!.className)
        // The player URL names video 3004 with autoplay and descriptions turned off.
        assertTrue(play.getStringExtra("url")!!.contains("player/3004?autoPlay=0&showDescriptions=0"))
    }

    @Test
    fun noAnswersUntilOneIsAnsweredAndEveryRefreshStopsItsSpinner() {
        val (email, id) = newCustomer()
        val home = qaTab(email)
        answersPage(home)
        val none = home.findViewById<View>(R.id.tvNoAnswers)
        // no questions at all: the server answers success:false
        assertTrue(waitUntil { none.visibility == View.VISIBLE })
        pullToRefresh(home)
        // A refresh with still no questions keeps the no-answers text.
        assertEquals(View.VISIBLE, none.visibility)
        // a question still pending is not an answer
        post("question_answer/add", "user_id" to id, "question" to "Rest days?")
        pullToRefresh(home)
        assertEquals(View.VISIBLE, none.visibility)
        // Once the question is answered, the next refresh lists it and hides the text.
        Backend.server.answerQuestion(Backend.server.questionIdsOf(id).single(), "One or two a week.")
        pullToRefresh(home)
        assertEquals(listOf("Rest days?"), questionsShown(home))
        assertEquals(View.INVISIBLE, none.visibility)
    }

    @Test
    fun pushForAnAnswerOpensTheAnswersPageAtIt() {
        val (email, id) = newCustomer("First?", "Second?", "Third?")
        val ids = Backend.server.questionIdsOf(id)
        for (q in ids) Backend.server.answerQuestion(q, "Answer to $q")
        // Logged in before the push is replayed.
        settled(logIn(email, "qapass1"))
        // The same three extras a notification's intent carries, pointing at the second question.
        val push = Intent(RuntimeEnvironment.getApplication(), SplashScreen::class.java)
            .putExtra("content_type", "answer").putExtra("content_id", "").putExtra("content_type_id", ids[1])
        val splash = Robolectric.buildActivity(SplashScreen::class.java, push).setup().get()
        // 100 ms past the splash delay, so the splash opens the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreen.SPLASH_ELAPSED_TIME + 100L))
        val home = follow(splash).get() as ContainerActivity
        assertTrue(home.fragNavController!!.currentFrag is QuestionAnswerFragment)
        // The push already put the pager on the answers page.
        assertEquals(1, home.findViewById<ViewPager>(R.id.viewpager).currentItem)
        val answers = answersPage(home)
        assertTrue(waitUntil { questionsShown(home).size == 3 })
        val at = answers.answerList.indexOfFirst { it.id == ids[1] }
        // The list scrolled to the answer's index in answerList.
        assertEquals(at, answers.scrolledPosition)
        // The row at that index is the second question.
        assertEquals("Second?", questionsShown(home)[at])
        assertEquals(View.INVISIBLE, home.findViewById<View>(R.id.tvNoAnswers).visibility)
    }
}
