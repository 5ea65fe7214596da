/*
 * Shows the saved videos fetched for the stored user id in a list that can be narrowed by a title
 * search or by a level or tag picked from a drop-down popup. Creating the view sets up the
 * controls. If the device is online and the container activity's login check lets it proceed, it
 * then fetches the list and attaches the search watcher; offline it shows a dialog instead. A
 * fetch copies every item into allLibraryModel, which stays the full set. libraryModel.data is the
 * list the adapter shows, and each search or filter clears and refills it in place. Both rebuild
 * from the full set, so whichever runs last replaces the other's result.
 */
package com.app.phit.screen.saved_video

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.app.phit.R
import com.app.phit.my_application.MyApplication
import com.app.phit.preference.MyPreference
import com.app.phit.retrofit.RestManager
import com.app.phit.retrofit.RetrofitError
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.screen.phit_library.model.LibraryModel
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.rotate_loader.RotateDialog
import com.rts.myhelper.deviceinfo.DeviceResolution
import com.rts.myhelper.netconnection.ConnectionDetector

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException

class SaveVideoFragment : Fragment() {
    /**
     * True while the filter popup is open. A tap on the filter icon is ignored then, and
     * customMessage empties the popup's rows.
     */
    var isShowing: Boolean = false
    lateinit var ivCancelIcon: ImageView
    lateinit var popupView: View

    private lateinit var myAdapter: SaveVideoAdapter
    lateinit var filter: ImageView
    private lateinit var etSearch: EditText
    private var myPreference: MyPreference? = null
    private var restManager: RestManager? = null
    private var customerid: String = ""
    private var libraryModel = LibraryModel()
    lateinit var rvSavedVideos: RecyclerView
    /**
     * True while a dialog from customMessage is open. It stops a second dialog from stacking and
     * makes the back arrow do nothing until OK is pressed.
     */
    var isOpenCustomMSG: Boolean = false
    /**
     * Entries of the filter popup. The LinkedHashSet drops repeated labels and keeps insertion
     * order, so "Sort A-Z" comes first, then levels, then tags.
     */
    private var filterDropDown = LinkedHashSet<String>()
    /**
     * Full list from the last fetch. It is never filtered, so search and filter read from it when
     * they rebuild libraryModel.data.
     */
    private var allLibraryModel = LibraryModel()
    /**
     * Each text change passes the whole current text to searchByTitle, so the list is rebuilt from
     * scratch on every keystroke.
     */
    private var textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            searchByTitle(s.toString())
        }
    }
    private lateinit var tvNoVideo: TextView
    private lateinit var tvNoItemsFound: TextView

    companion object {
        fun newInstance(): SaveVideoFragment {
            return SaveVideoFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_saved_videos, container, false)
        initObj(view)
        ivCancelIcon.isEnabled = false

        clickEvent()
        // The fetch and the search watcher start only when the login check reports
        // proceedToInjectApi as true. When it is false, nothing is loaded and the list stays
        // empty.
        if (ConnectionDetector.isConnectingToInternet(activity!!)) {
            (activity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                override fun loginStatus(proceedToInjectApi: Boolean) {
                    if (proceedToInjectApi) {
                        getSaveVideo()
                        search()
                    }
                }
            })
        } else {
            customMessage("No connectivity. Please check your internet connection")
        }
        return view
    }

    /*Clear the search text*/
    override fun onResume() {
        super.onResume()
        // Once the watcher is attached, clearing the text fires it, which calls searchByTitle("")
        // and restores the full list.
        etSearch.setText("")
    }

    /**
     * Only one dialog is shown at a time; calls made while one is open are dropped, message
     * included. Pressing OK closes it, clears the flag, steps back through the container and then
     * opens home, so every message also leaves this screen.
     */
    fun customMessage(msg: String) {
        if (!isOpenCustomMSG) {
            isOpenCustomMSG = true
            if (isShowing) {
                popupView.findViewById<LinearLayout>(R.id.llContainer).removeAllViews()
            }
            val customDialog = CustomDialog(activity)
            customDialog.show()
            customDialog.tvMessage?.text = msg
            customDialog.btnOk?.setOnClickListener {
                customDialog.dismiss()
                isOpenCustomMSG = false
                (activity as ContainerActivity).onDevBackPressed()
                (activity as ContainerActivity).gotoHome()
            }
        }
    }

    private fun initObj(view: View) {
        etSearch = view.findViewById(R.id.etSearch)
        ivCancelIcon = view.findViewById(R.id.ivCancelIcon)
        tvNoVideo = view.findViewById(R.id.tvNoVideo)
        tvNoItemsFound = view.findViewById(R.id.tvNoItemsFound)
        restManager = RestManager()
        myPreference = MyPreference(activity!!)
        // The stored user id is read once here and sent with every fetch of saved videos.
        customerid = myPreference!!.userId
        filter = view.findViewById(R.id.filter)
        rvSavedVideos = view.findViewById(R.id.rvSavedVideos)
        view.findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            if (!isOpenCustomMSG) {
                (activity as ContainerActivity).onDevBackPressed()
            }
        }
    }

    private fun clickEvent() {
        // filterDropDown is empty until a fetch fills it, so a tap before then shows "No videos
        // available" instead of a popup.
        filter.setOnClickListener {
            if (!isShowing) {
                when (filterDropDown.size) {
                    0 -> {
                        customMessage("No videos available")
                    }
                    else -> {
                        filterPopup()
                    }
                }

            }
        }

        ivCancelIcon.setOnClickListener {
            etSearch.setText("")
            // Clears the text, hides the keyboard and calls searchByTitle("") directly, which puts
            // back every fetched item even when the watcher is not attached.
            val inputManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
            inputManager.hideSoftInputFromWindow(view!!.windowToken, 0)
            searchByTitle("")
        }
    }

    /*Bind adapter*/
    private fun setAdapter() {
        // Builds a new adapter and layout manager on each call. Callers run it after libraryModel
        // is replaced, so the list is bound to the current object.
        myAdapter = SaveVideoAdapter(activity, libraryModel,this)
        val mLayoutManager = LinearLayoutManager(activity)
        rvSavedVideos.layoutManager = mLayoutManager
        rvSavedVideos.adapter = myAdapter
    }

    /*Fetch the saved video list*/
    fun getSaveVideo() {
        RotateDialog.newInstance(activity).startLoading()
        restManager!!.getService().getSaveVideo(customerid).enqueue(object : Callback<LibraryModel> {
            override fun onResponse(call: Call<LibraryModel>, response: Response<LibraryModel>) {
                // A non-2xx reply is handed to onFailure wrapped in HttpException, so it gets the
                // same loader stop and error dialog as a network failure.
                if (!response.isSuccessful) return onFailure(call, HttpException(response))
                RotateDialog.newInstance(activity).stopLoading()
                try {
                    try {
                        // Copying item by item makes allLibraryModel.data a separate list, so
                        // clearing libraryModel.data in a filter leaves the full set intact.
                        libraryModel = response.body()!!
                        allLibraryModel.data=ArrayList()
                        for (item in libraryModel.data!!) {
                            allLibraryModel.data.add(item)
                        }
                        filterDropDown.clear()
                        setAdapter()
                        updateUI()
                        tvNoVideo.visibility = View.GONE
                        rvSavedVideos.visibility = View.VISIBLE
                        // The click clears any old search text and runs searchByTitle(""), so a
                        // refreshed list starts unfiltered.
                        ivCancelIcon.performClick()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        filterDropDown.clear()
                        libraryModel.data=ArrayList()
                        allLibraryModel.data=ArrayList()
                        // The finally block below filters through the adapter, so it must exist.
                        setAdapter()
                        tvNoVideo.visibility = View.VISIBLE
                        rvSavedVideos.visibility = View.GONE
                        if (filterDropDown.size == 0) {
                            ivCancelIcon.isEnabled = false
                            // The dialog is raised only when the fragment in childContainer is a
                            // SaveVideoFragment.
                            if (fragmentManager?.findFragmentById(R.id.childContainer) is SaveVideoFragment)
                                customMessage("No videos available")
                        } else {
                            setAdapter()
                        }
                    }
                } finally {
                    ivCancelIcon.isEnabled = true
                    // An empty stored label means no filter. Otherwise the last picked level or
                    // tag is applied again to the fresh data.
                    if (MyApplication.singleton.mySelectedFilterItemForSaveVideo == "") {
                    } else {
                        popUpClick(MyApplication.singleton.mySelectedFilterItemForSaveVideo)
                    }
                }
            }

            override fun onFailure(call: Call<LibraryModel>, t: Throwable) {
                RotateDialog.newInstance(activity).stopLoading()
                activity?.let { customMessage(RetrofitError.showErrorMessage(t, it)) }
            }
        })
    }

    /*Update UI after response*/
    private fun updateUI() {
        // Difficulties 2, 1, 2 with tags "core", "arms", "core" give "Sort A-Z", "Level 1", "Level
        // 2", "arms", "core"; the set drops the repeats. Sorting compares strings, so "Level 10"
        // comes before "Level 2".
        filterDropDown.clear()
        filterDropDown.add("Sort A-Z")
        val dropDownLevel = ArrayList<String>()
        for (item in libraryModel.data!!) {
            dropDownLevel.add("Level ${item?.difficulty}")
        }
        dropDownLevel.sortWith(Comparator { first, second -> first.compareTo(second) })
        filterDropDown.addAll(dropDownLevel)
        val dropDownTag = ArrayList<String>()
        for (item in libraryModel.data!!) {
            for (item1 in item!!.tags) {
                dropDownTag.add(item1)
            }
        }
        dropDownTag.sortWith(Comparator { first, second -> first.compareTo(second) })
        filterDropDown.addAll(dropDownTag)

        if (filterDropDown.size == 0)
            customMessage("No videos available")
        else
            setAdapter()
    }

    /*Show the filter dropdown*/
    private fun filterPopup() {
        isShowing = true
        val resolution = DeviceResolution(activity)
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?

        popupView = inflater!!.inflate(R.layout.popup_filter, null)

        // Lists of more than seven labels get a fixed height of 37% of the screen height, and
        // shorter ones wrap their content. Width is 70% of the screen width either way.
        val popUpHeight = if (filterDropDown.size > 7)
            resolution.getHeight(0.37)
        else
            ViewGroup.LayoutParams.WRAP_CONTENT
        val popUpWidth = resolution.getWidth(0.7)

        // Initialize a new instance of popup window
        val popupWindow = PopupWindow(
                popupView,
                popUpWidth,
                popUpHeight
        )

        // Set a transparent background for popup window
        popupWindow.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
        )

        // With a background drawable set and outside touch on, a tap outside closes the popup. The
        // dismiss listener then clears isShowing.
        popupWindow.isOutsideTouchable = true

        // Finally, show the popup window on app
        popupWindow.showAsDropDown(filter)
        popupWindow.setOnDismissListener {
            isShowing = false
        }

        // Adds one TextView and one separator per label, in filterDropDown order.
        val llContainer = popupView.findViewById<LinearLayout>(R.id.llContainer)
        llContainer.removeAllViews()
        for (item in filterDropDown) {
            val textView = TextView(activity)
            textView.text = item
            textView.setPadding(
                    resolution.getWidth(0.05),
                    resolution.getWidth(0.02),
                    0,
                    resolution.getWidth(0.02)
            )
            textView.textSize = resolution.getTextSize(3.5)
            textView.setTextColor(Color.WHITE)
            textView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
            llContainer.addView(textView)


            val viewSep = View(activity)
            viewSep.setBackgroundResource(R.drawable.seperator_vertical)
            llContainer.addView(viewSep)

            textView.setOnClickListener {
                // The label is stored on the application singleton before filtering, so
                // getSaveVideo can apply it again after the next fetch.
                MyApplication.singleton.mySelectedFilterItemForSaveVideo = textView.text.toString()
                popupWindow.dismiss()
                popUpClick(textView.text.toString())
            }
        }
    }

    /*Filter the list by the selected dropdown item*/
    fun popUpClick(str: String) {
        // "Sort A-Z" copies back every item in fetch order. Any other label keeps items that have
        // a tag exactly equal to it, or whose "Level <difficulty>" equals it ignoring case; for
        // example, "level 3" matches an item of difficulty 3.
        libraryModel.data.clear()
        if (str == "Sort A-Z") {
            for (item in allLibraryModel.data!!) {
                libraryModel.data.add(item)
            }
        } else {
            for (item in allLibraryModel.data!!) {
                for (item1 in item!!.tags) {
                    if (item1 == str) {
                        libraryModel.data.add(item)
                        break
                    }
                }
                if ("Level ${item.difficulty}".toLowerCase() == str.toLowerCase()) {
                    libraryModel.data.add(item)
                }
            }
        }
        // A search that found nothing hid the list; the filter's items show it again.
        if (libraryModel.data.size != 0) {
            tvNoItemsFound.visibility = View.GONE
            rvSavedVideos.visibility = View.VISIBLE
        }
        // The adapter is notified even when nothing matched; an empty result leaves the earlier
        // visibility as it was.
        myAdapter.notifyDataSetChanged()
    }

    /*Filter the list by title*/
    fun searchByTitle(str: String) {
        // An empty string restores every item. Otherwise an item matches when its title contains
        // the text as a case-insensitive substring, so "yoga" keeps "Morning Yoga Flow". A null
        // title throws at the !! check.
        libraryModel.data.clear()
            if (str == "") {
                for (item in allLibraryModel.data!!) {
                    libraryModel.data.add(item)
                }
            } else {
                for (item in allLibraryModel.data!!) {
                    if (item?.title!!.toLowerCase().contains(str.toLowerCase())) {
                        libraryModel.data.add(item)
                    }
                }
            }

        if (libraryModel.data.size == 0) {
            tvNoItemsFound.visibility = View.VISIBLE
            rvSavedVideos.visibility = View.GONE
        } else {
            tvNoItemsFound.visibility = View.GONE
            rvSavedVideos.visibility = View.VISIBLE
        }

        // When nothing matches, the list is hidden and the adapter is not notified. Its old rows
        // stay out of sight until a non-empty result notifies it.
        if (libraryModel.data.size != 0) {
            myAdapter.notifyDataSetChanged()
        }
    }

    /*Attach the search text watcher*/
    private fun search() {
        // Attached only after the login check passes, so typing before then does not filter.
        etSearch.addTextChangedListener(textWatcher)
    }
}
