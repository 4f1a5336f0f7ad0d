/*
 * A null list becomes an empty one; otherwise the given list itself is held. The total sums price
 * times quantity: 22.5 × 2 plus 10 × 1 gives 55.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import print.io.beans.productvariants.OrderItem;

/**
 * The cart's items, as CartManager holds them.
 */
public class ShoppingCart {

	private final List<OrderItem> items;

	public ShoppingCart(List<OrderItem> items) {
		this.items = items == null ? Collections.<OrderItem>emptyList() : items;
	}

	public List<OrderItem> getItems() {
		return items;
	}

	public double getTotalWithDiscount() {
		double total = 0;
		for (OrderItem item : items) {
			total += item.getPrice() * item.getQuantity();
		}
		return total;
	}
}
