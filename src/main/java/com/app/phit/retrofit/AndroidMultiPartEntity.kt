/*
 * Extends the Apache MultipartEntity so that writing the body goes through CountingOutputStream,
 * which adds up every byte written in its transferred field. The three constructors pass mode,
 * boundary and charset straight to the superclass.
 */
package com.app.phit.retrofit

import org.apache.http.entity.mime.HttpMultipartMode
import org.apache.http.entity.mime.MultipartEntity
import java.io.FilterOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.charset.Charset

class AndroidMultiPartEntity : MultipartEntity {

    @Throws(IOException::class)
    override fun writeTo(outstream: OutputStream) {
        // Wraps a fresh counter on each call, so the count starts at zero for every write.
        super.writeTo(CountingOutputStream(outstream))
    }

    class CountingOutputStream(out: OutputStream) : FilterOutputStream(out) {
        private var transferred: Long = 0
        /**
         * FilterOutputStream's default array write would split the block into single-byte calls.
         * This override forwards the block in one call and adds len once.
         */
        @Throws(IOException::class)
        override fun write(b: ByteArray, off: Int, len: Int) {
            out.write(b, off, len)
            transferred += len.toLong()
        }

        @Throws(IOException::class)
        override fun write(b: Int) {
            out.write(b)
            transferred++
        }

    }

    interface ProgressListener {
        fun transferred(num: Long)
    }

    constructor() {}
    constructor(mode: HttpMultipartMode) : super(mode) {}
    constructor(mode: HttpMultipartMode, boundary: String, charset: Charset) : super(
        mode,
        boundary,
        charset
    ) {
    }
}
