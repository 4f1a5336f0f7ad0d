/*
 * Builds and dispatches the program's print API calls. Each public method fills the caller's
 * ApiCall with setters, builds the request body through ApiRequests, and then either queues the
 * call on a BatchFetchTask or runs it. Every "Default" variant passes a null batch task, so its
 * call runs at once. Only the products, product variants, build info, ship price estimate,
 * currencies, countries and user info calls set a cache key. All of those keys come from the
 * single static keyFactory, which clearKeys resets for every caller at once. Several methods read
 * flags from PIO.getRestoredPIOConfig using the config's source, so the RequestConfig passed to
 * them must be non-null.
 */
package unnamed;

import java.util.List;

import print.io.PIO;
import print.io.PIOConfig;
import print.io.beans.AutocompletePlace;
import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.Order;
import print.io.beans.productvariants.ShippingPricesRequest;
import print.io.beans.response.ConvertedCurrencyResponse;
import print.io.beans.response.CountriesResponse;
import print.io.beans.response.CurrenciesResponse;
import print.io.beans.response.OrderDetailsResponse;
import print.io.beans.response.PaymentValidationResponse;
import print.io.beans.response.PlaceOrderResponse;
import print.io.beans.response.PriceEstimateResponse;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.beans.response.ShipPriceEstimateResponse;
import print.io.beans.response.ShippingPricesResponse;
import print.io.beans.response.UserInfoResponse;
import print.io.beans.response.ValidateAddressResponse;
import print.io.beans.response.VersionResponse;

/**
 * Static entry point for API calls. Each method fills the given ApiCall with a method name,
 * config, API method, request and sometimes a cache key. It then queues the request on the batch
 * task if one is given, or executes it at once.
 */
public class PioRequests {

    /**
     * One factory is shared by every call in the process, so its state is not tied to any single
     * request or caller.
     */
    private static RequestKeyFactory keyFactory = new RequestKeyFactory();
    
    public static String getApiUrl( PIOConfig config, String key ) {
        return ApiRequests.buildApiUrl(config, key);
    }

    /**
     * Returns the list directly instead of going through an ApiCall, so it is never batched or
     * cached here.
     */
    public static List<AutocompletePlace> findAutocompletePlaces( String countryCode, String address ) {
        // The arguments are swapped on purpose: ApiRequests.autocompletePlaces takes the address
        // first and the country code second.
        return ApiRequests.autocompletePlaces( address, countryCode );
    }

    public static void clearKeys() {
        // Because keyFactory is static, this acts on the keys used by every method below, not on
        // one request.
        keyFactory.clear();
    }

    public static void getProductVariants( int productId, BatchFetchTask batchFetchTask, RequestConfig config, ApiCall<ProductVariantsResponse> apiRequest ) {
        // The tag passed here becomes the ApiCall's method name in sendProductVariantsRequest.
        fetchProductVariants( productId, batchFetchTask, config, "getProductVariants", apiRequest );
    }

    private static void fetchProductVariants( int productId, BatchFetchTask batchFetchTask, RequestConfig config, String additionalTag, ApiCall<ProductVariantsResponse> apiRequest ) {
        // The config is set before the request model is built, and sendProductVariantsRequest sets
        // the same object again.
        apiRequest.setConfig( config );
        // config must be non-null: its country, currency, language code and config source are all
        // read.
        ApiRequest apiRequestModel = ApiRequests.productVariantsRequest( productId, config.getCountryCode(), config.getCurrencyCode(), config.getLanguageCode(), PIO.getRestoredPIOConfig( config.getConfigSource() ).isAllProductsAndVariants(), apiRequest );
        // The batch task may be null, and sendProductVariantsRequest uses that to pick between
        // queueing and running at once.
        sendProductVariantsRequest( apiRequestModel, productId, batchFetchTask, config, additionalTag, apiRequest );
    }

    public static void getProductVariants( int productId, RequestConfig apiRequiredParams, ApiCall<ProductVariantsResponse> apiRequest ) {
        // A null batch task makes sendProductVariantsRequest execute the call immediately.
        getProductVariants( productId, null, apiRequiredParams, apiRequest );
    }

    private static void sendProductVariantsRequest( ApiRequest apiRequestModel, int productId, BatchFetchTask batchFetchTask, RequestConfig config, String additionalTag, ApiCall<ProductVariantsResponse> apiRequest ) {
        // The flag is read again from the restored config so that it can go into the cache key
        // below.
        boolean isAllProductsAndVariants = PIO.getRestoredPIOConfig( config.getConfigSource() ).isAllProductsAndVariants();
        apiRequest.setMethodName( additionalTag );
        apiRequest.setConfig( config );
        apiRequest.setRequest( apiRequestModel );
        apiRequest.setApiMethod( ApiMethod.PRODUCT_VARIANTS );
        // The key is built from both the product id and the all-products flag. For example,
        // product 5 is keyed with true in one config source and with false in another.
        apiRequest.setCacheKey( keyFactory.productVariantsKey( productId, isAllProductsAndVariants ) );

        // A non-null task only collects the call, and the request is sent when the task runs; with
        // null, execute sends it now.
        if ( batchFetchTask != null ) {
            batchFetchTask.addRequest(apiRequest);
        } else {
            apiRequest.execute();
        }
    }

    public static void getAllProducts( BatchFetchTask batchFetchTask, RequestConfig config, ApiCall<ProductsResponse> apiRequest ) {
        // The same flag feeds both the cache key and the request, so the cached response matches
        // the request that was sent.
        boolean isAllProductsAndVariants = PIO.getRestoredPIOConfig( config.getConfigSource() ).isAllProductsAndVariants();
        apiRequest.setMethodName( "getAllProducts" );
        apiRequest.setConfig( config );
        apiRequest.setApiMethod( ApiMethod.PRODUCTS );
        apiRequest.setCacheKey( keyFactory.productsKey( isAllProductsAndVariants ) );
        apiRequest.setRequest( ApiRequests.productsRequest( config.getCountryCode(), config.getCurrencyCode(), config.getLanguageCode(), isAllProductsAndVariants, apiRequest ) );

        if ( batchFetchTask != null ) {
            batchFetchTask.addRequest(apiRequest);
        } else {
            apiRequest.execute();
        }
    }

    public static void getAllProductsDefault( RequestConfig apiRequiredParams, ApiCall<ProductsResponse> apiRequest ) {
        // Passing null for the batch task means the products call runs immediately.
        getAllProducts( null, apiRequiredParams, apiRequest );
    }

    public static void getVersion( ApiCall<VersionResponse> apiRequest ) {
        apiRequest.setMethodName( "getVersion" );
        // The version call needs no RequestConfig. It is never batched and gets no cache key.
        apiRequest.setConfig( null );
        apiRequest.setApiMethod( ApiMethod.VERSION );
        apiRequest.setRequest( ApiRequests.versionRequest( apiRequest ) );
        apiRequest.execute();
    }

    public static void getProductBuildInfo( String buildInfoHash, BatchFetchTask batchFetchTask, RequestConfig config, ApiCall<ProductBuildInfoResponse> apiRequest ) {
        apiRequest.setMethodName( "getProductBuildInfo" );
        apiRequest.setConfig( config );
        apiRequest.setApiMethod( ApiMethod.PRODUCT_BUILD_INFO );
        // The key is built from the hash alone, not from the language code sent with the request.
        apiRequest.setCacheKey( keyFactory.productBuildInfoKey( buildInfoHash ) );
        // The config is dereferenced here, so a null config fails before the call is queued or
        // run.
        apiRequest.setRequest( ApiRequests.productBuildInfoRequest( buildInfoHash, config.getLanguageCode(), apiRequest ) );
        if ( batchFetchTask != null ) {
            batchFetchTask.addRequest(apiRequest);
        } else {
            apiRequest.execute();
        }
    }

    public static void getProductBuildInfoDefault( String buildInfoHash, RequestConfig apiRequiredParams, ApiCall<ProductBuildInfoResponse> apiRequest ) {
        getProductBuildInfo( buildInfoHash, null, apiRequiredParams, apiRequest );
    }

    public static void validatePayment( String orderId, String payPalKey, RequestConfig apiRequiredParams, ApiCall<PaymentValidationResponse> apiRequest ) {
        // The recorded method name is "getPaymentValidation", which differs from this Java
        // method's name.
        apiRequest.setMethodName( "getPaymentValidation" );
        apiRequest.setConfig( apiRequiredParams );
        apiRequest.setApiMethod( ApiMethod.PAYMENT_VALIDATION );
        // The request is built from the order id and PayPal key only; apiRequiredParams is used
        // just as the call's config. There is no batch option, and the call always executes
        // immediately.
        apiRequest.setRequest( ApiRequests.paymentValidationRequest( orderId, payPalKey, apiRequest ) );
        apiRequest.execute();
    }

    public static void convertCurrency( String existingCurrencyCode, String existingPriceAmount, String newCurrencyCode, BatchFetchTask batchFetchTask, RequestConfig config, ApiCall<ConvertedCurrencyResponse> apiRequest ) {
        apiRequest.setMethodName( "convertCurrency" );
        apiRequest.setConfig( config );
        apiRequest.setApiMethod( ApiMethod.CURRENCY_CONVERSION );
        // The builder takes both currency codes first and the amount last, which is not this
        // method's parameter order. No cache key is set for conversions.
        apiRequest.setRequest( ApiRequests.currencyConversionRequest( existingCurrencyCode, newCurrencyCode, existingPriceAmount, apiRequest ) );
        if ( batchFetchTask != null ) {
            batchFetchTask.addRequest(apiRequest);
        } else {
            apiRequest.execute();
        }
    }

    public static void convertCurrencyDefault( String existingCurrencyCode, String existingPriceAmount, String newCurrencyCode, RequestConfig apiRequiredParams, ApiCall<ConvertedCurrencyResponse> apiRequest ) {
        // A null batch task makes the conversion execute immediately.
        convertCurrency( existingCurrencyCode, existingPriceAmount, newCurrencyCode, null, apiRequiredParams, apiRequest );
    }

    /**
     * Takes no callback and returns nothing; it only starts productReadyEmailTask through
     * AppUtils.runAsync.
     */
    public static void sendProductReadyEmail( PIOConfig config, int productVariantId, String email ) {
        // Errors and results of the email task never reach the caller, because nothing is returned
        // or called back.
        AppUtils.runAsync( ApiRequests.productReadyEmailTask( config, productVariantId, email ) );
    }
    
    public static void validateAddress( Address address, RequestConfig apiRequiredParams, ApiCall<ValidateAddressResponse> apiRequest ) {
        apiRequest.setMethodName( "validateAddress" );
        apiRequest.setConfig( apiRequiredParams );
        apiRequest.setApiMethod( ApiMethod.ADDRESS_VALIDATION );
        // There is no batch parameter, so address validation always runs at once and sets no cache
        // key.
        apiRequest.setRequest( ApiRequests.addressValidationRequest( address, apiRequest ) );
        apiRequest.execute();
    }

    public static void getPriceEstimate( Order order, BatchFetchTask batchFetchTask, RequestConfig config, ApiCall<PriceEstimateResponse> apiRequest ) {
        // The method name tag "priceEstimate" has no "get" prefix. No cache key is set, so each
        // estimate builds a fresh request from the order.
        apiRequest.setMethodName( "priceEstimate" );
        apiRequest.setConfig( config );
        apiRequest.setApiMethod( ApiMethod.PRICE_ESTIMATE );
        apiRequest.setRequest( ApiRequests.priceEstimateRequest( order, apiRequest ) );

        if ( batchFetchTask != null ) {
            batchFetchTask.addRequest( apiRequest );
        } else {
            apiRequest.execute();
        }
    }

    public static void getPriceEstimateDefault( Order order, RequestConfig apiRequiredParams, ApiCall<PriceEstimateResponse> apiRequest ) {
        // A null batch task means the estimate is executed right away.
        getPriceEstimate( order, null, apiRequiredParams, apiRequest );
    }

    public static void getShippingPrices( ShippingPricesRequest shippingPricesRequest, BatchFetchTask batchFetchTask, RequestConfig config, ApiCall<ShippingPricesResponse> apiRequest ) {
        apiRequest.setMethodName( "getShippingPrices" );
        apiRequest.setConfig( config );
        apiRequest.setApiMethod( ApiMethod.SHIPPING_PRICES );
        // The request is built from the caller's ShippingPricesRequest alone; the config is used
        // only as the call's config.
        apiRequest.setRequest( ApiRequests.shippingPricesRequest( shippingPricesRequest, apiRequest ) );

        if ( batchFetchTask != null ) {
            batchFetchTask.addRequest( apiRequest );
        } else {
            apiRequest.execute();
        }
    }

    public static void getShipPriceEstimate( int productId, BatchFetchTask batchFetchTask, RequestConfig config, ApiCall<ShipPriceEstimateResponse> apiRequest ) {
        // The tag given here becomes the ApiCall's method name in sendShipPriceEstimateRequest.
        sendShipPriceEstimateRequest( productId, batchFetchTask, config, "getShipPriceEstimate", apiRequest );
    }

    private static void sendShipPriceEstimateRequest( int productId, BatchFetchTask batchFetchTask, RequestConfig config, String additionalTag, ApiCall<ShipPriceEstimateResponse> apiRequest ) {
        apiRequest.setMethodName( additionalTag );
        apiRequest.setConfig( config );
        apiRequest.setApiMethod( ApiMethod.SHIP_PRICE_ESTIMATE );
        // The key is built from the product id only, although the request also carries country,
        // currency and language code.
        apiRequest.setCacheKey( keyFactory.shipPriceEstimateKey( productId ) );
        // Country, currency and language codes come from the config, so the config must be
        // non-null.
        apiRequest.setRequest( ApiRequests.getShipPriceEstimateRequest( productId, config.getCountryCode(), config.getCurrencyCode(), config.getLanguageCode(), apiRequest ) );

        if ( batchFetchTask != null ) {
            batchFetchTask.addRequest( apiRequest );
        } else {
            apiRequest.execute();
        }

    }

    public static void getAllCurrencies( BatchFetchTask batchFetchTask, RequestConfig config, ApiCall<CurrenciesResponse> apiRequest ) {
        apiRequest.setMethodName( "getAllCurrencies" );
        apiRequest.setConfig( config );
        apiRequest.setApiMethod( ApiMethod.CURRENCIES );
        // The key factory gets no arguments here, so the key does not vary with language code.
        apiRequest.setCacheKey( keyFactory.currenciesKey() );
        // The language code is the only config field sent with the currencies request.
        apiRequest.setRequest( ApiRequests.currenciesRequest( config.getLanguageCode(), apiRequest ) );
        if ( batchFetchTask != null ) {
            batchFetchTask.addRequest(apiRequest);
        } else {
            apiRequest.execute();
        }
    }

    public static void getAllCountriesDefault( RequestConfig apiRequiredParams, ApiCall<CountriesResponse> apiRequest ) {
        // The call delegates to getAllCountries, which is declared further down, with no batch
        // task, so it executes at once.
        getAllCountries( null, apiRequiredParams, apiRequest );
    }

    /**
     * No cache key is set.
     */
    public static void getOrderDetails( String orderId, BatchFetchTask batchFetchTask, RequestConfig config, ApiCall<OrderDetailsResponse> apiRequest ) {
        apiRequest.setMethodName( "getOrderDetails" );
        apiRequest.setApiMethod( ApiMethod.ORDER_DETAILS );
        apiRequest.setConfig( config );
        // The request carries only the order id; the config goes on the ApiCall but is not used to
        // build the body.
        apiRequest.setRequest( ApiRequests.orderDetailsRequest( orderId, apiRequest ) );
        if ( batchFetchTask != null ) {
            batchFetchTask.addRequest(apiRequest);
        } else {
            apiRequest.execute();
        }
    }

    public static void getOrderDetailsDefault( String orderId, RequestConfig apiRequiredParams, ApiCall<OrderDetailsResponse> apiRequest ) {
        getOrderDetails( orderId, null, apiRequiredParams, apiRequest );
    }

    public static void placeOrder( Order order, RequestConfig config, ApiCall<PlaceOrderResponse> apiRequest ) {
        apiRequest.setMethodName( "placeOrder" );
        apiRequest.setConfig( config );
        apiRequest.setApiMethod( ApiMethod.PLACE_ORDER );
        // The testing flag is read fresh from the restored config for each order, so the config
        // source decides whether this order is placed in test mode.
        boolean isOrderTesting = PIO.getRestoredPIOConfig( config.getConfigSource() ).isOrderTesting();
        apiRequest.setRequest( ApiRequests.placeOrderRequest( order, isOrderTesting, apiRequest ) );
        // Placing an order cannot be batched and has no cache key; it always executes immediately.
        apiRequest.execute();
    }

    public static void getAllCountries( BatchFetchTask batchFetchTask, RequestConfig config, ApiCall<CountriesResponse> apiRequest ) {
        apiRequest.setMethodName( "getAllCountries" );
        apiRequest.setConfig( config );
        apiRequest.setApiMethod( ApiMethod.COUNTRIES );
        // The key factory gets no arguments, so the key does not vary with language code.
        apiRequest.setCacheKey( keyFactory.countriesKey() );
        apiRequest.setRequest( ApiRequests.countriesRequest( config.getLanguageCode(), apiRequest ) );
        if ( batchFetchTask != null ) {
            batchFetchTask.addRequest(apiRequest);
        } else {
            apiRequest.execute();
        }
    }

    /**
     * The result type is the fully qualified print.io.beans.Address because the imported Address
     * is the productvariants bean used by validateAddress.
     */
    public static void getGooglePlacesDetails( String placeId, RequestConfig config, ApiCall<print.io.beans.Address> apiRequest ) {
        apiRequest.setMethodName( "getGooglePlacesDetails" );
        apiRequest.setConfig( config );
        apiRequest.setApiMethod( ApiMethod.PLACE_DETAILS );
        // Only the place id goes into the request, and the call is executed immediately with no
        // batching or caching.
        apiRequest.setRequest( ApiRequests.placeDetailsRequest( placeId, apiRequest ) );
        apiRequest.execute();
    }

    public static void getUserInfo( BatchFetchTask batchFetchTask, RequestConfig config, ApiCall<UserInfoResponse> apiRequest ) {
        apiRequest.setMethodName( "getUserInfo" );
        apiRequest.setConfig( config );
        apiRequest.setApiMethod( ApiMethod.USER_INFO );
        // The key factory gets no arguments, although the request itself carries the language code.
        apiRequest.setCacheKey( keyFactory.userInfoKey() );
        // The config is dereferenced here for its language code, so a null config fails before any
        // queueing or execution.
        apiRequest.setRequest( ApiRequests.userInfoRequest( config.getLanguageCode(), apiRequest ) );

        if ( batchFetchTask != null ) {
            batchFetchTask.addRequest( apiRequest );
        } else {
            apiRequest.execute();
        }
    }
}
