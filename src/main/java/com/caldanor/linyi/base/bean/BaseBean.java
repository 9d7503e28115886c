/*
 * Common fields of the newer response format. Serializable lets a parsed response be placed in an
 * Intent or Bundle. The nested Server holder must also be Serializable, since it is a field of
 * this class.
 */
package com.caldanor.linyi.base.bean;

import java.io.Serializable;

/**
 * 新返回格式的公共部分: state("1"成功, "0"失败), message, error 以及服务器时间 server.time
 */
public class BaseBean implements Serializable {
    /**
     * Kept as text, so success is tested by comparing with "1", not by a number.
     */
    private String state;
    private String message;
    private String error;
    private Server server;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Server getServer() {
        return server;
    }

    public void setServer(Server server) {
        this.server = server;
    }

    /**
     * 服务器信息
     */
    public static class Server implements Serializable {
        /**
         * Server time as text, with no parsing here.
         */
        private String time;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
