/*
 * Shows a paged list of programs for the id and name passed in the fragment's arguments, fetched
 * from a REST service. onCreateView reads the arguments, binds the views, and waits for the host
 * activity to confirm the login status. It then takes one of two paths. When the app was opened
 * from a push notification, navigationCaller fetches every page in a chain and builds the list
 * once. Otherwise getProgramListData loads page 1, and the scroll listener set up in setAdapter
 * asks for each next page, with both paths merging pages into mainArrayList and copying that into
 * programListingModel's data, which the adapter displays.
 */
package com.app.phit.screen.program_listing

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.app.phit.R
import com.app.phit.fcm.ClientFirebaseMessagingService
import com.app.phit.retrofit.Constant
import com.app.phit.retrofit.RestManager
import com.app.phit.retrofit.RetrofitError
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.screen.program_listing.model.Datum
import com.app.phit.screen.program_listing.model.ProgramListingModel
import com.app.phit.screen.programsworkouts.ProgramsWorkoutsFragment
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.rotate_loader.RotateDialog
import com.rts.myhelper.netconnection.ConnectionDetector
import retrofit2.Call
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException

class ProgramListingFragment : Fragment() {

    companion object {
        fun newInstance() = ProgramListingFragment()
        var dataModel: Datum? = null
        /**
         * Companion values are shared by every instance of the fragment, and pdfBaseURL is
         * overwritten from docFolder by each response of either loader.
         */
        var pdfBaseURL: String? = ""
    }

    private var restManager: RestManager? = null
    private var id = ""
    var success = false
    var tvForSelectaWorkoutText: TextView? = null
    private var name = ""
    /**
     * Replaced by every response; for pages after the first, its data list is refilled with all
     * merged rows before it reaches the adapter.
     */
    private lateinit var programListingModel: ProgramListingModel
    /**
     * Assigned only in navigationCaller, after each successful page.
     */
    private lateinit var previousProgramListingModel: ProgramListingModel

    lateinit var tvTitle: TextView
    lateinit var rvProgramPage: RecyclerView
    lateinit var pbNewPageLoad:   ProgressBar
    /**
     * The scroll listener raises this before a request, and a failed later page lowers it back, so
     * it always names the page last asked for.
     */
    var page = 1
    var visibleItemCount = 0
    private var trainingId = ""

    var isLoading = true

    /**
     * After page 1 this is the very list held by that page's model, not a copy, so a page-1
     * model's data must never be cleared.
     */
    var mainArrayList: MutableList<com.app.phit.screen.program_listing.model.Datum> = mutableListOf()
    var isAllDataLoad: Boolean? = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_program_listing, container, false)
        getBundle()
        initObj(view)
        // With no connection nothing is requested, and the dialog's OK button leaves the screen.
        if (ConnectionDetector.isConnectingToInternet(activity!!)) {
            (activity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                override fun loginStatus(proceedToInjectApi: Boolean) {
                    if (proceedToInjectApi) {
                        // The == true comparison treats a null flag as false; this path fetches
                        // all pages up front and shows them once, without scroll paging.
                        if (ClientFirebaseMessagingService.isFromPushNotification == true) {
                            navigationCaller()
                        } else {
                            page = 1
                            getProgramListData()
                        }

                    }
                }
            })
        } else {
            customMessage("No connectivity. Please check your internet connection")
        }
        return view
    }

    /**
     * Requests one page and, while the server reports success, calls itself with the next page
     * number, so pages load strictly one after another; the adapter is built only once a response
     * has success false, and a failed call or an exception stops the loader and ends the chain
     * with nothing shown.
     */
    fun navigationCaller() {
        val programList = restManager!!.getService().getProgramList(Constant.GET_PROGRAM_LIST
                + id + "&page=" + page.toString())
        val mActivity = activity
        RotateDialog.newInstance(mActivity).startLoading()
        programList.enqueue(object : retrofit2.Callback<ProgramListingModel> {
            override fun onResponse(call: Call<ProgramListingModel>, response: Response<ProgramListingModel>) {
                try {
                    RotateDialog.newInstance(mActivity).stopLoading()

                    programListingModel = response.body()!!
                    success = programListingModel.success!!
                    pdfBaseURL = programListingModel.docFolder
                    // An empty page falls back to the last merged model (kept from page 1 on), so
                    // the final adapter still shows the pages collected before it.
                    if (programListingModel.data == null) {
                        programListingModel = previousProgramListingModel
                    }

                    if (success) {
                        // Page 1 takes the page's own list; each later page is appended and the
                        // new model's list is refilled with every row so far, e.g. 10 rows on page
                        // 1 plus 10 on page 2 leaves a model holding 20.
                        if (page == 1) mainArrayList = programListingModel.data!!
                        else {
                            mainArrayList.addAll(programListingModel.data!!)
                            programListingModel.data!!.removeAll(programListingModel.data!!)
                            programListingModel.data!!.addAll(mainArrayList)
                        }
                        previousProgramListingModel = programListingModel
                        page++
                        navigationCaller()
                    } else setAdapter()
                } catch (e: Exception) {
                    RotateDialog.newInstance(mActivity).stopLoading()
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<ProgramListingModel>, t: Throwable) {
                RotateDialog.newInstance(activity).stopLoading()
            }
        })
    }

    /**
     * The text is set after show(), and OK both dismisses the dialog and goes back, so every
     * message shown here also closes the screen.
     */
    private fun customMessage(msg: String) {
        var dialog = CustomDialog(activity)
        dialog.show()
        dialog.tvMessage?.text = msg
        dialog.btnOk?.setOnClickListener {
            dialog.dismiss()
            backButtonPress()
        }
    }

    private fun getBundle() {
        if (arguments != null) {
            // When arguments exist, a missing "id" or "name" throws here; without arguments both
            // keep their initial values, and id is appended to the request URL as it is.
            id = arguments!!.getString("id")!!
            name = arguments!!.getString("name")!!

        }
    }

    private fun initObj(v: View) {
        restManager = RestManager()

        val llBack = v.findViewById<LinearLayout>(R.id.llBack)
        rvProgramPage = v.findViewById<RecyclerView>(R.id.rvProgramPage)
        pbNewPageLoad = v.findViewById<ProgressBar>(R.id.pbNewPageLoad)
        tvTitle = v.findViewById<TextView>(R.id.tvTitle)

        // Undoes a few HTML entities in this order, so "&amp;quot;" first becomes "&quot;" and
        // then a double quote.
        tvTitle.text = name
                .replace("&#039;", "'")
                .replace("&;amp", "&")
                .replace("&amp;", "&").replace("&quot;","\"")


        llBack.setOnClickListener { backButtonPress() }
        tvForSelectaWorkoutText = v.findViewById<TextView>(R.id.tvForSelectaWorkoutText)


        // The hint line shows only while ProgramsWorkoutsFragment.fromTracking is set.
        if(ProgramsWorkoutsFragment.fromTracking)
        {
            tvForSelectaWorkoutText!!.visibility = View.VISIBLE
        }
        else
        {
            tvForSelectaWorkoutText!!.visibility = View.GONE
        }
    }

    private fun setAdapter() {
        // The adapter gets the whole model, whose data already holds every merged row, so each new
        // page rebuilds the full list.
        val programListingMyAdapter = ProgramListingMyAdapter(activity, programListingModel,trainingId,name)
        // Read from the old layout manager before it is replaced, for the restore at the end.
        val scrollPlace = rvProgramPage.layoutManager?.onSaveInstanceState()

        var linearLayoutManager = LinearLayoutManager(activity)
        rvProgramPage.layoutManager = linearLayoutManager
        rvProgramPage.adapter = programListingMyAdapter
        // Removing earlier listeners keeps one listener per rebuild, so one scroll cannot raise
        // page twice.
        rvProgramPage.clearOnScrollListeners()
        rvProgramPage.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // E.g. 5 rows on screen starting at position 15 of 20 gives 5 + 15 >= 20, so page
                // goes from 2 to 3 and a request is sent.
                visibleItemCount = linearLayoutManager.childCount
                val totalItemCount = linearLayoutManager.itemCount
                val pastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                // Only a downward scroll that reaches the last row asks for the next page.
                if (dy > 0 && visibleItemCount + pastVisibleItem >= totalItemCount) {
                    if (!isLoading) {
                        isLoading = true
                        page++
                        getProgramListData()
                    }
                }
            }
        })
        // After a later page the adapter is rebuilt, so this scrolls back to where the user was.
        if (page != 1) linearLayoutManager.onRestoreInstanceState(scrollPlace)
    }

    private fun backButtonPress() {
        (activity as ContainerActivity).onDevBackPressed()
        // page goes back to 1 so any later load on this instance starts from the first page.
        page = 1
    }

    private fun getProgramListData() {
        val mActivity = activity
        // Page 1 uses the full-screen loader, while later pages use the small progress bar.
        if (page == 1) RotateDialog.newInstance(mActivity).startLoading()
        if (page != 1) {
            pbNewPageLoad.visibility = View.VISIBLE
        }
        val programList = restManager!!.getService().getProgramList(Constant.GET_PROGRAM_LIST
                + id + "&page=" + page.toString())
        programList.enqueue(object : retrofit2.Callback<ProgramListingModel> {
            override fun onResponse(call: Call<ProgramListingModel>, response: Response<ProgramListingModel>) {
                // A non-2xx response is passed to onFailure as an HttpException, so the loaders
                // are cleared and page is restored there.
                if (!response.isSuccessful) return onFailure(call, HttpException(response))
                if (page == 1) {RotateDialog.newInstance(mActivity).stopLoading()
                }
                if (page != 1) {
                    pbNewPageLoad.visibility = View.GONE
                }
                try {
                    programListingModel = response.body()!!
                    success = programListingModel.success!!
                    pdfBaseURL = programListingModel.docFolder
                    // A null list shows a message on page 1 and resets page to 1; the list read
                    // below then throws into the catch, leaving isLoading true, so scrolling asks
                    // for nothing more.
                    if (programListingModel.data == null) { if (page == 1) customMessage("No program list available")
                        page = 1
                    }
                    // success false ends paging: isLoading stays true, so the scroll listener
                    // stops requesting.
                    if (success) {
                        if (page == 1) mainArrayList = programListingModel.data!!
                        else mainArrayList.addAll(programListingModel.data!!)
                        loadPaginationData()
                        // This is cleared only after a successful page (or a failed later one), so
                        // the scroll listener cannot start a second request while one is in
                        // flight. It starts true, so scrolling before the first load does nothing.
                        isLoading = false
                    } else isAllDataLoad = true
                } catch (e: Exception) { e.printStackTrace() }
            }

            override fun onFailure(call: Call<ProgramListingModel>, t: Throwable) { RotateDialog.newInstance(activity).stopLoading()
                // A later page that failed is asked for again at the next scroll to the list's
                // end. A failed first page leaves nothing to show, so its message goes back.
                if (page != 1) {
                    pbNewPageLoad.visibility = View.GONE
                    page--
                    isLoading = false
                } else if (isAdded) customMessage(RetrofitError.showErrorMessage(t, mActivity!!))
            }
        })
    }

    /**
     * Refills the model only for later pages, because on page 1 mainArrayList is that model's own
     * list and clearing it would empty both.
     */
    private fun loadPaginationData() {
        if (page != 1) {
            programListingModel.data!!.removeAll(programListingModel.data!!)
            programListingModel.data!!.addAll(mainArrayList)
        }
        // On the notification path the adapter is left to navigationCaller; the !! throws if the
        // flag is null.
        if (!ClientFirebaseMessagingService.isFromPushNotification!!)
            setAdapter()
    }
}
