package com.obbevel.common.service;

import androidx.annotation.Keep;

import bc.a_2;
import bc.f_2;
import bc.o_2;
import bc.t_2;

import java.util.List;

import zb.b_2;

@Keep
public interface OcrServiceBackend {
    /**
     * getConvertResult takes the id returned in ConvertToTypeRes. Both paths spell "orc" and must
     * match the server as written.
     */
    @o_2("/scanner/orc/convert/public")
    b_2<ConvertToTypeRes> convertToType(@a_2 ConvertToTypeReq req);

    @f_2("/scanner/orc/convert-result/public")
    b_2<GetConvertResultRes> getConvertResult(@t_2("id") String id);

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
