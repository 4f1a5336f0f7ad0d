/*
 * Displays one saved shipping address read back from the stored list, formatting street, postal
 * code, city and state through a string resource and putting the country code on its own line.
 */
package print.io;

import android.os.Bundle;
import android.widget.TextView;

import print.io.beans.productvariants.Address;
import unnamed.AddressStore;

/**
 * Shows the shipping address chosen, the saved address at the index CHOSEN_ADDRESS.
 */
public class ActivityShipmentReview extends ActivitySideMenu {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipment_review);
		// Without the extra, the first saved address is shown.
		Address address = AddressStore.loadAddresses(this).get(getIntent().getIntExtra("CHOSEN_ADDRESS", 0));
		((TextView) findViewById(R.id.textview_address)).setText(getString(R.string.address_line, address.getLine1(),
				address.getLine2(), address.getPostalCode(), address.getCity(), address.getState()) + "\n" + address.getCountryCode());
	}
}
