/*
 * Lists the saved addresses and turns the chosen one into a shipping-price request before opening
 * shipment review. Each resume reloads the addresses from AddressStore. With none saved, it opens
 * the add-address screen for a result, and a cancel there closes this screen. Countries are
 * fetched once and handed to the adapter, which is created on the first refresh. Picking an
 * address in another country either changes the country and updates the cart before fetching
 * prices, or shows a message when the country cannot change. Swipe callbacks edit an address by
 * list index or delete it and save the list again.
 */
package print.io;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import print.io.analytics.Event;
import print.io.analytics.EventConstants;
import print.io.beans.Country;
import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.ShippingPricesRequest;
import print.io.beans.response.CountriesResponse;
import print.io.beans.response.ShippingPricesResponse;
import print.io.piopublic.ScreenVersion;
import print.io.view.swipe.SwipeItemView;

import unnamed.AddressAdapter;
import unnamed.AddressStore;
import unnamed.AnalyticsTrackers;
import unnamed.AppUtils;
import unnamed.BaseViewDialogFragment;
import unnamed.BatchFetchTask;
import unnamed.CartUpdateCallback;
import unnamed.CartManager;
import unnamed.ConfirmDialog;
import unnamed.DialogHelper;
import unnamed.DialogUtils;
import unnamed.PioRequests;
import unnamed.PriceFormatter;
import unnamed.ResponseCallback;

/**
 * Shows list of addresses user has entered so far.
 * User can choose address what should be used as shipping address.
 */
@SuppressLint("NewApi")
public class ActivityChooseShippingAddress extends ActivitySideMenu implements SwipeItemView.SwipeActions<Address> {
	/**
	 * Reloaded on every resume. Positions in this list are what the add/edit and shipment-review
	 * screens receive as the address index.
	 */
	List<Address> addresses;
	private AddressAdapter adapter;
	private List<Country> countries;
	/**
	 * Kept so that a new price fetch can cancel one still running.
	 */
	BatchFetchTask shippingPricesTask;

	/**
	 * The adapter is built only once, the first time countries are known. Later calls just swap in
	 * the current address list.
	 */
	private void refreshAddresses() {
		if (adapter == null) {
			adapter = new AddressAdapter(this, this, countries);
			((ListView) findViewById(R.id.listview_addresses)).setAdapter(adapter);
		}
		adapter.setAddresses(addresses);
	}

	/**
	 * Cancels any earlier price fetch and builds a request from the cart items, address, currency
	 * code and request options. The response callback stores the result, which onCompleted then
	 * reads.
	 */
	private void applyAddress(final Address address) {
		AppUtils.runAsync(new Runnable() {
			ShippingPricesResponse shippingPrices;

			@Override
			public void run() {
				showProgressDialog();
				AppUtils.cancelTask(shippingPricesTask);
				shippingPricesTask = new BatchFetchTask(ActivityChooseShippingAddress.this) {

					@Override
					public void onCompleted() {
						// On error only the first error message is shown, and closing that alert
						// also finishes this screen.
						if (!shippingPrices.isHadError()) {
							// Show shipment review only if the shipping prices came back without errors
							Intent intent = new Intent(ActivityChooseShippingAddress.this, ActivityShipmentReview.class);
							// The address travels as its position in the list, so the next screen
							// must read the same stored list.
							intent.putExtra("CHOSEN_ADDRESS", addresses.indexOf(address));
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						} else {
							DialogUtils.showAlertDialog(ActivityChooseShippingAddress.this,
								shippingPrices.getErrors().get(0).getErrorMessage(), new ConfirmDialog.ConfirmListener() {
									@Override
									public void onResult(boolean isConfirmed) {
										finish();
									}
								});
						}
					}

					@Override
					public void onFailed() {
						finish();
					}
				};
				PioRequests.getShippingPrices(
					ShippingPricesRequest.create(getShoppingCart().getItems(), address, getCurrentCurrency().getCode(), getRequestOptions()),
					shippingPricesTask, ActivityChooseShippingAddress.this, new ResponseCallback<ShippingPricesResponse>() {
						@Override
						public void onResponse(ShippingPricesResponse shippingPricesResponse) {
							shippingPrices = shippingPricesResponse;
						}
					});
				shippingPricesTask.execute();
				// The progress dialog is hidden once the task has started, not when it finishes.
				hideProgressDialog();
			}
		});
	}

	@Override
	public void setOnOutsideTouchListener(View.OnTouchListener onTouchListener) {
		findViewById(R.id.view_outside).setOnTouchListener(onTouchListener);
	}

	@Override
	public void onItemDelete(final Address item) {
		DialogUtils.showConfirmDialog(this, getString(R.string.delete_address), new DialogHelper.DialogResultListener() {
			@Override
			public void onDialogResult(BaseViewDialogFragment dialog, boolean result) {
				if (result) {
					addresses.remove(item);
					adapter.setAddresses(addresses);
					AddressStore.saveAddresses(ActivityChooseShippingAddress.this, addresses);
					if (AppUtils.isEmpty(addresses)) {
						Intent intent = new Intent(ActivityChooseShippingAddress.this, ActivityAddAddress.class);
						// -1 asks the add screen for a new address rather than an edit.
						intent.putExtra("ADDRESS_TO_EDIT", -1);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
					trackEvent(Event.createEVENT(EventConstants.Events.ADDRESS_REMOVE));
				} else if (adapter != null) {
					// A refused delete only closes the open swipe row.
					adapter.setSwipeOpen(false);
				}
			}
		});
	}

	@Override
	public void onItemEdit(Address item) {
		Intent intent = new Intent(this, ActivityAddAddress.class);
		intent.putExtra("ADDRESS_TO_EDIT", addresses.indexOf(item));
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void onItemSelect(final Address address) {
		// Country codes are compared ignoring case, so "us" matches "US".
		if (address.getCountryCode().equalsIgnoreCase(getCurrentCountry().getCode()))
			applyAddress(address);
		else {
			if (getSdkSettings().isChangeableCountry())
				DialogUtils.showConfirmDialog(ActivityChooseShippingAddress.this, getString(R.string.ship_to_different_country), new DialogHelper.DialogResultListener() {
					@Override
					public void onDialogResult(BaseViewDialogFragment dialog, boolean result) {
						if (result) {
							// Find new country, set it, and then update the cart
							Country country = Country.findByCode(countries, address.getCountryCode());
							// When changeCountry reports no change, prices are fetched at once.
							// Otherwise the cart is updated first, so prices use the new country.
							if (!changeCountry(country))
								applyAddress(address);
							else
								CartManager.updateCart(ActivityChooseShippingAddress.this, new CartUpdateCallback(ActivityChooseShippingAddress.this) {
									@Override
									public void onCartUpdated() {
										applyAddress(address);
									}
								});
						}
					}
				});
			else
				DialogUtils.showMessageDialog(this, getString(R.string.ship_to_different_country_not_changeable, getCurrentCountry().getName()));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		// 49157 is the request code used by onResume when no address is saved. A cancel leaves
		// nothing to choose, so the screen closes.
		if (requestCode == 49157 && responseCode == RESULT_CANCELED) {
			// No address was added, so leave this screen
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@SuppressWarnings("unused")
	public void onClickAddAddress(View sender) {
		Intent intent = new Intent(this, ActivityAddAddress.class);
		intent.putExtra("ADDRESS_TO_EDIT", -1);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		trackEvent(Event.createEVENT(EventConstants.Events.ADDRESS_ADD));
	}

	@SuppressWarnings("unused")
	public void onClickBack(View sender) {
		onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_shipping_address);
		if (getSdkSettings().isShownCheckoutProgress()) {
			// Marks this screen as step 2 of 5 in the checkout progress bar.
			AppUtils.showCheckoutProgress(this, R.id.view_dummy_title_separator, 2, 5);
		}

		// Version-2 screens also show the cart total after discounts.
		if (getSdkSettings().getScreenVersion() == ScreenVersion.V_2) {
			TextView tv = (TextView) findViewById(R.id.textview_subtotal);
			tv.setVisibility(View.VISIBLE);
			tv.setText(PriceFormatter.formatPrice(getCurrentCurrency(), getShoppingCart().getTotalWithDiscount()));
		}
	}

	@Override
	protected void onResume() {
		// Any row left swiped open is closed before the screen shows again.
		if (adapter != null)
			adapter.resetSwipe();
		super.onResume();

		addresses = AddressStore.loadAddresses(this);
		if (AppUtils.isEmpty(addresses)) {
			Intent intent = new Intent(this, ActivityAddAddress.class);
			intent.putExtra("ADDRESS_TO_EDIT", -1);
			startActivityForResult(intent, 49157);
			// Returning here skips the analytics call until an address exists.
			return;
		} else {
			// Until the countries response arrives, the address list is not filled.
			if (countries == null) {
				PioRequests.getAllCountriesDefault(this, new ResponseCallback<CountriesResponse>() {

					@Override
					public void onResponse(CountriesResponse response) {
						countries = response.getCountries();
						refreshAddresses();
					}
				});
			} else
				refreshAddresses();
		}

		AnalyticsTrackers.trackScreen(this, EventConstants.Screens.CHOOSE_SHIPPING_ADDRESS);
	}
}
