/*
 * Supplies a recycler view with channel facts: type, names, icon path, member names by local id,
 * confidentiality and connectivity.
 */
package com.fenrinix.app.interfaces;

import com.fenrinix.common.constants.ChannelType;

public interface IRecyclerViewParamRequester {
    boolean isKeyContactChat();
    ChannelType getChannelType();
    String getMemberNameByLocalId(long localId);
    String getChannelIconPath();
    String getChannelName();
    boolean isConfidential();
    boolean isConnectedToInternet();
    String getGroupName();
}
