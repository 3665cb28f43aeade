package com.raldeto.maiysdk.bean;

import com.raldeto.maiysdk.net.BaseResponse;

import java.util.List;

/**
 * The whole quick-service reply: its data is the list of questions and answers.
 */
public class QuickServiceDetailsBean extends BaseResponse<List<QuickServiceDetailsBean.DataDTO>> {

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String q;
        private String a;

        public String getQ() {
            return q;
        }

        public String getA() {
            return a;
        }
    }
}
