/*
 * Fills a list with workout category entries from a WorkoutsCategoryModel, loading each image from
 * the model's assets folder joined with the entry's image path. Tapping a row checks for a
 * connection, then asks the ContainerActivity for login status before pushing a
 * WorkoutsListingFragment for that entry. When created after a push notification that is not from
 * a program, the adapter opens the matching entry at once. Both paths go through workoutPage,
 * which also records the chosen name in the shared workoutNames.
 */
package com.app.phit.screen.workouts_category

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.LinearLayout

import com.app.phit.R
import com.app.phit.fcm.ClientFirebaseMessagingService
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.screen.workouts_category.model.Datum
import com.app.phit.screen.workouts_category.model.WorkoutsCategoryModel
import com.app.phit.screen.workouts_listing.WorkoutsListingFragment
import com.app.phit.utility.CustomDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.rts.myhelper.netconnection.ConnectionDetector

class WorkoutsMyAdapter(private val mActivity: FragmentActivity?, private val workoutsCategoryModel: WorkoutsCategoryModel) : RecyclerView.Adapter<WorkoutsViewHolder>() {
    /**
     * One options object is shared by every bind; init sets its placeholder before any row is
     * loaded.
     */
    var requestOptions: RequestOptions = RequestOptions()
    /**
     * Set only during the init scan and reset after the match is opened, so it is false once
     * construction ends.
     */
    var isContentTypeIdFound: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkoutsViewHolder {
        // Inflated without a parent, so no parent layout params are applied to the row root.
        return WorkoutsViewHolder(mActivity?.layoutInflater?.inflate(R.layout.list_workouts, null))
    }


    override fun onBindViewHolder(holder: WorkoutsViewHolder, position: Int) {
        val model = workoutsCategoryModel.data?.get(position)
        // An empty image string skips the Glide load, and the row keeps whatever image it already
        // shows.
        if (!model?.image.equals(""))
            Glide.with(mActivity!!).setDefaultRequestOptions(requestOptions).load(workoutsCategoryModel.assetsFolder + model?.image).into(holder.ivCategoryImage)
        holder.tvTitle.text = model?.name
        holder.tvLevel.text = "Level-" + model?.difficulty
        holder.rlWorkoutsDetails.setOnClickListener {
            // The row is made unclickable at once, so more taps are ignored while the connection
            // and login checks run.
            holder.rlWorkoutsDetails.isClickable = false
            if (!ConnectionDetector.isConnectingToInternet(mActivity!!)) {
                customMessage("No connectivity. Please check your internet connection")
                holder.rlWorkoutsDetails.isClickable = true
            } else {
                (mActivity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                    override fun loginStatus(proceedToInjectApi: Boolean) {
                        if (proceedToInjectApi) {
                            // The row is made clickable again only when the listener passes true;
                            // workoutPage below runs either way.
                            holder.rlWorkoutsDetails.isClickable = true
                        }
                        workoutPage(model)
                    }
                })
            }
        }
    }

    /**
     * The OK button dismisses only this dialog; the ?. calls skip the text or the listener if
     * those views are null.
     */
    fun customMessage(msg: String) {
        val dialog = CustomDialog(mActivity)
        dialog.show()
        dialog.tvMessage?.text = msg
        dialog.btnOk?.setOnClickListener { dialog.dismiss() }
    }

    override fun getItemCount(): Int {
        return workoutsCategoryModel.data!!.size
    }


    init {
        requestOptions.placeholder(R.drawable.quesansbackground)
        // Opened from a push notification: jump straight to the workout named by "content_type_id"
        if (ClientFirebaseMessagingService.isFromPushNotification == true && ClientFirebaseMessagingService.isFromProgram == false) {
            var foundIndex = 0
            // Every entry is compared with the extra, and a later match overwrites foundIndex, so
            // for ids [a, b, a] and extra a the entry at index 2 opens.
            workoutsCategoryModel.data!!.forEachIndexed { index, _ ->
                if (mActivity!!.intent.extras != null) {
                    if (mActivity.intent.extras!!.getString("content_type_id")!! == (workoutsCategoryModel.data?.get(index))!!.id) {
                        isContentTypeIdFound = true
                        foundIndex = index
                    }
                }
            }
            if (isContentTypeIdFound) {
                // These five layouts on the activity are disabled before the matched workout is
                // pushed.
                mActivity!!.findViewById<LinearLayout>(R.id.llQA).isEnabled = false
                mActivity.findViewById<LinearLayout>(R.id.llTracking).isEnabled = false
                mActivity.findViewById<LinearLayout>(R.id.llTraining).isEnabled = false
                mActivity.findViewById<LinearLayout>(R.id.llPHITLibrary).isEnabled = false
                mActivity.findViewById<LinearLayout>(R.id.llSettings).isEnabled = false
                workoutPage(workoutsCategoryModel.data?.get(foundIndex))
                isContentTypeIdFound = false
            }
        }

    }

    companion object {
        /**
         * Name of the most recently opened workout, shared across all adapter instances and
         * written only by workoutPage.
         */
        var workoutNames = ""
    }

    private fun workoutPage(model: Datum?) {
        val workoutListingFragment = WorkoutsListingFragment.newInstance()
        val bundle = Bundle()
        // The listing fragment receives the entry's id and name under the keys "id" and "name".
        bundle.putString("id", model?.id)
        bundle.putString("name", model?.name)
        workoutNames = model?.name!!
        workoutListingFragment.arguments = bundle
        (mActivity as ContainerActivity).fragNavController?.pushFragment(workoutListingFragment)
    }
}
