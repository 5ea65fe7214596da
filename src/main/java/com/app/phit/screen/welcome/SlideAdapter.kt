/*
 * Supplies the welcome ViewPager with one page per position, built from two parallel arrays read
 * at the same index. Each page is inflated from slide_item, filled, added to the container and
 * returned as its own key. isViewFromObject then matches a page by identity, and destroyItem
 * removes that same view.
 */
package com.app.phit.screen.welcome

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.app.phit.R

/**
 * The welcome slides: one page of image and text for each part of the app.
 */
class SlideAdapter(private val context: Context) : PagerAdapter() {

    private val slideImages = intArrayOf(R.drawable.tracking_hover, R.drawable.dumbell_hover,
        R.drawable.play_hover, R.drawable.qa_hover)
    /**
     * Must stay as long as slideImages: getCount uses only slideImages, so a shorter text array
     * would throw at a later position.
     */
    private val slideTexts = arrayOf(
        "Track every workout: sets, reps and weights, with your whole history.",
        "Follow programs and workouts built by PHIT trainers.",
        "Learn each exercise from the PHIT video library.",
        "Ask your questions and get answers from the experts.")

    override fun getCount(): Int {
        return slideImages.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing false leaves attaching to the addView call below, so the view is added exactly
        // once.
        val view = inflater.inflate(R.layout.slide_item, container, false)
        view.findViewById<ImageView>(R.id.ivSlide).setImageResource(slideImages[position])
        view.findViewById<TextView>(R.id.tvSlide).text = slideTexts[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The root of slide_item is a LinearLayout.
        container.removeView(`object` as LinearLayout)
    }
}
