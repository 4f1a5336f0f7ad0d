/*
 * Builds the HTTP requests the client sends to the print service and to the Google Places web API.
 * Most factory methods compose a URL with buildRequestUrl, append query parameters, and wrap it
 * with the caller's RequestHandler in an ApiRequest, which is left to carry out the call. The
 * order, price-estimate and shipping-price factories also attach a UTF-8 JSON body built from the
 * bean's toJson. productReadyEmailTask returns a Runnable that posts and closes its own client,
 * and autocompletePlaces runs its request at once and parses the result itself.
 */
package unnamed;

import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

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

class ApiRequests {

  public static ApiRequest getShipPriceEstimateRequest(
      int productId,
      String countryCode,
      String currencyCode,
      String languageCode,
      RequestHandler<ShipPriceEstimateResponse> request) {
    // Product, country, language and currency are appended as given, without URL-encoding.
    String url = buildRequestUrl(request.config, "shippriceestimate")
        + "&productId=" + productId
        + "&countryCode=" + countryCode
        + "&languageCode=" + languageCode
        + "&currencyCode=" + currencyCode;

    return new ApiRequest(url, request);
  }

  public static ApiRequest productVariantsRequest(
      int productId,
      String countryCode,
      String currencyCode,
      String languageCode,
      boolean showAllVariants,
      RequestHandler<ProductVariantsResponse> request) {
    String url =
        buildRequestUrl(request.config, "productvariants") + "&productId=" + productId + "&countryCode=" + countryCode
            + "&languageCode=" + languageCode + "&currencyCode=" + currencyCode;

    // all=true is appended only when showAllVariants is set; otherwise the parameter is left out
    // entirely rather than sent as false.
    if (showAllVariants) {
      url += "&all=true";
    }

    return new ApiRequest(url, request);
  }

  public static ApiRequest versionRequest(RequestHandler<VersionResponse> request) {
    // The id parameter is fixed to android, so the version lookup is always made for this
    // platform.
    String url = buildRequestUrl(request.config, "version") + "&id=android";

    return new ApiRequest(url, request);
  }

  public static ApiRequest userInfoRequest(String languageCode, RequestHandler<UserInfoResponse> request) {
    String url = buildRequestUrl(request.config, "userinfo") + "&languageCode=" + languageCode;

    return new ApiRequest(url, request);
  }

  public static ApiRequest productBuildInfoRequest(
      String sku, String languageCode, RequestHandler<ProductBuildInfoResponse> request) {
    String url = null;
    try {
      // Only the SKU is URL-encoded; every Java platform must support UTF-8, so the catch below is
      // not expected to run.
      url = buildRequestUrl(request.config, "productbuildinfo") + "&sku=" + URLEncoder.encode(sku, "UTF-8")
          + "&languageCode=" + languageCode;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return new ApiRequest(url, request);
  }

  public static ApiRequest currencyConversionRequest(String fromCurrencyCode, String toCurrencyCode,
                                                     String amount, RequestHandler<ConvertedCurrencyResponse> request) {
    // The amount is passed on as the caller's string unchanged, so its number format is whatever
    // the caller produced.
    String url = buildRequestUrl(request.config, "currencyconversion")
        + "&fromCurrencyCode=" + fromCurrencyCode
        + "&toCurrencyCode=" + toCurrencyCode
        + "&amount=" + amount;

    return new ApiRequest(url, request);
  }

  public static ApiRequest productsRequest(String countryCode, String currencyCode, String languageCode,
                                           boolean showAllProducts, RequestHandler<ProductsResponse> request) {
    String url = buildRequestUrl(request.config, "products") + "&countryCode=" + countryCode + "&languageCode="
        + languageCode + "&currencyCode=" + currencyCode;
    // As in productVariantsRequest, all=true is appended only when showAllProducts is set.
    if (showAllProducts) {
      url += "&all=true";
    }

    return new ApiRequest(url, request);
  }

  public static ApiRequest addressValidationRequest(Address address, RequestHandler<ValidateAddressResponse> request) {
    String url = null;
    try {
      // Each getter's value goes straight to URLEncoder.encode, which does not accept null, so
      // every field, line2 included, must be set; an empty string is fine.
      url = buildRequestUrl(request.config, "addressvalidation") +
              "&line1=" + URLEncoder.encode(address.getLine1(), "UTF-8") +
              "&line2=" + URLEncoder.encode(address.getLine2(), "UTF-8") +
              "&city=" + URLEncoder.encode(address.getCity(), "UTF-8") +
              "&state=" + URLEncoder.encode(address.getState(), "UTF-8") +
              "&postalCode=" + URLEncoder.encode(address.getPostalCode(), "UTF-8") +
              "&countryCode=" + URLEncoder.encode(address.getCountryCode(), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return new ApiRequest(url, request);
  }

  public static ApiRequest priceEstimateRequest(Order order, RequestHandler<PriceEstimateResponse> request) {
    String url = buildRequestUrl(request.config, "priceestimate");

    StringEntity entity = null;
    try {
      // The order travels as a JSON body rather than as query parameters, and the content type
      // tells the server to parse it as JSON.
      entity = new StringEntity(order.toJson().toString(), "UTF-8");
      entity.setContentType("application/json");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return new ApiRequest(url, request, entity);
  }

  public static ApiRequest placeOrderRequest(Order order, boolean isTest, RequestHandler<PlaceOrderResponse> request) {
    String url = buildRequestUrl(request.config, "orders");
    if (isTest) {
      // The test flag travels in the query string, while the order itself goes in the JSON body
      // built below.
      url += "&IsTest=true";
    }

    StringEntity entity = null;
    try {
      entity = new StringEntity(order.toJson().toString(), "UTF-8");
      entity.setContentType("application/json");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return new ApiRequest(url, request, entity);
  }

  public static ApiRequest shippingPricesRequest(
      ShippingPricesRequest shippingOrder, RequestHandler<ShippingPricesResponse> request) {
    String url = buildRequestUrl(request.config, "shippingprices");

    StringEntity entity = null;
    try {
      // Uses the same body encoding as the order requests, built from the shipping request's own
      // toJson.
      entity = new StringEntity(shippingOrder.toJson().toString(), "UTF-8");
      entity.setContentType("application/json");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return new ApiRequest(url, request, entity);
  }

  /**
   * Builds a URL with the provided RequestConfig baseUrl and recipeId, or returns the default if RequestConfig is null.
   */
  private static String buildRequestUrl(RequestConfig requestConfig, String requestType) {
    if (requestConfig == null) {
      return buildApiUrl(PIO.getConfig(), requestType);
    } else {
      // Both branches use one pattern: base B, type countries and recipe id R give
      // Bv/120/source/android/countries/?recipeid=R, so B must end with a slash and callers append
      // further parameters with &.
      return String.format(
          Locale.US,
          "%sv/120/source/android/%s/?recipeid=%s",
          requestConfig.getBaseUrl(),
          requestType,
          requestConfig.getRecipeId()
      );
    }
  }

  /**
   * Public form for callers that hold only a PIOConfig, such as productReadyEmailTask; the base
   * URL is resolved through AppUtils.getBaseUrl and the pattern matches buildRequestUrl's.
   */
  public static String buildApiUrl(PIOConfig config, String requestType) {
    return String.format(
        Locale.US,
        "%sv/120/source/android/%s/?recipeid=%s",
        AppUtils.getBaseUrl(config),
        requestType,
        config.getRecipeID()
    );
  }

  /**
   * Nothing is sent until the returned Runnable is run, and run makes the blocking network call on
   * whichever thread calls it.
   */
  public static Runnable productReadyEmailTask(final PIOConfig config, final int productId, final String email) {
    return new Runnable() {
      @Override
      public void run() {
        String encodedEmail = "";
        try {
          // The email is trimmed before encoding so that surrounding spaces are not sent.
          encodedEmail = URLEncoder.encode(email.trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        String url = buildApiUrl(config, "productreadyemail")
            + "&productId=" + productId
            + "&email=" + encodedEmail;

        HttpPost post = new HttpPost(url);
        AndroidHttpClient client = HttpClientFactory.createClient();

        try {
          // The response is not read and failures are only printed; the finally block closes the
          // client on every path.
          client.execute(post);
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          client.close();
        }
      }

    };
  }

  /**
   * Unlike the factories, this runs the request synchronously and returns parsed places, or null
   * when the HTTP call fails, has no body or reports an error.
   */
  public static List<AutocompletePlace> autocompletePlaces(String input,
                                                          String country) {
    String url = null;

    try {
      url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?sensor=false"
          + "&key=YOUR_GOOGLE_MAPS_API_KEY"
          + "&input=" + URLEncoder.encode(input, "UTF-8");
      // A null country leaves the search unrestricted; otherwise the components parameter limits
      // results to that country.
      if (country != null) {
        url += "&components=country:" + country;
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    HttpClientFactory.HttpResult httpResult = HttpClientFactory.execute(url);

    if (!httpResult.success || !httpResult.hasContent || httpResult.error) {
      return null;
    }

    List<AutocompletePlace> places = null;
    try {
      Gson mapper = new Gson();

      // The body must be a JSON object holding a predictions array, and Gson maps each element to
      // an AutocompletePlace.
      JsonObject root = (JsonObject) new JsonParser().parse(httpResult.body);
      JsonArray predictions = root.getAsJsonArray("predictions");
      places = new ArrayList<>(predictions.size());
      for (JsonElement prediction : predictions) {
        AutocompletePlace place = mapper.fromJson(prediction, AutocompletePlace.class);
        places.add(place);
      }
    } catch (JsonParseException e) {
      e.printStackTrace();
    }

    return places;
  }

  public static ApiRequest countriesRequest(String languageCode, RequestHandler<CountriesResponse> request) {
    String url = buildRequestUrl(request.config, "countries") + "&languageCode=" + languageCode;

    return new ApiRequest(url, request);
  }

  public static ApiRequest paymentValidationRequest(final String orderId, final String payPalKey,
                                                    RequestHandler<PaymentValidationResponse> request) {
    // Both values are appended without URL-encoding.
    String url = buildRequestUrl(request.config, "paymentvalidation") + "&OrderId=" + orderId + "&PayPalKey="
        + payPalKey;

    return new ApiRequest(url, request);
  }

  public static ApiRequest currenciesRequest(String languageCode, RequestHandler<CurrenciesResponse> request) {
    String url = buildRequestUrl(request.config, "currencies") + "&languageCode=" + languageCode;

    return new ApiRequest(url, request);
  }

  public static ApiRequest orderDetailsRequest(final String orderId, RequestHandler<OrderDetailsResponse> request) {
    String url = null;
    try {
      // Uses the same orders endpoint as placeOrderRequest, but with an id parameter and no body.
      url = buildRequestUrl(request.config, "orders") + "&id=" + URLEncoder.encode(orderId, "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }

    return new ApiRequest(url, request);
  }

  public static ApiRequest placeDetailsRequest(String placeId, RequestHandler<print.io.beans.Address> request) {
    String url = null;
    try {
      // Goes to the Google Places details endpoint rather than the print service and passes the
      // place identifier as the reference parameter; the result type is the bean Address, not the
      // productvariants one.
      url = "https://maps.googleapis.com/maps/api/place/details/json?sensor=false"
          + "&key=YOUR_GOOGLE_MAPS_API_KEY"
          + "&reference=" + URLEncoder.encode(placeId, "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }

    return new ApiRequest(url, request);
  }
}
