/*
 * Hosts a two-page pager, programs at position 0 and workouts at position 1, with two segment
 * buttons that pick the page and swap their two colour values. onCreateView reads the stored user
 * type, builds the views, collects the buttons, builds the adapter and then wires the click
 * listeners, so the shared `selection` field ("P" or "W") must be set before initView and
 * setViewPagerAdapter read it. A free user is held on workouts, and the programs button opens a
 * subscription dialog instead of switching pages. The launching intent's "content_type" extra can
 * preselect either page. The companion flag fromTracking decides whether the header and back
 * button appear.
 */
package com.app.phit.screen.programsworkouts

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.app.phit.R
import com.app.phit.fcm.ClientFirebaseMessagingService
import com.app.phit.preference.MyPreference
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.program_category.ProgramsFragment
import com.app.phit.screen.workouts_category.WorkoutsFragment
import com.app.phit.utility.DeleteConfirmationDialog
import com.google.firebase.analytics.FirebaseAnalytics

import project.com.utillibrary.CommonMethods

class ProgramsWorkoutsFragment : Fragment() {

    companion object {
        fun newInstance() = ProgramsWorkoutsFragment()
        /**
         * Process-wide flag shared by every instance; initView reads it only when the view is
         * built, so changing it later has no effect until the view is created again.
         */
        var fromTracking = false

    }

    private var tvForPageHeader: TextView? = null
    lateinit var programBtn: Button
    lateinit var workoutBtn: Button
    private var programsFragment: ProgramsFragment? = null
    private var mViewPager: ViewPager? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var workoutsFragment: WorkoutsFragment? = null
    private var llTabButtons: LinearLayout? = null
    private var buttonList: MutableList<Button>? = null
    /**
     * Empty means no choice yet; setViewPagerAdapter colours it like "P", and the pager stays on
     * page 0.
     */
    private var selection: String = ""
    var llBack: LinearLayout? = null


    /**
     * Index 0 is programs and index 1 is workouts, matching the pager positions, so every colour
     * swap in this class indexes buttons by page number.
     */
    private fun initSegmentButtons(view: View) {
        buttonList = ArrayList()
        programBtn = view.findViewById(R.id.btnPrograms)
        workoutBtn = view.findViewById(R.id.btnWorkouts)

        buttonList!!.add(programBtn)
        buttonList!!.add(workoutBtn)

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity!!)
        super.onCreate(savedInstanceState)
        //Free User
        val userType = MyPreference(activity!!).userType
        // Set before initView and setViewPagerAdapter run, so both see "W": the header becomes
        // "Workout" when tracking, and the pager opens on page 1.
        if (userType == "freeuser") {
            selection = "W"
        }
        val view = inflater.inflate(R.layout.fragment_programs_workouts, container, false)
        initView(view)
        initSegmentButtons(view)
        setViewPagerAdapter()

        // A content_type of "program" or "workout" overrides the earlier choice, and any other
        // value leaves it as is; the "program" branch moves to page 0 without the free-user check
        // that a button click makes.
        if (activity!!.intent.extras != null) {
            if (activity!!.intent.extras.getString("content_type") != null) {
                if (activity!!.intent.extras.getString("content_type").equals("program")) {
                    // Static flag on the messaging service class, set here for other code to read;
                    // this class never reads it.
                    ClientFirebaseMessagingService.isFromProgram = true
                    buttonList!!.get(0).setTextColor(Color.parseColor("#272625"))
                    buttonList!!.get(0).setBackgroundColor(Color.parseColor("#ECC347"))
                    buttonList!!.get(1).setTextColor(Color.parseColor("#ECC347"))
                    buttonList!!.get(1).setBackgroundColor(Color.parseColor("#272625"))
                    selection = "P"
                    mViewPager!!.currentItem = 0
                    programBtn.performClick()
                } else if (activity!!.intent.extras.getString("content_type").equals("workout")) {
                    ClientFirebaseMessagingService.isFromProgram = false
                    buttonList!!.get(0).setTextColor(Color.parseColor("#ECC347"))
                    buttonList!!.get(0).setBackgroundColor(Color.parseColor("#272625"))
                    buttonList!!.get(1).setTextColor(Color.parseColor("#272625"))
                    buttonList!!.get(1).setBackgroundColor(Color.parseColor("#ECC347"))
                    selection = "W"
                    mViewPager!!.currentItem = 1
                    workoutBtn.performClick()
                }
            }
        }
        // For a free user a click never changes the page; only paid users switch to programs.
        programBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // check user type
                if (userType == "freeuser") {
                    // The dialog's stock message is replaced with the not-subscribed text; Cancel
                    // only dismisses it.
                    val dialog = DeleteConfirmationDialog(activity)
                    dialog.show()
                    val tvMessage = dialog.tvMessage
                    tvMessage!!.setText(R.string.Not_subscribed_user)
                    val btnCancel = dialog.btnCancel
                    btnCancel?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dialog.dismiss()
                        }
                    })
                    val btnOk = dialog.btnOk
                    // OK logs FREEMIUM_TO_PREMIUM_CONVERTING with item name Ok_Click, dismisses
                    // the dialog, then hands the sign-up page to whatever app handles ACTION_VIEW.
                    btnOk?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            val bundle = Bundle()
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Ok_Click")
                            mFirebaseAnalytics?.logEvent("FREEMIUM_TO_PREMIUM_CONVERTING", bundle)
                            dialog.dismiss()
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://fitness-app.example/signup"))
                            activity!!.startActivity(intent)
                        }
                    })

                } else {
                    // programsFragment was set by setViewPagerAdapter earlier in onCreateView, so
                    // it is non-null by the time a click arrives; the user type is passed on to
                    // that page.
                    programsFragment!!.freemiumChecking(userType)
                    buttonList!!.get(0).setTextColor(Color.parseColor("#272625"))
                    buttonList!!.get(0).setBackgroundColor(Color.parseColor("#ECC347"))
                    buttonList!!.get(1).setTextColor(Color.parseColor("#ECC347"))
                    buttonList!!.get(1).setBackgroundColor(Color.parseColor("#272625"))
                    selection = "P"
                    mViewPager!!.currentItem = 0

                }

            }
        })
        // Workouts have no user-type check, so this page is always reachable.
        workoutBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                buttonList!!.get(0).setTextColor(Color.parseColor("#ECC347"))
                buttonList!!.get(0).setBackgroundColor(Color.parseColor("#272625"))
                buttonList!!.get(1).setTextColor(Color.parseColor("#272625"))
                buttonList!!.get(1).setBackgroundColor(Color.parseColor("#ECC347"))
                selection = "W"
                mViewPager!!.currentItem = 1
            }
        })

        return view
    }

    private fun initView(view: View?) {
        mViewPager = view!!.findViewById(R.id.viewpager)
        llTabButtons = view.findViewById(R.id.llTabButtons)
        tvForPageHeader = view.findViewById(R.id.tvForPageHeader)
        llBack = view.findViewById(R.id.llBack)
        // The cast requires the host activity to be a ContainerActivity; back handling is
        // delegated to its onDevBackPressed.
        llBack!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (activity as ContainerActivity).onDevBackPressed()
            }

        })
        // The header and the back button are shown only when the shared tracking flag is set.
        // Otherwise the back button is hidden. A free user's "W" is kept, so the locked programs
        // page does not open.
        if (fromTracking) {
            // Called from onCreateView before any adapter is set, so currentItem is still 0 and
            // the branch depends on selection alone: "W" gives "Workout", while "" or "P" gives
            // "Program" and stores "P".
            if (mViewPager!!.currentItem == 0 && selection != "W") {
                tvForPageHeader!!.text = "Program"
                selection = "P"
                llBack?.visibility = View.VISIBLE
            } else {
                selection = "W"
                tvForPageHeader!!.text = "Workout"
                llBack?.visibility = View.VISIBLE
            }
        } else {
            llBack?.visibility = View.GONE
        }
    }

    /**
     * Builds the adapter, applies `selection` to the page and button colours, and adds a
     * page-change listener, in that order.
     */
    private fun setViewPagerAdapter() {
        val commonMethods = CommonMethods(activity)
        val titles = this.resources.getStringArray(R.array.fragment_programs_workouts_name_list)
        // Page fragments are built the first time the view is created; a view created again (back
        // from the stack) gets the pages that the child fragment manager still holds and the
        // adapter shows again. Their order here has to match buttonList and the titles array.
        programsFragment = childFragmentManager.fragments.filterIsInstance<ProgramsFragment>().firstOrNull() ?: ProgramsFragment()
        workoutsFragment = childFragmentManager.fragments.filterIsInstance<WorkoutsFragment>().firstOrNull() ?: WorkoutsFragment()
        val list: ArrayList<Fragment> = ArrayList()
        list.add(programsFragment!!)
        list.add(workoutsFragment!!)
        // Using the child fragment manager keeps the page fragments nested in this fragment's
        // lifecycle, which is what lets the lookups above find them again.
        mViewPager!!.adapter = MyPagerAdapter(this.childFragmentManager, list, titles)
        // Only "W" moves the pager; the else branch below covers both "P" and the empty initial
        // value.
        if (selection == "W") {
            mViewPager!!.currentItem = 1

        }
        if (selection == "W") {
            buttonList!!.get(0).setTextColor(Color.parseColor("#ECC347"))
            buttonList!!.get(0).setBackgroundColor(Color.parseColor("#272625"))
            buttonList!!.get(1).setTextColor(Color.parseColor("#272625"))
            buttonList!!.get(1).setBackgroundColor(Color.parseColor("#ECC347"))
        } else {
            buttonList!!.get(0).setTextColor(Color.parseColor("#272625"))
            buttonList!!.get(0).setBackgroundColor(Color.parseColor("#ECC347"))
            buttonList!!.get(1).setTextColor(Color.parseColor("#ECC347"))
            buttonList!!.get(1).setBackgroundColor(Color.parseColor("#272625"))
        }

        mViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The keyboard is hidden only when the workouts page is selected and
            // isFromPushNotification is false; that flag must be non-null by then, or the !!
            // throws.
            override fun onPageSelected(position: Int) {
                // Prints the selected page index to standard output.
                println(position)
                if (position == 1) {
                    if (!ClientFirebaseMessagingService.isFromPushNotification!!) {
                        // `view` here is the fragment's root view, which exists once onCreateView
                        // has returned and the user is paging.
                        commonMethods.hideSoftKeyboard(view)
                    }
                }
            }
        })
    }

    /**
     * Pages come straight from the list by position; fragmentNames needs at least as many entries
     * as the list, or getPageTitle throws for the last positions.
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


}
