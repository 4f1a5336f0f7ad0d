/*
 * Renders the cart as one text row per item plus a discounted total, both priced in the shopper's
 * current currency.
 */
package print.io;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.productvariants.OrderItem;
import unnamed.PriceFormatter;
import unnamed.ShoppingCart;

/**
 * Lists the cart's items and their total.
 */
public class ActivityShoppingCart extends ActivitySideMenu {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);
	}

	@Override
	protected void onResume() {
		// The rows are rebuilt on every resume rather than once in onCreate, so cart changes made
		// on another screen show when the shopper returns.
		super.onResume();
		ShoppingCart cart = getShoppingCart();
		List<String> rows = new ArrayList<String>();
		for (OrderItem item : cart.getItems()) {
			// The price shown is the item's own stored value, passed as is; nothing here
			// multiplies it by the quantity.
			rows.add(getString(R.string.cart_item, item.getQuantity(), item.getSku(),
					PriceFormatter.formatPrice(getCurrentCurrency(), item.getPrice())));
		}
		((ListView) findViewById(R.id.listview_cart_items)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		((TextView) findViewById(R.id.textview_total)).setText(
				getString(R.string.cart_total, PriceFormatter.formatPrice(getCurrentCurrency(), cart.getTotalWithDiscount())));
	}
}
