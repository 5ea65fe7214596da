/*
 * Lists the user's saved custom workouts. onCreateView inflates the layout and wires clicks. When
 * the device is online, it asks ContainerActivity for a login check, and that callback fetches the
 * list through RestManager. A successful, non-empty result is handed to CustomWorkoutItemsAdapter
 * by setAdapter. The RecyclerView, the empty-state text and the delete flag live in the companion,
 * so refreshTable() can redraw without a fragment reference. Each new view replaces those
 * references and resets the flag to true.
 */
package com.app.phit.screen.Tracking.custom_workout.customWorkoutList

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.phit.R
import com.app.phit.preference.MyPreference
import com.app.phit.retrofit.RestManager
import com.app.phit.screen.Tracking.custom_workout.add_custom_workout.AddWorkoutFragment
import com.app.phit.screen.Tracking.custom_workout.customWorkoutList.customWorkoutListModel.GetCustomWorkoutListApiModel
import com.app.phit.screen.Tracking.custom_workout.customWorkoutList.customWorkoutListModel.GetCustomWorkoutListDataModel
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.screen.phit_library.PhitLibraryFragment
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.rotate_loader.RotateDialog
import com.rts.myhelper.netconnection.ConnectionDetector

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomWorkoutFragment : Fragment() , View.OnClickListener {
    var rlForAddWorkout:  RelativeLayout? = null
    var llBack: LinearLayout? = null
    var rlForCustomWorkout: RelativeLayout? = null
    var ivForDeleteWorkout: ImageView? = null
    /**
     * setAdapter fills this from the API response. It stays null until a fetch returns data, which
     * keeps the delete toggle inert.
     */
    var data: ArrayList<GetCustomWorkoutListDataModel>?=null
    private var restManager: RestManager? = null
    private var myPreference: MyPreference? = null
    private var getCustomWorkoutListApiModel: GetCustomWorkoutListApiModel? = null
    /**
     * The !! throws if the view is null, and ids not listed below fall through with no action.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {

            R.id.llBack -> {
                (activity as ContainerActivity).onDevBackPressed()
            }
            R.id.rlForAddWorkout -> {
                // Removing the list from itself empties it, so the shared exercise list is empty
                // when AddWorkoutFragment is pushed.
                PhitLibraryFragment.arrayListForCustomWorkoutDataModel.removeAll(PhitLibraryFragment.arrayListForCustomWorkoutDataModel)
                (activity as ContainerActivity).fragNavController?.pushFragment(AddWorkoutFragment.newInstance())

            }
           R.id.ivForDeleteWorkout->{
               // The toggle only runs once data has been loaded, because before that there are no
               // rows to redraw.
               if (data!=null){
                   // The flag lives in the companion and is shared by all instances.
                   isFromDeletedCustomWorkout = !isFromDeletedCustomWorkout

                   // refreshTable re-binds every row so the adapter's rows are drawn again after
                   // the flag changes.
                   refreshTable()
               }


           }
        }
    }

    companion object {
        /**
         * This lives in the companion so refreshTable can reach it without an instance. initview
         * overwrites it for each newly created view.
         */
        var rvForAddNewWorkOutItem: RecyclerView? = null
        var tvForNoCustomWorkoutFound: TextView? = null
        /**
         * It starts true, is reset to true in onCreateView, and each delete-icon tap flips it.
         */
        var  isFromDeletedCustomWorkout=true
        fun newInstance(): CustomWorkoutFragment {

            return CustomWorkoutFragment()

        }
       fun refreshTable(){
           // This throws if called before initview has set the RecyclerView or before setAdapter
           // has attached an adapter.
           rvForAddNewWorkOutItem!!.adapter.notifyDataSetChanged()
       }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restManager = RestManager()
        // The !! throws if the fragment has no activity when it is created.
        myPreference = MyPreference(activity?.applicationContext!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view: View = layoutInflater.inflate(R.layout.fragment_custom_workout, container, false)
        // Every new view starts with the flag at true, whatever an earlier instance left in the
        // shared companion.
        isFromDeletedCustomWorkout=true
        initview(view)
        rlForAddWorkout?.setOnClickListener(this)
        llBack?.setOnClickListener(this)
        ivForDeleteWorkout?.setOnClickListener(this)
        rlForCustomWorkout?.setOnClickListener(this)

        // The list is requested only when online and only if the login-status callback says to
        // proceed. Offline, a dialog is shown instead and no request is made.
        if (ConnectionDetector.isConnectingToInternet(activity!!)) {
            (activity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                override fun loginStatus(proceedToInjectApi: Boolean) {

                    if (proceedToInjectApi)
                        getCustomWorkoutList()
                }
            })
        } else {
            customMessage("No connectivity. Please check your internet connection")
        }

        return view
    }
    private fun customMessage(msg: String) {
        // The dialog is shown before its message is set, and the OK button only dismisses it.
        val dialog = CustomDialog(activity)
        dialog.show()
        val tvMessage = dialog.tvMessage
        tvMessage?.setText(msg)

        val btnOk = dialog.btnOk

        btnOk?.setOnClickListener {
            dialog.dismiss()
        }
    }

    fun initview(itemview: View) {
        rlForAddWorkout = itemview.findViewById(R.id.rlForAddWorkout)
        rvForAddNewWorkOutItem = itemview.findViewById(R.id.rvForAddNewWorkOutItem)
        llBack = itemview.findViewById(R.id.llBack)
        tvForNoCustomWorkoutFound = itemview.findViewById(R.id.tvForNoCustomWorkoutFound)
        ivForDeleteWorkout = itemview.findViewById(R.id.ivForDeleteWorkout)
        rlForCustomWorkout = itemview.findViewById(R.id.rlForCustomWorkout)


    }
    // api call for get the customWorkout list
    private fun getCustomWorkoutList() {
        // The loader is started here and stopped in both onResponse and onFailure, so it closes
        // whatever the outcome.
        RotateDialog.newInstance(activity!!).startLoading()
        restManager!!.service.getCustomWorkoutList(myPreference!!.userId).enqueue(object : Callback<GetCustomWorkoutListApiModel> {
            override fun onResponse(call: Call<GetCustomWorkoutListApiModel>, response: Response<GetCustomWorkoutListApiModel>) {
                RotateDialog.newInstance(activity).stopLoading()
                    // For a non-2xx response, body() is null, so the !! below throws inside the
                    // try. The exception is only printed, and nothing further is shown.
                    getCustomWorkoutListApiModel = response.body()
                try {
                    if (getCustomWorkoutListApiModel!!.success!!) {
                        // Null or empty data shows the empty-state view with the layout's own
                        // text. A false success flag shows it with the replacement message
                        // instead.
                        if (!getCustomWorkoutListApiModel!!.data.isNullOrEmpty()) {
                            setAdapter()
                        }
                        else
                        {
                            tvForNoCustomWorkoutFound!!.visibility = View.VISIBLE
                        }
                    } else {
                        tvForNoCustomWorkoutFound!!.visibility = View.VISIBLE
                        tvForNoCustomWorkoutFound!!.text ="No Custom workout list available."
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<GetCustomWorkoutListApiModel>, t: Throwable) {
                RotateDialog.newInstance(activity).stopLoading()
            }

        })
    }

    private fun setAdapter() {
        // The cast assumes the data is an ArrayList. onResponse calls this only after checking the
        // data is non-empty, so the !! does not meet null on that path.
        data= (getCustomWorkoutListApiModel!!.data as ArrayList<GetCustomWorkoutListDataModel>?)!!
        // A new LinearLayoutManager is set on every fetch, and the adapter is attached only when
        // the RecyclerView reference exists.
        rvForAddNewWorkOutItem?.layoutManager =LinearLayoutManager(context)
        if (rvForAddNewWorkOutItem!=null)
            rvForAddNewWorkOutItem?.adapter=CustomWorkoutItemsAdapter(activity, data!!)

    }


}
