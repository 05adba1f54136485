// Stand-in for the camera library's capture result.
package results

class CaptureResult
