/*
 * Full-screen dialog that edits one layer's image in a TouchImageView and returns the result
 * through EditListener. setLayer stores a clone of the layer plus the bitmap and transform values,
 * and updateEditor pushes them into the view. Because the view is bound in onCreateView, setLayer
 * works before or after the view exists. Rotate clicks queue tasks from the image view, each
 * running on its own thread, one at a time. Save and the info toggle are ignored while any task is
 * pending; back empties the queue and cancels.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;

import print.io.PIO;
import print.io.PIOConfig;
import print.io.R;
import print.io.analytics.Event;
import print.io.analytics.EventConstants;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.view.TouchImageView;

public class ImageEditDialog extends BaseDialogFragment implements OnClickListener {

    /**
     * When true, getStyle picks the no-status-bar theme whatever the restored config says.
     */
    private boolean fullScreen;
    /**
     * Called directly by save, back and cancel, so it must be set before the user can trigger any
     * of them.
     */
    private EditListener listener;

    private TouchImageView imageView;
    private View infoLayout;
    private TextView infoText;

    private Layer layer;
    private Bitmap bitmap;
    /**
     * These values are passed unchanged to TouchImageView.setLayerImage.
     */
    private int rotation;
    private float scale;
    private boolean mirrored;

    /**
     * Queue of edit threads whose head is the one running; every access synchronizes on the list
     * itself.
     */
    private List<TaskThread> pendingTasks = new LinkedList<TaskThread>();

    public ImageEditDialog(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setListener(EditListener listener) {
        this.listener = listener;
    }

    public void setLayer(Layer layer, Bitmap bitmap, int rotation, float scale, boolean mirrored) {
        // The layer is stored as a clone and cloned again in updateEditor, so each setLayerImage
        // call receives its own instance.
        this.layer = (Layer)layer.clone();
        this.bitmap = bitmap;
        this.rotation = rotation;
        this.scale = scale;
        this.mirrored = mirrored;
        updateEditor();
    }

    private void updateEditor() {
        // imageView stays null until onCreateView binds it; onCreateView then calls this method
        // itself.
        if (imageView != null) {
            infoLayout.setVisibility(View.GONE);
            imageView.setLayerImage((Layer)layer.clone(), bitmap, rotation, scale, mirrored);
            imageView.setEnabledForEditing(true);
        }
    }

    private void taskFinished(TaskThread task) {
        synchronized (pendingTasks) {

            // The finished thread is the head, so removing it and starting the new head keeps
            // tasks serial. For example, with three rotates queued, A finishes and starts B, then
            // B starts C. If back has cleared the list, remove finds nothing and no further task
            // starts.
            pendingTasks.remove(task);

            if (!pendingTasks.isEmpty()) {
                TaskThread t = pendingTasks.get(0);
                t.start();
            }
        }
    }

    private void toggleInfo(View v) {

        synchronized (pendingTasks) {

            // While edits are pending, taps on the info button do nothing.
            if (pendingTasks.isEmpty()) {
                if (infoLayout.isShown()) {
                    setInfoVisible(false);
                } else {
                    setInfoVisible(true);
                }
            }
        }
    }

    private void enqueueTask(Runnable r) {

        synchronized (pendingTasks) {

            TaskThread t = new TaskThread(r);
            pendingTasks.add(t);

            // A size of 1 means the list was empty and nothing is running. Otherwise the new
            // thread waits until taskFinished starts it.
            if (pendingTasks.size() == 1) {
                t.start();
            }
        }
    }

    private void setInfoVisible(boolean visible) {
        if (visible) {
            // Editing is disabled while the info panel covers the image, and the info button
            // switches to its pressed icon and colours.
            imageView.setEnabledForEditing(false);
            infoLayout.setVisibility(View.VISIBLE);
            infoText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit_image_info_pressed, 0, 0);
            infoText.setBackgroundColor(getResources().getColor(R.color.edit_image_info_background_highlight));
            infoText.setTextColor(getResources().getColor(R.color.edit_image_info_text_pressed));
        } else {
            imageView.setEnabledForEditing(true);
            infoLayout.setVisibility(View.GONE);
            infoText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit_image_info_default, 0, 0);
            infoText.setBackgroundColor(Color.TRANSPARENT);
            infoText.setTextColor(getResources().getColor(R.color.edit_image_info_text_default));
        }
    }

    private void onClickRotate(View v) {
        // With the info panel shown, rotate only closes the panel. The rotate event is tracked in
        // both cases.
        if (!infoLayout.isShown()) {
            enqueueTask(imageView.createRotateTask());
        } else {
            setInfoVisible(false);
        }
        AnalyticsTrackers.track(getContext(), Event.createEVENT(EventConstants.Events.EDIT_IMAGE_ROTATE));
    }

    private void onClickText(View v) {
        Toast.makeText(getActivity(), R.string.add_text_coming_soon, Toast.LENGTH_SHORT).show();
    }

    private void onClickBack(View v) {
        synchronized (pendingTasks) {
            // Only waiting tasks are dropped; a thread already running still completes, then finds
            // the list empty.
            pendingTasks.clear();
        }

        dismiss();
        listener.onEditCancelled();
        AnalyticsTrackers.track(getContext(), Event.createEVENT(EventConstants.Events.EDIT_IMAGE_CANCEL));
    }

    private void onClickClose(View v) {
        setInfoVisible(false);
    }

    private void onClickEffects(View v) {
        Toast.makeText(getActivity(), R.string.effects_coming_soon, Toast.LENGTH_SHORT).show();
    }

    private void onClickSave(View v) {
        synchronized (pendingTasks) {

            // Saving is ignored until all queued rotations finish, so the cropped container
            // reflects every completed edit.
            if (pendingTasks.isEmpty()) {
                // The view's cropped container is copied into a new LayerImageContainer before it
                // is handed to the listener.
                LayerImageContainer container = new LayerImageContainer();
                container.copyFrom(imageView.getCroppedContainer());
                listener.onEditSaved(container);
                dismiss();

                AnalyticsTrackers.track(getContext(), Event.createEVENT(EventConstants.Events.EDIT_IMAGE_SAVE));
            }
        }
    }

    @Override
    protected int getStyle() {
        // Either flag selects the full-screen theme without a status bar.
        return fullScreen || PIO.getRestoredPIOConfig(getActivity()).isHideStatusBar() ? R.style.ThemePrintIODialogFullscreenNoStatusBar : R.style.ThemePrintIODialogFullscreen;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reports cancellation like onClickBack, but leaves any pending tasks in the queue.
        super.onCancel(dialog);
        listener.onEditCancelled();
        AnalyticsTrackers.track(getContext(), Event.createEVENT(EventConstants.Events.EDIT_IMAGE_CANCEL));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.textview_save) {
            onClickSave(view);
        } else if (id == R.id.imageview_close) {
            onClickClose(view);
        } else if (id == R.id.textview_back) {
            onClickBack(view);
        } else if (id == R.id.textview_info) {
            toggleInfo(view);
        } else if (id == R.id.textview_rotate) {
            onClickRotate(view);
        } else if (id == R.id.textview_abc) {
            onClickText(view);
        } else if (id == R.id.textview_effects) {
            onClickEffects(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_edit_image, container);

        imageView = (TouchImageView)v.findViewById(R.id.touchimageview_edit_image);
        infoLayout = v.findViewById(R.id.layout_info);
        infoText = (TextView)v.findViewById(R.id.textview_info);

        v.findViewById(R.id.textview_save).setOnClickListener(this);
        v.findViewById(R.id.imageview_close).setOnClickListener(this);
        v.findViewById(R.id.textview_back).setOnClickListener(this);
        v.findViewById(R.id.textview_info).setOnClickListener(this);
        v.findViewById(R.id.textview_rotate).setOnClickListener(this);
        v.findViewById(R.id.textview_abc).setOnClickListener(this);
        v.findViewById(R.id.textview_effects).setOnClickListener(this);

        // Config flags decide which toolbar buttons appear, each hidden together with its
        // separator; effects has no separator.
        PIOConfig cfg = PIO.getRestoredPIOConfig(getActivity());

        boolean rotate = cfg.isRotateAllowedInCropScreen();
        boolean text = cfg.isTextAllowedInCropScreen();
        boolean effects = cfg.isEffectsAllowedInCropScreen();

        AppUtils.setViewsVisible(rotate, v.findViewById(R.id.textview_rotate), v.findViewById(R.id.separator_2));
        AppUtils.setViewsVisible(text, v.findViewById(R.id.textview_abc), v.findViewById(R.id.separator_3));
        AppUtils.setViewsVisible(effects, v.findViewById(R.id.textview_effects));

        // Applies a layer given to setLayer before the view existed.
        updateEditor();

        return v;
    }

    /**
     * The host receives either the saved container or a cancellation.
     */
    public interface EditListener {
        void onEditCancelled();
        void onEditSaved(LayerImageContainer image);
    }

    // Runs a queued edit task and then starts the next pending one.
    class TaskThread extends Thread {

        public TaskThread(Runnable r) {
            // The runnable comes from imageView.createRotateTask via enqueueTask.
            super(r);
        }

        @Override
        public void run() {
            // Runs the edit, then reports completion from this same worker thread, which starts
            // the next queued thread.
            super.run();
            taskFinished(this);
        }
    }
}
