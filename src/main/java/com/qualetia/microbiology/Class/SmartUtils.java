/*
 * A stateless helper whose getKey returns the same fixed string on every call.
 */
package com.qualetia.microbiology.Class;

/**
 * Helpers shared by the reader screens.
 */
public class SmartUtils {
    /**
     * The user password that the book and answers PDFs in the assets are encrypted with.
     */
    public static String getKey() {
        return "qualetia-microbiology";
    }
}
