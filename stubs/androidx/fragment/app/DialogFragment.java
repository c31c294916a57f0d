/*
 * Stand-in for androidx fragment's DialogFragment (an AAR): the platform's DialogFragment, which
 * has every member the code uses.
 */
package androidx.fragment.app;

public class DialogFragment extends android.app.DialogFragment {
}
