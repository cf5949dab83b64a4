/*
 * Downloads a currency and a list of sample sizes with prices, keeps them in memory, and answers
 * questions about them afterwards. loadData requests the configured URL, passing a timeout
 * argument of 10000. On a worker thread it parses the JSON, resolves the currency and rebuilds the
 * sizes map. It then posts the outcome to the handler through mainThreadExecutor. availableSizes,
 * getPriceForSize and getCurrencyFormatter read that stored state, so they are meant to be used
 * after a successful load.
 */
package com.norsazo.newton.samples;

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
import java.math.BigDecimal;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Named;

final class DataService {

    private final Executor mainThreadExecutor;
    private final WebClient webClient;
    private final Gson gson = new Gson();
    /**
     * Set from the response's currency code. It keeps its previous value when the code is
     * rejected.
     */
    private Currency currency;
    /**
     * Insertion-ordered, so availableSizes returns sizes in the order the server listed them. It
     * is written on the worker thread and read on the main thread.
     */
    private final LinkedHashMap<String, BigDecimal> sizes = Maps.newLinkedHashMap();

    private final URL dataSourceUrl;

    @Inject
    public DataService(@Threading.MainThread Executor mainThreadExecutor, WebClient webClient,
                       @Named("OrderSamplesDataSourceURL") URL dataSourceUrl) {
        this.mainThreadExecutor = mainThreadExecutor;
        this.webClient = webClient;
        this.dataSourceUrl = dataSourceUrl;
    }

    private void notifyHandlerOfSuccess(final CallbackHandler handler) {
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handler.dataServiceLoadedSuccessfully();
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

    public void loadData(final CallbackHandler handler) {
        Preconditions.checkNotNull(handler);

        // Returns at once; the handler hears the outcome later, on the main thread.
        webClient.request(dataSourceUrl.toExternalForm(), 10000, new WebClient.JsonResponseHandler() {
            @Override
            public void handleResponse(JsonReader reader) throws IOException {
                assert !Threading.isOnMainThread();

                RawDataResponse response = gson.fromJson(reader, new TypeToken<RawDataResponse>() {
                }.getType());
                try {
                    // Currency.getInstance throws IllegalArgumentException for a code that is not
                    // an ISO 4217 currency. That case returns before sizes is touched, so sizes
                    // from an earlier load stay in place.
                    currency = Currency.getInstance(response.currencyCode);
                } catch (IllegalArgumentException e) {
                    notifyHandlerOfFailure(handler, FailureReason.INVALID_COUNTRY_CODE);
                    return;
                }

                // Clearing first makes each successful load replace the size list rather than
                // merge into it. A repeated size name keeps its first position but takes the last
                // price.
                sizes.clear();
                for (RawDataResponse.SampleSize sampleSize : response.sampleSizes) {
                    // BigDecimal.valueOf(double) goes through Double.toString. So a price of 2.5
                    // becomes exactly 2.5, not a long binary expansion.
                    sizes.put(sampleSize.size, BigDecimal.valueOf(sampleSize.price));
                }

                notifyHandlerOfSuccess(handler);
            }

            @Override
            public void handleException(Exception ex) {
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
     * Returns a fresh list, so callers can change it without changing the stored sizes.
     */
    public List<String> availableSizes() {
        return Lists.newArrayList(sizes.keySet());
    }

    public BigDecimal getPriceForSize(String size) {
        // Throws IllegalArgumentException with the size filled into the message. For example,
        // "Specified size 'XL' is not one of the available sizes" for a size absent from the last
        // load.
        Preconditions.checkArgument(sizes.containsKey(size), "Specified size '%s' is not one of the available sizes",
                size);
        return sizes.get(size);
    }

    public NumberFormat getCurrencyFormatter() {
        // Builds a new formatter on each call. It uses the default locale's number layout with the
        // downloaded currency's symbol.
        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
        currencyFormatter.setCurrency(currency);
        return currencyFormatter;
    }

    public static enum FailureReason {
        JSON_SYNTAX_ERROR,
        NO_RESPONSE_FROM_SERVER,
        INVALID_COUNTRY_CODE,
    }

    public

    interface CallbackHandler {
        void dataServiceLoadedSuccessfully();

        void dataServiceFailedToLoad(FailureReason reason);
    }


    /**
     * Gson fills these fields by name from the JSON body. sampleSizes stays an empty list when the
     * key is absent.
     */
    static class RawDataResponse {
        static class SampleSize {
            public String size;
            public double price;
        }

        public String currencyCode;
        public List<SampleSize> sampleSizes = Lists.newArrayList();
    }
}
