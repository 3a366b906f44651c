/* Stand-in of the Adjust SDK's event: an event token and an optional revenue. */
package com.adjust.sdk;

public class AdjustEvent {
    private final String eventToken;
    private Double revenue;
    private String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return revenue == null ? "AdjustEvent{" + eventToken + "}"
                : "AdjustEvent{" + eventToken + ", revenue=" + revenue + " " + currency + "}";
    }
}
