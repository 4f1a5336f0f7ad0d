/*
 * Lets the user pick a shipping country from a name-sorted, searchable list, then applies that
 * country and its currency, updates the cart and closes. Countries are fetched on resume through a
 * batch task unless already loaded. A new intent clears the loaded flag, and pausing cancels the
 * fetch. The selected country and currency start as the current ones, are replaced by a list tap,
 * and are committed by proceedIfSelected.
 */
package print.io;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import print.io.analytics.EventConstants;
import print.io.beans.Country;
import print.io.beans.Currency;
import print.io.beans.response.CountriesResponse;

import unnamed.AnalyticsTrackers;
import unnamed.AppUtils;
import unnamed.BaseViewDialogFragment;
import unnamed.BatchFetchTask;
import unnamed.CartUpdateCallback;
import unnamed.CartManager;
import unnamed.ConfirmDialog;
import unnamed.CountryAdapter;
import unnamed.DialogHelper;
import unnamed.DialogUtils;
import unnamed.InfoDialogFragment;
import unnamed.Logger;
import unnamed.PioRequests;
import unnamed.ResponseCallback;
import unnamed.StringUtils;

/**
 * This screen allows a user to choose country to which order of products will
 * be shipped.
 */
public class ActivityCountry extends ActivitySideMenu {

	private static final Logger logger = new Logger(ActivityCountry.class);
	private BatchFetchTask fetchTask;
	/**
	 * Set only after a non-empty list arrives, so an empty or failed fetch is retried on the next
	 * resume.
	 */
	private boolean dataLoaded;
	private EditText searchField;
	private ListView countryList;
	private TextWatcher searchWatcher;
	private List<Country> countries;
	private Country selectedCountry;
	private Currency selectedCurrency;

	/**
	 * When offline, only the progress dialog is hidden, and the error shows only if the screen is
	 * in the foreground.
	 */
	private void loadCountries() {
		if (dataLoaded)
			return;

		AppUtils.runAsync(new Runnable() {
			@Override
			public void run() {
				showProgressDialog();
				AppUtils.cancelTask(fetchTask);
				if (isOnline()) {
					// Starting from the current values lets a tap be compared with the present
					// country and lets populateList name it.
					selectedCountry = getCurrentCountry();
					selectedCurrency = getCurrentCurrency();

					fetchTask = new BatchFetchTask(ActivityCountry.this) {

						@Override
						public void onCompleted() {
							// The response callback has filled countries by now. A null or empty
							// list leaves dataLoaded false.
							if (AppUtils.isEmpty(countries)) {
								DialogUtils.showErrorDialog(ActivityCountry.this);
								logger.error("Something was not fetched by batch API call.");
							} else {
								logger.info("Data fetched successfully.");
								dataLoaded = true;
								populateList();
							}
						}

						@Override
						public void onFailed() {
							finish();
						}
					};
					PioRequests.getAllCountries(fetchTask, ActivityCountry.this, new ResponseCallback<CountriesResponse>() {

						@Override
						public void onResponse(CountriesResponse response) {
							countries = response.getCountries();
						}
					});
					fetchTask.execute();
					hideProgressDialog();
				} else {
					hideProgressDialog();
					if (isInForeground()) {
						DialogUtils.showErrorDialog(ActivityCountry.this);
					}
				}
			}
		});
	}

	private void populateList() {
		// alphabetical sort
		Collections.sort(countries, new Comparator<Country>() {
			public int compare(Country lhs, Country rhs) {
				return lhs.getName().compareTo(rhs.getName());
			}
		});
		countryList.setAdapter(new CountryAdapter(this, countries));
		// Clearing the search makes the new adapter show every country, since the watcher filters
		// on the emptied text.
		if (StringUtils.isNotEmpty(searchField.getText().toString()))
			searchField.setText("");

		// Tells the user the current destination, and accepting that dialog closes the screen with
		// no change.
		if (selectedCountry != null) {
			InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
			infoDialogFragment.setMessage(getString(R.string.shipping_to, selectedCountry.getName()));
			infoDialogFragment.setResultListener(new DialogHelper.DialogResultListener() {
				@Override
				public void onDialogResult(BaseViewDialogFragment dialog, boolean result) {
					if (result)
						ActivityCountry.this.finish();
				}
			});
			infoDialogFragment.show(ActivityCountry.this.getSupportFragmentManager(), ActivityCountry.class.getName());
		}
	}

	/**
	 * Both values must be set. Both change calls always run, and if either reports a change the
	 * cart is updated before closing.
	 */
	private void proceedIfSelected() {
		if (selectedCountry != null && selectedCurrency != null) {
			boolean isCountryChanged = changeCountry(selectedCountry);
			boolean isCurrencyChanged = changeCurrency(selectedCurrency);
			if (!isCurrencyChanged && !isCountryChanged)
				finish();
			else {
				CartManager.updateCart(this, new CartUpdateCallback(this) {
					@Override
					public void onCartUpdated() {
						finish();
					}
				});
			}
		}
	}

	@SuppressWarnings("unused")
	public void onClickClearText(View sender) {
		searchField.setText("");
	}

	@Override
	public void onClickShoppingCart(View sender) {
		super.onClickShoppingCart(sender);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country);
		findViewById(R.id.layout_back_button).setOnClickListener(this);
		countryList = (ListView) findViewById(R.id.listview_choose_country);
		countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Country chosenCountry = (Country) countryList.getAdapter().getItem(position);

				// If user already selected country and changes selection and
				// cart has more than 0 items show dialog
				if (selectedCountry == null || chosenCountry == null || chosenCountry.getCode().equals(selectedCountry.getCode()) || getShoppingCart().getItems().size() <= 0) {
					selectedCountry = chosenCountry;
					// The currency always follows the chosen country's own currency.
					selectedCurrency = selectedCountry.getCurrency();
					proceedIfSelected();
				} else {
					String message = getString(R.string.change_country_notification);
					DialogUtils.showAlertDialog(ActivityCountry.this, message, new ConfirmDialog.ConfirmListener() {
						@Override
						public void onResult(boolean isConfirmed) {
							// Runs whatever the alert result is.
							proceedIfSelected();
						}
					});

					// Assigned right after the alert is shown, so proceedIfSelected reads the new
					// choice once the user answers.
					selectedCountry = chosenCountry;
					selectedCurrency = selectedCountry.getCurrency();
				}
			}
		});

		searchWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Filtering waits until populateList has set the adapter.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (countryList.getAdapter() != null)
					((CountryAdapter) countryList.getAdapter()).getFilter().filter(s);
			}
		};
		searchField = (EditText) findViewById(R.id.edittext_search);
		searchField.addTextChangedListener(searchWatcher);
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done, IME_NULL or the Enter key hides the keyboard and consumes the event. Any
				// other action is left to the system.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					v.clearFocus();
					AppUtils.hideKeyboard(ActivityCountry.this, searchField);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Detached before super.onDestroy so no filtering runs against a destroyed screen.
		searchField.removeTextChangedListener(searchWatcher);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Forces the country list to load again on the next resume.
		dataLoaded = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The flag is still false after a cancelled fetch, so the next resume starts a new one.
		AppUtils.cancelTask(fetchTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadCountries();

		AnalyticsTrackers.trackScreen(this, EventConstants.Screens.SELECT_COUNTRY);
	}
}
