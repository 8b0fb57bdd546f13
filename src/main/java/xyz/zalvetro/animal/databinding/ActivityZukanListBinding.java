/*
 * Binds the activity_zukan_list layout: its LinearLayout root, a PushButton and a ListView.
 * Callers get an instance from inflate, which builds the layout and passes its root to bind, or
 * from bind on a root inflated elsewhere. bind looks up buttonShare and then listZukan below the
 * root, and throws a NullPointerException naming the first one that is absent.
 */
package xyz.zalvetro.animal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import xyz.zalvetro.animal.R;
import xyz.zalvetro.animal.other.PushButton;

public final class ActivityZukanListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PushButton buttonShare;

  /**
   * The same LinearLayout that getRoot returns.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final ListView listZukan;

  private ActivityZukanListBinding(@NonNull LinearLayout rootView,
      @NonNull PushButton buttonShare, @NonNull LinearLayout layoutRoot,
      @NonNull ListView listZukan) {
    this.rootView = rootView;
    this.buttonShare = buttonShare;
    this.layoutRoot = layoutRoot;
    this.listZukan = listZukan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZukanListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZukanListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets layout params from parent but is not attached by the inflater. When
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_zukan_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZukanListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be reported.
    int id;
    missingId: {
      id = R.id.buttonShare;
      PushButton buttonShare = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare == null) {
        break missingId;
      }

      // Taken by casting the root, so it needs no lookup and cannot be missing. Only the two child
      // IDs can reach the error path.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.listZukan;
      ListView listZukan = ViewBindings.findChildViewById(rootView, id);
      if (listZukan == null) {
        break missingId;
      }

      return new ActivityZukanListBinding((LinearLayout) rootView, buttonShare, layoutRoot,
          listZukan);
    }
    // For example, with buttonShare present and listZukan absent, id is R.id.listZukan here, and
    // the message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
