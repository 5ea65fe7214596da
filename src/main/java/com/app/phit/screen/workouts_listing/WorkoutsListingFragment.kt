/*
 * Shows a paged list of workouts for the id and name passed in the fragment arguments. The data is
 * fetched with Retrofit and shown in a RecyclerView through WorkoutsListingMyAdapter. onCreateView
 * binds the views, then waits for ContainerActivity to report through LoginStatusListener that it
 * may proceed, and takes one of two paths. navigationCaller fetches every page back to back before
 * drawing the list, while getWorkoutsListData fetches page 1 and then one more page each time a
 * downward scroll reaches the end. Both paths share page, mainArrayList and workoutsListingModel:
 * each successful page is appended to mainArrayList and copied into the newest model, which
 * setAdapter turns into a fresh adapter.
 */
package com.app.phit.screen.workouts_listing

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
import com.app.phit.preference.MyPreference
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
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.rts.myhelper.netconnection.ConnectionDetector

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException

class WorkoutsListingFragment : Fragment() {

    companion object {
        /**
         * Updated from docFolder on every response in both fetch paths. Because it lives in the
         * companion, it outlives this fragment and is the same for every instance.
         */
        var pdfBaseURL: String?=""
        var dataModel: Datum?=null
        fun newInstance(): WorkoutsListingFragment {
            return WorkoutsListingFragment()
        }
    }

    lateinit var rvProgramPage: RecyclerView
    lateinit var tvTitle: TextView
    lateinit var pbNewPageLoad: ProgressBar
    private lateinit var mAdView: AdView
    private var restManager: RestManager? = null
    private lateinit var workoutsListingModel: ProgramListingModel
    private lateinit var previousWorkoutsListingModel: ProgramListingModel
    /**
     * Appended to the list endpoint together with the page number, e.g. id 7 on page 3 requests
     * GET_WORKOUTS_LIST + "7&page=3".
     */
    private var id: String = ""
    private var name: String = ""
    /**
     * Holds the success flag of the latest response. In navigationCaller a false value ends the
     * page loop.
     */
    var success = false
    /**
     * This 1-based page number is read again inside each callback, where it decides which loader
     * to hide and whether the list is replaced or appended to.
     */
    var page = 1
    var tvForSelectaWorkoutText: TextView? = null

    var visibleItemCount: Int = 0

    /**
     * On page 1 this becomes the very list object of that page's model, so appending later pages
     * also grows that first model's list.
     */
    var mainArrayList: MutableList<Datum> = mutableListOf()


    var isAllDataLoad: Boolean? = false
    var isLoading: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_program_listing, container, false)

        getBundle()
        initObj(view)
        // For free users the ad is loaded but kept hidden until getWorkoutsListData gets a
        // response, which makes it visible.
        val sharedPreferences = MyPreference(activity!!)
        if (sharedPreferences.userType == "freeuser") {
            val adRequest = AdRequest.Builder().build()
            mAdView.loadAd(adRequest)
            mAdView.visibility = View.GONE


        }
        // Without a connection no request is made and only a message is shown.
        if (ConnectionDetector.isConnectingToInternet(activity!!)) {
            (activity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                override fun loginStatus(proceedToInjectApi: Boolean) {
                    if (proceedToInjectApi) {
                        // A launch from a push notification loads every page up front through
                        // navigationCaller instead of paging on scroll.
                        if (ClientFirebaseMessagingService.isFromPushNotification == true)
                        {
                            navigationCaller()
                        }
                        else
                        {
                            page = 1
                            getWorkoutsListData()

                        }

                    }
                }
            })
        } else {
            customMessage("No connectivity. Please check your internet connection")
        }

        return view
    }

    // Requests successive pages until the server reports no more data, then shows the list
    private fun navigationCaller() {
        // Starts from the current value of page. Each successful response increments page and
        // calls this method again from its callback, so requests go out one after another, never
        // in parallel.
        val workoutsList: Call<ProgramListingModel> = restManager!!.service.getWorkoutsList(Constant.GET_WORKOUTS_LIST + id + "&page="+ page.toString())

        val mActivity = activity
        RotateDialog.newInstance(mActivity).startLoading()
        workoutsList.enqueue(object : Callback<ProgramListingModel> {
            override fun onResponse(call: Call<ProgramListingModel>, response: Response<ProgramListingModel>) {
                try {
                    RotateDialog.newInstance(mActivity).stopLoading()
                    // A missing body or success flag throws here. The catch below stops the loader
                    // and ends the chain without drawing the list.
                    workoutsListingModel = response.body()!!
                    success = workoutsListingModel.success!!
                    pdfBaseURL = workoutsListingModel.docFolder
                    // Example: pages 1 and 2 return 10 items each, and page 3 returns no data with
                    // success false. The model falls back to the 20-item one, and setAdapter draws
                    // all 20.
                    if (workoutsListingModel.data == null) {
                        workoutsListingModel = previousWorkoutsListingModel
                    }
                    if (success) {
                        if (page == 1) {
                            // The first page's list becomes the accumulator for the pages that
                            // follow.
                            mainArrayList = workoutsListingModel.data!!

                        } else {
                            mainArrayList.addAll(workoutsListingModel.data!!)
                            // mainArrayList now holds every page so far, so clearing this page's
                            // list and refilling it makes the model carry the full accumulated
                            // list. previousWorkoutsListingModel keeps it (from page 1 on) for the
                            // null-data fallback.
                            workoutsListingModel.data!!.removeAll(workoutsListingModel.data!!)
                            workoutsListingModel.data!!.addAll(mainArrayList)


                        }
                        previousWorkoutsListingModel = workoutsListingModel
                        page++
                        navigationCaller()

                    } else {
                        // Success false ends the loop, and setAdapter draws whatever
                        // workoutsListingModel holds at that moment.
                        setAdapter()
                    }
                } catch (e: Exception) {
                    RotateDialog.newInstance(mActivity).stopLoading()
                    e.printStackTrace()
                }
            }

            // A failed request ends the chain with the loader stopped but no message and no list.
            override fun onFailure(call: Call<ProgramListingModel>, t: Throwable) {
                RotateDialog.newInstance(activity).stopLoading()
            }

        })

    }



    /**
     * Shows the message in a CustomDialog whose OK button only closes it.
     */
    private fun customMessage(msg: String) {
        val dialog = CustomDialog(activity)
        dialog.show()
        dialog.tvMessage?.text = msg
        dialog.btnOk?.setOnClickListener {
            dialog.dismiss()
        }

    }


    /**
     * If there are no arguments, id and name stay empty, so the request goes out with an empty id
     * and the title is blank.
     */
    private fun getBundle() {
        arguments?.let {
            id = it.getString("id")
            name = it.getString("name")
        }

    }

    /**
     * Must run before any request, since both fetch paths use restManager and the views bound
     * here.
     */
    private fun initObj(view: View) {
        restManager = RestManager()
        val llBack = view.findViewById<LinearLayout>(R.id.llBack)
        rvProgramPage = view.findViewById(R.id.rvProgramPage)
        tvTitle = view.findViewById(R.id.tvTitle)
        mAdView = view.findViewById(R.id.adView)
        tvForSelectaWorkoutText = view.findViewById(R.id.tvForSelectaWorkoutText)
        pbNewPageLoad = view.findViewById(R.id.pbNewPageLoad)
        tvTitle.text = name
        llBack.setOnClickListener {
            backButtonPress()
        }

        // The hint text is shown only when ProgramsWorkoutsFragment.fromTracking is set.
        if (ProgramsWorkoutsFragment.fromTracking) {
            tvForSelectaWorkoutText!!.visibility = View.VISIBLE
        } else {
            tvForSelectaWorkoutText!!.visibility = View.GONE
        }
    }

    private fun setAdapter() {
        // A new adapter and layout manager are built on every call, so the whole accumulated model
        // is redrawn after each page.
        val adapter = WorkoutsListingMyAdapter(activity, workoutsListingModel, id, name)
        // Read before the layout manager is replaced, because the new one starts at the top.
        val scrollPlace = rvProgramPage.layoutManager?.onSaveInstanceState()
        val linearLayoutManager = LinearLayoutManager(activity)
        rvProgramPage.layoutManager = linearLayoutManager
        rvProgramPage.adapter = adapter
        // Users with an empty userType get no scroll listener, so on this path they only ever see
        // page 1.
        if (MyPreference(activity!!).userType != "") {
            // setAdapter runs once per page, so older listeners are removed to keep a single
            // listener and one request per scroll to the end.
            rvProgramPage.clearOnScrollListeners()
            rvProgramPage.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    visibleItemCount = linearLayoutManager.childCount
                    var totalItemCount = linearLayoutManager.itemCount
                    // Example: with 20 items, 6 rows on screen and the first visible row at
                    // position 14, 6 + 14 = 20 ≥ 20, so a downward scroll asks for the next page.
                    var pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition()

                    // Only downward scrolls that reach the last row request more, so scrolling
                    // back up never fetches a page.
                    if (dy > 0 && visibleItemCount + pastVisibleItems >= totalItemCount) {
                        // isLoading starts true and only becomes false after a successful page or
                        // a failed later one, so no scroll request fires before page 1 arrives. It
                        // stays true after an empty response, which stops further paging.
                        if (!isLoading) {
                            // Set before the call, so further scroll events while the request is
                            // pending cannot start a second one.
                            isLoading = true
                            page++
                            getWorkoutsListData()
                        }
                    }
                }
            })

            // After a later page rebuilds the adapter, the list goes back to where the user was
            // instead of the top.
            if (page != 1)
            {
                linearLayoutManager.onRestoreInstanceState(scrollPlace)
            }
        }
    }

    /**
     * Leaves the screen through ContainerActivity's own back handling.
     */
    internal fun backButtonPress() {
        (activity as ContainerActivity).onDevBackPressed()
    }

    private fun getWorkoutsListData() {
        val mActivity = activity
        // Page 1 blocks the screen with the rotating loader. Later pages only show the small
        // progress bar, so the list stays usable while they load.
        if (page == 1) {
            RotateDialog.newInstance(mActivity).startLoading()
        }
        if (page != 1) {
            pbNewPageLoad.visibility = View.VISIBLE
        }
        val workoutsList: Call<ProgramListingModel> = restManager!!.service.getWorkoutsList(Constant.GET_WORKOUTS_LIST + id + "&page="+ page.toString())


        // Read once when the request starts, and used in the callback to decide whether to show
        // the ad.
        val userType = MyPreference(activity!!).userType
        workoutsList.enqueue(object : Callback<ProgramListingModel> {
            override fun onResponse(call: Call<ProgramListingModel>, response: Response<ProgramListingModel>) {
                // Non-2xx answers go through onFailure, so they get the same loader cleanup, page
                // rollback and error message as network errors.
                if (!response.isSuccessful) return onFailure(call, HttpException(response))
                if (page == 1) {
                    RotateDialog.newInstance(mActivity).stopLoading()
                }
                if (page != 1) {

                    pbNewPageLoad.visibility = View.GONE
                }
                // A missing body or success flag, or a successful response with no data, throws
                // from a non-null assertion here. The catch only logs it, so the list is left
                // unchanged.
                try {
                    workoutsListingModel = response.body()!!
                    success = workoutsListingModel.success!!
                    pdfBaseURL = workoutsListingModel.docFolder

                    if (workoutsListingModel.data == null) {
                        // Only an empty first page shows this dialog. It is not cancelable, and
                        // its OK button also leaves the screen.
                        if (page == 1) {
                            val dialog = CustomDialog(activity)
                            dialog.setCancelable(false)
                            dialog.show()
                            dialog.tvMessage?.text = "No workout list available"
                            dialog.btnOk?.setOnClickListener {
                                dialog.dismiss()
                                backButtonPress()
                            }
                        }

                        page = 1
                    }


                    // The free-user ad becomes visible once the first response arrives.
                    if (userType == "freeuser") {
                        mAdView.visibility = View.VISIBLE
                    }
                    if (success) {
                        // Example: pages 1 and 2 return 10 items each. After page 2, mainArrayList
                        // holds 20, and loadPaginationData copies those 20 into the page-2 model
                        // before setAdapter draws it.
                        if (page == 1) {
                            mainArrayList = workoutsListingModel.data!!
                        } else {
                            mainArrayList.addAll(workoutsListingModel.data!!)
                        }
                        loadPaginationData()
                        // Cleared only after the list has been redrawn, so the scroll listener
                        // accepts a new request only once this page is on screen.
                        isLoading = false

                    }
                    else
                    {
                        isAllDataLoad = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ProgramListingModel>, t: Throwable) {
                // Uses the fragment's activity at the time of failure, not the one captured when
                // the request started.
                RotateDialog.newInstance(activity).stopLoading()
                // A later page that failed is asked for again at the next scroll to the list's
                // end. The message needs the screen to be still shown.
                if (page != 1) {
                    pbNewPageLoad.visibility = View.GONE
                    page--
                    isLoading = false
                }
                if (isAdded) customMessage(RetrofitError.showErrorMessage(t, mActivity!!))
            }
        })
    }

    internal fun loadPaginationData() {
        // On page 1 the model's list already is mainArrayList, so nothing needs copying.
        if (page != 1) {
            // Replace the current page's items with the accumulated list
            workoutsListingModel.data!!.removeAll(workoutsListingModel.data!!)
            workoutsListingModel.data!!.addAll(mainArrayList)
        }

        // In the push-notification flow this path does not draw the list.
        if (!ClientFirebaseMessagingService.isFromPushNotification!!)
        {
            setAdapter()
        }


    }
}
