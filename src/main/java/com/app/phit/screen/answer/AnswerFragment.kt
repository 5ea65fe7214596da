/*
 * Fetches the stored user's questions from the server and lists only those whose status matches
 * R.string.answered. onCreateView binds the views through initObj, then, if online, asks
 * ContainerActivity for the login status. When that allows it, getAnswer sends the request,
 * switches between the loader, list header and empty-state views, and hands the JSON to parseJson.
 * parseJson rebuilds answerList and calls setAdapter, which attaches a fresh adapter and, when the
 * activity intent carries extras, scrolls near the answer whose id equals "content_type_id".
 * Pull-to-refresh runs getAnswer again.
 */
package com.app.phit.screen.answer

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.app.phit.R
import com.app.phit.fcm.ClientFirebaseMessagingService
import com.app.phit.preference.MyPreference
import com.app.phit.retrofit.RestManager
import com.app.phit.screen.answer.model.AnswerModel
import com.app.phit.screen.answer.model.VideoModel
import com.app.phit.screen.container.ContainerActivity
import com.app.phit.screen.container.LoginStatusListener
import com.app.phit.utility.CustomDialog
import com.rts.myhelper.netconnection.ConnectionDetector
import com.victor.loading.rotate.RotateLoading

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AnswerFragment : Fragment() {

    lateinit var rvAnswer: RecyclerView
    lateinit var tvNoAnswers: TextView
    private var restManager : RestManager? = null
    /**
     * Cleared and refilled on every parseJson call, then passed to the adapter built in
     * setAdapter.
     */
    var answerList: MutableList<AnswerModel> = ArrayList()
    private var myPreference : MyPreference? = null
    /**
     * Read from MyPreference in initObj and sent with every getAnswerList request.
     */
    private var user_id = ""
    lateinit var strLatestDataInRecyclerView : SwipeRefreshLayout
    private var rotateLoading : RotateLoading?= null
    private lateinit var rlLoaderBackground : RelativeLayout
    lateinit var tvPhilsAnswer : TextView
    /**
     * Written only in setAdapter and never reset there, so it keeps the index from an earlier pass
     * when a later pass finds no matching id.
     */
    var scrolledPosition : Int = 0

    companion object {
        fun newInstance() : AnswerFragment {
            return AnswerFragment()
        }
    }

    /**
     * Builds the view, and starts the first load only after both the connectivity check and the
     * login-status callback pass.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_answer, container, false)

        // Must run before anything below, since the lateinit views and restManager are assigned
        // here.
        initObj(view)

        // When offline, no request is made and no refresh listener is registered, so
        // swipe-to-refresh stays inert until the fragment is recreated.
        if(ConnectionDetector.isConnectingToInternet(activity!!)) {

            (activity as ContainerActivity).doGetLoginStatusNew(object : LoginStatusListener {
                // The refresh listener is registered whatever proceedToInjectApi is, so a swipe
                // can still load answers when the first load was skipped.
                override fun loginStatus(proceedToInjectApi: Boolean) {
                    if (proceedToInjectApi) {
                        getAnswer()
                    }

                    // Latest recycler
                    strLatestDataInRecyclerView.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                        override fun onRefresh() {
                            strLatestDataInRecyclerView.isRefreshing = true
                            getAnswer()
                        }

                    })
                }
            })

        }else {
            customMessage("No connectivity. Please check your internet connection")
            rlLoaderBackground.visibility = View.INVISIBLE
        }
        return view
    }

    /**
     * Shows the dialog before setting its text and button; the ?. calls skip the text or listener
     * when those dialog views are null.
     */
    private fun customMessage(msg: String) {
        // custom dialog
        val dialog = CustomDialog(getActivity())
        dialog.show()
        dialog.tvMessage?.text = msg
        dialog.btnOk?.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Binds views and helpers, and reads user_id from preferences once, so later preference
     * changes are not seen until the view is recreated.
     */
    private fun initObj(view: View): View {
        rvAnswer            = view.findViewById(R.id.rvAnswer)
        strLatestDataInRecyclerView = view.findViewById(R.id.strLatestDataInRecyclerView)
        restManager         = RestManager()
        myPreference        = MyPreference(activity!!.applicationContext)
        user_id             = myPreference!!.userId
        rotateLoading       = view.findViewById(R.id.rotateloading)
        rlLoaderBackground  = view.findViewById(R.id.rlLoaderBackground)
        tvPhilsAnswer       = view.findViewById(R.id.tvPhilsAnswer)
        tvNoAnswers         = view.findViewById(R.id.tvNoAnswers)
        return view
    }

    /**
     * The result arrives asynchronously in the callbacks, and every branch stops the spinner and
     * clears the refresh indicator.
     */
    fun getAnswer() {
        rotateLoading?.start()
        // Reset on each call and set to true if any entry has the answered status; for example,
        // three entries with one answered still give true.
        var status = false
        restManager!!.service.getAnswerList(user_id).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    // A missing body makes the !! throw, which lands in the catch below and shows
                    // the empty state.
                    val jsonObject = JSONObject(response.body()!!.string())
                    val success = jsonObject.optBoolean("success")
                    if (success) {
                        strLatestDataInRecyclerView.isRefreshing = false

                        var dataArray = jsonObject.optJSONArray("data")
                        for(count in 0..dataArray.length()-1){
                             if(dataArray.getJSONObject(count).optString("status") == getString(R.string.answered)){
                                 status = true
                             }
                        }
                        // Only when at least one answered entry exists is the list parsed;
                        // otherwise the no-answers text shows and the old adapter contents stay.
                        if(status){
                            rlLoaderBackground.visibility = View.VISIBLE
                            tvNoAnswers.visibility = View.INVISIBLE
                            tvPhilsAnswer.visibility = View.VISIBLE
                            rotateLoading?.stop()
                            parseJson(jsonObject)
                        }else{
                            rlLoaderBackground.visibility = View.GONE
                            tvNoAnswers.visibility = View.VISIBLE
                            tvPhilsAnswer.visibility = View.INVISIBLE
                            rotateLoading?.stop()
                        }
                    } else {
                        // Server reported success as false; the same empty state as the
                        // no-answered case is shown.
                        strLatestDataInRecyclerView.isRefreshing = false
                        rlLoaderBackground.visibility = View.GONE
                        tvNoAnswers.visibility = View.VISIBLE
                        tvPhilsAnswer.visibility = View.INVISIBLE
                        rotateLoading?.stop()
                    }
                } catch (e: Exception) {
                    rlLoaderBackground.visibility = View.GONE
                    tvNoAnswers.visibility = View.VISIBLE
                    tvPhilsAnswer.visibility = View.INVISIBLE
                    strLatestDataInRecyclerView.isRefreshing = false
                    rotateLoading?.stop()
                    e.printStackTrace()
                }

            }

            // Network or conversion failure; unlike the other branches, rlLoaderBackground
            // visibility is left unchanged here.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                rotateLoading?.stop()
                tvNoAnswers.visibility = View.VISIBLE
                tvPhilsAnswer.visibility = View.INVISIBLE
                strLatestDataInRecyclerView.isRefreshing = false
                Toast.makeText(getActivity(), "Try again", Toast.LENGTH_SHORT).show()
            }
        })

    }

    /**
     * Applies the same status filter as getAnswer, so only answered entries become AnswerModel
     * items; missing fields come back from optString as empty strings.
     */
    private fun parseJson(jsonObject: JSONObject) {
        answerList.clear()
        val dataArray = jsonObject.optJSONArray("data")
        for (count in 0..dataArray.length()-1) {
            val jsonObjectdata = dataArray.getJSONObject(count)
            if(jsonObjectdata.optString("status") == getString(R.string.answered)) {
                val answerModel = AnswerModel()
                answerModel.id = jsonObjectdata.optString("id")
                answerModel.user_id = jsonObjectdata.optString("user_id")
                answerModel.question = jsonObjectdata.optString("question")
                answerModel.answer = jsonObjectdata.optString("answer")
                answerModel.video_id = jsonObjectdata.optString("video_id")
                answerModel.status = jsonObjectdata.optString("status")
                answerModel.created_at = jsonObjectdata.optString("created_at")
                answerModel.user_name = jsonObjectdata.optString("user_name")

                // When "video_data" is absent or empty, the answer still gets an empty list rather
                // than null.
                val videoDataArray = jsonObjectdata.optJSONArray("video_data")
                val videoDataArrayList = ArrayList<VideoModel>()
                if (videoDataArray != null) {
                    if (videoDataArray.length() > 0) {
                        for (element in 0..videoDataArray.length() - 1) {
                            val videoJsonObject = videoDataArray.getJSONObject(element)
                            val videoModel = VideoModel()
                            videoModel.video_id = videoJsonObject.optString("video_id")
                            videoModel.token = videoJsonObject.optString("token")
                            videoModel.tree_id = videoJsonObject.optString("tree_id")
                            videoModel.title = videoJsonObject.optString("title")
                            videoModel.body_group = videoJsonObject.optString("body_group")
                            videoModel.muscles_targeted = videoJsonObject.optString("muscles_targeted")
                            videoModel.reps = videoJsonObject.optString("reps")
                            videoModel.sets = videoJsonObject.optString("sets")
                            videoModel.difficulty = videoJsonObject.optString("difficulty")
                            videoModel.description = videoJsonObject.optString("description")
                            videoModel.duration = videoJsonObject.optString("duration")
                            videoModel.video_frame = videoJsonObject.optString("video_frame")
                            videoModel.video_url = videoJsonObject.optString("video_url")
                            videoModel.published_p = videoJsonObject.optString("published_p")
                            videoModel.created_date = videoJsonObject.optString("created_date")
                            videoDataArrayList.add(videoModel)
                        }
                    }
                }
                answerModel.videoDataList = videoDataArrayList
                answerList.add(answerModel)
            }
        }

        setAdapter()
    }

    /**
     * Replaces the adapter on each load instead of updating the existing one, so scroll position
     * resets unless the push branch below moves it.
     */
    private fun setAdapter() {
        val myAdapter = AnswerMyAdapter(activity, answerList)
        val layoutManager = LinearLayoutManager(activity)
        rvAnswer.layoutManager = layoutManager
        rvAnswer.adapter = myAdapter

        // for push notification run
        if (activity!!.intent.extras != null) {
            // The loop does not stop at the first match, so the last answer with the matching id
            // wins.
            for (element in 0..answerList.size - 1) {
                if (activity!!.intent.extras!!.getString("content_type_id") == answerList.get(element).id) {
                    scrolledPosition = element
                }
            }
            // A match at index 3 scrolls to position 2; a match at index 0, or no match with
            // scrolledPosition still 0, scrolls to the top.
            if (scrolledPosition != 0) {
                rvAnswer.scrollToPosition(scrolledPosition - 1)
            } else {
                rvAnswer.scrollToPosition(0)
            }
            // Clears the shared push flag once the list has been positioned.
            ClientFirebaseMessagingService.isFromPushNotification = false
        }
        // These lines leave the list visible and both the loader background and the spinner
        // hidden.
        rlLoaderBackground.visibility = View.VISIBLE
        rvAnswer.visibility = View.VISIBLE
        rlLoaderBackground.visibility = View.GONE
        rotateLoading?.visibility = View.GONE
    }
}
