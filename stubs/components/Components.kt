// Stand-in for the components library's registrar processor.
package components

import com.google.firebase.components.ComponentRegistrar

interface RegistrarProcessor {
    fun getComponents(registrar: ComponentRegistrar): List<*>
}
