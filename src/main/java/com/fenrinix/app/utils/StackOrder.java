/*
 * Two-value enum naming a normal or a reversed stack order.
 */
package com.fenrinix.app.utils;

public enum StackOrder {
    normalStack,
    reverseStack;
}
