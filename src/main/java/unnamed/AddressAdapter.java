/*
 * Binds shipping addresses to recycled SwipeItemView rows and keeps the open row as a list
 * position, so at most one row is open. A row's swipe records its position and opens or closes it
 * through setSwipeOpen, which redraws the whole list so every row rebinds to the new state. Taps,
 * Edit and Delete go to the screen's SwipeActions, and a touch outside the list closes any open
 * row.
 */
package unnamed;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import print.io.R;
import print.io.beans.Country;
import print.io.beans.productvariants.Address;
import print.io.view.swipe.SwipeItemView;

/**
 * Rows of shipping addresses with their countries' names; a row swipes open onto Edit and
 * Delete, and at most one row is open.
 */
public class AddressAdapter extends BaseAdapter {

	private final Activity activity;
	private final SwipeItemView.SwipeActions<Address> actions;
	private final List<Country> countries;
	private List<Address> addresses = Collections.emptyList();
	/**
	 * -1 means none; swipedPosition is the row swiped last, and openPosition is the row drawn
	 * open.
	 */
	private int swipedPosition = -1;
	private int openPosition = -1;

	public AddressAdapter(Activity activity, SwipeItemView.SwipeActions<Address> actions, List<Country> countries) {
		this.activity = activity;
		this.actions = actions;
		this.countries = countries;
		actions.setOnOutsideTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				resetSwipe();
				// Returning false lets the outside touch carry on to whatever it landed on.
				return false;
			}
		});
	}

	public void setAddresses(List<Address> addresses) {
		this.addresses = addresses;
		// The old open position could point at a different address in the new list, so it is
		// cleared.
		openPosition = -1;
		notifyDataSetChanged();
	}

	/** Opens or closes the row swiped last. */
	public void setSwipeOpen(boolean open) {
		// Example: swiping row 3 open sets both positions to 3; swiping row 5 open then moves them
		// to 5, and the redraw closes row 3.
		openPosition = open ? swipedPosition : -1;
		notifyDataSetChanged();
	}

	/** Closes the open row. */
	public void resetSwipe() {
		setSwipeOpen(false);
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Address getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SwipeItemView row = (SwipeItemView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.item_address, parent, false));
		final Address address = getItem(position);
		// When the code matches no listed country, the raw code is shown instead of a name.
		Country country = Country.findByCode(countries, address.getCountryCode());
		((TextView) row.findViewById(R.id.textview_address)).setText(activity.getString(R.string.address_line,
				address.getLine1(), address.getLine2(), address.getPostalCode(), address.getCity(), address.getState()));
		((TextView) row.findViewById(R.id.textview_country)).setText(country == null ? address.getCountryCode() : country.getName());
		row.setOpen(position == openPosition);
		row.setListener(new SwipeItemView.Listener() {
			@Override
			public void onSwiped(SwipeItemView row, boolean open) {
				swipedPosition = position;
				setSwipeOpen(open);
			}

			@Override
			public void onTapped(SwipeItemView row) {
				// Only a tap on a closed row reaches here; SwipeItemView closes an open row on a
				// tap instead.
				actions.onItemSelect(address);
			}
		});
		row.findViewById(R.id.button_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actions.onItemEdit(address);
			}
		});
		row.findViewById(R.id.button_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actions.onItemDelete(address);
			}
		});
		return row;
	}
}
