/*
 * Binds the camera capture screen: three PushButtons, a CameraView preview and a
 * FaceTrackImageVIew overlay under a ConstraintLayout root. inflate builds the layout and bind
 * fills the fields. bind returns only when all five children are found; otherwise it throws a
 * NullPointerException naming the first missing ID. The public root field and getRoot return the
 * same ConstraintLayout.
 */
package xyz.zalvetro.animal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.otaliastudios.cameraview.CameraView;

import xyz.zalvetro.animal.R;
import xyz.zalvetro.animal.other.PushButton;
import xyz.zalvetro.animal.ui.activity.FaceTrackImageVIew;

public final class ActivityNewCameraBinding implements ViewBinding {
    public final PushButton buttonCameraChange;
    public final PushButton buttonCameraTake;
    public final PushButton buttonGallery;
    public final CameraView camera;
    public final FaceTrackImageVIew overlay;
    /**
     * Identical to rootView; the root is cast rather than found by ID.
     */
    public final ConstraintLayout root;
    private final ConstraintLayout rootView;

    private ActivityNewCameraBinding(ConstraintLayout rootView, PushButton buttonCameraChange, PushButton buttonCameraTake, PushButton buttonGallery, CameraView camera, FaceTrackImageVIew overlay, ConstraintLayout root) {
        this.rootView = rootView;
        this.buttonCameraChange = buttonCameraChange;
        this.buttonCameraTake = buttonCameraTake;
        this.buttonGallery = buttonGallery;
        this.camera = camera;
        this.overlay = overlay;
        this.root = root;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityNewCameraBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityNewCameraBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Returning the inflated root rather than parent depends on passing false here; true would
        // hand bind the parent instead.
        View root = inflater.inflate(R.layout.activity_new_camera, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityNewCameraBinding bind(View rootView) {
        // id is updated before each lookup so the exception message reports the view that was
        // absent, for example R.id.overlay if only the overlay is missing.
        int id = R.id.buttonCameraChange;
        PushButton buttonCameraChange = (PushButton) ViewBindings.findChildViewById(rootView, R.id.buttonCameraChange);
        if (buttonCameraChange != null) {
            id = R.id.buttonCameraTake;
            PushButton buttonCameraTake = (PushButton) ViewBindings.findChildViewById(rootView, R.id.buttonCameraTake);
            if (buttonCameraTake != null) {
                id = R.id.buttonGallery;
                PushButton buttonGallery = (PushButton) ViewBindings.findChildViewById(rootView, R.id.buttonGallery);
                if (buttonGallery != null) {
                    id = R.id.camera;
                    CameraView camera = (CameraView) ViewBindings.findChildViewById(rootView, R.id.camera);
                    if (camera != null) {
                        id = R.id.overlay;
                        FaceTrackImageVIew overlay = (FaceTrackImageVIew) ViewBindings.findChildViewById(rootView, R.id.overlay);
                        if (overlay != null) {
                            // The root is cast only after all five children are found, so a
                            // missing child is reported before a wrong root type would raise
                            // ClassCastException.
                            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                            return new ActivityNewCameraBinding(constraintLayout, buttonCameraChange, buttonCameraTake, buttonGallery, camera, overlay, constraintLayout);
                        }
                    }
                }
            }
        }
        // getResourceName converts the stored integer ID into a readable resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
