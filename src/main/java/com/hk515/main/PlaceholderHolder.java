/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.hk515.main;

class PlaceholderHolder {
}
