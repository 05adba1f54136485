// Stand-in for the gesture handler's view managers; the React Native host that renders them can't run here.
package com.swmansion.gesturehandler.react

class RNGestureHandlerButtonViewManager

class RNGestureHandlerRootViewManager
