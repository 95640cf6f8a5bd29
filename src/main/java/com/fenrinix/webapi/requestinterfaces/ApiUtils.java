package com.fenrinix.webapi.requestinterfaces;

public class ApiUtils { // api client holder

    /**
     * A local server that stands in for the app's REST server and S3 (such as the one in stubs/),
     * set with the system property fenrinix.server, e.g. "http://127.0.0.1:8089/". Unset, the
     * given hosts are used.
     */
    public static final String LOCAL_SERVER = System.getProperty("fenrinix.server");

    private static final APIInterface apiInterface;

    static {
        // This is built once at class load, and all callers share this instance.
        apiInterface = RetrofitClient.getClient(LOCAL_SERVER != null ? LOCAL_SERVER : "https://www.appserver.example/").create(APIInterface.class);
    }

    private ApiUtils() {
        //not called
    }

    public static APIInterface getServiceInterface() {
        return apiInterface;
    }
}
