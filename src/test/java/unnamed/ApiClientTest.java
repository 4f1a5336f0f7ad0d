/*
 * Calls each PioRequests endpoint against the stub server and checks the parsed answers.
 * `useStandIn` prepares PIO for this and for PhotoSourcesTest. `call` turns a callback-based
 * request into a blocking call that returns the answer. The PIOConfig kept in `settings` is
 * changed in the middle of some tests to show how flags such as all products or order testing
 * change later requests, read from the stub server's log through `lastApiRequest`.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import print.io.PIO;
import print.io.PIOConfig;
import print.io.beans.AutocompletePlace;
import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.Order;
import print.io.beans.productvariants.OrderItem;
import print.io.beans.productvariants.ShippingPricesRequest;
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
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final RequestConfig config = new PreferencesRequestConfig(context);
	private PIOConfig settings;

	/** Hands PIO settings that point at the stand-in, which is started, with no answer kept. */
	public static PIOConfig useStandIn(Context context) {
		StubServer.start();
		PIOConfig settings = new PIOConfig();
		settings.setBaseUrl("http://localhost/");
		settings.setRecipeID("recipe-1");
		PIO.setConfig(context, settings);
		// Keys from an earlier test would otherwise still be held by PioRequests, so each test
		// starts with none.
		PioRequests.clearKeys();
		// The settings are returned so that tests can change flags afterwards. Those changes
		// affect the requests made after them.
		return settings;
	}

	@Before
	public void setUp() {
		settings = useStandIn(context);
	}

	/** Runs a PioRequests call and waits for the answer that it hands to onResponse. */
	static <T> T call(Class<T> type, Consumer<ApiCall<T>> request) {
		// An AtomicReference, because onResponse may run on another thread than the waiting test.
		final AtomicReference<T> answer = new AtomicReference<T>();
		request.accept(new ResponseCallback<T>() {
			@Override
			public void onResponse(T response) {
				answer.set(response);
			}
		});
		// The wait only ends once a non-null answer is set. A request that answers with null, or
		// calls only other callbacks, keeps it waiting.
		Await.until(() -> answer.get() != null);
		return answer.get();
	}

	private static String lastApiRequest() {
		List<String> requests = StubServer.received("api");
		// Throws if no API request has been recorded yet. Callers use it only right after a
		// request.
		return requests.get(requests.size() - 1);
	}

	public static Address address(String city, String countryCode) {
		Address address = new Address();
		address.setLine1("1 Main Street");
		// Only the city and the country code vary. An empty city is what makes the address invalid
		// in the checkout test.
		address.setLine2("");
		address.setCity(city);
		address.setState("");
		address.setPostalCode("10117");
		address.setCountryCode(countryCode);
		return address;
	}

	@Test
	public void catalog() {
		// By default two products are listed. After setAllProductsAndVariants(true) a third one,
		// "Photo Book", appears at index 2, and variant requests end with "&all=true".
		assertEquals(2, call(ProductsResponse.class, r -> PioRequests.getAllProducts(null, config, r)).getProducts().size());
		settings.setAllProductsAndVariants(true);
		assertEquals("Photo Book", call(ProductsResponse.class, r -> PioRequests.getAllProducts(null, config, r)).getProducts().get(2).getName());
		assertEquals(2, call(ProductVariantsResponse.class, r -> PioRequests.getProductVariants(1, config, r)).getVariants().size());
		assertTrue(lastApiRequest().contains("productId=1") && lastApiRequest().endsWith("&all=true"));
		assertEquals("Canvas", call(ProductBuildInfoResponse.class, r -> PioRequests.getProductBuildInfo("CANVAS-8x10", null, config, r)).getProductName());
		assertEquals(5.0, call(ShipPriceEstimateResponse.class, r -> PioRequests.getShipPriceEstimate(1, null, config, r)).getPrice(), 0.001);
	}

	@Test
	public void countriesAndMoney() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<CountriesResponse> batched = new ArrayList<CountriesResponse>();
		// Both callbacks do nothing. The test watches only the response callback of the request
		// added to the batch.
		BatchFetchTask batch = new BatchFetchTask(activity) {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onFailed() {
			}
		};
		PioRequests.getAllCountries(batch, config, new ResponseCallback<CountriesResponse>() {
			@Override
			public void onResponse(CountriesResponse response) {
				batched.add(response);
			}
		});
		// The request registered with the batch runs only when the batch is executed, which is why
		// the wait follows execute().
		batch.execute();
		Await.until(() -> !batched.isEmpty());
		assertEquals("Germany", batched.get(0).getCountries().get(1).getName());
		assertEquals("EUR", batched.get(0).getCountries().get(1).getCurrency().getCode());
		assertEquals(5, call(CountriesResponse.class, r -> PioRequests.getAllCountriesDefault(config, r)).getCountries().size());
		assertEquals("GBP", call(CurrenciesResponse.class, r -> PioRequests.getAllCurrencies(null, config, r)).getCurrencies().get(2).getCode());
		// 100 USD becomes 90 EUR, a factor of 0.9 in the stub data.
		assertEquals(90.0, call(ConvertedCurrencyResponse.class, r -> PioRequests.convertCurrency("USD", "100", "EUR", null, config, r)).getAmount(), 0.001);
	}

	@Test
	public void checkout() {
		assertTrue(call(ValidateAddressResponse.class, r -> PioRequests.validateAddress(address("Berlin", "DE"), config, r)).isValid());
		assertFalse(call(ValidateAddressResponse.class, r -> PioRequests.validateAddress(address("", "DE"), config, r)).isValid());

		List<OrderItem> items = Arrays.asList(new OrderItem("CANVAS-8x10", 1), new OrderItem("CASE-IP", 2));
		ShippingPricesResponse shipping = call(ShippingPricesResponse.class, r -> PioRequests.getShippingPrices(
				ShippingPricesRequest.create(items, address("Berlin", "DE"), "EUR", null), null, config, r));
		assertFalse(shipping.isHadError());
		// The expected total is (5 + 2 × 3) × 0.9 = 9.9. The second item counts twice because its
		// quantity is 2, and 0.9 is the same factor as in the currency check above.
		assertEquals((5 + 2 * 3) * 0.9, shipping.getTotal(), 0.001);
		ShippingPricesResponse refused = call(ShippingPricesResponse.class, r -> PioRequests.getShippingPrices(
				ShippingPricesRequest.create(items, address("Abidjan", "CI"), "EUR", null), null, config, r));
		assertTrue(refused.isHadError());
		// Shipping to CI reports an error flag with a message instead of a total.
		assertEquals("We do not ship to Côte d'Ivoire.", refused.getErrors().get(0).getErrorMessage());

		Order order = new Order(items, address("Berlin", "DE"), "USD", "buyer@example.com");
		assertEquals(70.0, call(PriceEstimateResponse.class, r -> PioRequests.getPriceEstimateDefault(order, config, r)).getTotal(), 0.001);
		// With order testing on, placeOrder appends "&IsTest=true", and the stored order reads
		// back as a test order.
		settings.setOrderTesting(true);
		String orderId = call(PlaceOrderResponse.class, r -> PioRequests.placeOrder(order, config, r)).getOrderId();
		assertTrue(lastApiRequest().endsWith("&IsTest=true"));
		OrderDetailsResponse details = call(OrderDetailsResponse.class, r -> PioRequests.getOrderDetailsDefault(orderId, config, r));
		assertEquals(orderId, details.getOrderId());
		assertTrue(details.isTest());
		assertEquals(70.0, details.getTotal(), 0.001);
		assertTrue(call(PaymentValidationResponse.class, r -> PioRequests.validatePayment(orderId, "PAY-1", config, r)).isValid());
	}

	@Test
	public void otherCalls() {
		// The version request carries the recipe id set in useStandIn.
		assertEquals("120-android", call(VersionResponse.class, PioRequests::getVersion).getVersion());
		assertTrue(lastApiRequest().contains("/version/?recipeid=recipe-1&id=android"));
		assertEquals("US", call(UserInfoResponse.class, r -> PioRequests.getUserInfo(null, config, r)).getCountryCode());

		// The address is passed with surrounding spaces. The recorded "42 ..." entry shows it
		// arrives trimmed after the product id.
		PioRequests.sendProductReadyEmail(settings, 42, "  buyer@example.com ");
		Await.until(() -> StubServer.received("emails").contains("42 buyer@example.com"));

		// Unlike the other calls, findAutocompletePlaces returns its list directly instead of
		// through a callback.
		List<AutocompletePlace> places = PioRequests.findAutocompletePlaces("de", "ber");
		assertEquals(1, places.size());
		assertEquals("Berlin, Germany", places.get(0).getDescription());
		assertEquals("10117 Berlin, Germany",
				call(print.io.beans.Address.class, r -> PioRequests.getGooglePlacesDetails(places.get(0).getReference(), config, r)).getFormattedAddress());
	}
}
