// Stand-in for the components library's registrar, implemented by each library that registers components.
package com.google.firebase.components

interface ComponentRegistrar {
    fun getComponents(): List<*>
}
