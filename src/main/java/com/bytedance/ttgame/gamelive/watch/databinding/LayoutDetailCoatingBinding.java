/*
 * View binding for the loading-cover layout. inflate builds the root, adds it to the parent only
 * when asked, and hands it to bind. bind looks up the loading-cover view by ID and wraps the root,
 * which must be a FrameLayout. If that view is absent, bind throws a NullPointerException naming
 * the missing resource.
 */
package com.bytedance.ttgame.gamelive.watch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.bytedance.ttgame.gamelive.watch.R;
import com.bytedance.ttgame.gamelive.watch.view.LoadingCoverView;

/**
 * A view binding class for the layout: layout/ulive_layout_detail_coating.xml
 */
public final class LayoutDetailCoatingBinding implements ViewBinding {
  private final FrameLayout rootView;

  /** The view binding for this class */
  public final LoadingCoverView viewLoadingCover;

  private LayoutDetailCoatingBinding(FrameLayout rootView,
      LoadingCoverView viewLoadingCover) {
    this.rootView = rootView;
    this.viewLoadingCover = viewLoadingCover;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static LayoutDetailCoatingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutDetailCoatingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching and adds the view by hand afterwards; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.ulive_layout_detail_coating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @SuppressWarnings("all")
  public static LayoutDetailCoatingBinding bind(View rootView) {
    int id;
    // The labeled block gives one exit for a missing view, and id still holds the ID that failed
    // when control breaks out.
    missingId: {
      id = R.id.view_loading_cover;
      LoadingCoverView viewLoadingCover = rootView.findViewById(id);
      if (viewLoadingCover == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a FrameLayout; any other root would throw
      // ClassCastException.
      return new LayoutDetailCoatingBinding((FrameLayout) rootView, viewLoadingCover);
    }
    // Turns the numeric ID into its resource name so the exception message tells which view was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
