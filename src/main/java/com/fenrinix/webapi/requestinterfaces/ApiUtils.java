package com.fenrinix.webapi.requestinterfaces;

public class ApiUtils { // api client holder

    private static final APIInterface apiInterface;

    static {
        // This is built once at class load, and all callers share this instance.
        apiInterface = RetrofitClient.getClient("https://www.appserver.example/").create(APIInterface.class);
    }

    private ApiUtils() {
        //not called
    }

    public static APIInterface getServiceInterface() {
        return apiInterface;
    }
}
