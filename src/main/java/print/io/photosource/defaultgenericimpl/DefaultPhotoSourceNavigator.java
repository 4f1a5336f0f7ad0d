/*
 * Generic list browser for a photo source. showPreview inflates the list into the parent and calls
 * open, which clears the items and page and starts loadPage. loadPage runs onLoadMedia on a
 * background thread and posts the result to the UI thread, where show appends it and advances the
 * page. The opened counter tags each load, so results for a folder the shopper has already left
 * are dropped. Binding the last row asks for the next page when more exist and none is loading.
 */
package print.io.photosource.defaultgenericimpl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.R;
import print.io.imageloader.MyImageView;
import print.io.photosource.PhotoSource;
import print.io.photosource.PhotoSourceNavigator;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Photo;
import unnamed.AppUtils;
import unnamed.ImageLoader;
import unnamed.ViewBindingAdapter;

/**
 * Shows the folders and photos of the folder at the end of {@link #folderPath} (the source's root
 * while it is empty), page by page as {@link #onLoadMedia} gives them off the main thread; a
 * tapped folder opens, and the next page is asked for when the last row shows.
 */
public abstract class DefaultPhotoSourceNavigator<T extends PhotoSource> implements PhotoSourceNavigator<T> {

	/**
	 * What one load gives: folders and photos, a message for the shopper, and whether there are
	 * more pages.
	 */
	public static class LoadMediaResult {
		List<?> items;
		String message;
		boolean hasMoreMedia;
	}

	/**
	 * Passed as count to every onLoadMedia call; pages are numbered from 0.
	 */
	protected static final int ITEMS_PER_PAGE = 20;

	protected final Activity activity;
	protected final T photoSource;
	/**
	 * Breadcrumb of opened folders, with empty meaning the root; this class only appends to it.
	 */
	protected final List<Folder> folderPath = new ArrayList<Folder>();
	/** True while the navigator's view is off the screen. */
	protected volatile boolean isPaused;

	private final PhotoSourceNavigatorHolder holder;
	private final List<Object> items = new ArrayList<Object>();
	private final MediaAdapter adapter;
	private TextView messageView;
	private int page;
	/**
	 * Bumped by each open; a pending load compares its captured copy with it to discard results
	 * for a folder no longer shown.
	 */
	private int opened;
	private boolean hasMoreMedia;
	/**
	 * Set by loadPage and cleared by show, so binding does not start a second page load while one
	 * is pending.
	 */
	private boolean loading;

	public DefaultPhotoSourceNavigator(T photoSource, PhotoSourceNavigatorHolder holder) {
		this.photoSource = photoSource;
		this.holder = holder;
		this.activity = holder.getActivity();
		this.adapter = new MediaAdapter();
	}

	/**
	 * Loads a page of the folder, or of the root when the folder is null; called off the main
	 * thread.
	 */
	protected abstract LoadMediaResult onLoadMedia(Folder folder, int page, int count);

	@Override
	public void showPreview(ViewGroup parent) {
		View view = activity.getLayoutInflater().inflate(R.layout.view_photo_source, parent, false);
		messageView = (TextView) view.findViewById(R.id.textview_message);
		ListView list = (ListView) view.findViewById(R.id.listview_media);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				// Taps on photos are ignored; only folders open.
				if (items.get(position) instanceof Folder) {
					folderPath.add((Folder) items.get(position));
					open();
				}
			}
		});
		// isPaused follows whether the list is attached to a window; it is volatile because
		// subclass loads read it from their background thread.
		list.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				isPaused = false;
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				isPaused = true;
			}
		});
		// Replaces whatever the parent held. Calling showPreview again rebuilds the view but keeps
		// folderPath, so it reopens the same folder.
		parent.removeAllViews();
		parent.addView(view);
		open();
	}

	/** Shows the folder at the end of the path from its first page. */
	private void open() {
		// Incrementing first makes any load still running for the previous folder fail the check
		// in loadPage.
		opened++;
		items.clear();
		page = 0;
		hasMoreMedia = false;
		// Notified before loading so the old rows disappear at once.
		adapter.notifyDataSetChanged();
		loadPage();
	}

	private void loadPage() {
		loading = true;
		// Folder, page and counter are captured as finals, so the background load uses the values
		// from when it started even if the UI thread changes the fields meanwhile.
		final int load = opened;
		final int pageToLoad = page;
		final Folder folder = folderPath.isEmpty() ? null : folderPath.get(folderPath.size() - 1);
		AppUtils.runAsync(new Runnable() {
			@Override
			public void run() {
				final LoadMediaResult result = onLoadMedia(folder, pageToLoad, ITEMS_PER_PAGE);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Example: open a folder (opened 1), then tap a subfolder before its page
						// returns (opened 2); the first result arrives tagged 1, fails this test
						// and is dropped.
						if (load == opened) {
							show(result);
						}
					}
				});
			}
		});
	}

	private void show(LoadMediaResult result) {
		loading = false;
		// Counted even when the page came back empty, so the next request asks for the following
		// page.
		page++;
		hasMoreMedia = result.hasMoreMedia;
		// A null items list adds nothing but still updates the message and the more-pages flag.
		if (result.items != null) {
			items.addAll(result.items);
		}
		messageView.setText(result.message);
		// The message view shows only when the result carries a message.
		AppUtils.setViewsVisible(result.message != null, messageView);
		adapter.notifyDataSetChanged();
	}

	/** Hands the navigator back to its screen, which decides how the source goes on. */
	protected void reloadNavigator() {
		// May be called from the loading thread; the holder is always called on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				holder.reloadNavigator(DefaultPhotoSourceNavigator.this);
			}
		});
	}

	private class MediaAdapter extends ViewBindingAdapter<Object> {

		MediaAdapter() {
			// Shares the navigator's items list, so rows change by editing that list and
			// notifying.
			super(activity, DefaultPhotoSourceNavigator.this.items);
		}

		@Override
		protected View inflateItemView(LayoutInflater inflater, ViewGroup parent) {
			return inflater.inflate(R.layout.item_media, parent, false);
		}

		@Override
		protected ViewHolder createViewHolder(final View row) {
			return new ViewHolder() {
				@Override
				public void bind(int position) {
					Object item = getItem(position);
					boolean folder = item instanceof Folder;
					// Every item must be a Folder or a Photo; anything else fails the cast.
					String thumbnail = folder ? ((Folder) item).getThumbnailUrl() : ((Photo) item).getThumbnailUrl();
					((TextView) row.findViewById(R.id.textview_media)).setText(folder ? ((Folder) item).getTitle() : null);
					ImageLoader.load(activity, thumbnail, (MyImageView) row.findViewById(R.id.imageview_media),
							R.drawable.placeholder_search_product, AppUtils.getProductImageSize(activity), null);
					// Example: with 20 items shown, binding position 19 while hasMoreMedia is true
					// starts page 1; loading keeps further binds from starting it again.
					if (position == getCount() - 1 && hasMoreMedia && !loading) {
						loadPage();
					}
				}
			};
		}
	}
}
