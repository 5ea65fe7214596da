/*
 * Shows a two-page swipeable pager whose tabs hold a QuestionFragment at position 0 and an
 * AnswerFragment at position 1. onCreateView binds the pager and tab views, then builds the
 * adapter and links the tabs. Only after that can it select a tab, because tabs exist only once
 * setupWithViewPager has read the adapter. The static push flag on ClientFirebaseMessagingService
 * is read at creation, to jump to the answer tab, and again on each page change, to decide whether
 * to hide the keyboard.
 */
package com.app.phit.screen.questionanswer

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.app.phit.R
import com.app.phit.fcm.ClientFirebaseMessagingService
import com.app.phit.screen.answer.AnswerFragment
import com.app.phit.screen.question.QuestionFragment

import project.com.utillibrary.CommonMethods

class QuestionAnswerFragment : Fragment() {

    private var mViewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    private var questionFragment: QuestionFragment? = null
    private var answerFragment: AnswerFragment? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreate(savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_question_answer, container, false)


        initView(view)

        setViewPagerAdapter()

        // Opened from a push notification carrying a content type: show the second tab
        val isCheckPush = ClientFirebaseMessagingService.isFromPushNotification!!
        // The !! throws if the push flag is null, so it must be set before this fragment's view is
        // created.
        if (isCheckPush) {
            if (activity!!.intent.extras != null && activity!!.intent.extras.getString("content_type") != null) {
                // Index 1 is the AnswerFragment, because the fragments list adds it second.
                tabLayout!!.getTabAt(1)!!.select()
            }
        }

        return view
    }


    private fun initView(view: View?) {

        mViewPager = view!!.findViewById(R.id.viewpager)
        tabLayout = view.findViewById(R.id.tab_layout)

    }

    private fun setViewPagerAdapter() {

        val context = activity as Context
        val commonMethods = CommonMethods(context)

        // Titles are matched to pages by index, so this array needs at least two entries or
        // getPageTitle fails for position 1.
        val fragmentNames = resources.getStringArray(R.array.fragment_name_list)

        questionFragment = QuestionFragment()
        answerFragment = AnswerFragment()

        val fragments = ArrayList<Fragment>()

        fragments.add(questionFragment!!)
        fragments.add(answerFragment!!)

        // childFragmentManager nests the pages under this fragment rather than under the activity.
        mViewPager!!.adapter = MyPagerAdapter(childFragmentManager, fragments, fragmentNames)

        // This must follow the adapter assignment: it creates one tab per adapter page, titled
        // through getPageTitle.
        tabLayout!!.setupWithViewPager(mViewPager)

        mViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                println(position)
                // Selecting the answer page hides the keyboard unless the push flag is set. Here
                // view is the fragment's root view at callback time.
                if (position == 1) {
                    val isCheckPush = ClientFirebaseMessagingService.isFromPushNotification!!
                    if (!isCheckPush)
                        commonMethods.hideSoftKeyboard(view)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }

    /**
     * Hands back the same prebuilt fragment instances for each position, so the page count equals
     * the list size, two here.
     */
    inner class MyPagerAdapter(var fragmentManager: FragmentManager, var fragmentList: List<Fragment>, var fragmentNames: Array<String>) : FragmentPagerAdapter(fragmentManager) {

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return fragmentNames[position]
        }

    }

    companion object {

        fun newInstance(): QuestionAnswerFragment {
            return QuestionAnswerFragment()
        }
    }

}
