package com.sysanix.app.data

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.sysanix.app.gl.FractalType
import com.sysanix.app.gl.PaletteType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BookmarkRulesTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val manager = BookmarkManager(context)
    private fun bookmark(id: String, name: String) =
        Bookmark(id, name, FractalType.JULIA, 0.1, 0.2, 3.0, 200, PaletteType.ACID_TRIP, -0.8, 0.156)

    @Test
    fun savingAnExistingIdReplacesItAndMovesItToTheFrontAndDeleteRemovesIt() {
        manager.saveBookmark(bookmark("a", "first"))
        manager.saveBookmark(bookmark("b", "second"))
        manager.saveBookmark(bookmark("a", "renamed"))
        assertEquals(listOf("renamed", "second"), manager.getBookmarks().map { it.name })
        assertEquals(bookmark("b", "second").copy(timestamp = 0), manager.getBookmarks()[1].copy(timestamp = 0))
        manager.deleteBookmark("a")
        assertEquals(listOf("b"), manager.getBookmarks().map { it.id })
    }

    @Test
    fun aBadEntryEndsReadingAndKeepsTheEntriesBeforeIt() {
        manager.saveBookmark(bookmark("a", "kept"))
        val prefs = context.getSharedPreferences("fractal_bookmarks", Context.MODE_PRIVATE)
        val stored = prefs.getString("saved_bookmarks", "[]")!!
        prefs.edit().putString("saved_bookmarks", stored.dropLast(1) + ",{\"id\":\"x\",\"fractalType\":\"NOPE\"}]").apply()
        assertEquals(listOf("kept"), manager.getBookmarks().map { it.name })
    }

    @Test
    fun juliaPresetsCarryTheirOwnConstant() {
        val julia = Presets.ALL.filter { it.fractalType == FractalType.JULIA }
        assertNotEquals(0, julia.size)
        julia.forEach { assertNotEquals(it.name, -0.7 to 0.27015, it.juliaC_Re to it.juliaC_Im) }
        assertEquals(Presets.ALL.size, Presets.ALL.map { it.id }.toSet().size)
    }
}
