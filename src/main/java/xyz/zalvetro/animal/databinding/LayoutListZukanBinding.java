/*
 * Binds the layout_list_zukan layout: a LinearLayout root with three numbered CircleImageView
 * faces and three numbered ImageView backgrounds. inflate builds the layout and passes its root to
 * bind, or bind wraps a root inflated elsewhere. bind finds all six children below the root and
 * throws a NullPointerException naming the first one missing, so a built binding always holds all
 * six views.
 */
package xyz.zalvetro.animal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import xyz.zalvetro.animal.R;

public final class LayoutListZukanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView imageFace1;

  @NonNull
  public final CircleImageView imageFace2;

  @NonNull
  public final CircleImageView imageFace3;

  @NonNull
  public final ImageView imageFaceBackground1;

  @NonNull
  public final ImageView imageFaceBackground2;

  @NonNull
  public final ImageView imageFaceBackground3;

  /**
   * Argument order matters: the three faces come before the three backgrounds, and bind passes
   * them in that order. Since the arguments share types, swapping two of them would still compile
   * but would store the wrong views.
   */
  private LayoutListZukanBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView imageFace1, @NonNull CircleImageView imageFace2,
      @NonNull CircleImageView imageFace3, @NonNull ImageView imageFaceBackground1,
      @NonNull ImageView imageFaceBackground2, @NonNull ImageView imageFaceBackground3) {
    this.rootView = rootView;
    this.imageFace1 = imageFace1;
    this.imageFace2 = imageFace2;
    this.imageFace3 = imageFace3;
    this.imageFaceBackground1 = imageFaceBackground1;
    this.imageFaceBackground2 = imageFaceBackground2;
    this.imageFaceBackground3 = imageFaceBackground3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListZukanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListZukanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params. Attaching happens below via addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_list_zukan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListZukanBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be reported.
    int id;
    // Lookups run faces 1 to 3, then backgrounds 1 to 3. When several IDs are missing, the error
    // names the earliest in that order; for example, with imageFace3 and imageFaceBackground1 both
    // absent, the message names imageFace3.
    missingId: {
      id = R.id.imageFace1;
      CircleImageView imageFace1 = ViewBindings.findChildViewById(rootView, id);
      if (imageFace1 == null) {
        break missingId;
      }

      id = R.id.imageFace2;
      CircleImageView imageFace2 = ViewBindings.findChildViewById(rootView, id);
      if (imageFace2 == null) {
        break missingId;
      }

      id = R.id.imageFace3;
      CircleImageView imageFace3 = ViewBindings.findChildViewById(rootView, id);
      if (imageFace3 == null) {
        break missingId;
      }

      id = R.id.imageFaceBackground1;
      ImageView imageFaceBackground1 = ViewBindings.findChildViewById(rootView, id);
      if (imageFaceBackground1 == null) {
        break missingId;
      }

      id = R.id.imageFaceBackground2;
      ImageView imageFaceBackground2 = ViewBindings.findChildViewById(rootView, id);
      if (imageFaceBackground2 == null) {
        break missingId;
      }

      id = R.id.imageFaceBackground3;
      ImageView imageFaceBackground3 = ViewBindings.findChildViewById(rootView, id);
      if (imageFaceBackground3 == null) {
        break missingId;
      }

      // Unlike the other bindings here, this one has no layoutRoot field, so the root is reachable
      // only through getRoot. A root that is not a LinearLayout throws a ClassCastException at
      // this cast.
      return new LayoutListZukanBinding((LinearLayout) rootView, imageFace1, imageFace2, imageFace3,
          imageFaceBackground1, imageFaceBackground2, imageFaceBackground3);
    }
    // getResourceName gives the full package:id/entry name of the failed ID, which becomes the end
    // of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
