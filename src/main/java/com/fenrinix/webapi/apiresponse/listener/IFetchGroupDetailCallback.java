/*
 * Delivers the fetched group's details, or a failure message when the fetch fails.
 */
package com.fenrinix.webapi.apiresponse.listener;

import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;

public interface IFetchGroupDetailCallback {
    void onGroupDetailFetchSuccess(GlobalGroupDetail groupDetail);
    void onGroupDetailFetchFail(String msg);
}
