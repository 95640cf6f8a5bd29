package com.fenrinix.app.adapter;

/**
 * Adapter slot of the status list. StatusFragment declares one but never creates it.
 */
public class StatusAdapter {
}
