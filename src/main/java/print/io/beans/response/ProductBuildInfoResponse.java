/*
 * Response bean giving a variant's SKU and its product's name.
 */
package print.io.beans.response;

/**
 * What a product variant is built from.
 */
public class ProductBuildInfoResponse extends BaseResponse {

	private String sku;
	private String productName;

	public String getSku() {
		return sku;
	}

	public String getProductName() {
		return productName;
	}
}
