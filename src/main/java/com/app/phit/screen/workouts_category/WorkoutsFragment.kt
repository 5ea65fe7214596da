/*
 * Shows the list of workout categories fetched from the server. When the view is created, a free
 * user first gets a full-screen ad, which is loaded once per fragment instance and shown as soon
 * as it loads. If the device is online, the container activity checks the login status, and only a
 * positive result starts the category request. The response is filtered in place to categories
 * whose isDeleted is "0" and then handed to WorkoutsMyAdapter in a vertical list. When offline,
 * the user sees a dialog instead, and a failed request shows a toast.
 */
package com.app.phit.screen.workouts_category

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.app.phit.R
import com.app.phit.preference.MyPreference
import com.app.phit.retrofit.RestManager
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.screen.programsworkouts.ProgramsWorkoutsFragment
import com.app.phit.screen.workouts_category.model.Datum
import com.app.phit.screen.workouts_category.model.WorkoutsCategoryModel
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.rotate_loader.RotateDialog
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.rts.myhelper.netconnection.ConnectionDetector

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

 class WorkoutsFragment : Fragment() {
     private lateinit var workoutsCategoryModel: WorkoutsCategoryModel
     private var restManager: RestManager? = null
     lateinit var recycler: RecyclerView
     var tvForBrowseByCategoryText : TextView? = null
     /**
      * Set on the first ad load, so a view recreated on the same fragment instance, for example
      * when it returns from the back stack, does not load another ad.
      */
     private var isloadFirstTime = false
     private lateinit var mInterstitialAd: InterstitialAd
     companion object {
         fun newInstance(): WorkoutsFragment {
             return WorkoutsFragment()
         }

     }

     override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        // activity!! throws if the fragment is not attached when the view is created.
        if(MyPreference(activity!!).userType == "freeuser" && !isloadFirstTime)
         {
             isloadFirstTime = true

             MobileAds.initialize(activity, getString(R.string.ap_id))

             mInterstitialAd =  InterstitialAd(activity)
             mInterstitialAd.adUnitId = activity!!.getString(R.string.interstitial_full_screen)
             mInterstitialAd.loadAd(AdRequest.Builder().build())
             // The listener shows the ad the moment loading finishes, so the ad can appear over
             // the category list at any point after the view is created.
             mInterstitialAd.adListener = object : AdListener() {
                 override fun onAdLoaded() {
                     if (mInterstitialAd.isLoaded) {
                         mInterstitialAd.show()
                     }
                 }
             }
         }

         val view: View = inflater.inflate(R.layout.fragment_workout, container, false)
         initObj(view)
         if (ConnectionDetector.isConnectingToInternet(activity!!)) {
             (activity as ContainerActivity).doGetLoginStatusNew(object :
                 LoginStatusListener {
                 // When proceedToInjectApi is false, no request is made and the list stays empty,
                 // with no message.
                 override fun loginStatus(proceedToInjectApi: Boolean) {
                     if (proceedToInjectApi) {
                         getWorkoutsCategoryData()
                     }
                 }
             })
         } else {
             customMessage("No connectivity. Please check your internet connection")
         }


         return view
     }

     private fun customMessage(msg: String) {
         val dialog =
             CustomDialog(activity)
         dialog.show()
         dialog.tvMessage?.text = msg
         dialog.btnOk?.setOnClickListener(View.OnClickListener { dialog.dismiss() })
     }

     private fun initObj(view: View) {

         restManager = RestManager()
         recycler = view.findViewById(R.id.recycler)

         tvForBrowseByCategoryText = view.findViewById(R.id.tvForBrowseByCategoryText)

             // The header text depends on the shared static flag in ProgramsWorkoutsFragment, so
             // it must be set before this fragment's view is created.
             if (ProgramsWorkoutsFragment.fromTracking ) {
                 tvForBrowseByCategoryText!!.setText("Select a workout category")
             }else{
                 tvForBrowseByCategoryText!!.setText("Browse by Category")

             }

     }

     private fun getWorkoutsCategoryData() {
         val rotateDialog: RotateDialog =
             RotateDialog.newInstance(activity)
         rotateDialog.startLoading()
         val call: Call<WorkoutsCategoryModel> = restManager!!.service.getWorkoutsCategory()

         call.enqueue(object : Callback<WorkoutsCategoryModel> {
             override fun onResponse(
                 call: Call<WorkoutsCategoryModel>,
                 response: Response<WorkoutsCategoryModel>
             ) {
                 RotateDialog.newInstance(activity).stopLoading()
                 try {
                     // A null body, such as an error response, throws here; the catch below
                     // swallows it and leaves the list empty with no message.
                     workoutsCategoryModel = response.body()!!

                     // Filtering must run before setAdapter, because the adapter receives the same
                     // model object.
                     parseJson()

                     setAdapter()
                 } catch (e: Exception) {
                     e.printStackTrace()
                 }
             }

             override fun onFailure(call: Call<WorkoutsCategoryModel>, t: Throwable) {
                 RotateDialog.newInstance(activity).stopLoading()

                 Toast.makeText(activity, "Try again", Toast.LENGTH_SHORT).show()
             }
         })
     }

     /**
      * Each successful response builds a new adapter and layout manager, replacing whatever the
      * list showed before.
      */
     private fun setAdapter() {

         val adapter =

             WorkoutsMyAdapter(
                 activity,
                  workoutsCategoryModel
             )
         val manager = LinearLayoutManager(activity)
         recycler.layoutManager = manager
         recycler.adapter = adapter
     }

     private fun parseJson() {
         // Drops every category not flagged with isDeleted == "0"
         val data = ArrayList<Datum>()
         // The loop walks this copy while removing from the model's own list, which avoids a
         // ConcurrentModificationException. For example, with isDeleted values "0", "1" and "0",
         // the second entry is removed and two remain.
         data.addAll(workoutsCategoryModel.data!!)

         for (datum in data) {
             // A null isDeleted is not equal to "0", so that category is dropped too.
             if (datum.isDeleted != "0") {
                 (workoutsCategoryModel.data as ArrayList<Datum>).remove(datum)
             }
         }


     }


 }
