/*
 * Overrides onResult, onError and onInfo with empty bodies, so any data passed to them is ignored.
 */
package app.callback;

import org.json.JSONObject;

public final class EmptyCallback extends BaseCallback{
    @Override
    public void onResult(String id, boolean success, JSONObject data) {

    }

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    public void onInfo(String infoMessage) {

    }
}
