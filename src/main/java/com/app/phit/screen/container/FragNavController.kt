package com.app.phit.screen.container

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

/**
 * One stack of screens in the container view containerId. Only the top screen is attached; the
 * ones under it are detached and get their view back when they are on top again. Transactions are
 * queued and run together on the next pass of the main thread (or when the FragmentManager is told
 * to execute them), so a screen that is shown and removed in the same pass never builds its view.
 */
class FragNavController(private val fragmentManager: FragmentManager, private val containerId: Int) {

    private val stack = ArrayList<Fragment>()

    /**
     * The screen on top of the stack, or null while nothing has been shown.
     */
    val currentFrag: Fragment?
        get() = if (stack.isEmpty()) null else stack[stack.size - 1]

    fun pushFragment(fragment: Fragment) {
        val transaction = fragmentManager.beginTransaction().setReorderingAllowed(true)
        if (currentFrag != null) transaction.detach(currentFrag!!)
        transaction.add(containerId, fragment)
        transaction.commitAllowingStateLoss()
        stack.add(fragment)
    }

    /**
     * Puts fragment in place of the top screen, or shows it as the first one on an empty stack.
     */
    fun replaceFragment(fragment: Fragment) {
        val transaction = fragmentManager.beginTransaction().setReorderingAllowed(true)
        if (currentFrag != null) transaction.remove(stack.removeAt(stack.size - 1))
        transaction.add(containerId, fragment)
        transaction.commitAllowingStateLoss()
        stack.add(fragment)
    }

    /**
     * Removes the top screen and shows the one under it. Gives false, and does nothing, at the
     * root of the stack.
     */
    fun popFragment(): Boolean {
        if (stack.size <= 1) return false
        val transaction = fragmentManager.beginTransaction().setReorderingAllowed(true)
        transaction.remove(stack.removeAt(stack.size - 1))
        transaction.attach(stack[stack.size - 1])
        transaction.commitAllowingStateLoss()
        return true
    }

    /**
     * Removes every screen above the root and shows the root.
     */
    fun clearStack() {
        if (stack.size <= 1) return
        val transaction = fragmentManager.beginTransaction().setReorderingAllowed(true)
        while (stack.size > 1) transaction.remove(stack.removeAt(stack.size - 1))
        transaction.attach(stack[0])
        transaction.commitAllowingStateLoss()
    }
}
