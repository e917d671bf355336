/*
 * Retrofit interface for three image endpoints on an external OCR and translation service:
 * document crop and enhance, handwriting removal and picture translation. Each call takes an
 * access token as a query parameter, and the nested classes give the request and response shapes.
 */
package com.obbevel.common.service;

import android.graphics.Point;
import android.graphics.PointF;

import androidx.annotation.Keep;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

@Keep
public interface BaiduServiceBackend {
    /**
     * An absolute URL overrides the Retrofit base URL. The request goes out as a JSON body.
     */
    @POST("https://aip.baidubce.com/rest/2.0/ocr/v1/doc_crop_enhance")
    Call<DocCropRes> docCrop(@Query("access_token") String token, @Body DocCropReq req);

    /**
     * Sent as a form field, so the image must already be encoded as a string.
     */
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/ocr/v1/remove_handwriting")
    Call<ErasureHandwritingRes> erasureHandwriting(@Query("access_token") String token, @Field("image") String file);

    /**
     * Multipart upload: one image file part plus four text parts named from, to, paste and v.
     */
    @Multipart
    @POST("https://aip.baidubce.com/file/2.0/mt/pictrans/v1")
    Call<BaiduApiRes<PicTransRes>> picTrans(@Query("access_token") String token,
                                           @Part MultipartBody.Part img,
                                           @Part("from") RequestBody from,
                                           @Part("to") RequestBody to,
                                           @Part("paste") RequestBody paste,
                                           @Part("v") RequestBody v);

    /**
     * Shared error fields, used through BaiduApiRes. DocCropRes and ErasureHandwritingRes declare
     * the same fields directly.
     */
    class BaseRes {
        public int error_code;
        public String error_msg;
    }

    class DocCropReq {
        public int scan_type;
        public int enhance_type;
        public String image;
        /**
         * The request carries integer points, while DocCropRes returns float PointF points.
         */
        public Point[] points;
    }

    class DocCropRes {
        public int error_code;
        public String error_msg;
        public String log_id;
        public String image_processed;
        public PointF[] points;
    }

    class ErasureHandwritingReq {
        public String image;
    }

    class ErasureHandwritingRes {
        public int error_code;
        public String error_msg;
        public String log_id;
        public String image_processed;
    }

    /**
     * Wraps any payload under data along with the shared error fields.
     */
    class BaiduApiRes<T> extends BaseRes {
        public T data;
    }

    class PicTransRes {
        public String sumSrc;
        public String sumDst;
        public List<PicTransResItem> content;
        public String from;
        public String to;
        public String pasteImg;
    }

    class PicTransResItem {
        public int lineCount;
        public List<Point> points;
        public String rect;
        public String src;
        public String dst;
        public String pasteImg;
    }

}
