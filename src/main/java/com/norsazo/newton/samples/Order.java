/*
 * Models an order of colour samples. Each colour gets one Sample, and each Sample holds a Size per
 * downloaded size label with its unit price, ordered quantity and stock figure. initialise asks
 * DataService to load prices, then builds the samples and reports state, total and quantity to the
 * Listener. Size.addQuantity changes quantities within stock and per-size limits and pushes new
 * totals through notifyListenerOfDataChanges. loadAvailabilityForSize fills in one Size's stock
 * from AvailabilityService, and getQueryString turns the order into an ItemIDs list.
 */
package com.norsazo.newton.samples;

import com.norsazo.colour.Colour;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

public class Order {

    private final DataService dataService;
    private final AvailabilityService availabilityService;
    /**
     * Rebuilt on every successful initialise. Sample and Size objects handed out before a rebuild
     * are no longer part of the list.
     */
    private final List<Sample> sampleItems = Lists.newArrayList();
    /**
     * Null until initialise runs; notifyListenerOfDataChanges checks for that.
     */
    private Listener listener;

    @Inject
    public Order(DataService dataService, AvailabilityService availabilityService) {
        this.dataService = dataService;
        this.availabilityService = availabilityService;
    }

    public void initialise(final List<Colour> colours, final Listener newListener) {
        // The listener is stored before the load starts, so both callbacks report to it. colours
        // is read only when the load succeeds, so changes made to that list before then are seen.
        this.listener = Preconditions.checkNotNull(newListener, "The listener must not be null");

        dataService.loadData(new DataService.CallbackHandler() {
            @Override
            public void dataServiceLoadedSuccessfully() {
                // Runs on the main thread, posted by DataService. Each colour gets its own Size
                // objects, so quantities are tracked per colour and size. For example, 2 colours
                // and sizes S6 and S8 give 4 Size objects.
                sampleItems.clear();

                for (Colour colour : colours) {
                    List<Size> sizes = Lists.newArrayList();
                    for (String size : dataService.availableSizes()) {
                        sizes.add(new Size(size, dataService.getPriceForSize(size)));
                    }
                    sampleItems.add(new Sample(colour, sizes));
                }

                // READY is sent before the totals. Every new Size starts at quantity 0, so the
                // listener then receives the zero total and a quantity of 0.
                listener.orderSamplesFinishedInitialising(State.READY);
                listener.orderSamplesGrandTotalDidChange(getGrandTotal());
                listener.orderSamplesQuantityDidChange(getOrderQuantity());
            }

            @Override
            public void dataServiceFailedToLoad(DataService.FailureReason reason) {
                // No data to initialise with, so we've no samples either
                listener.orderSamplesFinishedInitialising(State.DOWNLOAD_FAILED);
            }
        });
    }

    /**
     * Called from Size.addQuantity after each accepted change. Does nothing until initialise has
     * set a listener.
     */
    public void notifyListenerOfDataChanges() {
        if (listener != null) {
            listener.orderSamplesGrandTotalDidChange(getGrandTotal());
            listener.orderSamplesQuantityDidChange(getOrderQuantity());
        }
    }

    public int getSampleCount() {
        return sampleItems.size();
    }

    public Sample getSample(int position) {
        return sampleItems.get(position);
    }

    /**
     * Adds unitPrice times orderQuantity for every Size in every sample, then formats with the
     * downloaded currency. Example: 2 × 1.50 plus 1 × 3.00 gives 6.00 before formatting.
     */
    private String getGrandTotal() {
        BigDecimal grandTotal = BigDecimal.ZERO;
        for (Sample item : sampleItems) {
            grandTotal = grandTotal.add(item.getTotal());
        }
        return dataService.getCurrencyFormatter().format(grandTotal);
    }

    private int getOrderQuantity() {
        int quantity = 0;
        for (Sample item : sampleItems) {
            quantity += item.getQuantity();
        }
        return quantity;
    }

    /**
     * Writes one entry per ordered unit. Example: S6 ordered twice in colour 'Navy Blue/Grey'
     * gives ItemIDs=S6-NAVYBLUEGREY,S6-NAVYBLUEGREY. With nothing ordered, the result is just
     * ItemIDs=.
     */
    public String getQueryString() {
        StringBuilder sb = new StringBuilder();

        for (Sample sample : sampleItems) {
            for (Size size : sample.getSizes()) {
                for (int i = 0; i < size.getOrderQuantity(); i++) {

                    // Add seperator
                    if (sb.length() > 0) {
                        sb.append(",");
                    }

                    // sizecode-colourcode,
                    sb.append(size.getLabel());
                    sb.append("-");
                    sb.append(sample.getColour()
                            .getCode()
                            .replace(" ", "")
                            .replace("/", "")
                            .toUpperCase(Locale.US));
                }
            }
        }

        // The prefix is added after the loop, so the separator check only ever sees item text.
        sb.insert(0, "ItemIDs=");

        return sb.toString();
    }

    /**
     * Size does not override equals, so contains compares references. Returns null when size
     * belongs to none of the current samples.
     */
    private Sample getSampleWithSize(Size size) {
        for (Sample sample : sampleItems) {
            if (sample.getSizes().contains(size)) {
                return sample;
            }
        }
        return null;
    }

    /**
     * The sample found for size supplies the colour for the request. Either outcome sets the stock
     * on size and then calls availabilityListener, both on the main thread.
     */
    public void loadAvailabilityForSize(final Size size, final SizeAvailabilityListener availabilityListener) {
        Preconditions.checkNotNull(availabilityListener, "AvailabilityListener must not be null");
        final Sample sample = getSampleWithSize(size);

        // see if the service will load our data
        availabilityService.loadSampleAvailability(sample, new AvailabilityService.CallbackHandler() {
            @Override
            public void dataServiceLoadedAvailability(Map<String, Integer> availability) {
                Integer sizeAvailability = availability.get(size.getLabel());
                // A size missing from the response counts as zero stock. setAvailableQuantity also
                // raises negative counts to 0.
                size.setAvailableQuantity(sizeAvailability == null ? 0 : sizeAvailability);

                availabilityListener.sizeAvailabilityUpdated();
            }

            @Override
            public void dataServiceFailedToLoad(AvailabilityService.FailureReason reason) {
                // Any failure is shown as zero stock. That makes isOutOfStock true and blocks any
                // increase.
                size.setAvailableQuantity(0);

                availabilityListener.sizeAvailabilityUpdated();
            }
        });
    }

    public enum State {
        READY,
        DOWNLOAD_FAILED,
    }

    public interface Listener {
        public void orderSamplesFinishedInitialising(State state);

        public void orderSamplesGrandTotalDidChange(String newTotal); // formatted with particular currency

        public void orderSamplesQuantityDidChange(int newQuantity);
    }

    public interface SizeAvailabilityListener {
        public void sizeAvailabilityUpdated();
    }

    public class Size {
        private static final int MAX_ORDER_QTY = 5;
        /**
         * Marks stock as not yet loaded. Because it is negative, addQuantity rejects every change
         * until availability arrives: Math.min(5, MIN_VALUE) is MIN_VALUE, and no result is that
         * low.
         */
        public static final int AVAILABILITY_NOT_LOADED = Integer.MIN_VALUE;

        private final String label; // i.e. S6
        private final BigDecimal unitPrice;
        private int orderQuantity = 0;
        private int availableQuantity = AVAILABILITY_NOT_LOADED;

        public Size(String label, BigDecimal unitPrice) {
            this.label = label;
            this.unitPrice = unitPrice;
        }

        public String getLabel() {
            return label;
        }

        public int getOrderQuantity() {
            return orderQuantity;
        }

        private void setAvailableQuantity(int quantity) {
            // Once loaded, availableQuantity is 0 or more. For example, -3 from the server becomes
            // 0.
            availableQuantity = Math.max(quantity, 0);
        }

        public int getAvailableQuantity() {
            return availableQuantity;
        }

        public boolean isOutOfStock() {
            // Returns false while availability is still AVAILABILITY_NOT_LOADED, so "not loaded"
            // looks the same as "in stock" here.
            return availableQuantity == 0;
        }

        public void addQuantity(int qty) {
            // The new quantity must stay between 0 and the smaller of 5 and the known stock.
            // Example: with stock 3 and quantity 2, +1 gives 3 and is accepted, but another +1
            // gives 4 and is silently rejected with no listener call.
            if (orderQuantity + qty >= 0 && orderQuantity + qty <= Math.min(MAX_ORDER_QTY, availableQuantity)) {
                orderQuantity += qty;
                notifyListenerOfDataChanges();
            }
        }

        private BigDecimal getTotal() {
            // An exact BigDecimal product. For example, unit price 1.50 and quantity 3 give 4.50.
            return unitPrice.multiply(BigDecimal.valueOf(orderQuantity));
        }

        public String getFormattedTotal() {
            return dataService.getCurrencyFormatter().format(getTotal());
        }
    }

    public class Sample {
        private final Colour colour;
        private final List<Size> sizes;

        public Sample(Colour colour, List<Size> sizes) {
            this.colour = colour;
            // Copies the list, so later changes to the caller's list do not alter this sample.
            this.sizes = Lists.newArrayList(sizes);
        }

        public Colour getColour() {
            return colour;
        }

        private BigDecimal getTotal() {
            BigDecimal total = BigDecimal.ZERO;
            for (Size size : sizes) {
                total = total.add(size.getTotal());
            }
            return total;
        }

        public int getQuantity() {
            int quantity = 0;
            for (Size size : sizes) {
                // Reads the private field directly, which works because Size and Sample are inner
                // classes of Order.
                quantity += size.orderQuantity;
            }
            return quantity;
        }

        public List<Size> getSizes() {
            // The returned list cannot be modified, but the Size objects in it are the live ones.
            // Calling addQuantity on them changes this sample and the totals.
            return ImmutableList.copyOf(sizes);
        }
    }
}
