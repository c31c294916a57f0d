/*
 * Stand-in for androidx.viewbinding's ViewBinding (an AAR, not on the class path): the one member
 * a generated binding implements.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
