/*
 * Stand-in for androidx RecyclerView's LinearLayoutManager (an AAR): the stand-in RecyclerView
 * always lays out vertically.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
