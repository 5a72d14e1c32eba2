/** Stand-in for ShareSDK (cn.sharesdk.framework): a platform's stored authorization (user id, nickname, gender, icon). */
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

    private final HashMap<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public String getUserIcon() {
        return values.get("icon");
    }

    void put(String key, String value) {
        values.put(key, value);
    }

    void clear() {
        values.clear();
    }
}
