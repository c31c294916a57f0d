package com.bytedance.ttgame.sdk.module.ui;

import android.app.Fragment;

/** An SDK screen; getRootResId names the view of its host activity that it fills. */
public abstract class BaseFragment extends Fragment {
    public abstract int getRootResId();
}
