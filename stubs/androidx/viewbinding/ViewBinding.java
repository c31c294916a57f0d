/*
 * Stand-in for androidx.viewbinding's ViewBinding (an AAR the registry does not serve): the one
 * member a generated binding implements.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
