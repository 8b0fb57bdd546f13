/*
 * Binds the layout_list_zukan_top layout: a FrameLayout root with three TextViews,
 * textCollectionCount, textDiagnosisCount and textTitleName. inflate builds the layout and passes
 * its root to bind, or bind wraps a root from elsewhere. bind looks the three up below the root in
 * that order and throws a NullPointerException naming the first that is absent.
 */
package xyz.zalvetro.animal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import xyz.zalvetro.animal.R;

public final class LayoutListZukanTopBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView textCollectionCount;

  @NonNull
  public final TextView textDiagnosisCount;

  @NonNull
  public final TextView textTitleName;

  /**
   * The three TextView arguments share a type, so their order must match the one bind uses. A swap
   * would compile but would bind each field to the wrong view.
   */
  private LayoutListZukanTopBinding(@NonNull FrameLayout rootView,
      @NonNull TextView textCollectionCount, @NonNull TextView textDiagnosisCount,
      @NonNull TextView textTitleName) {
    this.rootView = rootView;
    this.textCollectionCount = textCollectionCount;
    this.textDiagnosisCount = textDiagnosisCount;
    this.textTitleName = textTitleName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListZukanTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListZukanTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. With attachToParent true, the root is added to parent
    // below, so parent must not be null then.
    View root = inflater.inflate(R.layout.layout_list_zukan_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListZukanTopBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be reported.
    int id;
    // Each failed lookup breaks out with id set to that view. For example, if textCollectionCount
    // exists but textDiagnosisCount does not, textTitleName is never checked, and the error names
    // textDiagnosisCount.
    missingId: {
      id = R.id.textCollectionCount;
      TextView textCollectionCount = ViewBindings.findChildViewById(rootView, id);
      if (textCollectionCount == null) {
        break missingId;
      }

      id = R.id.textDiagnosisCount;
      TextView textDiagnosisCount = ViewBindings.findChildViewById(rootView, id);
      if (textDiagnosisCount == null) {
        break missingId;
      }

      id = R.id.textTitleName;
      TextView textTitleName = ViewBindings.findChildViewById(rootView, id);
      if (textTitleName == null) {
        break missingId;
      }

      // The root is cast rather than looked up, since findChildViewById searches only below it. A
      // root of another class throws a ClassCastException here.
      return new LayoutListZukanTopBinding((FrameLayout) rootView, textCollectionCount,
          textDiagnosisCount, textTitleName);
    }
    // getResourceName yields the ID's package:id/entry name, which is appended to the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
