/*
 * Shows a scrolling list of question-and-answer entries built from AnswerModel items, and nests a
 * second RecyclerView in each row that lists that entry's videos through VideoListAdapter. The
 * activity is used both to inflate rows and to build the nested list's adapter and layout manager,
 * so a null activity makes row creation throw.
 */
package com.app.phit.screen.answer

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.app.phit.R
import com.app.phit.screen.answer.model.AnswerModel

class AnswerMyAdapter(private val mActivity: FragmentActivity?, private val answerList: List<AnswerModel>) : RecyclerView.Adapter<AnswerMyAdapter.AnswerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder {
        // Inflates with no parent, so the row is not attached here; a null activity or inflater
        // throws NullPointerException.
        val view = mActivity?.layoutInflater?.inflate(R.layout.list_answer, null)
                ?: throw NullPointerException()
        return AnswerViewHolder(view)
    }

    override fun onBindViewHolder(holder: AnswerViewHolder, position: Int) {
        val answerModel: AnswerModel = answerList[position]

        holder.tvTitleQuestion.text = answerModel.question
        holder.tvAnswer.text = answerModel.answer

        // The nested list is hidden with GONE for entries without videos, which also hides it in a
        // recycled row that showed videos before.
        if (answerModel.videoDataList.size > 0) {
            holder.rlAnswerVideo.visibility = View.VISIBLE
            // A new adapter and layout manager are built on every bind, replacing whatever the
            // recycled row held.
            val videoAdapter = VideoListAdapter(mActivity, answerModel.videoDataList)
            val mLayoutManager = LinearLayoutManager(mActivity)
            holder.rlAnswerVideo.layoutManager = mLayoutManager
            holder.rlAnswerVideo.adapter = videoAdapter

        } else {
            holder.rlAnswerVideo.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return answerList.size
    }

    class AnswerViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        var tvTitleQuestion: TextView = itemView!!.findViewById(R.id.tvTitleQuestion)
        var tvAnswer: TextView = itemView!!.findViewById(R.id.tvAnswer)
        var rlAnswerVideo: RecyclerView = itemView!!.findViewById(R.id.rlAnswerVideo)
    }

}
