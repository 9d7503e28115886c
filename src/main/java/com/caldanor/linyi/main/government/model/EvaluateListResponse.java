package com.caldanor.linyi.main.government.model;

import java.util.Date;
import java.util.List;

/**
 * Evaluations of one item. state is 1 when the list was found.
 */
public class EvaluateListResponse {

    private int state;
    private List<Evaluation> data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<Evaluation> getData() {
        return data;
    }

    public void setData(List<Evaluation> data) {
        this.data = data;
    }

    /**
     * One evaluation: who wrote it, the stars given (1 to 5), when and what.
     */
    public static class Evaluation {
        private String NAME;
        private int STAR_LEVEL;
        /**
         * Parsed from a millisecond time (or a date text fastjson reads).
         */
        private Date CREATOR_DATE;
        private String EVALUATE_CONTENT;

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public int getSTAR_LEVEL() {
            return STAR_LEVEL;
        }

        public void setSTAR_LEVEL(int STAR_LEVEL) {
            this.STAR_LEVEL = STAR_LEVEL;
        }

        public Date getCREATOR_DATE() {
            return CREATOR_DATE;
        }

        public void setCREATOR_DATE(Date CREATOR_DATE) {
            this.CREATOR_DATE = CREATOR_DATE;
        }

        public String getEVALUATE_CONTENT() {
            return EVALUATE_CONTENT;
        }

        public void setEVALUATE_CONTENT(String EVALUATE_CONTENT) {
            this.EVALUATE_CONTENT = EVALUATE_CONTENT;
        }
    }
}
