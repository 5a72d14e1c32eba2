// Part of the backend stand-in (stubs/server): an API error answered as {"code":code,"msg":msg}.
package com.elnoren.server;

public class ApiError extends RuntimeException {
    public static final int SIGN = 1001;
    public static final int MISSING = 1002;
    public static final int USER_NOT_FOUND = 1004;
    public static final int SELF = 1005;
    public static final int LOGIN_EXPIRED = 10001;

    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
