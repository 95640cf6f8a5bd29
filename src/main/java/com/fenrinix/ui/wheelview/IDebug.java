package com.fenrinix.ui.wheelview;

public interface IDebug {

    /**
     * Show debug information.
     *
     * @param debug Set to true to show, false to hide
     */
    void setDebug(boolean debug);
}
