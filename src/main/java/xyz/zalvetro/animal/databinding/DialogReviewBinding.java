/*
 * Binds the dialog_review layout, whose root is a ConstraintLayout. It exposes two PushButtons,
 * the root again as layoutRoot, and an inner LinearLayout. inflate creates the view tree and
 * passes its root to bind, and bind can also wrap a root inflated elsewhere. bind finds
 * buttonCancel, buttonReview and linearLayout in that order below the root, and throws a
 * NullPointerException naming the first one that is absent.
 */
package xyz.zalvetro.animal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import xyz.zalvetro.animal.R;
import xyz.zalvetro.animal.other.PushButton;

public final class DialogReviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PushButton buttonCancel;

  @NonNull
  public final PushButton buttonReview;

  /**
   * Refers to the root view itself, not to a child.
   */
  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final LinearLayout linearLayout;

  private DialogReviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull PushButton buttonCancel, @NonNull PushButton buttonReview,
      @NonNull ConstraintLayout layoutRoot, @NonNull LinearLayout linearLayout) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonReview = buttonReview;
    this.layoutRoot = layoutRoot;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the dialog's own root even when a parent
    // is given.
    View root = inflater.inflate(R.layout.dialog_review, parent, false);
    if (attachToParent) {
      // parent is used here without a null check, so attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReviewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be reported.
    int id;
    missingId: {
      id = R.id.buttonCancel;
      PushButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonReview;
      PushButton buttonReview = ViewBindings.findChildViewById(rootView, id);
      if (buttonReview == null) {
        break missingId;
      }

      // The root is reused by cast; a root that is not a ConstraintLayout throws a
      // ClassCastException here, after both buttons were found.
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // The same root object is passed twice, once as rootView and once as layoutRoot.
      return new DialogReviewBinding((ConstraintLayout) rootView, buttonCancel, buttonReview,
          layoutRoot, linearLayout);
    }
    // If both buttons exist but linearLayout does not, id is R.id.linearLayout, and its resource
    // name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
