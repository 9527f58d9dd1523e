/*
 * Builds the backend URLs and the default request headers that API callers share. The URL helpers
 * are static and join one base address with a path from Controller, so they need no instance. The
 * page URL and the header map are instance methods, and the header map reads the token through the
 * stored Android context. Subclasses pass that Context to the constructor before calling
 * genericHeader.
 */
package com.solbevia.alofa.api.caller.base;

import android.content.Context;

import com.solbevia.alofa.api.enums.Controller;
import com.solbevia.alofa.api.enums.Header;
import com.solbevia.alofa.api.enums.Page;
import com.solbevia.alofa.user.UserManager;

import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseCaller {
    public Context context;
    /**
     * The alofa.endpoint system property can override the base address. It is read once, when the
     * class loads; if it is not set, the built-in default is used.
     */
    private static final String ALOFA_ENDPOINT = System.getProperty("alofa.endpoint", "https://api.backend.example/alofa");
    public static final String WELCOME_ENDPOINT = ALOFA_ENDPOINT + Controller.PUBLIC.getPath() + "/welcome";
    private static final String APPLICATION_CODE = "alofa";

    public BaseCaller(Context context) {
        this.context = context;
    }

    /**
     * The parts are joined with nothing between them, so USER gives the base address followed by
     * /v1/user.
     */
    public static String getEndpoint(@NonNull Controller controller) {
        return ALOFA_ENDPOINT + controller.getPath();
    }

    /**
     * finalPath should begin with a slash, since no separator is added: MEDIA with /get/a.jpg
     * gives base + /v1/media/get/a.jpg.
     */
    public static String getEndpoint(@NonNull Controller controller, @NonNull String finalPath) {
        return ALOFA_ENDPOINT + controller.getPath() + finalPath;
    }

    public String getPage(@NonNull Page page) { return ALOFA_ENDPOINT + page.getPath(); }

    public static String getMediaUrl(final String imageUrl) {
        // A null or empty name gives a fixed placeholder image URL instead of a media endpoint
        // address.
        if (!StringUtils.isEmpty(imageUrl)) {
            return getEndpoint(Controller.MEDIA, "/get/" + imageUrl);
        } else {
            return "https://static9.depositphotos.com/1009634/1075/v/950/depositphotos_10757374-stockillustratie-geen-gebruiker-profielfoto.jpg";
        }
    }

    /**
     * A new map is built on each call, so callers may add headers without affecting other
     * requests. The token is read from the user manager at call time; the device headers go with
     * every request.
     */
    public Map<String, String> genericHeader() {
        final Map<String, String> headers = new HashMap<>();
        headers.put("deviceType", "mobile");
        headers.put("operatingSystem", "android");
        headers.put("build", "20");
        headers.put(Header.APP_CODE.getValue(), APPLICATION_CODE);
        headers.put(Header.TOKEN.getValue(), UserManager.getInstance(context).apiToken());
        return headers;
    }
}
