/*
 * Robolectric tests of batched API fetches, of the answers that PioRequests keeps, and of cart
 * price refreshing in CartManager, all run with settings from ApiClientTest.useStandIn. Outcomes
 * are recorded as strings in a shared events list, and Await.until waits for them to appear.
 * Server load is measured by counting the URIs that StubServer recorded under "api". CartManager's
 * orderItems and task are static and shared between tests, so each cart test sets orderItems
 * itself.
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
import java.util.Collections;
import java.util.List;

import com.google.gson.Gson;

import print.io.ActivityAbout;
import print.io.PIOConfig;
import print.io.beans.Currency;
import print.io.beans.productvariants.OrderItem;
import print.io.beans.response.CountriesResponse;
import print.io.beans.response.CurrenciesResponse;
import print.io.beans.response.ProductVariantsResponse;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BatchAndCartTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final RequestConfig config = new PreferencesRequestConfig(context);
	/**
	 * Synchronized because callbacks may append from other threads while the test thread reads the
	 * list.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private PIOConfig settings;

	@Before
	public void setUp() {
		// useStandIn returns the PIOConfig that the tests then edit, for example the base URL in
		// batchFailsWhenTheApiIsUnreachable.
		settings = ApiClientTest.useStandIn(context);
	}

	/**
	 * Counts recorded requests whose URI has the endpoint as a whole path segment, so "countries"
	 * matches only /countries/. The list is copied first so that the loop never walks it while it
	 * may still grow.
	 */
	private static int requestsTo(String endpoint) {
		int count = 0;
		for (String uri : new ArrayList<String>(StubServer.received("api"))) {
			count += uri.contains("/" + endpoint + "/") ? 1 : 0;
		}
		return count;
	}

	/**
	 * Each request's callback records the size of its list and the batch records completed or
	 * failed, so the order of the events shows whether completion waited for both answers.
	 */
	private BatchFetchTask batchOfCountriesAndCurrencies() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BatchFetchTask batch = new BatchFetchTask(activity) {
			@Override
			public void onCompleted() {
				events.add("completed");
			}

			@Override
			public void onFailed() {
				events.add("failed");
			}
		};
		PioRequests.getAllCountries(batch, config, new ResponseCallback<CountriesResponse>() {
			@Override
			public void onResponse(CountriesResponse response) {
				events.add("countries " + response.getCountries().size());
			}
		});
		PioRequests.getAllCurrencies(batch, config, new ResponseCallback<CurrenciesResponse>() {
			@Override
			public void onResponse(CurrenciesResponse response) {
				events.add("currencies " + response.getCurrencies().size());
			}
		});
		return batch;
	}

	@Test
	public void batchAnswersEveryRequestBeforeCompleting() {
		batchOfCountriesAndCurrencies().execute();
		Await.until(() -> events.size() == 3);
		// Three events mean both answers and the completion arrived; completed must come last.
		assertEquals(Arrays.asList("countries 5", "currencies 4", "completed"), events);
	}

	@Test
	public void batchFailsWhenTheApiIsUnreachable() {
		// No server answers here, so the batch's requests fail.
		settings.setBaseUrl("http://localhost:9/");
		batchOfCountriesAndCurrencies().execute();
		Await.until(() -> !events.isEmpty());
		// The test expects failed alone, with no per-request callback before it.
		assertEquals(Collections.singletonList("failed"), events);
	}

	@Test
	public void keptAnswersServeTheSameKeyUntilKeysAreClearedOrTheCurrencyChanges() {
		int before = requestsTo("countries");
		ApiClientTest.call(CountriesResponse.class, r -> PioRequests.getAllCountriesDefault(config, r));
		ApiClientTest.call(CountriesResponse.class, r -> PioRequests.getAllCountriesDefault(config, r));
		// Two identical calls cost one request, because the second is served from the kept answer.
		assertEquals(before + 1, requestsTo("countries"));
		// Clearing the keys drops the kept answers, so the next call goes to the server again.
		PioRequests.clearKeys();
		ApiClientTest.call(CountriesResponse.class, r -> PioRequests.getAllCountriesDefault(config, r));
		assertEquals(before + 2, requestsTo("countries"));

		int variantsBefore = requestsTo("productvariants");
		// StubApi prices a variant as its base price times the rate of the request's currency
		// code.
		assertEquals(20.0, ApiClientTest.call(ProductVariantsResponse.class, r -> PioRequests.getProductVariants(1, config, r)).getVariants().get(0).getPrice(), 0.001);
		ApiClientTest.call(ProductVariantsResponse.class, r -> PioRequests.getProductVariants(1, config, r));
		assertEquals(variantsBefore + 1, requestsTo("productvariants"));
		// Changing the currency must drop the kept variants answer. The third call then reaches
		// the server, and the price falls from 20 to 16, a rate ratio of 0.8.
		Robolectric.buildActivity(ActivityAbout.class).setup().get().changeCurrency(new Gson().fromJson("{\"code\": \"GBP\"}", Currency.class));
		assertEquals(16.0, ApiClientTest.call(ProductVariantsResponse.class, r -> PioRequests.getProductVariants(1, config, r)).getVariants().get(0).getPrice(), 0.001);
		assertEquals(variantsBefore + 2, requestsTo("productvariants"));
	}

	private CartUpdateTask.UpdateListener listener(final String name) {
		return new CartUpdateTask.UpdateListener() {
			@Override
			public void onUpdateFinished() {
				events.add(name);
			}
		};
	}

	@Test
	public void cartPricesAreRefreshedOnceForAllListeners() {
		// Stores EUR in the preferences that the cart's price request reads.
		new PreferencesRequestConfig(context).setCurrency(new Gson().fromJson("{\"code\": \"EUR\"}", Currency.class));
		CartManager.orderItems = Arrays.asList(new OrderItem("CANVAS-8x10", 1), new OrderItem("CASE-IP", 2));
		int before = requestsTo("priceestimate");
		CartManager.forceUpdateCart(context, listener("first"));
		// The plain update arrives while the forced one is running and joins it instead of
		// starting another, so both listeners hear one answer, in the order they were added.
		CartManager.updateCart(context, listener("second"));
		Await.until(() -> events.size() == 2);
		assertEquals(Arrays.asList("first", "second"), events);
		assertEquals(before + 1, requestsTo("priceestimate"));
		assertEquals(18.0, CartManager.orderItems.get(0).getPrice(), 0.001);
		assertEquals(22.5, CartManager.orderItems.get(1).getPrice(), 0.001);

		// A plain update right after a finished one is answered without a request, while
		// forceUpdateCart asks the server again.
		CartManager.updateCart(context, listener("recent"));
		Await.until(() -> events.size() == 3);
		assertEquals(before + 1, requestsTo("priceestimate"));
		CartManager.forceUpdateCart(context, listener("forced"));
		Await.until(() -> events.size() == 4);
		assertEquals(before + 2, requestsTo("priceestimate"));
	}

	@Test
	public void anUpdateStartedByAListenerTellsTheListenersAddedToIt() {
		CartManager.orderItems = Arrays.asList(new OrderItem("CANVAS-8x10", 1));
		// This listener starts a forced update from inside its own callback. The third listener,
		// added afterwards, must be told by that new update and not lost between the two.
		CartManager.forceUpdateCart(context, () -> {
			events.add("first");
			CartManager.forceUpdateCart(context, listener("second"));
		});
		Await.until(() -> events.contains("first"));
		CartManager.updateCart(context, listener("third"));
		Await.until(() -> events.size() == 3);
		assertEquals(Arrays.asList("first", "second", "third"), events);
	}

	@Test
	public void startingACartTaskCancelsTheOneHeld() {
		CartAsyncTask first = new CartAsyncTask(new CartUpdateTask(context, completed -> { }));
		CartManager.startTask(first);
		CartAsyncTask second = new CartAsyncTask(new CartUpdateTask(context, completed -> { }));
		CartManager.startTask(second);
		assertTrue(first.isCancelled());
		assertSame(second, CartManager.getTask());
	}
}
