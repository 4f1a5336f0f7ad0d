/*
 * Every key is the generation, a colon and a name built from fixed parts. With generation 3,
 * productsKey(true) gives "3:products:true"; after clear the same call gives "4:products:true".
 */
package unnamed;

/**
 * The cache keys of the answers that are kept. Each key carries the generation it was made in,
 * so {@link #clear()} makes every earlier key miss.
 */
class RequestKeyFactory {

	private int generation;

	/**
	 * Shares its lock with clear, so a key made after clear returns carries the new generation.
	 */
	private synchronized String key(String name) {
		return generation + ":" + name;
	}

	synchronized void clear() {
		generation++;
	}

	String productVariantsKey(int productId, boolean all) {
		return key("productVariants:" + productId + ":" + all);
	}

	String productsKey(boolean all) {
		return key("products:" + all);
	}

	String productBuildInfoKey(String buildInfoHash) {
		return key("productBuildInfo:" + buildInfoHash);
	}

	String shipPriceEstimateKey(int productId) {
		return key("shipPriceEstimate:" + productId);
	}

	String currenciesKey() {
		return key("currencies");
	}

	String countriesKey() {
		return key("countries");
	}

	String userInfoKey() {
		return key("userInfo");
	}
}
