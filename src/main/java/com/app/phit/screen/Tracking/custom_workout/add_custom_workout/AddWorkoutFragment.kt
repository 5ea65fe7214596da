/*
 * Runs the screen where a user names a custom workout, reviews exercises picked in the library
 * screen, and saves them to the server. The picked exercises live outside this fragment: the list
 * of exercise models is held in PhitLibraryFragment.arrayListForCustomWorkoutDataModel and the
 * chosen ids in customWorkoutselectAdapter.videoIds, and both are read and cleared here. On save,
 * the fragment validates its input, checks connectivity and login status through
 * ContainerActivity, then sends a multipart request and reports the outcome in a CustomDialog.
 * Every message to the user goes through customMessage.
 */
package com.app.phit.screen.Tracking.custom_workout.add_custom_workout

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.phit.R
import com.app.phit.preference.MyPreference
import com.app.phit.retrofit.RestManager
import com.app.phit.retrofit.RetrofitError
import com.app.phit.screen.Tracking.custom_workout.model.CreateCustomWorkoutApiModel
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.screen.phit_library.PhitLibraryFragment
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.rotate_loader.RotateDialog
import com.rts.myhelper.netconnection.ConnectionDetector

import okhttp3.MediaType
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException

/**
 * Must be hosted by ContainerActivity, because the click handlers, the login check and back
 * navigation all cast activity to that type.
 */
class AddWorkoutFragment : Fragment(), View.OnClickListener {

    private var restManager: RestManager? = null
    private var myPreference: MyPreference? = null
    var tvforaddnewworkout: TextView? = null
    var llBack: LinearLayout? = null
    var rvForAddWorkouts: RecyclerView? = null
    var etForAddWorkoutName: TextView? = null
    var btnForSaveWorkout: Button? = null
    var rlForAddNewWorkout: RelativeLayout? = null

    /**
     * Handles every registered view by its id, and expects a non-null view.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tvforaddnewworkout -> {
                val phitLibraryFragment: Fragment = PhitLibraryFragment.newInstance()
                // Opens the library screen, where exercises are added to the shared list that this
                // screen later reads.
                activity.let {
                    (it as ContainerActivity).fragNavController?.pushFragment(phitLibraryFragment)
                }
            }
            R.id.llBack -> {

                // Clears both shared selections before leaving, so the next visit starts empty;
                // removeAll called with the list itself empties it.
                if (customWorkoutselectAdapter.videoIds.size > 0)
                    customWorkoutselectAdapter.videoIds.removeAll(customWorkoutselectAdapter.videoIds)

                if (PhitLibraryFragment.arrayListForCustomWorkoutDataModel.size > 0)
                    PhitLibraryFragment.arrayListForCustomWorkoutDataModel.removeAll(PhitLibraryFragment.arrayListForCustomWorkoutDataModel)

                (activity as ContainerActivity).onDevBackPressed()
            }

            R.id.btnForSaveWorkout -> {
                // Checks run in order and stop at the first failure: an empty name, then no
                // exercises in the shared list, then no connection, and each shows a dialog.
                when {
                    etForAddWorkoutName!!.text.toString().length == 0 -> {
                        customMessage("Please type your workout name")
                        return
                    }
                    PhitLibraryFragment.arrayListForCustomWorkoutDataModel.size == 0 -> {
                        customMessage("Please add any one exercises")
                        return
                    }
                    ConnectionDetector.isConnectingToInternet(activity!!) -> {
                        (activity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                            // The save request is sent only when the login check reports true;
                            // otherwise nothing more happens.
                            override fun loginStatus(proceedToInjectApi: Boolean) {
                                when {
                                    proceedToInjectApi -> doCreateWorkoutAPI()
                                }
                            }
                        })
                    }
                    else -> {
                        customMessage("No connectivity. Please check your internet connection")
                        return
                    }
                }
            }
        }
    }

    /**
     * Builds multipart form parts for the name, the stored user id and each selected exercise id.
     * Each id gets its own indexed key, so ids "7" and "9" become tracking_exercise_id[0] and
     * tracking_exercise_id[1]; LinkedHashMap keeps that order.
     */
    private fun doCreateWorkoutAPI() {
        // The loader opened here is closed by stopLoading in onResponse or onFailure, whichever
        // runs.
        RotateDialog.newInstance(activity!!).startLoading()

        val workoutName = RequestBody.create(MediaType.parse("multipart/form-data"), etForAddWorkoutName!!.text.toString())
        val userid = RequestBody.create(MediaType.parse("multipart/form-data"), myPreference!!.userId)
        val fieldParameters = LinkedHashMap<String, RequestBody>()
        val selectedIds = customWorkoutselectAdapter.videoIds

        for (i in 0 until selectedIds.size) {
            val videoIds = RequestBody.create(MediaType.parse("multipart/form-data"), customWorkoutselectAdapter.videoIds[i])
            fieldParameters.put("tracking_exercise_id[$i]", videoIds)
        }

        val call: Call<CreateCustomWorkoutApiModel> = restManager!!.getService().createCustomWorkoutList(workoutName, userid, fieldParameters)

        var createCustomWorkout: CreateCustomWorkoutApiModel? = null

        call.enqueue(object : Callback<CreateCustomWorkoutApiModel> {
            override fun onResponse(call: Call<CreateCustomWorkoutApiModel>, response: Response<CreateCustomWorkoutApiModel>) {
                // A non-2xx status is sent to onFailure as an HttpException, so one path shapes
                // every error message.
                if (!response.isSuccessful) return onFailure(call, HttpException(response))
                RotateDialog.newInstance(activity).stopLoading()
                createCustomWorkout = response.body()
                // A body that is null or carries no success flag is told as a failure, with the
                // server's error when it gives one.
                try {
                    when (createCustomWorkout?.success) {
                        true -> {
                            // On success, the chosen ids are cleared, and the dialog's OK button
                            // both closes it and leaves this screen.
                            customWorkoutselectAdapter.videoIds.removeAll(customWorkoutselectAdapter.videoIds)
                            var customDialog: CustomDialog = CustomDialog(activity)
                            customDialog.show()
                            customDialog.tvMessage?.text = "Custom workout created sucessfully"
                            customDialog.btnOk?.setOnClickListener {
                                customDialog.dismiss()
                                (activity as ContainerActivity).onDevBackPressed()
                            }
                        }
                        else -> {
                            // Uses the server's error text when there is one, otherwise a generic
                            // string resource.
                            customMessage(createCustomWorkout?.error ?: getString(R.string.unResolveErrorr))
                        }
                    }
                } catch (e: Exception) {
                    // An exception thrown while reading the body or showing the dialog is printed
                    // and swallowed, so the screen stays as it is.
                    e.printStackTrace()
                }
            }

            // A network failure or an error status closes the loader and tells the user.
            override fun onFailure(call: Call<CreateCustomWorkoutApiModel>, t: Throwable) {
                RotateDialog.newInstance(activity).stopLoading()
                activity?.let { customMessage(RetrofitError.showErrorMessage(t, it)) }
            }
        })
    }

    /**
     * Creates the REST client and preferences before inflating, then wires views in initview
     * before adding listeners, since the listeners need the looked-up views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        restManager = RestManager()
        myPreference = MyPreference(activity?.applicationContext!!)

        val rootView: View = layoutInflater.inflate(R.layout.fragment_add_workout, container, false)
        initview(rootView)

        tvforaddnewworkout?.setOnClickListener(this)
        llBack?.setOnClickListener(this)
        btnForSaveWorkout!!.setOnClickListener(this)
        rlForAddNewWorkout!!.setOnClickListener(this)

        // The exercise list is bound only when online, logged in and the shared list is non-empty;
        // otherwise the RecyclerView is left without an adapter.
        when {
            ConnectionDetector.isConnectingToInternet(activity!!) -> {
                (activity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                    override fun loginStatus(proceedToInjectApi: Boolean) {
                        if (proceedToInjectApi) {
                            if (PhitLibraryFragment.arrayListForCustomWorkoutDataModel.size != 0) {
                                setAdapterForWorkoutItems()
                            }
                        }
                    }
                })
            }

            else -> {
                customMessage("No connectivity. Please check your internet connection")
            }
        }
        return rootView
    }

    /**
     * Binds the shared library list directly, so the rows reflect whatever the library screen
     * added.
     */
    private fun setAdapterForWorkoutItems() {
        rvForAddWorkouts!!.layoutManager = LinearLayoutManager(activity)
        rvForAddWorkouts!!.adapter = customWorkoutselectAdapter(activity, PhitLibraryFragment.arrayListForCustomWorkoutDataModel)
    }

    /**
     * Looks up each view by id; a null root leaves every view field null.
     */
    private fun initview(rootView: View?) {
        tvforaddnewworkout = rootView?.findViewById(R.id.tvforaddnewworkout)
        llBack = rootView?.findViewById(R.id.llBack)
        rvForAddWorkouts = rootView?.findViewById(R.id.rvForAddWorkouts)
        etForAddWorkoutName = rootView?.findViewById(R.id.etForAddWorkoutName)
        btnForSaveWorkout = rootView?.findViewById(R.id.btnForSaveWorkout)
        rlForAddNewWorkout = rootView?.findViewById(R.id.rlForAddNewWorkout)
    }


    companion object {
        /**
         * Takes no arguments; all state comes from the shared lists and preferences.
         */
        fun newInstance(): AddWorkoutFragment {
            return AddWorkoutFragment()
        }
    }

    /**
     * Shows a one-button dialog whose OK only closes it; the text is set after show is called.
     */
    fun customMessage(msg: String) {
        var customDialog: CustomDialog = CustomDialog(activity)
        customDialog.show()
        customDialog.tvMessage?.text = msg
        customDialog.btnOk?.setOnClickListener {
            customDialog.dismiss()
        }
    }
}
