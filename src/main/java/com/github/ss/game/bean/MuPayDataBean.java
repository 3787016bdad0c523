package com.github.ss.game.bean;

import com.google.gson.Gson;

/**
 * A payment reply whose "result" JsonFormatParser has read as T (an object, a list or a string).
 * toString() gives the bean as JSON.
 */
public class MuPayDataBean<T> {
    private T result;
    private int status;
    private int type;
    private String msg;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
