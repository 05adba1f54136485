// Stand-in for React Native's view managers of this package; the host that renders them can't run here.
package com.facebook.react.views.view

class ReactViewManager
