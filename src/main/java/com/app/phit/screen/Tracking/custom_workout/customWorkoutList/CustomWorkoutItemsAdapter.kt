/*
 * Shows custom workouts as RecyclerView rows, each with a title, a delete icon and a tap target.
 * Tapping a row hands its model to StartWorkoutFragment through a static field and pushes that
 * fragment. Tapping the delete icon checks connectivity, then login status through
 * ContainerActivity, then calls the delete service. On success the entry is removed and the list
 * is refreshed. State is shared with CustomWorkoutFragment through its static flag, its
 * RecyclerView and its empty-list label.
 */
package com.app.phit.screen.Tracking.custom_workout.customWorkoutList

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.phit.R
import com.app.phit.preference.MyPreference
import com.app.phit.retrofit.RestManager
import com.app.phit.retrofit.RetrofitError
import com.app.phit.screen.Tracking.custom_workout.customWorkoutList.customWorkoutListModel.GetCustomWorkoutListDataModel
import com.app.phit.screen.Tracking.custom_workout.model.DeleteWorkoutApiModel
import com.app.phit.screen.Tracking.custom_workout.start_workout.StartWorkoutFragment
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.rotate_loader.RotateDialog
import com.rts.myhelper.netconnection.ConnectionDetector

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException

/**
 * CustomWorkoutItemsAdapter
 *
 * @desc this class will show all custom workouts in a list
 */

class CustomWorkoutItemsAdapter(private val mActivity: FragmentActivity?, private var getCustomWorkoutListDataModel: ArrayList<GetCustomWorkoutListDataModel>) : RecyclerView.Adapter<CustomWorkoutItemsAdapter.CustomWorkoutItemHolder>() {
    /**
     * Assigned in onCreateViewHolder rather than the constructor; doDeleteWorkout dereferences it
     * with !!, and a delete can only start from a row created after that assignment.
     */
    private var restManager: RestManager? = null
    private var myPreference: MyPreference? = null
    /**
     * Holds the body of the latest delete response and is overwritten by each new response.
     */
    private var deleteWorkoutApiModel: DeleteWorkoutApiModel? = null

    /**
     * Looks up the row's views once per inflated item, so binding only sets text, visibility and
     * listeners.
     */
    class CustomWorkoutItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivForBarbellImage: ImageView? = itemView.findViewById<ImageView>(R.id.ivForBarbellImage)
        var ivForDeleteSection: ImageView? = itemView.findViewById<ImageView>(R.id.ivForDeleteSection)
        var tvForChestText: TextView? = itemView.findViewById<TextView>(R.id.tvForChestText)
        var rlForEachItemForDelete: RelativeLayout? = itemView.findViewById<RelativeLayout>(R.id.rlForEachItemForDelete)

    }

    /**
     * Each call builds a fresh RestManager and MyPreference and replaces the adapter-wide fields;
     * the item view is inflated with no parent and RecyclerView attaches it later.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomWorkoutItemHolder {
        restManager = RestManager()
        myPreference = MyPreference(mActivity?.applicationContext!!)
        var view = mActivity!!.layoutInflater.inflate(R.layout.custom_workout_item_holder, null)
        return CustomWorkoutItemHolder(view)
    }

    /**
     * Reads the backing list directly, so a removal in doDeleteWorkout changes the count before
     * notifyDataSetChanged runs.
     */
    override fun getItemCount(): Int {
        return getCustomWorkoutListDataModel.size
    }

    override fun onBindViewHolder(holder: CustomWorkoutItemHolder, position: Int) {
        // When CustomWorkoutFragment's static flag is set, the delete icon is hidden and this
        // branch attaches no delete listener.
        if (CustomWorkoutFragment.isFromDeletedCustomWorkout) {
            holder.ivForDeleteSection!!.visibility = View.GONE
        } else {
            holder.ivForDeleteSection!!.visibility = View.VISIBLE

            // A delete passes three gates in order: connectivity, the activity's login-status
            // check, and proceedToInjectApi being true; a false result ends the click silently.
            holder.ivForDeleteSection!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (ConnectionDetector.isConnectingToInternet(mActivity!!)) {
                        (mActivity as ContainerActivity).doGetLoginStatusNew(object: LoginStatusListener {
                            override fun loginStatus(proceedToInjectApi: Boolean) {
                                if (proceedToInjectApi) {
                                    doDeleteWorkout(position)
                                }
                            }

                        })
                    } else {
                        customMessage("No connectivity. Please check your internet connection")
                    }

                }

            })
        }

        // The selected model is stored on StartWorkoutFragment's static field after newInstance
        // and before the push, so the fragment finds it when shown.
        holder.rlForEachItemForDelete!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val startWorkoutFragment = StartWorkoutFragment.newInstance()
                StartWorkoutFragment.getCustomWorkoutListDataModel = getCustomWorkoutListDataModel.get(position)
                (mActivity as ContainerActivity).fragNavController?.pushFragment(startWorkoutFragment)
            }
        })

        holder.tvForChestText!!.text = getCustomWorkoutListDataModel.get(position).custom_workout_title
    }

    // this method is used for delete workout
    fun doDeleteWorkout(position: Int) {
        // The loader starts before the request, and every outcome stops it: onFailure directly,
        // and onResponse either itself or by routing through onFailure.
        RotateDialog.newInstance(mActivity!!).startLoading()
        // The workout is kept, so the answer removes this one even if another delete has shifted
        // the rows meanwhile.
        val workout = getCustomWorkoutListDataModel.get(position)
        // Sends the stored user id and the workout id converted to a string.
        restManager!!.getService().deleteCustomWorkoutList(myPreference!!.userId, workout.custom_workout_id.toString())
                .enqueue(object : Callback<DeleteWorkoutApiModel> {
                    override fun onFailure(call: Call<DeleteWorkoutApiModel>, t: Throwable) {
                        RotateDialog.newInstance(mActivity).stopLoading()
                        customMessage(RetrofitError.showErrorMessage(t, mActivity!!))
                    }

                    override fun onResponse(call: Call<DeleteWorkoutApiModel>, response: Response<DeleteWorkoutApiModel>) {
                        // A non-2xx reply, for example a 404, is wrapped in HttpException and
                        // handed to onFailure. That stops the loader once, shows RetrofitError's
                        // text, and skips the success handling below.
                        if (!response.isSuccessful) return onFailure(call, HttpException(response))
                        RotateDialog.newInstance(mActivity).stopLoading()

                        deleteWorkoutApiModel = response.body()

                        // A null body, a null success or error field, or a null static view of the
                        // fragment throws here; the exception is only printed, and no dialog is
                        // shown.
                        try {
                            if (deleteWorkoutApiModel!!.success!!) {
                                // The workout itself is removed; notifyDataSetChanged then rebinds
                                // every row, so each listener captures its shifted index for the
                                // next delete.
                                getCustomWorkoutListDataModel.remove(workout)
                                CustomWorkoutFragment.rvForAddNewWorkOutItem!!.adapter.notifyDataSetChanged()
                                customMessage("Workout deleted successfully.")
                            } else {
                                customMessage(deleteWorkoutApiModel!!.error!!)
                            }

                            // Checked after both branches. Deleting the only workout takes the
                            // size from 1 to 0 and shows the label; nothing here hides it again.
                            if (getCustomWorkoutListDataModel.size == 0) {
                                CustomWorkoutFragment.tvForNoCustomWorkoutFound!!.visibility = View.VISIBLE
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                })
    }

    // this method is used for show custom message
    fun customMessage(msg: String) {
        // The dialog is shown before its text is set; the OK button only dismisses it.
        var cd = CustomDialog(mActivity)
        cd.show()
        cd.tvMessage?.text = msg
        cd.btnOk?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cd.dismiss()
            }
        })
    }
}
