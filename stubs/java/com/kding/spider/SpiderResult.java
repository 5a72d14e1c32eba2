/** Stand-in for the kding spider library (private): the result of a fetch, holding the page body. */
package com.kding.spider;

public class SpiderResult {

    private final String body;

    SpiderResult(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
