/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.hk515.view;

class UnusedPlaceholder {}
