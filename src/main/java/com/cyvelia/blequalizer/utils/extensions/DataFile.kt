/*
 * Stores one text blob in a file directly under the app's data directory, named by
 * EqualizerState.getAdDataFileName(). Write, read and delete all build the same path, so they
 * always act on the same file. I/O errors are printed rather than thrown.
 */
package com.cyvelia.blequalizer.utils.extensions

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException

fun deleteDataFile(context: Context) {
    val file = File(context.applicationInfo.dataDir + "/" + EqualizerState.getAdDataFileName())
    if (file.exists()) {
        file.delete()
    }
}

fun readDataFile(context: Context): String {
    try {
        val file = File(context.applicationInfo.dataDir + "/" + EqualizerState.getAdDataFileName())
        val fis = FileInputStream(file)
        // For a local file, available() gives the remaining byte count, so the whole file is read
        // into one buffer in a single call.
        val size = fis.available()
        val buffer = ByteArray(size)
        fis.read(buffer)
        fis.close()
        return String(buffer)
    } catch (e: IOException) {
        e.printStackTrace()
    }
    // A missing file throws FileNotFoundException, an IOException, so reading a file that was
    // never written returns an empty string.
    return ""
}

fun writeDataFile(context: Context, jsonResponse: String) {
    try {
        // FileWriter without the append flag truncates, so each write replaces the previous
        // contents.
        val fw =
            FileWriter(context.applicationInfo.dataDir + "/" + EqualizerState.getAdDataFileName())
        fw.write(jsonResponse)
        fw.flush()
        fw.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }
}
