/*
 * Builds MainActivity under Robolectric and drives it like a user. advance pumps the main looper
 * and the fake clock. nodes collects the semantics of every Compose root in windows opened since
 * this driver began, and click and type fire the actions of the node holding a label. Property
 * initializers run top to bottom, so the window snapshot is taken and the frame callback reposted
 * before the activity is built.
 */
package com.sysanix.app

import android.os.Looper
import android.os.SystemClock
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import com.sysanix.app.gl.FractalSurfaceView
import com.sysanix.app.gl.RenderState
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor

/**
 * Drives the started app the way a user does: reads the texts and content descriptions that every
 * window's Compose tree shows and clicks the node that holds one.
 */
class ScreenDriver {
    /**
     * This is taken before the activity below is built, so this test's windows are not in the set.
     */
    private val earlierWindows = windows().toSet()

    init {
        // Frames come 16 ms apart, as on a display; open popups ask for a frame every frame.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // Compose's main-thread dispatcher outlives each test, but Robolectric drops the frame
        // callback it may have had pending when the last test ended; without it no frame (and so
        // no recomposition) would come again. Post it anew.
        val dispatcher = AndroidUiDispatcher.CurrentThread[ContinuationInterceptor] as AndroidUiDispatcher
        val callback = AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback").apply { isAccessible = true }
        dispatcher.choreographer.postFrameCallback(callback.get(dispatcher) as Choreographer.FrameCallback)
    }

    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity get() = controller.get()
    /**
     * ViewModelProvider returns the activity's existing view model, so this is the same
     * RenderState the screen uses.
     */
    val state: RenderState get() = ViewModelProvider(activity)[FractalViewModel::class.java].renderState
    /**
     * A depth-first search of the view tree finds the surface, and !! throws if there is no
     * FractalSurfaceView.
     */
    val surface: FractalSurfaceView get() = find(activity.window.decorView)!!
    private var surfaceReady = false

    private fun find(view: View): FractalSurfaceView? = view as? FractalSurfaceView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    /** Runs the renderer as the GL thread would (no GPU here: its GLES calls do nothing), 50 ms a frame. */
    fun frames(count: Int) {
        val renderer = surface.renderer
        // onSurfaceCreated and onSurfaceChanged run once per driver, before the first drawn frame.
        if (!surfaceReady) {
            renderer.onSurfaceCreated(null, null)
            renderer.onSurfaceChanged(null, surface.width, surface.height)
            surfaceReady = true
        }
        repeat(count) {
            // Each frame first moves time 50 ms, so frames(3) covers 150 ms plus the final 300 ms
            // advance.
            advance(50)
            renderer.onDrawFrame(null)
        }
        advance()
    }

    /** A finger tap on the canvas at the given pixel. */
    fun tapCanvas(x: Float, y: Float) {
        // DOWN and UP share one down time, 40 ms apart, at the same pixel. The 400 ms advance lets
        // the resulting work run.
        val t = SystemClock.uptimeMillis()
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0))
        advance(400)
    }

    /**
     * Lets the main looper (and so Compose's frames and effects) run for the given time, one task
     * at a time, sending Compose's snapshot apply notifications between tasks.
     */
    fun advance(ms: Long = 300) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = SystemClock.uptimeMillis() + ms
        var sameTime = 0
        var last = -1L
        // Each pass does one thing: bump the clock when stuck, run a task due now, jump to the
        // next task due by end, or stop. A next task time of 0 counts as none. Example:
        // advance(300) with one task due 100 ms ahead runs it at +100, then moves the clock the
        // last 200 ms.
        while (true) {
            Snapshot.sendApplyNotifications()
            val now = SystemClock.uptimeMillis()
            sameTime = if (now == last) sameTime + 1 else 0
            last = now
            // An open popup re-posts its position check at once, so a queue that never empties at
            // one instant moves on by a millisecond, as time would on a device.
            if (sameTime > 50) ShadowSystemClock.advanceBy(Duration.ofMillis(1))
            else if (!looper.isIdle) looper.runOneTask()
            else if (looper.nextScheduledTaskTime.toMillis().let { it != 0L && it <= end }) looper.runToNextTask()
            else break
            if (SystemClock.uptimeMillis() > end) break
        }
        // The clock always ends at or after end, even when the queue empties early.
        val left = end - SystemClock.uptimeMillis()
        if (left > 0) ShadowSystemClock.advanceBy(Duration.ofMillis(left))
    }

    @OptIn(ExperimentalComposeUiApi::class)
    fun nodes(): List<SemanticsNode> {
        advance(0)
        // Nodes are unmerged, so a label inside a button is its own child node. click and type
        // climb from it to the node with the action.
        val roots = windows()
        // Windows of activities that earlier tests started stay registered: keep this one's. Robolectric's
        // windows never draw, so each root is measured and laid out here (lazy rows appear, new controls get bounds).
        return (roots - earlierWindows).flatMap { composeRoots(it) }.onEach { it.measureAndLayoutForTest() }
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
    }

    /**
     * Reads the root views of every window from WindowManagerGlobal's private list and copies them
     * into a new list, so later window changes do not alter the result.
     */
    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> = Class.forName("android.view.WindowManagerGlobal").let { wmg ->
        val global = wmg.getMethod("getInstance").invoke(null)
        ArrayList(wmg.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>)
    }

    private fun composeRoots(view: View): List<ViewRootForTest> =
        if (view is ViewRootForTest) listOf(view)
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { composeRoots(g.getChildAt(it)) } } ?: emptyList()

    private fun labels(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    fun texts(): List<String> = nodes().flatMap { labels(it) }

    /**
     * This is a substring match, so shows("TV") is true for "Living Room TV".
     */
    fun shows(text: String): Boolean = texts().any { it.contains(text) }

    /** The innermost node holding [text] in the topmost window that shows it. */
    private fun holder(text: String): SemanticsNode =
        nodes().last { n -> labels(n).any { it.contains(text) } }

    /** Clicks the innermost clickable node that holds [text] (or whose descendant does). */
    fun click(text: String) {
        // holder throws when no node holds the text. From that node the loop climbs parents until
        // one has OnClick, for example from a button's label node to the button itself.
        var node: SemanticsNode? = holder(text)
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        val action = checkNotNull(node) { "nothing clickable holds '$text'" }.config[SemanticsActions.OnClick].action
        checkNotNull(action).invoke()
        advance()
    }

    /** Types [value] into the text field labelled [label]. */
    fun type(label: String, value: String) {
        var node: SemanticsNode? = holder(label)
        while (node != null && SemanticsActions.SetText !in node.config) node = node.parent
        checkNotNull(checkNotNull(node).config[SemanticsActions.SetText].action).invoke(AnnotatedString(value))
        advance()
    }
}
