/*
 * Groups the fixed strings used as back-stack entry tags, one per main section, reached through
 * the nested interface's companion object.
 */
package com.app.phit.screen.container

class ContainerConstant {
    interface BackStackEntryTag {
        companion object {
            val SAVED_VIDEOS = "SAVED_VIDEOS"
            val PROGRAMS = "PROGRAMS"
            val PHIT_LIBRARY = "PHIT_LIBRARY"
            val QUES_ANS = "QUES_ANS"
            val SETTINGS = "SETTINGS"
        }
    }
}
