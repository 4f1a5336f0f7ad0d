/*
 * Tests the Instagram, Photobucket and Picasa photo sources: sign-in, browsing albums and photos,
 * paging, token refresh and error messages, all against the stub server. The test class itself
 * acts as the navigator holder, giving navigators its ActivityAbout and counting reload requests.
 * Sign-in results are collected by `report` as strings, so a test can compare the whole sequence
 * of outcomes at once. `openConnections` reads the kernel socket tables before and after browsing
 * to check that no client connections stay open.
 */
package print.io.photosource;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import print.io.ActivityAbout;
import print.io.R;
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Photo;
import print.io.photosource.impl.instagram.Instagram;
import print.io.photosource.impl.instagram.InstagramPhotoSource;
import print.io.photosource.impl.photobucket.PhotobucketPhotoSource;
import print.io.photosource.impl.picasa.PicasaPhotoSource;
import unnamed.ApiClientTest;
import unnamed.AppUtils;
import unnamed.ChoiceDialog;
import unnamed.Await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoSourcesTest implements PhotoSourceNavigatorHolder {

	private final List<String> reports = new ArrayList<String>();
	/**
	 * Each outcome is recorded as "canceled success result", for example "false true ig-token-1"
	 * for a successful sign-in whose result is the token.
	 */
	private final PhotoSource.AuthorizationCompleteCallback report = (canceled, success, result) -> reports.add(canceled + " " + success + " " + result);
	private ActivityAbout screen;
	private int reloads;

	@Override
	public ActivityAbout getActivity() {
		return screen;
	}

	@Override
	public void reloadNavigator(PhotoSourceNavigator<?> navigator) {
		// Only counted. A test checks that browsing never asks the holder to reload.
		reloads++;
	}

	@Before
	public void setUp() {
		// Shared setup from ApiClientTest: the stub server is started and PIO points at localhost
		// before any source makes a request.
		ApiClientTest.useStandIn(org.robolectric.RuntimeEnvironment.getApplication());
		screen = Robolectric.buildActivity(ActivityAbout.class).setup().get();
	}

	private ListView browse(PhotoSource source, int rows) {
		FrameLayout container = new FrameLayout(screen);
		source.createPhotoSourceNavigator(this).showPreview(container);
		ListView list = container.findViewById(R.id.listview_media);
		// With zero expected rows, an empty list alone cannot tell "not loaded yet" from "loaded
		// with nothing". So the wait also requires the message view to be visible.
		Await.until(() -> list.getAdapter().getCount() == rows && (rows > 0 || message(list) != null));
		return list;
	}

	private static String message(ListView list) {
		TextView message = ((android.view.View) list.getParent()).findViewById(R.id.textview_message);
		// Returns null while the message is hidden, so callers can tell "no message" from an empty
		// text.
		return message.getVisibility() == android.view.View.VISIBLE ? message.getText().toString() : null;
	}

	/** The client connections to the stand-in that are still open. */
	private static long openConnections() throws Exception {
		// Files.readAllLines throws if /proc/net/tcp is missing, so these checks run only on a
		// host that has that file. tcp6 is added only if it exists.
		List<String> sockets = new ArrayList<String>(Files.readAllLines(Paths.get("/proc/net/tcp")));
		if (Files.exists(Paths.get("/proc/net/tcp6"))) {
			sockets.addAll(Files.readAllLines(Paths.get("/proc/net/tcp6")));
		}
		// Counts the socket-table lines that match a fixed pattern of address, port and state.
		// Tests compare the count before and after browsing, and a rise means a connection was
		// left open.
		return sockets.stream().filter(socket -> socket.matches("\\s*\\d+: \\w+:\\w+ \\w*0100007F:(0050|01BB) 01 .*")).count();
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Folders show their title, and photos the last segment of the image URL: the greedy
			// pattern removes everything through the last slash, so ".../a/1.jpg" becomes "1.jpg".
			rows.add(item instanceof Folder ? ((Folder) item).getTitle() : ((Photo) item).getImageUrl().replaceAll(".*/", ""));
		}
		return rows;
	}

	private Instagram instagramPage(InstagramPhotoSource source) {
		source.login(screen, report);
		// login starts the Instagram screen with an intent. Building the activity from that exact
		// intent reproduces the screen that the source opened.
		return Robolectric.buildActivity(Instagram.class, shadowOf(screen).getNextStartedActivity()).setup().get();
	}

	@Test
	public void instagramSignInPlaysTheRedirect() {
		InstagramPhotoSource source = new InstagramPhotoSource("ig-client", "http://localhost/instagram/callback");
		Instagram page = instagramPage(source);
		WebView web = (WebView) shadowOf(page).getContentView();
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://instagram.com/oauth/authorize/?") && url.contains("client_id=ig-client")
				&& url.contains("redirect_uri=http%3A%2F%2Flocalhost%2Finstagram%2Fcallback") && url.contains("response_type=token"));
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Simulates the redirect with the token in the URL fragment. The page must finish, and the
		// source then counts as authorized.
		client.shouldOverrideUrlLoading(web, "http://localhost/instagram/callback#access_token=ig-token-1");
		assertTrue(page.isFinishing());
		assertTrue(source.isAuthorized(screen));

		// A back press and a load error are each expected to add one report, so three sign-in
		// attempts produce exactly three entries in order.
		instagramPage(source).onBackPressed();
		Instagram failing = instagramPage(source);
		WebView failingWeb = (WebView) shadowOf(failing).getContentView();
		shadowOf(failingWeb).getWebViewClient().onReceivedError(failingWeb, -2, "host lookup failed", "https://instagram.com/");
		assertEquals(Arrays.asList("false true ig-token-1", "true false null", "false false host lookup failed"), reports);
	}

	@Test
	public void instagramListsTheImagesOfEveryPage() throws Exception {
		// A stored token skips sign-in, so browsing goes straight to the photo requests.
		AppUtils.getPreferences(screen).edit().putString("com.picture.app.prefs.instagram_token", "ig-token-1").commit();
		InstagramPhotoSource source = new InstagramPhotoSource("ig-client", "http://localhost/instagram/callback");
		long open = openConnections();
		ListView list = browse(source, 2);
		assertEquals(Arrays.asList("1.jpg", "3.jpg"), rows(list));
		// Reading every page must not leave a connection open.
		assertFalse(openConnections() > open);

		FrameLayout shown = new FrameLayout(screen);
		screen.setContentView(shown);
		source.createPhotoSourceNavigator(this).showPreview(shown);
		// The container is detached right after the preview starts. Only the first page (one
		// photo) is expected, so loading must stop once the view is no longer shown.
		screen.setContentView(new FrameLayout(screen));
		ListView paused = shown.findViewById(R.id.listview_media);
		Await.until(() -> paused.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("1.jpg"), rows(paused));

		File data = Files.createTempDirectory("no-photos").toFile();
		// An empty JSON object as the photo data gives no rows and the please_try_again message.
		Files.write(new File(data, "photos.json").toPath(), "{}".getBytes());
		System.setProperty("stub.data", data.getPath());
		try {
			assertEquals(screen.getString(R.string.please_try_again), message(browse(source, 0)));
		} finally {
			System.clearProperty("stub.data");
		}
	}

	private static EditText editText(android.view.View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		// Depth-first search that returns the first EditText in child order, or null when the tree
		// has none.
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void photobucketLogin(PhotobucketPhotoSource source, String password) {
		source.login(screen, report);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText username = editText(dialog.getWindow().getDecorView());
		username.setText("alice");
		((EditText) ((android.view.ViewGroup) username.getParent()).getChildAt(1)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The count is taken after the click, and the wait then needs one more report than that,
		// so a sign-in whose result arrives asynchronously is awaited.
		int before = reports.size();
		Await.until(() -> reports.size() > before);
	}

	@Test
	public void photobucketSignsInBrowsesAlbumsPageByPageAndRefreshesItsToken() throws Exception {
		PhotobucketPhotoSource source = new PhotobucketPhotoSource("pb-client", "pb-secret", null);
		long open = openConnections();
		photobucketLogin(source, "wrong");
		assertFalse(source.isAuthorized(screen));
		photobucketLogin(source, "secret1");
		// A wrong password reports failure with a null result. The right one reports success with
		// the username as the result.
		assertEquals(Arrays.asList("false false null", "false true alice"), reports);

		// Replacing the access token with an expired one means the album listing below only
		// succeeds if the source refreshes the token itself.
		AppUtils.getPreferences(screen).edit().putString("com.picture.app.prefs.photobucket_access_token", "pb-access-expired").commit();
		ListView albums = browse(source, 2);
		assertEquals(Arrays.asList("Holidays", "Your Bucket"), rows(albums));
		// Opening the first album loads its first page of 20 photos.
		albums.performItemClick(null, 0, 0);
		Await.until(() -> albums.getAdapter().getCount() == 20);
		assertFalse(openConnections() > open);
		// Requesting the view for the last loaded row (index 19) triggers loading the next page.
		// It brings the total to 25.
		albums.getAdapter().getView(19, null, albums);
		Await.until(() -> albums.getAdapter().getCount() == 25);
		List<String> everyPhotoOnce = new ArrayList<String>();
		for (int i = 0; i < 25; i++) {
			everyPhotoOnce.add(i + ".jpg");
		}
		// File names 0.jpg to 24.jpg in order show that the two pages neither overlap nor skip.
		assertEquals(everyPhotoOnce, rows(albums));
		assertEquals(0, reloads);

		source.logout(screen);
		assertFalse(source.isAuthorized(screen));
	}

	@Test
	public void picasaSignsInWithTheDeviceAccountAndReadsItsFeeds() throws Exception {
		Account account = new Account("pat@example.com", "com.google");
		shadowOf(AccountManager.get(screen)).addAccount(account);
		// The token is stored under the Picasa scope on the device account, so sign-in can
		// complete without a network step.
		AccountManager.get(screen).setAuthToken(account, "oauth2:https://picasaweb.google.com/data/", "picasa-token-1");
		PicasaPhotoSource source = new PicasaPhotoSource();
		source.login(screen, report);
		shadowOf(Looper.getMainLooper()).idle();
		// Sign-in first shows a ChoiceDialog, tagged with the source's class name, that lists
		// device accounts. Clicking the single entry chooses that account.
		ChoiceDialog<?> chooser = (ChoiceDialog<?>) screen.getSupportFragmentManager().findFragmentByTag(PicasaPhotoSource.class.getName());
		assertEquals("pat@example.com", ((TextView) chooser.getDialog().findViewById(R.id.item_text)).getText().toString());
		chooser.getDialog().findViewById(R.id.item_text).performClick();
		Await.until(() -> !reports.isEmpty());
		assertEquals("false true pat@example.com", reports.get(0));
		assertTrue(source.isAuthorized(screen));

		long open = openConnections();
		ListView albums = browse(source, 1);
		assertEquals(Arrays.asList("Summer"), rows(albums));
		// The album list also shows the drop_box_notification text formatted with "Picasa", so the
		// message view is visible even when rows are present.
		assertEquals(screen.getString(R.string.drop_box_notification, "Picasa"), message(albums));
		albums.performItemClick(null, 0, 0);
		Await.until(() -> albums.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("beach.jpg", "sea.png"), rows(albums));
		assertFalse(openConnections() > open);

		AppUtils.getPreferences(screen).edit().putString("com.picture.app.prefs.picasa_google_auth_token", "stale").commit();
		// A stale stored token makes the listing fail with please_try_again and clears the
		// authorization.
		assertEquals(screen.getString(R.string.please_try_again), message(browse(source, 0)));
		assertFalse(source.isAuthorized(screen));
		// The valid token is stored again so the source is authorized once more, and the final
		// assertion then shows logout itself removing it.
		AppUtils.getPreferences(screen).edit().putString("com.picture.app.prefs.picasa_google_auth_token", "picasa-token-1").commit();
		source.logout(screen);
		assertFalse(source.isAuthorized(screen));
	}
}
