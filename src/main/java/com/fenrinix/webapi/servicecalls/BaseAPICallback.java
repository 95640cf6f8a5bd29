/*
 * Abstract Retrofit callback base with an empty invalid-authentication hook.
 */
package com.fenrinix.webapi.servicecalls;

import retrofit2.Callback;

public abstract class BaseAPICallback<T> implements Callback {


    void handleInvalidAuth() {
    }
}
