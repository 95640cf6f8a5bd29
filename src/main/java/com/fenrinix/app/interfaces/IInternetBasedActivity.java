/*
 * Connectivity hooks: react to a change, and say whether internet is needed from the start.
 */
package com.fenrinix.app.interfaces;

public interface IInternetBasedActivity {
    void onInternetChangedAction();
    boolean isInternetRequiredFromStart();
}
