/*
 * A Retrofit GET on the relative path photos that sends the page number and page size as the _page
 * and _per_page query parameters.
 */
package com.fenrinix.app.fragment;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NewAPIService {
    @GET("photos")
    Call<List<ImageResponseItem>> getImages(
            @Query("_page") int page,
            @Query("_per_page") int perPage
    );
}
