/*
 * Lets a fragment report a profile change and toggle default loading on resume.
 */
package com.fenrinix.app.interfaces;

public interface IFragmentListener {
    void onProfileChanged();
    void setOnResumeDefaultLoading(boolean isOnResumeDataLoading);
}
