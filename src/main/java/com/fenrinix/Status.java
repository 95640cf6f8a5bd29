package com.fenrinix;

/**
 * An item of the status list. StatusFragment declares such a list but never fills it.
 */
public class Status {
}
