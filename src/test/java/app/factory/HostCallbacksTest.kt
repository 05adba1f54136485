/*
 * Checks MultiTypeFactory, whose integer type, given when it is built, picks which job its methods
 * do: creating view managers, wrapping queue exceptions, logging JS errors, adjusting window
 * insets, resolving codes, handing back registrar components and dispatching analytics events.
 * Most tests build a fresh factory with one type and assert on a single call, so they share no
 * state. The inset test changes the static Build.VERSION.SDK_INT and restores it in a finally
 * block, because other tests in the same JVM would otherwise run against the changed level.
 */
package app.factory

import analytics.AnalyticsListener
import analytics.EventTime
import android.os.Build
import android.view.View
import android.view.WindowInsets
import androidx.core.view.WindowInsetsCompat
import camera.callbacks.UnitProvider
import com.facebook.react.common.mapbuffer.ReadableMapBuffer
import com.facebook.react.views.debuggingoverlay.DebuggingOverlayManager
import com.facebook.react.views.drawer.ReactDrawerLayoutManager
import com.facebook.react.views.image.ReactImageManager
import com.facebook.react.views.modal.ReactModalHostManager
import com.facebook.react.views.progressbar.ReactProgressBarViewManager
import com.facebook.react.views.scroll.ReactHorizontalScrollContainerViewManager
import com.facebook.react.views.scroll.ReactHorizontalScrollViewManager
import com.facebook.react.views.scroll.ReactScrollViewManager
import com.facebook.react.views.swiperefresh.SwipeRefreshLayoutManager
import com.facebook.react.views.switchview.ReactSwitchManager
import com.facebook.react.views.text.ReactRawTextManager
import com.facebook.react.views.text.ReactTextViewManager
import com.facebook.react.views.text.ReactVirtualTextViewManager
import com.facebook.react.views.text.frescosupport.FrescoBasedReactTextInlineImageViewManager
import com.facebook.react.views.textinput.ReactTextInputManager
import com.facebook.react.views.unimplementedview.ReactUnimplementedViewManager
import com.facebook.react.views.view.ReactViewManager
import com.google.firebase.components.ComponentRegistrar
import com.swmansion.gesturehandler.react.RNGestureHandlerButtonViewManager
import com.swmansion.gesturehandler.react.RNGestureHandlerRootViewManager
import graphics.Insets
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import source.LoadEventInfo
import source.MediaLoadData
import tasks.Task

@RunWith(RobolectricTestRunner::class)
class HostCallbacksTest {
    @Test
    fun eachTypeProvidesItsViewManager() {
        // The list position is the factory type: types 0 to 17 must yield these managers in this
        // order, so moving an entry breaks the match.
        val managers =
            listOf(
                DebuggingOverlayManager::class, ReactDrawerLayoutManager::class, ReactRawTextManager::class, ReactTextInputManager::class,
                ReactTextViewManager::class, ReactViewManager::class, ReactVirtualTextViewManager::class, ReactUnimplementedViewManager::class,
                ReactHorizontalScrollViewManager::class, ReactHorizontalScrollContainerViewManager::class, ReactProgressBarViewManager::class,
                ReactScrollViewManager::class, ReactSwitchManager::class, SwipeRefreshLayoutManager::class,
                FrescoBasedReactTextInlineImageViewManager::class, ReactImageManager::class, ReactModalHostManager::class,
                RNGestureHandlerRootViewManager::class,
            )
        // Only the class of each manager is compared, e.g. MultiTypeFactory(3).get() must be a
        // ReactTextInputManager.
        managers.forEachIndexed { type, manager -> assertEquals(manager.java, MultiTypeFactory(type).get()!!.javaClass) }
        val other = MultiTypeFactory(18)
        assertEquals(RNGestureHandlerButtonViewManager::class.java, other.get()!!.javaClass)
        // Two get() calls on one factory give different instances, so get builds a new manager on
        // every call.
        assertNotSame(other.get(), other.get())
    }

    @Test
    fun queueExceptionsAreRethrownWrapped() {
        val failure = IllegalStateException("queue")
        // The original exception must come back as the cause of the thrown RuntimeException, not
        // be thrown itself.
        assertSame(failure, assertThrows(RuntimeException::class.java) { MultiTypeFactory(0).handleException(failure) }.cause)
        // A null exception still leads to a RuntimeException, just with no cause.
        assertNull(assertThrows(RuntimeException::class.java) { MultiTypeFactory(0).handleException(null) }.cause)
    }

    @Test
    fun jsExceptionsAreLogged() {
        // The map buffer's entries show up in the message as key=value, so the entry 1 to
        // "TypeError: x is undefined" must appear as "1=TypeError: x is undefined".
        MultiTypeFactory(0).reportJsException(ReadableMapBuffer(mapOf(1 to "TypeError: x is undefined")))
        // single() fails if the factory logs nothing or more than one line under this tag.
        val logged = ShadowLog.getLogsForTag("ExpoReactHostFactory").single()
        assertTrue(logged.msg, logged.msg.contains("1=TypeError: x is undefined"))
    }

    /** Applies insets whose status bar is 9 on each side, and navigation bar 5 at the bottom, to a view that sets its status bar to 1, 2, 3, 4. */
    private fun applyToView(): WindowInsetsCompat {
        val view =
            object : View(RuntimeEnvironment.getApplication()) {
                // The view's own handling replaces the type-1 insets with 1, 2, 3, 4, so the
                // factory's result shows what it does after the view has run.
                override fun onApplyWindowInsets(insets: WindowInsets) = WindowInsets.Builder(insets).setInsets(1, android.graphics.Insets.of(1, 2, 3, 4)).build()
            }
        return MultiTypeFactory(0).onApplyWindowInsets(view, WindowInsetsCompat(mapOf(1 to Insets.of(9, 9, 9, 9), 2 to Insets.of(0, 0, 0, 5))))
    }

    @Test
    fun windowInsetsLoseTheirTopAfterTheView() {
        val built = applyToView()
        // On the default Robolectric SDK level the view's 1, 2, 3, 4 comes back with the top
        // zeroed (1, 0, 3, 4), and type 2 is cleared entirely.
        assertEquals(Insets.of(1, 0, 3, 4), built.a.f(1))
        assertEquals(Insets.of(0, 0, 0, 0), built.a.f(2))

        val sdk = Build.VERSION.SDK_INT
        // At SDK level 29 the top is still zeroed, but the type-2 bottom of 5 passes through
        // unchanged.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 29)
        try {
            val replaced = applyToView()
            assertEquals(Insets.of(1, 0, 3, 4), replaced.a.f(1))
            assertEquals(Insets.of(0, 0, 0, 5), replaced.a.f(2))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun codeIsResolvedByType() {
        // Only the type decides the code here: the same empty Task gives 403 for type 22 and -1
        // for type 0.
        assertEquals(403, MultiTypeFactory(22).resolveCode(Task()))
        assertEquals(-1, MultiTypeFactory(0).resolveCode(Task()))
    }

    @Test
    fun registrarComponentsAreHandedBack() {
        // The list has a duplicate and is out of order, so assertSame shows getComponents returns
        // the registrar's list object itself, neither sorted, deduplicated nor copied.
        val components = listOf("b", "a", "b")
        val registrar = object : ComponentRegistrar {
            override fun getComponents() = components
        }
        assertSame(components, MultiTypeFactory(0).getComponents(registrar))
    }

    @Test
    fun listenerEventsTakeAnalyticsListeners() {
        // The four-argument constructor takes the event time, load info, media data and the type,
        // which the type property then reports.
        val factory = MultiTypeFactory(EventTime(), LoadEventInfo(), MediaLoadData(), 1)
        assertEquals(1, factory.type)
        factory.invoke(object : AnalyticsListener {})
        // invoke casts its argument to AnalyticsListener, so anything else fails with
        // ClassCastException.
        assertThrows(ClassCastException::class.java) { factory.invoke("listener") }
    }

    @Test
    fun unitProviderReturnsUnit() {
        assertEquals(Unit, UnitProvider())
    }
}
