/*
 * The envelope type, with a type parameter for its data; subclasses such as GameListBean fix T.
 * isOK calls equals on the constant, so a missing code gives false rather than a
 * NullPointerException.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

/**
 * The server's envelope {code, info, data}. Only code "200" is success; any other code is a
 * failure whose info is the message for the user.
 */
public class BaseBean<T> {

    public static final String SUCCESS = "200";

    private String code;
    private String info;
    private T data;

    public boolean isOK() {
        return SUCCESS.equals(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
