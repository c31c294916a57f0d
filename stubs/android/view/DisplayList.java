package android.view;

/**
 * Compile-time stand-in for the hidden android.view.DisplayList of Android 4.x (API 20 and lower),
 * the recorded drawing that the GL renderer builds for a view. ReflectiveGlRenderer only passes it on.
 */
public abstract class DisplayList {
}
