/*
 * Declares Retrofit calls that take the full address through @Url, which overrides the base URL,
 * and send form fields from @FieldMap or query parameters from @QueryMap. Returning ApiResult
 * directly works only if the Retrofit instance has a call adapter for that type.
 */
package com.galneza.remote.api;

import com.galneza.remote.http.ApiResult;
import com.galneza.remote.http.bean.ApiEmptyBean;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * SDK 接口（Retrofit）。地址由 ApiManager 给出，参数为签名后的表单或查询串。
 */
public interface ApiService {

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    @GET
    ApiResult<ApiEmptyBean> get(@Url String url, @QueryMap Map<String, String> options);

    @FormUrlEncoded
    @POST
    ApiResult<ApiEmptyBean> postSigned(@Url String url, @FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST
    ApiResult<ApiEmptyBean> postRaw(@Url String url, @FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST
    ApiResult<ApiEmptyBean> postDirect(@Url String url, @FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST
    ApiResult<ApiEmptyBean> postForm(@Url String url, @FieldMap Map<String, String> options);
}
