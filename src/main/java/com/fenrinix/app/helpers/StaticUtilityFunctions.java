/*
 * Declares an empty utility class with no fields or methods.
 */
package com.fenrinix.app.helpers;

public class StaticUtilityFunctions {
}
