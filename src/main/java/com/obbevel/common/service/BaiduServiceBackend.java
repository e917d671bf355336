package com.obbevel.common.service;

import android.graphics.Point;
import android.graphics.PointF;

import androidx.annotation.Keep;

import bc.a_2;
import bc.c_2;
import bc.e_2;
import bc.l_2;
import bc.o_2;
import bc.q_2;
import bc.t_2;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import zb.b_2;

@Keep
public interface BaiduServiceBackend {
    /**
     * Full URLs, unlike the relative paths of the other interfaces. Each call takes the access
     * token as its own argument; AppServerBackend.getBaiduToken returns one.
     */
    @o_2("https://aip.baidubce.com/rest/2.0/ocr/v1/doc_crop_enhance")
    b_2<DocCropRes> docCrop(@t_2("access_token") String token, @a_2 DocCropReq req);

    @e_2
    @o_2("https://aip.baidubce.com/rest/2.0/ocr/v1/remove_handwriting")
    b_2<ErasureHandwritingRes> erasureHandwriting(@t_2("access_token") String token, @c_2("image") String file);

    @l_2
    @o_2("https://aip.baidubce.com/file/2.0/mt/pictrans/v1")
    b_2<BaiduApiRes<PicTransRes>> picTrans(@t_2("access_token") String token,
                                           @q_2 MultipartBody.Part img,
                                           @q_2("from") RequestBody from,
                                           @q_2("to") RequestBody to,
                                           @q_2("paste") RequestBody paste,
                                           @q_2("v") RequestBody v);

    /**
     * Only BaiduApiRes extends this; DocCropRes and ErasureHandwritingRes declare the same two
     * error fields themselves.
     */
    class BaseRes {
        public int error_code;
        public String error_msg;
    }

    /**
     * Request points are integer Point, while DocCropRes returns PointF.
     */
    class DocCropReq {
        public int scan_type;
        public int enhance_type;
        public String image;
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
