/*
 * Declares an empty package-private class with no members.
 */
package com.hk515.utils;

class Placeholder {
}
