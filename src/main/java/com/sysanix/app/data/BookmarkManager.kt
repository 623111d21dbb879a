/*
 * Keeps bookmarks as one JSON array string in private SharedPreferences. Each change reads the
 * whole list through getBookmarks, edits it in memory and writes it all back through saveList, so
 * both must agree on keys and encodings. Saving puts the bookmark first, so the list runs from
 * most recently saved.
 */
package com.sysanix.app.data

import android.content.Context
import android.content.SharedPreferences

import com.sysanix.app.gl.FractalType
import com.sysanix.app.gl.PaletteType

import org.json.JSONArray
import org.json.JSONObject

class BookmarkManager(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("fractal_bookmarks", Context.MODE_PRIVATE)

    fun getBookmarks(): List<Bookmark> {
        // A missing key yields an empty array, so the first call returns an empty list.
        val jsonStr = prefs.getString("saved_bookmarks", "[]") ?: "[]"
        val list = mutableListOf<Bookmark>()
        try {
            val jsonArray = JSONArray(jsonStr)
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.getJSONObject(i)
                list.add(
                    Bookmark(
                        id = obj.getString("id"),
                        name = obj.getString("name"),
                        fractalType = FractalType.valueOf(obj.getString("fractalType")),
                        centerX = obj.getDouble("centerX"),
                        centerY = obj.getDouble("centerY"),
                        zoom = obj.getDouble("zoom"),
                        iterations = obj.getInt("iterations"),
                        palette = PaletteType.fromId(obj.getInt("palette")),
                        juliaC_Re = obj.optDouble("juliaC_Re", -0.7),
                        juliaC_Im = obj.optDouble("juliaC_Im", 0.27015),
                        timestamp = obj.optLong("timestamp", System.currentTimeMillis())
                    )
                )
            }
        } catch (e: Exception) {
            // fail silently; keep the bookmarks parsed so far
        }
        // If parsing throws, for example on an unknown fractal type name or a missing required
        // field, entries before the bad one are returned and later ones dropped.
        return list
    }

    fun saveBookmark(bookmark: Bookmark) {
        val list = getBookmarks().toMutableList()
        // Removing first keeps ids unique: re-saving id a over [b, a, c] gives [a, b, c] with the
        // new a.
        list.removeAll { it.id == bookmark.id }
        list.add(0, bookmark)
        saveList(list)
    }

    fun deleteBookmark(id: String) {
        // An unknown id leaves the list unchanged, but it is still written back.
        val list = getBookmarks().filter { it.id != id }
        saveList(list)
    }

    private fun saveList(list: List<Bookmark>) {
        val jsonArray = JSONArray()
        for (b in list) {
            val obj = JSONObject().apply {
                put("id", b.id)
                put("name", b.name)
                // The enum name is stored so valueOf can read it back; the palette is stored by
                // numeric id and read with fromId.
                put("fractalType", b.fractalType.name)
                put("centerX", b.centerX)
                put("centerY", b.centerY)
                put("zoom", b.zoom)
                put("iterations", b.iterations)
                put("palette", b.palette.id)
                put("juliaC_Re", b.juliaC_Re)
                put("juliaC_Im", b.juliaC_Im)
                put("timestamp", b.timestamp)
            }
            jsonArray.put(obj)
        }
        prefs.edit().putString("saved_bookmarks", jsonArray.toString()).apply()
    }
}
