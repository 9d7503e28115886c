package com.caldanor.linyi.main.government.model;

/**
 * Plain answer of an action request: state and a message for the user.
 */
public class ApiResponse {

    private int state;
    private String message;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
