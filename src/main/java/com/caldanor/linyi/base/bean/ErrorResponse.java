/*
 * Error wrapper of the older response format. The field names error and code match the JSON keys
 * shown above, so a name-based JSON mapper fills them.
 */
package com.caldanor.linyi.base.bean;

/**
 * 旧返回格式的错误结构: {"error":{"code":"...","error":"..."}}
 */
public class ErrorResponse {
    private ErrorInfo error;

    public ErrorInfo getError() {
        return error;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public static class ErrorInfo {
        /**
         * 500: 需重新登录, 701/702/703: access_token 失效
         */
        private String code;
        /**
         * The message text is also named error, so the JSON reads error.error.
         */
        private String error;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }
    }
}
