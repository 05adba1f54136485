package camera.callbacks;

/** A class without a Kotlin header, for the class-resolution tests. */
public class JavaOnly {
}
