package com.hk515.config;

/**
 * Generation B's red dots on the settings screen: a newer app version to offer
 * (updateBubbleShown) and a doctor card not yet looked at (certificateBubbleShown); the checks that
 * find them set them, opening the item clears them.
 */
public class AppFlags {
    public static boolean updateBubbleShown = false;
    public static boolean certificateBubbleShown = false;

    private AppFlags() {
    }
}
