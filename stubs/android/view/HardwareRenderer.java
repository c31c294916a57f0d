package android.view;

/**
 * Compile-time stand-in for the hidden android.view.HardwareRenderer of Android 4.x (API 20 and
 * lower), which the current android.jar no longer has. ReflectiveGlRenderer names it only as a class
 * literal and reaches every member by reflection; on a device that still has the class, the
 * platform's own class is loaded instead of this one.
 */
public abstract class HardwareRenderer {
}
