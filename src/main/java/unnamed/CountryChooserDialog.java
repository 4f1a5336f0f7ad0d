/*
 * Dialog fragment that fetches the country list, shows it sorted by name in a list filtered by a
 * search field, and reports the result to a CountryListener. On resume it starts a batch fetch on
 * the hosting ActivitySideMenu behind a progress dialog. The response callback stores the
 * countries, and the task's completion handler sorts them and installs a CountryAdapter. Picking a
 * row reports that country, the cancel button reports null without cancellation, and a system
 * cancel reports null with cancelled set. Pausing cancels a running fetch, and later resumes fetch
 * again until a non-empty list has loaded.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import print.io.ActivitySideMenu;
import print.io.R;
import print.io.beans.Country;
import print.io.beans.response.CountriesResponse;

public class CountryChooserDialog extends BaseViewDialogFragment implements OnClickListener {
	
	private static final Logger logger = new Logger(CountryChooserDialog.class);
	
	private CountryListener listener;
	
	private ListView listView;
	
	private EditText searchField;
	private TextWatcher searchWatcher;
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.dialog_choose_country, container);
	}
	
	public void setListener(CountryListener listener) {
		this.listener = listener;
	}
	
	public interface CountryListener {
		
		/**
		 * Callback to be called when a country has been chosen.
		 *
		 * @param country   The country chosen, or null if none was chosen.
		 * @param cancelled True if the dialog was canceled.
		 */
		public void onCountryChosen(final Country country, boolean cancelled);
	}
	
	/**
	 * Dialog was canceled; notifies the listener.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (listener != null) {
			listener.onCountryChosen(null, true);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imageview_clear_text) {
			onClickClearText();
		} else if (id == R.id.button_cancel) {
			onClickCancel();
		}
	}
	
	public void onClickClearText() {
		searchField.setText("");
	}
	
	private void onClickCancel() {
		// It dismisses first, then reports null with cancelled false, so the listener can tell
		// this button from a back press or outside touch, which arrive through onCancel.
		dismiss();
		
		if (listener != null) {
			listener.onCountryChosen(null, false);
		}
	}
	
	private List<Country> countries;
	private boolean countriesLoaded;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		View view = super.onCreateView(inflater, container, state);
		
		// ADJUST_RESIZE shrinks the window when the keyboard opens, so the list stays above it.
		getDialog().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		view.findViewById(R.id.button_cancel).setOnClickListener(this);
		view.findViewById(R.id.imageview_clear_text).setOnClickListener(this);
		
		listView = (ListView) view.findViewById(R.id.listview_choose_country);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The item is taken from the list's adapter at the clicked position, and the
				// listener is told before the dialog is dismissed.
				Country country = (Country) listView.getAdapter().getItem(position);
				if (listener != null) {
					listener.onCountryChosen(country, false);
				}
				dismiss();
			}
		});
		
		searchWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
				// There is no adapter until countries have loaded, so typing before then filters
				// nothing.
				if (listView.getAdapter() != null) {
					((CountryAdapter) listView.getAdapter()).getFilter()
					                                        .filter(sequence);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		
		searchField = (EditText) view.findViewById(R.id.edittext_search);
		searchField.addTextChangedListener(searchWatcher);
		searchField.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean done = false;
				
				// A Done action or a null action ends editing; otherwise a key event carrying
				// Enter does.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
					done = true;
				}
				
				else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					done = true;
				}
				
				// Returning true consumes the action after focus is dropped and the keyboard
				// hidden; returning false lets default handling run.
				if (done) {
					v.clearFocus();
					AppUtils.hideKeyboard(getActivity(), searchField);
				}
				
				return done;
			}
		});
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		// Detaches the watcher that onCreateView attached to the search field.
		searchField.removeTextChangedListener(searchWatcher);
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Stops any running fetch; countriesLoaded then stays false, so the next onResume starts a
		// new one.
		AppUtils.cancelTask(fetchTask);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		loadCountries();
	}
	
	private void loadCountries() {
		// After a successful load, later resumes keep the list already shown and fetch nothing.
		if (countriesLoaded)
			return;
		
		AppUtils.runAsync(new Runnable() {
			@Override
			public void run() {
				// The host activity is cast to ActivitySideMenu, so this dialog needs that
				// activity type for its progress dialog and requests.
				final ActivitySideMenu activity = (ActivitySideMenu) getActivity();
				
				activity.showProgressDialog();
				
				// An older task is cancelled before fetchTask is replaced, so it cannot complete
				// after the new one starts.
				AppUtils.cancelTask(fetchTask);
				createTask(activity);
				
				// The request is attached to fetchTask and sent only by execute. The callback only
				// stores the list, and onCompleted decides what to show.
				PioRequests.getAllCountries(fetchTask, activity, new ResponseCallback<CountriesResponse>() {
					@Override
					public void onResponse(CountriesResponse response) {
						countries = response.getCountries();
					}
				});
				fetchTask.execute();
			}
		});
	}
	
	/**
	 * Recreated on each load; onPause cancels whichever instance is current.
	 */
	private BatchFetchTask fetchTask;
	
	private void createTask(final ActivitySideMenu activity) {
		fetchTask = new BatchFetchTask(activity) {
			
			@Override
			public void onCompleted() {
				// A null or empty list counts as failure. An error dialog is shown and
				// countriesLoaded stays false, so the next resume fetches again.
				if (AppUtils.isEmpty(countries)) {
					activity.hideProgressDialog();
					DialogUtils.showErrorDialog(activity);
					logger.error("Something was not fetched by batch API call.");
					return;
				}
				
				logger.debug("Data fetched successfully.");
				countriesLoaded = true;
				
				sortAndShowCountries();
				
				activity.hideProgressDialog();
			}
			
			@Override
			public void onFailed() {
				activity.hideProgressDialog();
				// On failure the dialog closes without calling the listener.
				CountryChooserDialog.this.dismiss();
			}
		};
	}
	
	private void sortAndShowCountries() {
		// Sorts the stored list in place by name using case-sensitive String.compareTo, so, for
		// example, "Zambia" sorts before "angola".
		Collections.sort(countries, new Comparator<Country>() {
			@Override
			public int compare(Country lhs, Country rhs) {
				return lhs.getName()
				          .compareTo(rhs.getName());
			}
		});
		
		listView.setAdapter(new CountryAdapter(getActivity(), countries));
		
		// Clearing leftover search text fires searchWatcher with empty text, so the new adapter
		// starts unfiltered.
		if (StringUtils.isNotEmpty(searchField.getText()
		                                     .toString())) {
			searchField.setText("");
		}
	}
}
