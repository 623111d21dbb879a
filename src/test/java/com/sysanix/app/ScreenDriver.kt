package com.sysanix.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Drives the started app the way a user does: reads the texts and content descriptions that every
 * window's Compose tree shows and clicks the node that holds one.
 */
class ScreenDriver {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity get() = controller.get()

    /** Lets the main looper (and so Compose's frames and effects) run for the given time. */
    fun advance(ms: Long = 300) {
        repeat((ms / 50).toInt().coerceAtLeast(1)) {
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    fun nodes(): List<SemanticsNode> {
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("UNCHECKED_CAST")
        val roots = Class.forName("android.view.WindowManagerGlobal").let { wmg ->
            val global = wmg.getMethod("getInstance").invoke(null)
            wmg.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        }
        return roots.flatMap { composeRoots(it) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
    }

    private fun composeRoots(view: View): List<ViewRootForTest> =
        if (view is ViewRootForTest) listOf(view)
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { composeRoots(g.getChildAt(it)) } } ?: emptyList()

    private fun labels(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    fun texts(): List<String> = nodes().flatMap { labels(it) }

    fun shows(text: String): Boolean = texts().any { it.contains(text) }

    /** Clicks the innermost clickable node that holds [text] (or whose descendant does). */
    fun click(text: String) {
        val target = nodes().first { n -> labels(n).any { it.contains(text) } }
        var node: SemanticsNode? = target
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        val action = checkNotNull(node) { "nothing clickable holds '$text'" }.config[SemanticsActions.OnClick].action
        checkNotNull(action).invoke()
        advance()
    }
}
