/*
 * Retrofit callback for the archive download started by FloatManager.downloadFloatFile. On a
 * successful response it hands the response body to the save executor, with no local file, so
 * extraction takes the download path and checks the file against expectedMd5. Failed calls and
 * non-successful responses are dropped without a retry.
 */
package com.galneza.module.point;

import com.galneza.utils.Logger;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FloatFileCallback implements Callback<ResponseBody> {

  final FloatManager manager;
  final String url;
  final String expectedMd5;

  FloatFileCallback(FloatManager manager, String url, String expectedMd5) {
    this.manager = manager;
    this.url = url;
    this.expectedMd5 = expectedMd5;
  }

  @Override
  public void onResponse(Call<ResponseBody> call, Response<ResponseBody> res) {
    if (res != null && res.isSuccessful()) {
      Logger.info("fileSize=" + res.body().contentLength() + "-------------------------------------->");
      // The body is not read here. It is read later on an executor thread, inside
      // CommonUtils.saveResponseBody.
      manager.saveDownloadAsync(url, res.body(), null, expectedMd5);
    }
  }

  @Override
  public void onFailure(Call<ResponseBody> call, Throwable t) {
  }
}
