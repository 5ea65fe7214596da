/*
 * Shows program categories fetched from the server in a vertical list. On view creation it checks
 * connectivity and asks the hosting ContainerActivity for login status. Only when that callback
 * allows it does it request the categories through RestManager. The response is stored in
 * programCategoryModel, filtered in place to categories whose isDeleted is "0", and then bound to
 * a new adapter. A loading dialog covers the request, and a toast reports network failure.
 */
package com.app.phit.screen.program_category

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.app.phit.R
import com.app.phit.retrofit.RestManager
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.screen.program_category.model.Datum
import com.app.phit.screen.program_category.model.ProgramCategoryModel
import com.app.phit.utility.CustomDialog
import com.app.phit.utility.rotate_loader.RotateDialog
import com.rts.myhelper.netconnection.ConnectionDetector

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProgramsFragment : Fragment() {

    lateinit var recycler: RecyclerView
    private var restManager: RestManager? = null
    private lateinit var programCategoryModel: ProgramCategoryModel

    companion object {
        fun newInstance(): ProgramsFragment {
            return ProgramsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_program, container, false)
        initObj(view)
        // activity!! throws if the fragment is detached; when offline, no request is made and a
        // dialog explains why.
        if (ConnectionDetector.isConnectingToInternet(activity!!)) {
            (activity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                override fun loginStatus(proceedToInjectApi: Boolean) {
                    if (proceedToInjectApi) {
                        getProgramCategoryData()
                    }
                }
            })
        } else {
            customMessage("No connectivity. Please check your internet connection")
        }

        return view
    }

    private fun customMessage(msg: String) {
        // Pressing OK only dismisses the dialog; nothing retries the request.
        val customDialog = CustomDialog(activity)
        customDialog.show()
        customDialog.tvMessage?.text = msg
        customDialog.btnOk?.setOnClickListener { customDialog.dismiss() }
    }


    private fun initObj(view: View) {
        restManager = RestManager()
        recycler = view.findViewById(R.id.recycler)
    }

    //set adapter method called here to load adapter
    private fun setAdapter() {
        val myAdapter = ProgramsMyAdapter(activity, programCategoryModel)
        val mLayoutManager = LinearLayoutManager(activity)
        recycler.setLayoutManager(mLayoutManager)
        recycler.setAdapter(myAdapter)
    }

    fun freemiumChecking(userType: String) {
        // Only the exact string "paiduser" triggers the fetch; any other user type does nothing.
        if (userType == "paiduser")
            getProgramCategoryData()
        else {
            activity ?: return
        }
    }

    // API called to get program category data
    fun getProgramCategoryData() {
        if (activity == null) {
            return
        }
        // Both callbacks call stopLoading before doing anything else, so the loader is hidden on
        // success, on a parse error and on a network failure.
        RotateDialog.newInstance(activity).startLoading()
        val call = restManager!!.service.getProgramCategory()
        call.enqueue(object : Callback<ProgramCategoryModel> {
            override fun onResponse(call: Call<ProgramCategoryModel>, response: Response<ProgramCategoryModel>) {
                RotateDialog.newInstance(activity).stopLoading()
                try {
                    // A null body throws here and is caught below, leaving the list without an
                    // adapter. parseJson must run before setAdapter so that deleted categories
                    // never reach the adapter.
                    programCategoryModel = response.body()!!
                    parseJson()
                    setAdapter()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<ProgramCategoryModel>, t: Throwable) {
                RotateDialog.newInstance(activity).stopLoading()
                Toast.makeText(activity, "Try again", Toast.LENGTH_SHORT).show()
            }
        })

    }

    // Drops every category whose isDeleted flag is not "0"
    private fun parseJson() {
        // Iterates over a copy so that removals from data don't shift the indices being walked.
        // Example: isDeleted values "0","1","0" leave two items. If data is not an ArrayList, the
        // cast throws, and the catch in onResponse swallows it.
        val datumList = ArrayList<Datum>()
        datumList.addAll(programCategoryModel.data!!)
        for (i in datumList.indices) {
            if (datumList[i].isDeleted != "0") {
                (programCategoryModel.data as ArrayList<Datum>).remove(datumList[i])
            }
        }
    }
}
