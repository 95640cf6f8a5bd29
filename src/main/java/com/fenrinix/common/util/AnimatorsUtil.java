/*
 * Declares no fields or methods; it exists only as an empty type.
 */
package com.fenrinix.common.util;

public class AnimatorsUtil {
}
