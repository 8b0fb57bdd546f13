/*
 * Wraps the views of the camera screen layout in one object with a typed field per view. A caller
 * gets an instance from inflate, which builds the layout and passes its root to bind, or calls
 * bind directly on a root it already has. bind looks up each required child by ID in a fixed order
 * and either returns a fully filled binding or throws. The root field and getRoot both give the
 * same FrameLayout, the layout's top-level view.
 */
package xyz.zalvetro.animal.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import xyz.zalvetro.animal.R;
import xyz.zalvetro.animal.other.PushButton;

public final class ActivityCameraBinding implements ViewBinding {
    public final PushButton buttonCameraChange;
    public final PushButton buttonCameraTake;
    public final PushButton buttonGallery;
    public final FrameLayout layoutCameraOverlay;
    /**
     * Same object as rootView: the top-level FrameLayout exposed publicly under the name root.
     */
    public final FrameLayout root;
    private final FrameLayout rootView;
    public final SurfaceView surfaceCamera;
    public final TextureView textureView;

    private ActivityCameraBinding(FrameLayout rootView, PushButton buttonCameraChange, PushButton buttonCameraTake, PushButton buttonGallery, FrameLayout layoutCameraOverlay, FrameLayout root, SurfaceView surfaceCamera, TextureView textureView) {
        this.rootView = rootView;
        this.buttonCameraChange = buttonCameraChange;
        this.buttonCameraTake = buttonCameraTake;
        this.buttonGallery = buttonGallery;
        this.layoutCameraOverlay = layoutCameraOverlay;
        this.root = root;
        this.surfaceCamera = surfaceCamera;
        this.textureView = textureView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static ActivityCameraBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityCameraBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater build layout params from the parent while
        // still returning the inflated root; with true it would return parent instead, and bind
        // would search the wrong view.
        View root = inflater.inflate(R.layout.activity_camera, parent, false);
        // With attachToParent true, parent must not be null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityCameraBinding bind(View rootView) {
        // id always holds the ID being looked up, so when a lookup returns null the exception
        // names the first missing view; for example, if buttonGallery is absent, id is
        // R.id.buttonGallery when control falls through.
        int id = R.id.buttonCameraChange;
        PushButton buttonCameraChange = (PushButton) ViewBindings.findChildViewById(rootView, R.id.buttonCameraChange);
        if (buttonCameraChange != null) {
            id = R.id.buttonCameraTake;
            PushButton buttonCameraTake = (PushButton) ViewBindings.findChildViewById(rootView, R.id.buttonCameraTake);
            if (buttonCameraTake != null) {
                id = R.id.buttonGallery;
                PushButton buttonGallery = (PushButton) ViewBindings.findChildViewById(rootView, R.id.buttonGallery);
                if (buttonGallery != null) {
                    id = R.id.layout_camera_overlay;
                    FrameLayout layoutCameraOverlay = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.layout_camera_overlay);
                    if (layoutCameraOverlay != null) {
                        // The root is not looked up by ID; it must itself be a FrameLayout, or
                        // this cast throws ClassCastException.
                        FrameLayout frameLayout = (FrameLayout) rootView;
                        id = R.id.surface_camera;
                        SurfaceView surfaceCamera = (SurfaceView) ViewBindings.findChildViewById(rootView, R.id.surface_camera);
                        if (surfaceCamera != null) {
                            id = R.id.textureView;
                            TextureView textureView = (TextureView) ViewBindings.findChildViewById(rootView, R.id.textureView);
                            if (textureView != null) {
                                return new ActivityCameraBinding(frameLayout, buttonCameraChange, buttonCameraTake, buttonGallery, layoutCameraOverlay, frameLayout, surfaceCamera, textureView);
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever any lookup returned null; getResourceName turns the numeric ID into its
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
