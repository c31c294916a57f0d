/*
 * Stand-in for androidx.activity's ComponentActivity (an AAR, not on the class path): an activity
 * that is a LifecycleOwner. Code here only casts to it; the lifecycle itself is left to subclasses.
 */
package androidx.activity;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

public abstract class ComponentActivity extends Activity implements LifecycleOwner {
}
