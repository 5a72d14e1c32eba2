// Part of the backend stand-in (stubs/server): one API request, its merged query and form params.
package com.elnoren.server;

import java.util.Map;

public final class Req {
    private final State state;
    private final Map<String, String> params;

    Req(State state, Map<String, String> params) {
        this.state = state;
        this.params = params;
    }

    public State state() {
        return state;
    }

    public Map<String, String> params() {
        return params;
    }

    public String get(String name) {
        return params.get(name);
    }

    public int getInt(String name, int def) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.MISSING, "bad " + name);
        }
    }

    public String need(String name) {
        String v = params.get(name);
        if (v == null || v.isEmpty()) {
            throw new ApiError(ApiError.MISSING, "missing " + name);
        }
        return v;
    }

    public Account user() {
        Account a = userOrNull();
        if (a == null) {
            throw new ApiError(ApiError.LOGIN_EXPIRED, "login expired");
        }
        return a;
    }

    public Account userOrNull() {
        return state.byToken(params.get("token"));
    }
}
