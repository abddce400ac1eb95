/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.hk515.main;

class PlaceholderClass {
    
    
}
