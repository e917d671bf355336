/*
 * Retrofit interface for document conversion: convertToType submits a target type and a list of
 * files and gets back an id, and getConvertResult looks up that job. Once completed, its result
 * carries url, size and md5.
 */
package com.obbevel.common.service;

import androidx.annotation.Keep;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;

import retrofit2.Call;

@Keep
public interface OcrServiceBackend {
    /**
     * Sends the type and file list as a JSON body.
     */
    @POST("/scanner/orc/convert/public")
    Call<ConvertToTypeRes> convertToType(@Body ConvertToTypeReq req);

    /**
     * Takes the id returned in ConvertToTypeRes.
     */
    @GET("/scanner/orc/convert-result/public")
    Call<GetConvertResultRes> getConvertResult(@Query("id") String id);

    class ConvertToTypeRes {
        public int error;
        public String message;

        public String id;
    }

    class ConvertToTypeReq {
        public ConvertToTypeReq(String type, List<String> files){
            this.type = type;
            this.files = files;
        }

        public String type;
        public List<String> files;
    }

    class GetConvertResultRes {
        public boolean success;
        public int error;
        public String message;
        public boolean completed;
        public String url, type;
        public int size;
        public String md5;
    }
}
