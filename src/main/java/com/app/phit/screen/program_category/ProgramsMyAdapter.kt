/*
 * Shows a program category's entries as tappable rows and opens a program listing screen for the
 * entry a user picks. The constructor may open a listing at once. It does this when
 * push-notification flags are set and the intent's "content_type_id" extra matches an entry id. In
 * that case it first disables five LinearLayouts. Binding fills each row from the model and wires
 * a tap that checks connectivity and login status. Both paths go through programPage, which needs
 * mActivity to be a ContainerActivity.
 */
package com.app.phit.screen.program_category

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.LinearLayout

import com.app.phit.R
import com.app.phit.fcm.ClientFirebaseMessagingService
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.screen.program_category.model.Datum
import com.app.phit.screen.program_category.model.ProgramCategoryModel
import com.app.phit.screen.program_listing.ProgramListingFragment
import com.app.phit.utility.CustomDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.rts.myhelper.netconnection.ConnectionDetector

class ProgramsMyAdapter(private val mActivity: FragmentActivity?, private val programCategoryModel: ProgramCategoryModel) :
    RecyclerView.Adapter<ProgramsViewHolder>() {

    /**
     * Shared Glide defaults for every row, given a placeholder in init that shows while an image
     * loads.
     */
    var requestOptions: RequestOptions = RequestOptions()
    var isContentTypeIdFound: Boolean = false

    init {
        requestOptions.placeholder(R.drawable.quesansbackground)
        // When opened from a program push notification, jump straight to the program it names
        if (ClientFirebaseMessagingService.isFromPushNotification == true && ClientFirebaseMessagingService.isFromProgram == true) {
            var num: Int = 0
            // The loop never breaks, so with duplicate ids the last match wins: ids [a, b, a] with
            // extra "a" leave num at 2.
            for (i in 0 until programCategoryModel.data!!.size) {
                // With no intent extras nothing can match, so isContentTypeIdFound stays false and
                // no screen is pushed.
                if (mActivity!!.intent.extras != null) {
                    if (mActivity!!.intent.extras!!.getString("content_type_id") == programCategoryModel.data!![i].id) {
                        num = i
                        isContentTypeIdFound = true
                    }
                }
            }

            if (isContentTypeIdFound) {
                mActivity!!.findViewById<LinearLayout>(R.id.llQA).isEnabled = false
                mActivity.findViewById<LinearLayout>(R.id.llTracking).isEnabled = false
                mActivity.findViewById<LinearLayout>(R.id.llTraining).isEnabled = false
                mActivity.findViewById<LinearLayout>(R.id.llPHITLibrary).isEnabled = false
                mActivity.findViewById<LinearLayout>(R.id.llSettings).isEnabled = false
                programPage(programCategoryModel.data?.get(num))
                // The flag only marks a match found during construction and is cleared once the
                // listing has been pushed.
                isContentTypeIdFound = false
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramsViewHolder {
        // Inflated without a parent, so layout width and height set on the row layout's root are
        // not applied.
        return ProgramsViewHolder(
            mActivity?.layoutInflater?.inflate(
                R.layout.list_program,
                null
            )
        )
    }

    override fun onBindViewHolder(holder: ProgramsViewHolder, position: Int) {
        val model = programCategoryModel.data?.get(position)

        // Glide is called only for a non-empty image name; the URL is assetsFolder followed
        // directly by the image name, with no separator added.
        if (model?.image!! != "") {
            Glide.with(mActivity!!).setDefaultRequestOptions(requestOptions)
                .load(programCategoryModel.assetsFolder + model?.image).into(holder.ivCategoryImage)
        }

        // "&;amp" and "&amp;" become "&", so "Men&#039;s &amp; Core" shows as "Men's & Core".
        holder.tvTitle.text = model!!.name?.replace("&#039;", "\'")?.replace("&;amp", "\u0026")?.replace("&amp;", "\u0026")
        holder.tvLevel.text = "Level-" + model.difficulty

        holder.rlProgramDetails.setOnClickListener {

            // Taps on this row are blocked while the login check is pending, which stops repeated
            // pushes of the same listing.
            holder.rlProgramDetails.isClickable = false

            if(ConnectionDetector.isConnectingToInternet(mActivity!!)) {
                (mActivity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                    // programPage runs on either answer, but the row only becomes clickable again
                    // when proceedToInjectApi is true.
                    override fun loginStatus(proceedToInjectApi: Boolean) {
                        if (proceedToInjectApi) {
                            holder.rlProgramDetails.isClickable = true
                        }
                        programPage(model)
                    }
                })
            }else{
                // When offline, no login check or navigation happens and the row is re-enabled so
                // the user can retry.
                customMessage("No connectivity. Please check your internet connection")
                holder.rlProgramDetails.isClickable = true
            }

        }
    }

    /**
     * The dialog is shown before its message and OK button are set, and each is set only if
     * present.
     */
    private fun customMessage(msg: String) {
        val dialog = CustomDialog(mActivity)
        dialog.show()
        if (dialog.tvMessage != null)
            dialog.tvMessage?.text = msg
        if (dialog.btnOk != null) {
            dialog.btnOk?.setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    override fun getItemCount(): Int {
        return programCategoryModel.data!!.size
    }

    /**
     * Passes the entry's id and name to the listing fragment as "id" and "name"; if
     * fragNavController is null, nothing is pushed.
     */
    private fun programPage(model: Datum?) {
        val mFragment = ProgramListingFragment.newInstance()
        val b = Bundle()
        b.putString("id", model?.id)
        b.putString("name", model?.name)
        mFragment.arguments = b
        (mActivity as ContainerActivity).fragNavController?.pushFragment(mFragment)
    }

}
