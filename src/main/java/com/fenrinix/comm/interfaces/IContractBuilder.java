/*
 * Implementations assemble and return a JSONObject from whatever state they hold.
 */
package com.fenrinix.comm.interfaces;

import org.json.JSONObject;

public interface IContractBuilder
{
    JSONObject build();
}
