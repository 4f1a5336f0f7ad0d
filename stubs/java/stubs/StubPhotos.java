/*
 * Answers Instagram, Photobucket and Picasa calls from photos.json, which it rereads from disk on
 * every call, instead of from live accounts. A token counts only if that file lists it or this
 * stub issued it, so tokens from the real services are refused.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the photo services' APIs: Instagram's recent media, Photobucket's sign-in (on the
 * shop's API), albums, media and token refresh, and Picasa's album feeds. Their data is
 * stubs/data/photos.json; the tokens they issue are kept, and any other token is refused as the
 * service would refuse it.
 */
final class StubPhotos {

	private StubPhotos() {
	}

	private static JsonObject data(String service) throws IOException {
		String dir = System.getProperty("stub.data", "stubs/data");
		String json = new String(Files.readAllBytes(Paths.get(dir, "photos.json")), StandardCharsets.UTF_8);
		return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject(service);
	}

	private static boolean listed(JsonArray values, String value) {
		for (JsonElement element : values) {
			if (element.getAsString().equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** Instagram's recent media of the token's user, a page at a time; null for a refused token. */
	static JsonObject instagram(Map<String, String> q) throws IOException {
		JsonObject data = data("instagram");
		JsonObject answer = new JsonObject();
		JsonObject meta = new JsonObject();
		answer.add("meta", meta);
		String token = q.get("access_token");
		if (!listed(data.getAsJsonArray("tokens"), token)) {
			meta.addProperty("code", 400);
			meta.addProperty("error_type", "OAuthAccessTokenException");
			meta.addProperty("error_message", "The access_token provided is invalid.");
			return answer;
		}
		meta.addProperty("code", 200);
		int size = data.get("pageSize").getAsInt();
		int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
		JsonArray media = data.getAsJsonArray("media");
		JsonArray items = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(media.size(), page * size); i++) {
			items.add(media.get(i));
		}
		answer.add("data", items);
		if (page * size < media.size()) {
			JsonObject pagination = new JsonObject();
			pagination.addProperty("next_url", "https://api.instagram.com/v1/users/self/media/recent?access_token=" + token + "&page=" + (page + 1));
			answer.add("pagination", pagination);
		}
		return answer;
	}

	private static JsonObject tokens(JsonObject answer) {
		List<String> issued = StubServer.received("photobucket-tokens");
		synchronized (issued) {
			answer.addProperty("access_token", "pb-access-" + issued.size());
			answer.addProperty("refresh_token", "pb-refresh-" + issued.size());
			issued.add(answer.get("access_token").getAsString());
			issued.add(answer.get("refresh_token").getAsString());
		}
		return answer;
	}

	/** Photobucket's sign-in: tokens and the API's URL for a known user and password. */
	static JsonObject photobucketLogin(Map<String, String> form) throws IOException {
		for (JsonElement user : data("photobucket").getAsJsonArray("users")) {
			JsonObject u = user.getAsJsonObject();
			if (u.get("username").getAsString().equals(form.get("username")) && u.get("password").getAsString().equals(form.get("password"))) {
				JsonObject answer = new JsonObject();
				answer.addProperty("username", form.get("username"));
				answer.addProperty("base_api_url", "http://localhost/photobucket");
				return tokens(answer);
			}
		}
		return StubApi.error("Wrong user name or password.");
	}

	/** Photobucket's API under http://localhost/photobucket/v2/; null stands for 401. */
	static JsonObject photobucket(String path, Map<String, String> q, String auth, String body) throws IOException {
		JsonObject data = data("photobucket");
		List<String> issued = StubServer.received("photobucket-tokens");
		if (path.equals("/photobucket/v2/oauth/token")) {
			Map<String, String> form = StubApi.query(body);
			boolean client = data.get("clientId").getAsString().equals(form.get("client_id")) && data.get("clientSecret").getAsString().equals(form.get("client_secret"));
			// Each refresh hands out a new pair of tokens, and every earlier token stays accepted
			// because the issued list only grows, so no token here ever expires or is revoked.
			return client && issued.contains(form.get("refresh_token")) ? tokens(new JsonObject()) : StubApi.error("invalid_grant");
		}
		String token = auth == null ? "" : auth.replace("Bearer ", "");
		if (!token.startsWith("pb-access-") || !issued.contains(token)) {
			return null;
		}
		JsonArray albums = new JsonArray();
		JsonObject answer = new JsonObject();
		for (JsonElement element : data.getAsJsonArray("albums")) {
			JsonObject album = element.getAsJsonObject();
			int count = album.get("imageCount").getAsInt();
			if (path.endsWith("/albums/" + album.get("id").getAsString() + "/media")) {
				// The offset counts from 1; 0 also means the first photo.
				int offset = Math.max(Integer.parseInt(q.get("offset")) - 1, 0);
				JsonArray media = new JsonArray();
				for (int i = offset; i < Math.min(count, offset + Integer.parseInt(q.get("limit"))); i++) {
					JsonObject item = new JsonObject();
					// Every photo gets an original URL built from the album id and its index, and
					// the same local thumbnail, rather than images of its own.
					item.addProperty("originalUrl", "http://localhost/photobucket/" + album.get("id").getAsString() + "/" + i + ".jpg");
					item.addProperty("thumbnailUrl", "http://localhost/images/case.png");
					media.add(item);
				}
				answer.add("media", media);
				return answer;
			}
			JsonObject stats = new JsonObject();
			stats.addProperty("imageCount", count);
			album.add("stats", stats);
			albums.add(album);
		}
		answer.add("albums", albums);
		return answer;
	}

	/** Picasa's feeds of the token's user: its albums, or an album's photos. */
	static String picasa(String path, String auth) throws IOException {
		JsonObject data = data("picasa");
		if (auth == null || !listed(data.getAsJsonArray("tokens"), auth.replace("OAuth ", ""))) {
			return "Token invalid - AuthSub token has wrong scope";
		}
		JsonArray entries = new JsonArray();
		for (JsonElement element : data.getAsJsonArray("albums")) {
			JsonObject album = element.getAsJsonObject();
			JsonArray photos = album.getAsJsonArray("photos");
			if (path.endsWith("/albumid/" + album.get("id").getAsString())) {
				entries = new JsonArray();
				for (JsonElement photo : photos) {
					JsonObject entry = new JsonObject();
					JsonObject content = new JsonObject();
					content.add("src", photo);
					entry.add("content", content);
					// Every photo reports a width of 640 and the same local thumbnail, whatever
					// the photo is.
					entry.add("gphoto$width", text(640));
					entry.add("media$group", thumbnails("http://localhost/images/book.png"));
					entries.add(entry);
				}
				break;
			}
			JsonObject entry = new JsonObject();
			entry.add("title", text(album.get("title").getAsString()));
			entry.add("gphoto$id", text(album.get("id").getAsString()));
			entry.add("gphoto$numphotos", text(photos.size()));
			entry.add("media$group", thumbnails("http://localhost/images/canvas.png"));
			entries.add(entry);
		}
		JsonObject feed = new JsonObject();
		feed.add("entry", entries);
		JsonObject answer = new JsonObject();
		answer.add("feed", feed);
		return answer.toString();
	}

	private static JsonObject text(Object value) {
		JsonObject text = new JsonObject();
		text.addProperty("$t", String.valueOf(value));
		return text;
	}

	private static JsonObject thumbnails(String url) {
		JsonObject thumbnail = new JsonObject();
		thumbnail.addProperty("url", url);
		JsonArray list = new JsonArray();
		list.add(thumbnail);
		JsonObject group = new JsonObject();
		group.add("media$thumbnail", list);
		return group;
	}
}
