/*
 * Top-level names for the database file, the table and its columns, shared by the helper's create
 * and insert code. JvmName makes Java callers see them as static members of DatabaseHelperKt.
 */
@file:JvmName("DatabaseHelperKt")

package com.app.phit.screen.Tracking.local_database

val TABLE_NAME = "Users"
val DATABASE_NAME = "PHITLIBRARY_DB.db"   // Database file in the app's private storage.

/**
 * These are vars, so reassigning one after the table exists would point inserts at a column the
 * table lacks.
 */
var COLUMN_ID: String = "id"
var COLUMN_VIDEO_ID: String = "video_id"
var COLUMN_TOKEN: String = "token"
var COLUMN_TREE_ID: String = "tree_id"
var COLUMN_TITLE: String = "title"
var COLUMN_TAGS: String = "tags"
var COLUMN_BODY_GROUP: String = "body_group"
var COLUMN_MUSCLE_TARGET: String = "muscles_targeted"
var COLUMN_REPS: String = "reps"
var COLUMN_SETS: String = "sets"
var COLUMN_DIFFICULTY: String = "difficulty"
var COLUMN_DESCRIPTION: String = "description"
var COLUMN_DURATION: String = "duration"
var COLUMN_VIDEO_FRAME: String = "video_frame"
var COLUMN_VIDEO_URL: String = "video_url"
var COLUMN_PUBLISHED_P: String = "published_p"
var COLUMN_CREATE_DATE: String = "created_date"
/**
 * dbid is filled by AUTOINCREMENT and never set from the model.
 */
var COLUMN_DB_INDEX_ID: String = "dbid"
