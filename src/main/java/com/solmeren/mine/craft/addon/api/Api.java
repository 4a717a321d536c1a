/*
 * Declares one GET of the data path, relative to the base url; callers supply every header.
 */
package com.solmeren.mine.craft.addon.api;

import com.solmeren.mine.craft.addon.model.Data;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

public interface Api {

    @GET("data")
    Call<Data> getData(@HeaderMap Map<String, String> headers);
}
