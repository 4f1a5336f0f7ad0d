/*
 * Cart line whose SKU and quantity are fixed at construction, and whose price stays 0 until
 * setPrice is called.
 */
package print.io.beans.productvariants;

/**
 * A product variant in the cart, with its quantity and its price in the cart's currency.
 */
public class OrderItem {

	private String sku;
	private int quantity;
	private double price;

	public OrderItem(String sku, int quantity) {
		this.sku = sku;
		this.quantity = quantity;
	}

	public String getSku() {
		return sku;
	}

	public int getQuantity() {
		return quantity;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
