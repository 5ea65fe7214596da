/*
 * Keeps video records from the library model in a local SQLite table, one row per insert call. The
 * helper creates the table on first open, with an autoincrement key and seventeen text columns
 * named by the top-level constants. Any version change drops and recreates the table, so stored
 * rows are lost. An insert copies each model field into ContentValues, joins the tag list into one
 * string, writes the row, logs the result and closes the database.
 */
package com.app.phit.screen.Tracking.local_database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.app.phit.screen.phit_library.model.VideoModel

/**
 * The version passed here is 1. SQLiteOpenHelper calls onCreate when the database file has no
 * table version yet, and onUpgrade when this number is higher than the stored one.
 */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {


    override fun onCreate(db: SQLiteDatabase?) {
        // Every data column is varchar(256), which SQLite treats as text and does not hold to that
        // length; dbid is the only column filled by the database itself.
        val queryString: String? = "CREATE TABLE " + TABLE_NAME + " ( " + COLUMN_DB_INDEX_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_ID + " varchar(256), " + COLUMN_VIDEO_ID + " varchar(256), " + COLUMN_TOKEN + " varchar(256), " +
                COLUMN_TREE_ID + " varchar(256), " + COLUMN_TITLE + " varchar(256), " + COLUMN_TAGS + " varchar(256), " +
                COLUMN_BODY_GROUP + " varchar(256), " + COLUMN_MUSCLE_TARGET + " varchar(256), " + COLUMN_REPS + " varchar(256), " +
                COLUMN_SETS + " varchar(256), " + COLUMN_DIFFICULTY + " varchar(256), " + COLUMN_DESCRIPTION + " varchar(256), " +
                COLUMN_DURATION + " varchar(256), " + COLUMN_VIDEO_FRAME + " varchar(256), " + COLUMN_VIDEO_URL + " varchar(256), " +
                COLUMN_PUBLISHED_P + " varchar(256), " + COLUMN_CREATE_DATE + " varchar(256) )"

        // With a null db the safe call runs nothing and no table is made.
        db?.execSQL(queryString)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Dropping before calling onCreate means an upgrade keeps no old rows.
        val queryString: String? = "DROP TABLE IF EXISTS " + TABLE_NAME
        db?.execSQL(queryString)
        onCreate(db)
    }

    // Insert the Data from the API Calling in Phit_library.
    fun insert_data_from_phitLibrary_API_Calling(videoModel: VideoModel) {

        // The first access to writableDatabase opens or creates the file and runs onCreate if
        // needed.
        val db = this.writableDatabase
        val contentValues: ContentValues = ContentValues()


        contentValues.put(COLUMN_ID, videoModel.id)
        contentValues.put(COLUMN_VIDEO_ID, videoModel.videoId)
        contentValues.put(COLUMN_TOKEN, videoModel.token)
        contentValues.put(COLUMN_TREE_ID, videoModel.treeId)
        contentValues.put(COLUMN_TITLE, videoModel.title)
        // Each tag is added to the ones before it, joined with ", ", so ["Legs", "Strength"] is
        // stored as "Legs, Strength". An empty list gives the empty range 0..-1 and leaves tags NULL.
        val tagsSize: Int = videoModel.tags.size - 1
        for (i in 0..tagsSize) {
            contentValues.put(COLUMN_TAGS, if (i == 0) videoModel.tags.get(i) else contentValues.getAsString(COLUMN_TAGS) + ", " + videoModel.tags.get(i))
            if (i == tagsSize)
                break
        }
        contentValues.put(COLUMN_BODY_GROUP, videoModel.bodyGroup)
        contentValues.put(COLUMN_MUSCLE_TARGET, videoModel.musclesTargeted)
        contentValues.put(COLUMN_REPS, videoModel.reps)
        contentValues.put(COLUMN_SETS, videoModel.sets)
        contentValues.put(COLUMN_DIFFICULTY, videoModel.difficulty)
        contentValues.put(COLUMN_DESCRIPTION, videoModel.description)
        contentValues.put(COLUMN_DURATION, videoModel.duration)
        contentValues.put(COLUMN_VIDEO_FRAME, videoModel.videoFrame)
        contentValues.put(COLUMN_VIDEO_URL, videoModel.videoUrl)
        contentValues.put(COLUMN_PUBLISHED_P, videoModel.publishedP)
        contentValues.put(COLUMN_CREATE_DATE, videoModel.createdDate)

        // insert returns the new row's id, or -1 if the row could not be written.
        val results = db.insert(TABLE_NAME, null, contentValues)

        if (results == -1L) {

            Log.d("REsponse message", "Failed ........")
        } else {
            Log.d("REsponse message", "Success ........")
        }
        // The connection is closed after each insert, so the next call reopens it.
        db.close()
    }

    fun Retrive_Phit_library_data() {

    }

}
