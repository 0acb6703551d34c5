/*
 * Holds a mutable list of code and message error pairs with getters and setters; the list starts
 * empty, but setErrorInfos may swap in any list, including null.
 */
package com.zenvelix.darts.net.bean;

import java.util.ArrayList;

public class ErrorInfo {
    public ArrayList<Error> errorInfos = new ArrayList<Error>();

    public ArrayList<Error> getErrorInfos() {return errorInfos;}

    public void setErrorInfos(ArrayList<Error> errorInfos) {this.errorInfos = errorInfos;}

    public static class Error {
        private String code;
        private String msg;

        public String getCode() {return code;}

        public void setCode(String code) {this.code = code;}

        public String getMsg() {return msg;}

        public void setMsg(String msg) {this.msg = msg;}
    }
}
