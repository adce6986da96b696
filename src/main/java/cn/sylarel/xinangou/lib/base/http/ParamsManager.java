package cn.sylarel.xinangou.lib.base.http;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the form of one gateway request: the api name, its version ("1.0" unless given) and the
 * business fields as JSON, from a map or from a request object.
 */
public class ParamsManager {

    private static final String DEFAULT_VERSION = "1.0";
    private static final Gson GSON = new Gson();

    public static Map<String, Object> composeParams(String api, Map<String, Object> params) {
        return composeParams(api, params, DEFAULT_VERSION);
    }

    public static Map<String, Object> composeParams(String api, Map<String, Object> params, String version) {
        return compose(api, version, params);
    }

    public static Map<String, Object> composeParams(String api, Object request) {
        return compose(api, DEFAULT_VERSION, request);
    }

    private static Map<String, Object> compose(String api, String version, Object data) {
        Map<String, Object> params = new HashMap<>();
        params.put("api", api);
        params.put("v", version);
        params.put("data", GSON.toJson(data));
        return params;
    }
}
