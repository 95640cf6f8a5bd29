/*
 * Names a horizontal side with two constants, LEFT and RIGHT.
 */
package com.fenrinix.ui.constants;

public enum Position {
    LEFT,RIGHT
}
