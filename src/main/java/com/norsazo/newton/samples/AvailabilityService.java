/*
 * Fetches per-size stock for one colour sample over HTTP and returns it on the main thread.
 * loadSampleAvailability appends a normalised colour code to the configured base URL and asks
 * WebClient for a JSON response, passing a timeout argument of 5000. The response handler runs off
 * the main thread. It parses the body with Gson into RawSampleAvailability and turns each stock
 * entry into a size-name-to-count map. Success and failure both reach the caller's CallbackHandler
 * only through mainThreadExecutor.
 */
package com.norsazo.newton.samples;

import com.norsazo.colour.Colour;
import com.norsazo.newton.base.Threading;
import com.norsazo.newton.infrastructure.WebClient;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Named;

final class AvailabilityService {

    private final Executor mainThreadExecutor;
    private final WebClient webClient;
    /**
     * One Gson instance is reused for every response. It fills the fields of RawSampleAvailability
     * by name from the JSON.
     */
    private final Gson gson = new Gson();

    private final URL availabilityUrl;

    @Inject
    public AvailabilityService(@Threading.MainThread Executor mainThreadExecutor, WebClient webClient,
                               @Named("OrderSamplesAvailabilityURL") URL availabilityUrl) {
        this.mainThreadExecutor = mainThreadExecutor;
        this.webClient = webClient;
        this.availabilityUrl = availabilityUrl;
    }

    /**
     * Posting a Runnable to mainThreadExecutor moves delivery off the network thread. The map is
     * handed over as-is.
     */
    private void notifyHandlerOfColourSampleAvailability(final Map<String, Integer> availability,
                                                         final CallbackHandler handler) {
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handler.dataServiceLoadedAvailability(availability);
            }
        });
    }

    private void notifyHandlerOfFailure(final CallbackHandler handler, final FailureReason reason) {
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handler.dataServiceFailedToLoad(reason);
            }
        });
    }

    /**
     * Returns at once; the handler hears the outcome later. handler is checked here, before the
     * request starts. sample must be non-null, because its colour is read right away.
     */
    public void loadSampleAvailability(Order.Sample sample, final CallbackHandler handler) {
        Preconditions.checkNotNull(handler);

        // This is plain string concatenation, so the base URL must end where the colour code
        // belongs. For example, a base ending in '/' plus 'navy_blue'.
        String colourAvailabilityUrl =
                availabilityUrl.toExternalForm() + formatColourForAvailabilityCheck(sample.getColour());

        webClient.request(colourAvailabilityUrl, 5000, new WebClient.JsonResponseHandler() {
            @Override
            public void handleResponse(JsonReader reader) throws IOException {
                // Asserts that the response arrives on a worker thread. That is why results are
                // posted back rather than passed directly.
                assert !Threading.isOnMainThread();

                RawSampleAvailability response =
                        gson.fromJson(reader, new TypeToken<RawSampleAvailability>(){}.getType());

                Map<String, Integer> availabilityData = Maps.newHashMap();
                // A repeated size name overwrites the earlier entry, so the last one wins. An
                // empty stockLevels list gives an empty map, which is still reported as success.
                for (RawSampleAvailability.Stock stock : response.stockLevels) {
                    availabilityData.put(stock.getSizeName(), stock.getAvailableStock());
                }

                // post back to main thread
                notifyHandlerOfColourSampleAvailability(availabilityData, handler);
            }

            @Override
            public void handleException(Exception ex) {
                // Gson reports malformed JSON as JsonSyntaxException. Every other exception is
                // reported as NO_RESPONSE_FROM_SERVER.
                if (ex instanceof JsonSyntaxException) {
                    notifyHandlerOfFailure(handler, FailureReason.JSON_SYNTAX_ERROR);
                }
                else {
                    notifyHandlerOfFailure(handler, FailureReason.NO_RESPONSE_FROM_SERVER);
                }
            }
        });
    }

    /**
     * Example: the code 'Navy Blue/Grey' becomes 'navy_bluegrey'. Spaces turn into underscores and
     * slashes are dropped. The result is lower-cased with Locale.US, so it does not depend on the
     * device locale.
     */
    private String formatColourForAvailabilityCheck(Colour colour) {
        return colour.getCode()
                .replace(" ", "_")
                .replace("/", "")
                .toLowerCase(Locale.US);
    }

    public static enum FailureReason {
        JSON_SYNTAX_ERROR,
        NO_RESPONSE_FROM_SERVER,
        INVALID_COUNTRY_CODE,
    }

    public

    interface CallbackHandler {
        /**
         * Runs on the main-thread executor. Keys come from getSizeName. Values come from
         * getAvailableStock and can be negative; Order raises them to at least 0.
         */
        void dataServiceLoadedAvailability(Map<String, Integer> availability);

        void dataServiceFailedToLoad(FailureReason reason);
    }


    /**
     * Mirrors the JSON body. Gson matches these public field names to JSON keys, so renaming a
     * field changes what gets parsed.
     */
    static class RawSampleAvailability {
        static class Stock {
            public String itemID;
            public int stockLevel;
            public int reservedStock;
            public int minStock;

            /**
             * Obtain the size name from the item ID.
             * The item ID has the format '<SIZE>-<PRODUCT>'
             */
            public String getSizeName() {
                // Example: itemID 'S6-ABC' gives 'S6'. An ID with no '-' gives the whole ID.
                return itemID.split("-")[0];
            }

            /**
             * Calculate the number of available samples from the stock level data
             */
            public int getAvailableStock() {
                // Example: stockLevel 20, reservedStock 5 and minStock 10 give 5. The result is
                // not clamped and goes negative when reserved plus minimum stock exceed the stock
                // level.
                return stockLevel - reservedStock - minStock;
            }
        }

        public String name;
        /**
         * Starts as an empty list, so a response with no stockLevels key loops over nothing
         * instead of hitting null.
         */
        public List<Stock> stockLevels = Lists.newArrayList();
    }
}
