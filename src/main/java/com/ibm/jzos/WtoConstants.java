/*
 * Declares 28 routing-code and 13 descriptor-code bit masks for write-to-operator messages.
 */
package com.ibm.jzos;

/**
 * Routing and descriptor codes for write-to-operator messages.
 * <p>
 * Each constant is a bit mask: code n is the bit {@code 1 << (n - 1)}, so a set of codes is
 * given as one int of ORed constants (see {@link WtoMessage}).
 */
public interface WtoConstants {

    /* Routing codes: the consoles and logs a message is sent to. */
    int WTO_ROUTE_1 = 1 << 0;
    /**
     * Codes combine by OR: routing codes 2 and 11 are WTO_ROUTE_2 | WTO_ROUTE_11 = 0x2 | 0x400 =
     * 0x402.
     */
    int WTO_ROUTE_2 = 1 << 1;
    int WTO_ROUTE_3 = 1 << 2;
    int WTO_ROUTE_4 = 1 << 3;
    int WTO_ROUTE_5 = 1 << 4;
    int WTO_ROUTE_6 = 1 << 5;
    int WTO_ROUTE_7 = 1 << 6;
    int WTO_ROUTE_8 = 1 << 7;
    int WTO_ROUTE_9 = 1 << 8;
    int WTO_ROUTE_10 = 1 << 9;
    int WTO_ROUTE_11 = 1 << 10;
    int WTO_ROUTE_12 = 1 << 11;
    int WTO_ROUTE_13 = 1 << 12;
    int WTO_ROUTE_14 = 1 << 13;
    int WTO_ROUTE_15 = 1 << 14;
    int WTO_ROUTE_16 = 1 << 15;
    int WTO_ROUTE_17 = 1 << 16;
    int WTO_ROUTE_18 = 1 << 17;
    int WTO_ROUTE_19 = 1 << 18;
    int WTO_ROUTE_20 = 1 << 19;
    int WTO_ROUTE_21 = 1 << 20;
    int WTO_ROUTE_22 = 1 << 21;
    int WTO_ROUTE_23 = 1 << 22;
    int WTO_ROUTE_24 = 1 << 23;
    int WTO_ROUTE_25 = 1 << 24;
    int WTO_ROUTE_26 = 1 << 25;
    int WTO_ROUTE_27 = 1 << 26;
    /**
     * Route 28 is bit 27, the highest code here, so every mask and any OR of them stays a positive
     * int.
     */
    int WTO_ROUTE_28 = 1 << 27;

    /* Descriptor codes: how a message is shown and when it is deleted. */
    int WTO_DESCR_1 = 1 << 0;
    /**
     * Descriptor masks reuse the routing bit values (WTO_DESCR_1 equals WTO_ROUTE_1), so an int
     * cannot show which kind it holds; keep routing and descriptor codes in separate ints.
     */
    int WTO_DESCR_2 = 1 << 1;
    int WTO_DESCR_3 = 1 << 2;
    int WTO_DESCR_4 = 1 << 3;
    int WTO_DESCR_5 = 1 << 4;
    int WTO_DESCR_6 = 1 << 5;
    int WTO_DESCR_7 = 1 << 6;
    int WTO_DESCR_8 = 1 << 7;
    int WTO_DESCR_9 = 1 << 8;
    int WTO_DESCR_10 = 1 << 9;
    int WTO_DESCR_11 = 1 << 10;
    int WTO_DESCR_12 = 1 << 11;
    int WTO_DESCR_13 = 1 << 12;
}
