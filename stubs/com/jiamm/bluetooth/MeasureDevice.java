package com.jiamm.bluetooth;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker SDK's range-finder frame decoder. A frame is taken as the distance in
 * millimetres written as ASCII digits; anything else gives -1.
 */
public class MeasureDevice {
    private static final MeasureDevice instance = new MeasureDevice();

    public static MeasureDevice getInstance() {
        return instance;
    }

    public int GetDistanceResult(byte[] data) {
        if (data == null) return -1;
        try {
            return Integer.parseInt(new String(data, StandardCharsets.US_ASCII).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
