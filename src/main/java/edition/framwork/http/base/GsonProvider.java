/*
 * Holds one shared Gson instance used for JSON parsing and for building request bodies.
 */
package edition.framwork.http.base;

import com.google.gson.Gson;

public class GsonProvider {
    static Gson gson = new Gson();

    public static Gson instance() {
        return gson;
    }
}
