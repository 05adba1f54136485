/*
 * A shared no-argument callback that does nothing but return Unit.
 */
package camera.callbacks

object UnitProvider : () -> Unit {
  override fun invoke() = Unit
}
