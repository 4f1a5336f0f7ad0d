/*
 * Adapts the Photobucket loaders to the generic navigator: a null folder lists the albums, and an
 * album lists its photos a page at a time. Each load starts the async call and then blocks on an
 * AsyncLoadMediaResult until the listener calls ready, which it does after every outcome. Status
 * -1 or 401 logs the user out and reloads the navigator. A failed 200 sets a server-error message,
 * and any other failure shows a toast on the UI thread.
 */
package print.io.photosource.impl.photobucket;

import android.widget.Toast;

import java.util.List;

import org.apache.http.HttpStatus;

import print.io.R;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.AsyncLoadMediaResult;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceNavigator;
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Photo;

import unnamed.StringUtils;

class PhotobucketPhotoSourceNavigator extends DefaultPhotoSourceNavigator<PhotobucketPhotoSource> {

	/**
	 * When the source names a default album, the navigator starts inside it, seeding folderPath
	 * with an album that holds only its id.
	 */
	public PhotobucketPhotoSourceNavigator(PhotobucketPhotoSource photoSource, PhotoSourceNavigatorHolder holder) {
		super(photoSource, holder);
		
		if(StringUtils.isNotEmpty(photoSource.getDefaultAlbumId())) {
			folderPath.add(new PhotobucketAlbum(photoSource.getDefaultAlbumId()));
		}
	}

	private LoadMediaResult getAlbums() {
		final AsyncLoadMediaResult result = new AsyncLoadMediaResult();
		Photobucket.loadAlbums(activity, new Photobucket.PhotobucketAlbumsLoadCompleteListener() {
			@Override
			public void onComplete(boolean success, int statusCode, List<PhotobucketAlbum> albums) {
				if(success) {
					result.setItems(albums);
				}else {
					// -1 means credentials were missing before any request; 401 only gets here
					// once every refresh-and-retry round has been used.
					switch(statusCode) {
						case -1:
						case HttpStatus.SC_UNAUTHORIZED:
							Photobucket.logout(activity);
							reloadNavigator();
							break;
						// A 200 reported as failure means the reply arrived but its body could not
						// be read.
						case HttpStatus.SC_OK:
							result.setMessage(activity.getString(R.string.photobucket_server_error));
							break;
						default:
							// The listener runs on a worker thread, so the toast is posted to the
							// UI thread; status 0 from a network exception and exhausted 400 or
							// 404 replies end up here.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity, activity.getString(R.string.photobucket_error_loading_albums), Toast.LENGTH_SHORT).show();
								}
							});
							break;
					}
				}
				result.ready();
			}
		}, photoSource);
		// Blocks the calling thread until the listener calls result.ready().
		return result.waitOnResult();
	}
	
	private LoadMediaResult getAlbumPhotos(final String albumId, final int page, final int limit) {
		final AsyncLoadMediaResult result = new AsyncLoadMediaResult();
		
		Photobucket.PhotobucketPhotosLoadCompleteListener onLoadComplete = new Photobucket.PhotobucketPhotosLoadCompleteListener() {
			@Override
			public void onComplete(boolean success, int statusCode, List<Photo> photos) {
				if(success) {
					result.setItems(photos);
					// A full page is taken to mean more may follow. With limit 20, 20 photos gives
					// true and 13 gives false; an exactly full last page costs one more request,
					// which returns none.
					result.setHasMoreMedia(photos.size()==limit);
				}else {
					switch(statusCode) {
						case -1:
						case HttpStatus.SC_UNAUTHORIZED:
							Photobucket.logout(activity);
							reloadNavigator();
							break;
						// Here a failed 200 can also mean the body was not valid JSON.
						case HttpStatus.SC_OK:
							result.setMessage(activity.getString(R.string.photobucket_server_error));
							break;
						default:
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity, activity.getString(R.string.photobucket_error_loading_albums), Toast.LENGTH_SHORT).show();
								}
							});
							break;
					}
				}
				result.ready();
			}
		};
		// The computed offset is passed in the page position, and the loader sends it as the
		// offset query value.
		Photobucket.loadPhotosForAlbum(activity, albumId, limit, page, onLoadComplete, photoSource);
		
		return result.waitOnResult();
	}

	@Override
	protected LoadMediaResult onLoadMedia(Folder folder, int page, int limit) {
		if(folder==null) {
			return getAlbums();
		}else {
			// Pages after the first add one: with limit 20, pages 0, 1 and 2 ask for offsets 0, 21
			// and 41.
			return getAlbumPhotos(((PhotobucketAlbum) folder).getId(), page*limit + (page==0 ? 0 : 1), limit);
		}
	}
	
}
