// Stand-in for Expo's React host factory; the React Native host it builds can't run here.
package expo.modules

import android.util.Log
import com.facebook.react.common.mapbuffer.ReadableMapBuffer

object ExpoReactHostFactory {
    /** Logs the JS error map; nothing is thrown. */
    @JvmStatic
    fun a(errorMap: ReadableMapBuffer) {
        Log.e("ExpoReactHostFactory", "JS exception: $errorMap")
    }
}
