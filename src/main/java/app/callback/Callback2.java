package app.callback;

import org.json.JSONObject;

/** Receives a result, an error message or an info message. */
public interface Callback2 {

    void onResult(String id, boolean success, JSONObject data);

    void onError(String errorMessage);

    void onInfo(String infoMessage);

    /**
     * Empty nested class with no members; implementers need not reference it.
     */
    final class Anchor {}

}
