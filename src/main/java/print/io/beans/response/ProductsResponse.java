/*
 * Response bean holding the list of offered products.
 */
package print.io.beans.response;

import java.util.List;

import print.io.beans.Product;

/**
 * The products on offer.
 */
public class ProductsResponse extends BaseResponse {

	private List<Product> products;

	public List<Product> getProducts() {
		return products;
	}
}
