// Part of the backend stand-in (stubs/server): one endpoint; returns the response's data or throws ApiError.
package com.elnoren.server;

public interface Handler {
    Object handle(Req req);
}
