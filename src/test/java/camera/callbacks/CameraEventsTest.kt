/*
 * Checks CameraEventHandler types 0 to 3, where the middle constructor argument picks the job and
 * the other two are its inputs. Type 0 stores capture results in a ResultCollector, type 1 turns
 * camera states into view events and errors, type 2 turns a batch of scanned codes into one event,
 * and type 3 turns preview stream states into start and stop events. Every event or error lands on
 * a CameraView(7, 3), which records them for the assertions; events carry 3 as surfaceId and 7 as
 * viewId.
 */
package camera.callbacks

import android.graphics.Point
import android.graphics.Rect
import camerasession.CameraSession
import camerasession.CodeScannerPipeline
import camerasession.DeviceError
import camerasession.SystemError
import camerastate.CameraStateInfo
import camerastate.StateError
import cameraview.CameraView
import cameraview.CodeScannedEvent
import cameraview.PreviewStartedEvent
import cameraview.PreviewStoppedEvent
import cameraview.StartedEvent
import cameraview.StoppedEvent
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import frames.FrameInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import payload.Payload
import preview.StreamState
import results.CaptureResult
import scanning.ScannedCode
import support.BinaryContent
import support.TextContent
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class CameraEventsTest {
    /**
     * JUnit makes a new test instance for each test, so each test starts with an empty view.
     */
    private val view = CameraView(7, 3)

    @Test
    fun captureResultsKeepTheNewest() {
        val collector = ResultCollector()
        val result = CaptureResult()
        collector.pending.set(true)
        // Index 4 is stored with the result in a new IndexedResult, and the pending flag is
        // cleared.
        CameraEventHandler(collector, 0, 4)(result)
        assertSame(result, collector.latest!!.result)
        assertEquals(4, collector.latest!!.index)
        assertFalse(collector.pending.get())

        collector.pending.set(true)
        // A null result keeps the earlier IndexedResult but still clears pending.
        CameraEventHandler(collector, 0, 5)(null)
        assertEquals(4, collector.latest!!.index)
        assertFalse(collector.pending.get())
    }

    @Test
    fun cameraStatesBecomeEventsAndErrors() {
        val states = CameraEventHandler(Ref.BooleanRef(), 1, CameraSession(view))
        // The repeated state 3 adds no second StartedEvent, so only changes of state produce
        // events.
        for (type in listOf(3, 3, 5)) states(CameraStateInfo(type, null))
        assertEquals(listOf(StartedEvent(3, 7), StoppedEvent(3, 7)), view.events)
        assertTrue(ShadowLog.getLogsForTag("CameraSession").any { it.msg == "Camera State: OPEN (has error: false)" })

        val cause = IllegalStateException("camera")
        // Every error comes with state 5, the state the handler is already in, so no event is
        // added; each code 1 to 8 still maps to exactly one error.
        for (code in 1..8) states(CameraStateInfo(5, StateError(code, cause)))
        assertEquals(2, view.events.size)
        // Codes map in order to the kind and code shown, e.g. code 3 gives a SystemError with code
        // 4.
        val expected = listOf(DeviceError::class to 23, DeviceError::class to 0, SystemError::class to 4, DeviceError::class to 16, DeviceError::class to 1, DeviceError::class to 6, DeviceError::class to 5, SystemError::class to 7)
        assertEquals(expected, view.errors.map { it::class to it.code })
        assertTrue(view.errors.all { it.cause === cause })
    }

    @Test
    fun scannedCodesBecomeOneEvent() {
        val code = ScannedCode(1, Payload(0, TextContent("hello")), Rect(10, 20, 110, 70), arrayOf(Point(1, 2), Point(3, 4)))
        val combined = ScannedCode(3, Payload(1, BinaryContent("raw")), null, null)
        val scanner = CameraEventHandler(CodeScannerPipeline(view), 2, FrameInfo(640, 480))
        // An empty batch sends no event at all.
        scanner(emptyList<ScannedCode>())
        assertTrue(view.events.isEmpty())

        scanner(listOf(code, combined))
        val event = view.events.single() as CodeScannedEvent
        // Both codes go into a single event.
        assertEquals(listOf(3, 7), listOf(event.surfaceId, event.viewId))
        assertEquals("{width=640, height=480}", event.data["frame"].toString())
        val codes = event.data["codes"] as WritableArray
        val first = codes[0] as WritableMap
        assertEquals(listOf("code-128", "hello"), listOf(first["type"], first["value"]))
        // The Rect is turned into x, y, width and height: 110 minus 10 gives width 100, and 70
        // minus 20 gives height 50.
        assertEquals("{x=10, y=20, width=100, height=50}", first["frame"].toString())
        assertEquals("[{x=1, y=2}, {x=3, y=4}]", first["corners"].toString())
        // A code without a frame or corners has those keys left out, and its type 3 comes out as
        // "unknown".
        assertEquals("{type=unknown, value=raw}", codes[1].toString())
    }

    @Test
    fun previewStreamChangesBecomeEvents() {
        val preview = CameraEventHandler(Ref.BooleanRef(), 3, view)
        // The first IDLE sends nothing because the stream was never started; a repeated STREAMING
        // sends nothing; null counts as stopped.
        for (state in listOf(StreamState.IDLE, StreamState.STREAMING, StreamState.STREAMING, null, StreamState.STREAMING, StreamState.IDLE)) preview(state)
        assertEquals(listOf(PreviewStartedEvent(3, 7), PreviewStoppedEvent(3, 7), PreviewStartedEvent(3, 7), PreviewStoppedEvent(3, 7)), view.events)
    }
}
