/*
 * Pairs each API endpoint with the bean class its JSON answer is read into, optionally after
 * stepping into one top-level member, and reads every answer with one shared Gson.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import print.io.beans.Address;
import print.io.beans.response.ConvertedCurrencyResponse;
import print.io.beans.response.CountriesResponse;
import print.io.beans.response.CurrenciesResponse;
import print.io.beans.response.OrderDetailsResponse;
import print.io.beans.response.PaymentValidationResponse;
import print.io.beans.response.PlaceOrderResponse;
import print.io.beans.response.PriceEstimateResponse;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.beans.response.ShipPriceEstimateResponse;
import print.io.beans.response.ShippingPricesResponse;
import print.io.beans.response.UserInfoResponse;
import print.io.beans.response.ValidateAddressResponse;
import print.io.beans.response.VersionResponse;

/**
 * The API's endpoints, each with the bean its answer is read into.
 */
public enum ApiMethod {
	COUNTRIES(CountriesResponse.class),
	CURRENCIES(CurrenciesResponse.class),
	PRODUCTS(ProductsResponse.class),
	PRODUCT_VARIANTS(ProductVariantsResponse.class),
	PRODUCT_BUILD_INFO(ProductBuildInfoResponse.class),
	SHIP_PRICE_ESTIMATE(ShipPriceEstimateResponse.class),
	SHIPPING_PRICES(ShippingPricesResponse.class),
	PRICE_ESTIMATE(PriceEstimateResponse.class),
	PLACE_ORDER(PlaceOrderResponse.class),
	ORDER_DETAILS(OrderDetailsResponse.class),
	PAYMENT_VALIDATION(PaymentValidationResponse.class),
	ADDRESS_VALIDATION(ValidateAddressResponse.class),
	CURRENCY_CONVERSION(ConvertedCurrencyResponse.class),
	USER_INFO(UserInfoResponse.class),
	VERSION(VersionResponse.class),
	/** Place details answer the place under "result". */
	PLACE_DETAILS(Address.class, "result");

	/**
	 * Gson instances are thread-safe, so one is shared by every background call.
	 */
	private static final Gson MAPPER = new Gson();

	private final Class<?> type;
	private final String member;

	ApiMethod(Class<?> type) {
		this(type, null);
	}

	ApiMethod(Class<?> type, String member) {
		this.type = type;
		this.member = member;
	}

	/**
	 * Malformed JSON throws a JsonParseException subtype. Example: for PLACE_DETAILS, an object
	 * whose result member holds the place is read from that inner object into Address. When the
	 * body is an array, the member is ignored and the whole body is read. When the member is
	 * absent, get returns null and Gson returns null for it.
	 */
	Object read(String body) throws JsonParseException {
		JsonElement root = JsonParser.parseString(body);
		if (member != null && root.isJsonObject()) {
			root = root.getAsJsonObject().get(member);
		}
		return MAPPER.fromJson(root, type);
	}
}
