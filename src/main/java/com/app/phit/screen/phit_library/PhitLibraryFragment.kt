/*
 * Shows the exercise video library as a list the user can search by title and filter by level or
 * tag, fetching every page from the server one after another. onCreateView builds the screen once
 * per fragment instance; for paid users a once-a-day subscription check runs first, and a failed
 * check logs the user out. Each page is appended to mainArrayList, the whole list is sorted by
 * title, unpublished videos are dropped and the rest copied into allLibraryModel, while
 * libraryModel holds what the adapter shows. Search and filter both rebuild libraryModel from
 * allLibraryModel, and the chosen filter, kept in MyApplication, is reapplied after every page. In
 * the tracking flow the selected videos are gathered into the shared
 * arrayListForCustomWorkoutDataModel.
 */
package com.app.phit.screen.phit_library

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.app.phit.R
import com.app.phit.fcm.ClientFirebaseMessagingService
import com.app.phit.my_application.MyApplication
import com.app.phit.preference.MyPreference
import com.app.phit.retrofit.RestManager
import com.app.phit.retrofit.RetrofitError
import com.app.phit.screen.Tracking.custom_workout.add_custom_workout.customWorkoutselectAdapter
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.login.LoginActivity
import com.app.phit.screen.phit_library.model.LibraryModel
import com.app.phit.screen.phit_library.model.VideoModel
import com.app.phit.screen.profile.ProfileFragment
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.rotate_loader.RotateDialog
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.rts.myhelper.deviceinfo.DeviceResolution
import com.rts.myhelper.netconnection.ConnectionDetector

import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException

class PhitLibraryFragment : Fragment() {
    /**
     * Inflated only on the first onCreateView and returned again on later calls, so the list and
     * search text stay while this fragment instance lives.
     */
    private lateinit var myView: View
    lateinit var rvHomePhitLibrary: RecyclerView
    /**
     * The list the adapter shows; search, filter and each page load rebuild it by clearing and
     * refilling its data list.
     */
    private lateinit var libraryModel: LibraryModel
    /**
     * Master copy of every published video loaded so far, in title order; search and filter only
     * read from it.
     */
    private lateinit var allLibraryModel: LibraryModel
    lateinit var filter: ImageView
    internal lateinit var etSearch: EditText
    lateinit var ivCancelIcon: ImageView
    private lateinit var tvNoVideo: TextView
    internal lateinit var popupWindow: PopupWindow
    var isShowing = false
    private lateinit var myAdapter: PhitLibraryMyAdapter
    private var restManager: RestManager? = null
    val linearLayoutManager = LinearLayoutManager(activity)
    /**
     * Filter entries in insertion order without repeats: "Sort A-Z", then levels, then tags, as
     * filled by updateUI.
     */
    internal var filterDropDown: LinkedHashSet<String> = LinkedHashSet()
    private lateinit var tvNoItemsFound: TextView
    /**
     * True while the last page request came back with success, meaning another page is being
     * fetched; searchByTitle waits while it is true.
     */
    var success = false
    //Pagination variables
    var mainArrayList: MutableList<VideoModel> = mutableListOf()
    /**
     * Next page to request; only page 1 shows the loading dialog.
     */
    private var pageNumber = 1
    var loading = false
    private var itemCount: Int=0
    /**
     * Set on the first onCreateView so later calls reuse myView instead of inflating and loading
     * again.
     */
    private var isloadSecondTime=false
    var llBack: LinearLayout? = null
    var tvForLibraryName: TextView? = null
    var rlForexerciseSelectingText: RelativeLayout? = null
    var llHomePhitLibrary: LinearLayout? =null
    var btnForSaveMyWorkout: Button? = null
    var tvForSaveWorkout: TextView? = null
    private lateinit var mInterstitialAd: InterstitialAd
    private var isloadAd=false
    private  lateinit var mFirebaseAnalytics:FirebaseAnalytics

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        mFirebaseAnalytics=FirebaseAnalytics.getInstance(activity!!)
        // Free users get the same setup as paid users plus an interstitial ad, which is loaded
        // here and shown as soon as it has loaded.
        if(MyPreference(activity!!).userType == "freeuser") {
            if (!isloadSecondTime) {
                isloadSecondTime=true
                myView = inflater.inflate(R.layout.fragment_phit_library, container, false)
                MobileAds.initialize(activity, getString(R.string.ap_id))
                mInterstitialAd= InterstitialAd(activity)
                mInterstitialAd.adUnitId = activity!!.getString(R.string.interstitial_full_screen)
                mInterstitialAd.loadAd(AdRequest.Builder().build())
                mInterstitialAd.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        if(mInterstitialAd.isLoaded)
                        {
                            isloadAd=true
                            mInterstitialAd.show()
                        }
                    }
                    override fun onAdClosed() {
                        isloadAd=false
                        super.onAdClosed()
                    }
                }
                initObj(myView)
                clickEvent()
                if (ConnectionDetector.isConnectingToInternet(activity!!))
                {
                    if (mainArrayList.isEmpty()) {
                        checkSubscription()
                    }
                }
                else customMessage("No connectivity. Please check your internet connection")
            } else {
                // For half a second after the kept view is returned, text changes in etSearch
                // don't run searchByTitle; then the same watcher is attached again.
                etSearch.removeTextChangedListener(textWatcher)
                Handler().postDelayed({
                    etSearch.addTextChangedListener(textWatcher)
                }, 500)
            }
        }
        else {
            if (!isloadSecondTime) {
                isloadSecondTime=true
                myView = inflater.inflate(R.layout.fragment_phit_library, container, false)
                initObj(myView)
                clickEvent()
                if (ConnectionDetector.isConnectingToInternet(activity!!))
                {
                    if (mainArrayList.isEmpty()) {
                        checkSubscription()
                    }
                }
                else customMessage("No connectivity. Please check your internet connection")
            } else {
                etSearch.removeTextChangedListener(textWatcher)
                Handler().postDelayed({
                    etSearch.addTextChangedListener(textWatcher)
                }, 500)
            }
        }
        // Outside the tracking flow the back row, save controls and selection hint are hidden and
        // the title is fixed.
        if (isFromTracking==false)
        {
            llBack?.visibility=View.GONE
            tvForLibraryName?.text = "Exercise Library"
            btnForSaveMyWorkout?.visibility=View.GONE
            tvForSaveWorkout?.visibility = View.GONE
            rlForexerciseSelectingText?.visibility = View.GONE
        }

        // Leaving clears the saved filter so the next visit starts unfiltered.
        llBack?.setOnClickListener {
            MyApplication.singleton.mySelectedFilterItem = ""
            (activity as ContainerActivity).onDevBackPressed()
        }
        // Collects the selected videos into the shared companion list in the order of
        // customWorkoutselectAdapter.videoIds, each matched by videoId against allLibraryModel; an
        // id with no match adds nothing, and an id matching several entries adds each of them.
        tvForSaveWorkout!!.setOnClickListener {
            arrayListForCustomWorkoutDataModel.clear()
            for (element in customWorkoutselectAdapter.videoIds) {
                for (item in allLibraryModel.data)
                {
                    if (item.videoId.equals(element))
                    {
                        arrayListForCustomWorkoutDataModel.add(PhitLibraryMyAdapter.CustomWorkoutDataModel(item.title, item.tags, item.sets  , item.reps, item.videoId))
                    }
                }
            }
            MyApplication.singleton.mySelectedFilterItem = ""
            (activity as ContainerActivity).onDevBackPressed()
        }
        return myView
    }

    /**
     * Paid users are checked against the server when the stored day, as MM/dd/yyyy, differs from
     * today; the day is stored only after a successful check, so after one success the check is
     * skipped until the date changes. Free users and already-checked paid users go straight to
     * loading.
     */
    private fun checkSubscription() {
        val dateFormat = SimpleDateFormat("MM/dd/yyyy")
        val currentDate = Date()
        val myDate = dateFormat.format(currentDate)
        val myPreference = MyPreference(activity!!)
        if(myPreference.currentDate!=myDate && myPreference.userType == "paiduser")
        {
            val customerId=myPreference.userId
            checkSubcription(customerId, myDate)
        }
        else
        {
            // The profile and library requests are both enqueued at once; the search watcher is
            // attached only here, once loading has begun.
            doGetprofile()
            getPhitData()
            search()
        }
    }

    /**
     * Static state that outlives any one fragment instance and is shared with other screens.
     */
    companion object {
        fun newInstance(): PhitLibraryFragment {
            return PhitLibraryFragment()
        }
        /**
         * Read in onCreateView and on back; while false the workout-building controls are hidden
         * and back uses the activity's normal handling.
         */
        var isFromTracking: Boolean = false
        /**
         * Cleared and refilled each time the save control is tapped, so each save replaces the
         * previous selection.
         */
        var arrayListForCustomWorkoutDataModel: ArrayList<PhitLibraryMyAdapter.CustomWorkoutDataModel> = ArrayList()
    }

    /**
     * Finds the views and creates fresh models; allLibraryModel.data is first given a list in
     * viewGenerationStuff.
     */
    private fun initObj(view: View) {
        itemCount = 0
        etSearch = view.findViewById(R.id.etSearch)
        ivCancelIcon = view.findViewById(R.id.ivCancelIcon)
        tvNoVideo = view.findViewById(R.id.tvNoVideo)
        tvNoItemsFound = view.findViewById(R.id.tvNoItemsFound)
        restManager = RestManager()
        filter = view.findViewById(R.id.filter)
        rvHomePhitLibrary = view.findViewById(R.id.rvHomePhitLibrary)
        llBack = view.findViewById(R.id.llBack)
        libraryModel = LibraryModel()
        allLibraryModel = LibraryModel()
        libraryModel.data = ArrayList()
        tvForLibraryName = view.findViewById(R.id.tvForLibraryName)
        tvForSaveWorkout = view.findViewById(R.id.tvForSaveWorkout)
        rlForexerciseSelectingText = view.findViewById(R.id.rlForexerciseSelectingText)
        llHomePhitLibrary = view.findViewById(R.id.llHomePhitLibrary)
        // consumes clicks so they don't reach the views underneath
        llHomePhitLibrary!!.setOnClickListener { }
        btnForSaveMyWorkout = view.findViewById(R.id.btnForSaveMyWorkout)
        etSearch.setOnClickListener {
            etSearch.isCursorVisible = true
        }
    }
    //================ click event  ==========================================
    private fun clickEvent() {
        // The list is disabled while the popup is open and enabled again by the popup's dismiss
        // listener.
        filter.setOnClickListener {
            rvHomePhitLibrary.isEnabled = false
            //================hide virtual keyboard ===================================
            if (view != null) {
                hideKeyboard(view!!)
            }
            // isShowing keeps a second tap from opening another popup over the first.
            if (!isShowing) {
                filterPopup()
            }
        }
        // Clearing the text also triggers the watcher, which searches for the empty string; the
        // explicit searchByTitle call repeats that search. Any exception, such as a missing view,
        // is only printed.
        ivCancelIcon.setOnClickListener {
            try {
                etSearch.setText("")
                val inputManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(view!!.windowToken, 0)
                searchByTitle("")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Called from loadPaginationData when myAdapter is not created yet, and again after the last
     * page when a push notification opened the screen.
     */
    private fun setAdapter() {
        myAdapter = PhitLibraryMyAdapter(activity, libraryModel)
        rvHomePhitLibrary.layoutManager = linearLayoutManager
        rvHomePhitLibrary.adapter = myAdapter
        rvHomePhitLibrary.addOnScrollListener(recyclerViewOnScrollListener)
    }
    //===========this is our custom dialouge===========
    internal fun customMessage(msg: String) {
        val dialog = CustomDialog(activity)
        dialog.show()
        dialog.tvMessage?.text = msg
        dialog.btnOk?.setOnClickListener { dialog.dismiss() }
    }
    //=======this is our popUp function==========
    private fun filterPopup() {
        isShowing = true
        val resolution = DeviceResolution(activity)
        val layoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val customView = layoutInflater.inflate(R.layout.popup_filter, null)
        // More than seven entries fix the height at 37% of the screen height; seven or fewer let
        // the popup wrap its content. Its width is always 70% of the screen width.
        val mHeight = if (filterDropDown.size > 7) {
            resolution.getHeight(0.37)
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
        popupWindow = PopupWindow(customView, resolution.getWidth(0.7), mHeight)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Touching outside dismisses the popup, which runs the dismiss listener below and resets
        // isShowing.
        popupWindow.isOutsideTouchable = true
        popupWindow.showAsDropDown(filter)
        popupWindow.setOnDismissListener {
            isShowing = false
            rvHomePhitLibrary.isEnabled = true
        }
        val llContainer = customView.findViewById<LinearLayout>(R.id.llContainer)
        llContainer.removeAllViews()
        // Each entry gets a text row and a separator; a tap stores the choice in MyApplication so
        // viewGenerationStuff reapplies it after later pages, then filters and closes the popup.
        for (name in filterDropDown) {
            val tv = TextView(activity)
            tv.text = name
            tv.setPadding(resolution.getWidth(0.05), resolution.getWidth(0.02), 0, resolution.getWidth(0.02))
            tv.textSize = resolution.getTextSize(3.5)
            tv.setTextColor(Color.WHITE)
            tv.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            llContainer.addView(tv)
            val view = View(activity)
            view.setBackgroundResource(R.drawable.seperator_vertical)
            llContainer.addView(view)
            tv.setOnClickListener {
                MyApplication.singleton.mySelectedFilterItem = tv.text.toString()
                popUpClick(tv.text.toString())
                popupWindow.dismiss()
            }
        }
    }
    //==========================
    internal fun popUpClick(str: String) {
        libraryModel.data.clear()
        if (str == "Sort A-Z") {
            for (model in allLibraryModel.data!!) {
                libraryModel.data.add(model)
            }
        } else {
            for (model in allLibraryModel.data!!) {
                for (s in model.tags) {
                    if (s == str) {
                        libraryModel.data.add(model)
                        // Stops one video from being added once per matching tag.
                        break
                    }
                }
                if (("Level " + model.difficulty).toLowerCase() == str.toLowerCase()) {
                    libraryModel.data.add(model)
                }
            }
        }
        // A search that found nothing hid the list; the filter's items show it again.
        if (libraryModel.data.size != 0) {
            tvNoItemsFound.visibility = View.GONE
            rvHomePhitLibrary.visibility = View.VISIBLE
        }
        myAdapter.notifyDataSetChanged()
    }
    //==============================
    internal fun searchByTitle(str: String) {
        libraryModel.data.clear()
        // While pages are still arriving the master list is incomplete, so the list is hidden
        // behind a wait message; getPhitData runs the search again with the current text once
        // paging ends.
        if (success) {
            tvNoItemsFound.visibility = View.VISIBLE
            rvHomePhitLibrary.visibility = View.GONE
            tvNoItemsFound.text = "Searching. Please wait..."
        } else {
            if (str == "") {
                for (model in allLibraryModel.data!!) {
                    libraryModel.data.add(model)
                }
            } else {
                for (model in allLibraryModel.data!!) {
                    if (model?.title?.toLowerCase()!!.contains(str.toLowerCase())) {
                        libraryModel.data.add(model)
                    }
                }
            }
            if (libraryModel.data.size == 0) {
                tvNoItemsFound.visibility = View.VISIBLE
                rvHomePhitLibrary.visibility = View.GONE
                tvNoItemsFound.text = "No items found"
            } else {
                tvNoItemsFound.visibility = View.GONE
                rvHomePhitLibrary.visibility = View.VISIBLE
            }
        }
        myAdapter.notifyDataSetChanged()
    }
    //====================================Api Call Start Heare=========================
    private fun checkSubcription(customerid: String, myDate: String) {
        RotateDialog.newInstance(activity).startLoading()
        restManager!!.service.checkSubcription("customer/check_subscription_status?customer_id=$customerid").enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    RotateDialog.newInstance(activity).stopLoading()
                    val myResponse = response.body()!!.string()
                    val jsonObject = JSONObject(myResponse)
                    val success = jsonObject.optBoolean("success")
                    if (success) {
                        MyPreference(activity!!).currentDate = myDate
                        doGetprofile()
                        getPhitData()
                        search()
                    } else {
                        logout()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                RotateDialog.newInstance(activity).stopLoading()
                logout()
            }
        })
    }

    /**
     * Clears both saved filters, the user id and the check date, so the next login runs the
     * subscription check again, then replaces this activity with the login screen.
     */
    private fun logout() {
        MyApplication.singleton.mySelectedFilterItem=""
        MyApplication.singleton.mySelectedFilterItemForSaveVideo=""
        val myPreference = MyPreference(activity?.applicationContext!!)
        myPreference.userId=""
        myPreference.currentDate=""
        startActivity(Intent(activity, LoginActivity::class.java))
        activity?.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        activity?.finish()
    }

    //===========this is our getPhitData() function =======================
    private fun getPhitData() {
        // Fetches one page and, on success, requests the next, so pages load one after another
        // until the server answers success false. For free users the paid call built here is
        // replaced by the freemium one before it is sent.
        var call = restManager!!.service.phitLibraryData(pageNumber.toString())
        if (pageNumber == 1) {
            RotateDialog.newInstance(activity).startLoading()
        }
        val userType = MyPreference(activity!!).userType
        if (userType == "freeuser") {
            call = restManager!!.service.freemiumPhitLibraryData(pageNumber.toString())
        }
        call.enqueue(object : Callback<LibraryModel> {
            override fun onResponse(call: Call<LibraryModel>, response: Response<LibraryModel>) {
                // An HTTP error response is handled by onFailure, which ends paging and shows the
                // error.
                if (!response.isSuccessful) return onFailure(call, HttpException(response))
                try {
                    val libraryModel = response.body()
                    success = libraryModel!!.success
                    if (success) {
                        // Each page is appended, then loadPaginationData re-sorts and shows the
                        // whole list.
                        mainArrayList.addAll(libraryModel.data)
                        if (userType == "freeuser") {
                            //freemium code
                            loadPaginationData()
                        } else {
                            //paid code
                            loadPaginationData()
                        }
                    }
                    if (pageNumber == 1) {
                        RotateDialog.newInstance(activity).stopLoading()
                    }
                    // A body with success false marks the end of paging; any search typed while
                    // waiting then runs on the complete list.
                    if (success) {
                        pageNumber++
                        getPhitData()
                    } else {
                        if (etSearch.text.toString() != "") {
                            searchByTitle(etSearch.text.toString())
                        }
                        // The adapter looks for a pushed video when it is made; one on a later
                        // page was not there yet when the first page made it.
                        if (ClientFirebaseMessagingService.isFromPushNotification == true) setAdapter()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            override fun onFailure(call: Call<LibraryModel>, t: Throwable) {
                RotateDialog.newInstance(activity).stopLoading()
                // no more pages come, so a search works on those already shown
                success = false
                activity?.let { customMessage(RetrofitError.showErrorMessage(t, it)) }
            }
        })
    }
    //=======================our doGetprofile function======================
    private fun doGetprofile() {
        RotateDialog.newInstance(activity).startLoading()
        val restManager = RestManager()
        val myPreference = MyPreference(activity!!)
        restManager.service.getProfile(myPreference.userId, myPreference.userType).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                RotateDialog.newInstance(activity).stopLoading()
                try {
                    val myResponse = response.body()!!.string()
                    val jsonObject = JSONObject(myResponse)
                    val success = jsonObject.optBoolean("success")
                    if (success) {
                        val jsonObject1 = jsonObject.optJSONObject("data")
                        val subscriptionType = jsonObject1.optString("subscription_type")
                        var strWeight = jsonObject1.optString("weight")
                        if (strWeight == "0.00" || strWeight == "0") {
                            strWeight = ""
                        }
                        MyPreference(activity!!).weight = strWeight
                        ProfileFragment.userWeight=strWeight
                        updateMonthlyEventToFirebase(subscriptionType)
                    } else {
                        Toast.makeText(activity, jsonObject.optString("error"), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {}
        })
    }
    //================== our updateMonthlyEventToFirebase function=====================
    private fun updateMonthlyEventToFirebase(subscriptionType: String) {
        val myPreference = MyPreference(activity!!)
        if (subscriptionType == "trial") {
            myPreference.subscriptionType = subscriptionType
        }
        if (myPreference.subscriptionType == "trial" && subscriptionType == "monthly") {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Subscription")
            mFirebaseAnalytics.logEvent("FREE_TRIAL_TO_MONTHLY", bundle)
            myPreference.subscriptionType = "monthly"
        }
    }

    /**
     * Sorts all pages by title ignoring case, copies them into the shown list and rebuilds the
     * derived state; the adapter is notified here only while the search box is empty.
     */
    private fun loadPaginationData() {
        mainArrayList.sortWith(Comparator { first, second -> first.title.compareTo(second.title, ignoreCase = true) })
        libraryModel.data.clear()
        libraryModel.data.addAll(mainArrayList)
        try {
            viewGenerationStuff()
            if (etSearch.text.toString() == "") {
                myAdapter.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            // the adapter isn't created until the first page has loaded
            setAdapter()
        }
    }
    /**
     * Drops unpublished videos (publishedP equal to 0), then refreshes the master list, the newest
     * marker and the filter entries. If any step throws, for example getLatest on an empty list or
     * on an unparsable date, all of it is cleared and the no-videos text shows, with a dialog only
     * when this fragment sits in childContainer. The finally block reapplies the saved filter
     * either way.
     */
    private fun viewGenerationStuff() {
        try {
            try {
                // Walking backwards keeps each removal from shifting indexes not yet visited.
                for (i in libraryModel.data.size - 1 downTo 0) {
                    if (libraryModel.data[i].publishedP != null && libraryModel.data[i].publishedP == 0) {
                        libraryModel.data.remove(libraryModel.data[i])
                    }
                }
                allLibraryModel.data = ArrayList()
                for (model in libraryModel.data) {
                    allLibraryModel.data.add(model)
                }
                getLatest()
                updateUI()
                tvNoVideo.visibility = View.GONE
                rvHomePhitLibrary.visibility = View.VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
                filterDropDown.clear()
                libraryModel.data = ArrayList()
                allLibraryModel.data = ArrayList()
                tvNoVideo.visibility = View.VISIBLE
                rvHomePhitLibrary.visibility = View.GONE
                if (filterDropDown.size == 0) {
                    if (fragmentManager?.findFragmentById(com.app.phit.R.id.childContainer) is PhitLibraryFragment)
                        customMessage("No videos available")
                }
            }
        } finally {
            if (MyApplication.singleton.mySelectedFilterItem != "")
                popUpClick(MyApplication.singleton.mySelectedFilterItem)
        }
    }
    //API Call End Heare ===========================================================
    private fun updateUI() {
        //=======Tag group=======
        filterDropDown.clear()
        filterDropDown.add("Sort A-Z")
        var list = ArrayList<String>()
        for (model in libraryModel.data!!) {
            list.add("Level " + model?.difficulty)
        }
        list.sortWith(Comparator { first, second -> first.compareTo(second) })
        filterDropDown.addAll(list)
        list = ArrayList()
        for (datum in libraryModel.data!!) {
            for (s in datum.tags) {
                list.add(s)
            }
        }
        list.sortWith(Comparator { first, second -> first.compareTo(second, ignoreCase = true) })
        filterDropDown.addAll(list)
    }
    //=============Search By Title========================
    private fun search() {
        this.etSearch.addTextChangedListener(textWatcher)
    }

    @Throws(ParseException::class)
    private fun getLatest() {
        var pos = 0
        var max: Long = 0
        for (i in 0 until libraryModel.data.size) {
            // the newest of an earlier page is no longer the newest
            libraryModel.data[i].isLatest = false
            val createdDate = libraryModel.data[i].createdDate
            val mili = dateFormatMili(createdDate)
            if (mili > max) {
                max = mili
                pos = i
            }
        }
        libraryModel.data[pos].isLatest = true
        allLibraryModel.data[pos].isLatest = true
    }

    @Throws(ParseException::class)
    private fun dateFormatMili(dateString: String): Long {
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateString)
        return date.time
    }
    //==========hide virtual keyboard==============
    private fun hideKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The root view takes focus so its key listener receives the back key. In the tracking flow,
     * back closes an open popup, clears the saved filter and uses the container's own back
     * handling; otherwise the normal back runs. Only the key release is consumed.
     */
    override fun onResume() {
        super.onResume()
        if (view == null) {
            return
        }
        view!!.isFocusableInTouchMode = true
        view!!.requestFocus()
        view!!.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if(isFromTracking)
                        {
                            if(isShowing) {
                                popupWindow.dismiss()
                            }
                            MyApplication.singleton.mySelectedFilterItem = ""
                            (activity as ContainerActivity).onDevBackPressed()
                        }
                        else
                        {
                            (activity as ContainerActivity).onBackPressed()
                        }
                        return true
                    }
                }
                return false
            }
        })
    }

    //============ recycler view on scroll listener==========
    private val recyclerViewOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val visibleItemCount = linearLayoutManager.childCount
            val totalItemCount = linearLayoutManager.itemCount
            val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
            if (!loading) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0 ) {
                }
            }
        }
    }
    /**
     * Every keystroke searches the full list; the clear icon turns white and enabled while there
     * is text, and gray and disabled once the box is empty.
     */
    private var textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (s.toString().isEmpty()) {
                ivCancelIcon.setColorFilter(ContextCompat.getColor(etSearch.context, R.color.gray))
                ivCancelIcon.setImageResource(R.drawable.cancel_icon)
                ivCancelIcon.isEnabled = false
            }
        }
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (etSearch.text.toString() != "") {
                ivCancelIcon.setColorFilter(ContextCompat.getColor(etSearch.context, R.color.white))
                ivCancelIcon.setImageResource(R.drawable.cancel_icon_white)
                ivCancelIcon.isEnabled = true
            }
            searchByTitle(s.toString())
        }
    }
}
