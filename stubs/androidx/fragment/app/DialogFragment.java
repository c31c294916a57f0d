/*
 * Stand-in for androidx fragment's DialogFragment (an AAR): the platform's DialogFragment, which
 * has every member the code uses. Kept though the registry serves fragment: androidx's
 * DialogFragment shows only in a FragmentActivity, and the engine's player activity is a plain
 * Activity.
 */
package androidx.fragment.app;

public class DialogFragment extends android.app.DialogFragment {
}
