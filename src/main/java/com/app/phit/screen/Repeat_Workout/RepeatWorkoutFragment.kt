/*
 * Declares an empty platform Fragment with no views, state or behaviour.
 */
package com.app.phit.screen.Repeat_Workout

import android.app.Fragment

class RepeatWorkoutFragment : Fragment() {

}
