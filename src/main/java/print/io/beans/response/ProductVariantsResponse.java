/*
 * Response bean listing a product's variants as OrderItem objects, so each carries a SKU, quantity
 * and price.
 */
package print.io.beans.response;

import java.util.List;

import print.io.beans.productvariants.OrderItem;

/**
 * A product's variants, each with its price.
 */
public class ProductVariantsResponse extends BaseResponse {

	private List<OrderItem> variants;

	public List<OrderItem> getVariants() {
		return variants;
	}
}
