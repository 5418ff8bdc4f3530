/*
 * Holds two process-wide flags in static fields that any code may set and read.
 */
package com.dalsaza.lite;

/** What the payment confirmation is for: a gift sent during a live video, and its flow. */
public class ConfirmationActivity {
    public static boolean liveGiftMode;
    public static boolean liveGiftFlow;
}
