/*
 * Wraps the layout_list_zukan_collection layout, whose FrameLayout root is the only view it
 * exposes, through getRoot. No child views are looked up, so bind cannot fail for a missing ID.
 */
package xyz.zalvetro.animal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import xyz.zalvetro.animal.R;

public final class LayoutListZukanCollectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LayoutListZukanCollectionBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListZukanCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListZukanCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the inflater always returns the FrameLayout root. Attaching
    // it to a non-null parent is done separately when asked.
    View root = inflater.inflate(R.layout.layout_list_zukan_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListZukanCollectionBinding bind(@NonNull View rootView) {
    // This is the only check bind makes: a null root throws a NullPointerException with the
    // message rootView. A non-null root that is not a FrameLayout throws a ClassCastException at
    // the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutListZukanCollectionBinding((FrameLayout) rootView);
  }
}
