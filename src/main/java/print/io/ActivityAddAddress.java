/*
 * Fills a six-field form from a saved shipping address, or leaves it blank, then writes the typed
 * values back into the saved list. onCreate loads the list once and keeps it with the index.
 * onClickSave changes that same list, so it relies on onCreate having run first.
 */
package print.io;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import print.io.beans.productvariants.Address;
import unnamed.AddressStore;

/**
 * The form for a shipping address: ADDRESS_TO_EDIT is -1 for a new address, or the index of the
 * saved address to edit. Saving stores the addresses and finishes with RESULT_OK; leaving without
 * saving gives RESULT_CANCELED.
 */
public class ActivityAddAddress extends ActivitySideMenu {

	/**
	 * Same order as the values array built in onCreate, so FIELDS[i] receives values[i];
	 * reordering one without the other fills the wrong fields.
	 */
	private static final int[] FIELDS = {R.id.edittext_line1, R.id.edittext_line2, R.id.edittext_city,
			R.id.edittext_state, R.id.edittext_postal_code, R.id.edittext_country_code};

	private List<Address> addresses;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		addresses = AddressStore.loadAddresses(this);
		index = getIntent().getIntExtra("ADDRESS_TO_EDIT", -1);
		if (index >= 0) {
			Address address = addresses.get(index);
			String[] values = {address.getLine1(), address.getLine2(), address.getCity(), address.getState(),
					address.getPostalCode(), address.getCountryCode()};
			for (int i = 0; i < FIELDS.length; i++) {
				((EditText) findViewById(FIELDS[i])).setText(values[i]);
			}
		}
	}

	private String field(int id) {
		// Trimmed, so a field holding only spaces is stored as an empty string.
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	@SuppressWarnings("unused")
	public void onClickSave(View sender) {
		Address address = index >= 0 ? addresses.get(index) : new Address();
		address.setLine1(field(R.id.edittext_line1));
		address.setLine2(field(R.id.edittext_line2));
		address.setCity(field(R.id.edittext_city));
		address.setState(field(R.id.edittext_state));
		address.setPostalCode(field(R.id.edittext_postal_code));
		address.setCountryCode(field(R.id.edittext_country_code));
		// Only a new address is appended, because an edited one is already in the list and adding
		// it again would duplicate it.
		if (index < 0) {
			addresses.add(address);
		}
		AddressStore.saveAddresses(this, addresses);
		setResult(RESULT_OK);
		finish();
	}
}
