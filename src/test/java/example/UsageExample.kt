package example

import android.os.Bundle
import app.factory.MultiTypeFactory
import camera.callbacks.CameraEventHandler
import camerasession.CameraSession
import camerastate.CameraStateInfo
import cameraview.CameraView
import extractor.TrackOutput
import media.Format
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import source.TrackGroup
import kotlin.jvm.internal.Ref

/** The library's example: a few jobs called as a caller would, printing what came back. Not a test. */
@RunWith(RobolectricTestRunner::class)
class UsageExample {
    @Test
    fun run() {
        // A track group restored from a bundle: field indices in base 36 are the keys.
        val formats = arrayListOf(Bundle().apply { putString("0", "video/mp4") }, Bundle().apply { putString("0", "audio/mp4a-latm") })
        val bundle = Bundle().apply {
            putString("1", "main")
            putParcelableArrayList("0", formats)
        }
        val group = MultiTypeFactory(2).fromBundle(bundle) as TrackGroup
        println("track group ${group.id}: ${group.formats.map { (it as Format).containerMimeType }}")

        // The chunk extractor chosen for a container type.
        val output = object : TrackOutput {}
        for (mimeType in listOf("video/webm", "video/mp4")) {
            val chunk = MultiTypeFactory.createChunkExtractor(2, Format(mimeType), false, arrayListOf(), output)
            println("$mimeType: ${chunk?.extractor?.javaClass?.simpleName}")
        }

        // Camera states reported to a view: open, then closed.
        val view = CameraView(7, 1)
        val states = CameraEventHandler(Ref.BooleanRef(), 1, CameraSession(view))
        states(CameraStateInfo(3, null))
        states(CameraStateInfo(5, null))
        println("camera view events: ${view.events}")
    }
}
