/*
 * Binds the views of the activity_result layout, whose root is a LinearLayout, to typed public
 * fields so callers can reach them without their own lookups. A binding comes either from inflate,
 * which builds the layout and hands the new root to bind, or from calling bind on a root that
 * already exists. bind looks up each required child by ID in a fixed order. It throws a
 * NullPointerException naming the first ID it cannot find, so an instance only ever exists with
 * every field filled. All fields are final and set once, in the private constructor.
 */
package xyz.zalvetro.animal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import xyz.zalvetro.animal.R;
import xyz.zalvetro.animal.other.PushButton;

/**
 * Instances can only come from bind, since the constructor is private. getRoot and layoutRoot
 * return the same LinearLayout object.
 */
public final class ActivityResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PushButton buttonReplay;

  /**
   * A LinearLayout, not a PushButton like the other button fields, so callers get only
   * LinearLayout methods on it.
   */
  @NonNull
  public final LinearLayout buttonSearch;

  @NonNull
  public final PushButton buttonShare;

  @NonNull
  public final PushButton buttonToTop;

  @NonNull
  public final PushButton buttonZukan;

  /**
   * The lookup result is assigned to this type, so a view of another class under this ID fails
   * with a ClassCastException in bind rather than with the missing-ID error.
   */
  @NonNull
  public final CircleImageView imageFace;

  @NonNull
  public final ImageView imageFaceBackground;

  /**
   * The root view itself, not a separate child.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final LinearLayout layoutToZukan;

  @NonNull
  public final FrameLayout layoutZukanNewAdd;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textSubTitle;

  @NonNull
  public final TextView textZukanNewAdd;

  /**
   * Stores the views as given and checks nothing itself, so bind must have found each one first.
   */
  private ActivityResultBinding(@NonNull LinearLayout rootView, @NonNull PushButton buttonReplay,
      @NonNull LinearLayout buttonSearch, @NonNull PushButton buttonShare,
      @NonNull PushButton buttonToTop, @NonNull PushButton buttonZukan,
      @NonNull CircleImageView imageFace, @NonNull ImageView imageFaceBackground,
      @NonNull LinearLayout layoutRoot, @NonNull LinearLayout layoutToZukan,
      @NonNull FrameLayout layoutZukanNewAdd, @NonNull TextView textDescription,
      @NonNull TextView textName, @NonNull TextView textSubTitle,
      @NonNull TextView textZukanNewAdd) {
    this.rootView = rootView;
    this.buttonReplay = buttonReplay;
    this.buttonSearch = buttonSearch;
    this.buttonShare = buttonShare;
    this.buttonToTop = buttonToTop;
    this.buttonZukan = buttonZukan;
    this.imageFace = imageFace;
    this.imageFaceBackground = imageFaceBackground;
    this.layoutRoot = layoutRoot;
    this.layoutToZukan = layoutToZukan;
    this.layoutZukanNewAdd = layoutZukanNewAdd;
    this.textDescription = textDescription;
    this.textName = textName;
    this.textSubTitle = textSubTitle;
    this.textZukanNewAdd = textZukanNewAdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root layout params suited
    // to parent while still returning the layout's own root rather than parent. Attaching is left
    // to the step below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResultBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be reported.
    int id;
    // A break out of this labeled block skips the return and falls through to the error path, with
    // id still holding the view that failed. For example, if buttonShare is absent, the lookups
    // stop there and the later IDs are never checked.
    missingId: {
      id = R.id.buttonReplay;
      PushButton buttonReplay = ViewBindings.findChildViewById(rootView, id);
      if (buttonReplay == null) {
        break missingId;
      }

      id = R.id.buttonSearch;
      LinearLayout buttonSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonSearch == null) {
        break missingId;
      }

      id = R.id.buttonShare;
      PushButton buttonShare = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare == null) {
        break missingId;
      }

      id = R.id.buttonToTop;
      PushButton buttonToTop = ViewBindings.findChildViewById(rootView, id);
      if (buttonToTop == null) {
        break missingId;
      }

      id = R.id.buttonZukan;
      PushButton buttonZukan = ViewBindings.findChildViewById(rootView, id);
      if (buttonZukan == null) {
        break missingId;
      }

      id = R.id.imageFace;
      CircleImageView imageFace = ViewBindings.findChildViewById(rootView, id);
      if (imageFace == null) {
        break missingId;
      }

      id = R.id.imageFaceBackground;
      ImageView imageFaceBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageFaceBackground == null) {
        break missingId;
      }

      // The root is not searched for, because findChildViewById looks only below rootView. A root
      // that is not a LinearLayout throws a ClassCastException here.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.layoutToZukan;
      LinearLayout layoutToZukan = ViewBindings.findChildViewById(rootView, id);
      if (layoutToZukan == null) {
        break missingId;
      }

      id = R.id.layoutZukanNewAdd;
      FrameLayout layoutZukanNewAdd = ViewBindings.findChildViewById(rootView, id);
      if (layoutZukanNewAdd == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.textSubTitle;
      TextView textSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubTitle == null) {
        break missingId;
      }

      id = R.id.textZukanNewAdd;
      TextView textZukanNewAdd = ViewBindings.findChildViewById(rootView, id);
      if (textZukanNewAdd == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned a view.
      return new ActivityResultBinding((LinearLayout) rootView, buttonReplay, buttonSearch,
          buttonShare, buttonToTop, buttonZukan, imageFace, imageFaceBackground, layoutRoot,
          layoutToZukan, layoutZukanNewAdd, textDescription, textName, textSubTitle, textZukanNewAdd);
    }
    // getResourceName turns the numeric ID into its full name in the form package:id/entry. The
    // message then reads, for example, Missing required view with ID: <package>:id/textName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
