/*
 * Builds JSON answers for the shop API's endpoints and for place autocomplete and details. They
 * come from JSON arrays read on every call from the folder named by the stub.data system property,
 * which defaults to stubs/data. Prices are a stored base price times the currency's rate, and
 * errors use the hadError and errors shape. Placed orders are kept as JSON strings in StubServer's
 * orders list and numbered ORDER-1, ORDER-2 and so on in arrival order; later order lookups and
 * payment validation find them there.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the shop's API (at any base URL on this machine, as the SDK builds its URLs:
 * v/120/source/android/ENDPOINT/) and for the place autocomplete and details of
 * maps.googleapis.com. Each endpoint answers the fields that the SDK's beans read, computed from
 * the request and the data files in stubs/data.
 */
final class StubApi {

	private StubApi() {
	}

	static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] parts = pair.split("=", 2);
				query.put(decode(parts[0]), parts.length > 1 ? decode(parts[1]) : "");
			}
		}
		return query;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static JsonArray data(String name) throws IOException {
		String dir = System.getProperty("stub.data", "stubs/data");
		return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dir, name + ".json")), StandardCharsets.UTF_8)).getAsJsonArray();
	}

	private static JsonObject find(JsonArray items, String member, String value) {
		for (JsonElement item : items) {
			if (item.getAsJsonObject().get(member).getAsString().equalsIgnoreCase(value)) {
				return item.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean hidden(JsonObject item) {
		return item.has("hidden") && item.get("hidden").getAsBoolean();
	}

	private static double rate(String currencyCode) throws IOException {
		return find(data("currencies"), "code", currencyCode).get("rate").getAsDouble();
	}

	/** The product that has a variant with the sku, or null. */
	private static JsonObject productOf(String sku) throws IOException {
		for (JsonElement product : data("products")) {
			if (find(product.getAsJsonObject().getAsJsonArray("variants"), "sku", sku) != null) {
				return product.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject error(String message) {
		JsonObject answer = new JsonObject();
		JsonArray errors = new JsonArray();
		JsonObject error = new JsonObject();
		error.addProperty("errorMessage", message);
		errors.add(error);
		answer.addProperty("hadError", true);
		answer.add("errors", errors);
		return answer;
	}

	/** The answer of an API endpoint, or null when there is no such endpoint. */
	static JsonObject api(String endpoint, Map<String, String> q, String body) throws IOException {
		JsonObject answer = new JsonObject();
		boolean all = "true".equals(q.get("all"));
		switch (endpoint) {
			case "countries":
				answer.add("countries", data("countries"));
				return answer;
			case "currencies":
				answer.add("currencies", data("currencies"));
				return answer;
			case "products": {
				JsonArray products = new JsonArray();
				for (JsonElement product : data("products")) {
					if (all || !hidden(product.getAsJsonObject())) {
						products.add(product);
					}
				}
				answer.add("products", products);
				return answer;
			}
			case "productvariants": {
				JsonObject product = find(data("products"), "id", q.get("productId"));
				if (product == null) {
					return error("No product " + q.get("productId"));
				}
				JsonArray variants = new JsonArray();
				for (JsonElement variant : product.getAsJsonArray("variants")) {
					if (all || !hidden(variant.getAsJsonObject())) {
						JsonObject priced = new JsonObject();
						priced.addProperty("sku", variant.getAsJsonObject().get("sku").getAsString());
						priced.addProperty("price", variant.getAsJsonObject().get("price").getAsDouble() * rate(q.get("currencyCode")));
						variants.add(priced);
					}
				}
				answer.add("variants", variants);
				return answer;
			}
			case "productbuildinfo": {
				JsonObject product = productOf(q.get("sku"));
				if (product == null) {
					return error("No product variant " + q.get("sku"));
				}
				answer.addProperty("sku", q.get("sku"));
				answer.addProperty("productName", product.get("name").getAsString());
				return answer;
			}
			case "shippriceestimate": {
				JsonObject product = find(data("products"), "id", q.get("productId"));
				answer.addProperty("price", product.get("shipPrice").getAsDouble() * rate(q.get("currencyCode")));
				return answer;
			}
			case "shippingprices":
			case "priceestimate":
				return priced(endpoint, JsonParser.parseString(body).getAsJsonObject());
			case "orders":
				return body.isEmpty() ? orderDetails(q.get("id")) : placeOrder(body, "true".equals(q.get("IsTest")));
			case "paymentvalidation":
				answer.addProperty("valid", orderDetails(q.get("OrderId")).has("orderId") && !q.get("PayPalKey").isEmpty());
				return answer;
			case "addressvalidation": {
				boolean valid = find(data("countries"), "code", q.get("countryCode")) != null;
				for (String field : new String[] {"line1", "city", "postalCode"}) {
					valid &= !q.get(field).trim().isEmpty();
				}
				answer.addProperty("valid", valid);
				return answer;
			}
			case "currencyconversion":
				answer.addProperty("currencyCode", q.get("toCurrencyCode"));
				answer.addProperty("amount", Double.parseDouble(q.get("amount")) * rate(q.get("toCurrencyCode")) / rate(q.get("fromCurrencyCode")));
				return answer;
			case "userinfo": {
				JsonObject country = find(data("countries"), "language", q.get("languageCode"));
				if (country == null) {
					return error("No country speaks " + q.get("languageCode"));
				}
				answer.addProperty("countryCode", country.get("code").getAsString());
				answer.addProperty("currencyCode", country.getAsJsonObject("currency").get("code").getAsString());
				return answer;
			}
			case "version":
				answer.addProperty("version", "120-" + q.get("id"));
				return answer;
			case "photobucketv2":
				return StubPhotos.photobucketLogin(query(body));
			case "productreadyemail":
				StubServer.received("emails").add(q.get("productId") + " " + q.get("email"));
				return answer;
			default:
				return null;
		}
	}

	/** Prices the items of an order (priceestimate) or their shipping to its address (shippingprices). */
	private static JsonObject priced(String endpoint, JsonObject order) throws IOException {
		double rate = rate(order.get("currencyCode").getAsString());
		JsonObject answer = new JsonObject();
		if (endpoint.equals("shippingprices")) {
			String countryCode = order.getAsJsonObject("shipToAddress").get("countryCode").getAsString();
			JsonObject country = find(data("countries"), "code", countryCode);
			if (country == null || !country.get("ships").getAsBoolean()) {
				return error("We do not ship to " + (country == null ? countryCode : country.get("name").getAsString()) + ".");
			}
		}
		JsonArray items = new JsonArray();
		double total = 0;
		for (JsonElement element : order.getAsJsonArray("items")) {
			JsonObject item = element.getAsJsonObject();
			String sku = item.get("sku").getAsString();
			JsonObject product = productOf(sku);
			if (product == null) {
				return error("No product variant " + sku);
			}
			double price = endpoint.equals("shippingprices") ? product.get("shipPrice").getAsDouble() * rate
					: find(product.getAsJsonArray("variants"), "sku", sku).get("price").getAsDouble() * rate;
			JsonObject priced = new JsonObject();
			priced.addProperty("sku", sku);
			priced.addProperty("quantity", item.get("quantity").getAsInt());
			priced.addProperty("price", price);
			items.add(priced);
			total += price * item.get("quantity").getAsInt();
		}
		answer.add("items", items);
		answer.addProperty("total", total);
		return answer;
	}

	private static JsonObject placeOrder(String body, boolean test) throws IOException {
		JsonObject order = priced("priceestimate", JsonParser.parseString(body).getAsJsonObject());
		if (order.has("hadError")) {
			return order;
		}
		List<String> orders = StubServer.received("orders");
		synchronized (orders) {
			order.addProperty("orderId", "ORDER-" + (orders.size() + 1));
			order.addProperty("test", test);
			orders.add(order.toString());
		}
		JsonObject answer = new JsonObject();
		answer.add("orderId", order.get("orderId"));
		return answer;
	}

	private static JsonObject orderDetails(String id) {
		for (String stored : StubServer.received("orders")) {
			JsonObject order = JsonParser.parseString(stored).getAsJsonObject();
			if (order.get("orderId").getAsString().equals(id)) {
				order.addProperty("status", "Received");
				order.remove("items");
				return order;
			}
		}
		return error("No order " + id);
	}

	/** The answer of maps.googleapis.com's place autocomplete and details. */
	static JsonObject places(String path, Map<String, String> q) throws IOException {
		JsonObject answer = new JsonObject();
		if (path.endsWith("/autocomplete/json")) {
			String country = q.containsKey("components") ? q.get("components").replace("country:", "") : null;
			JsonArray predictions = new JsonArray();
			for (JsonElement place : data("places")) {
				JsonObject p = place.getAsJsonObject();
				if (p.get("description").getAsString().toLowerCase(Locale.ROOT).contains(q.get("input").toLowerCase(Locale.ROOT))
						&& (country == null || p.get("country").getAsString().equalsIgnoreCase(country))) {
					predictions.add(p);
				}
			}
			answer.add("predictions", predictions);
		} else {
			JsonObject place = find(data("places"), "reference", q.get("reference"));
			if (place != null) {
				answer.add("result", place);
			}
		}
		answer.addProperty("status", answer.size() > 0 ? "OK" : "NOT_FOUND");
		return answer;
	}
}
