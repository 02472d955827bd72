/*
 * Callback contract with three outcomes: failure and success pass a JSON object, error a string.
 */
package garravia.com.baseapp.network;

import org.json.JSONObject;

public interface CustomResponseListener {

    void responseFailure(JSONObject failureJSONObject);

    void responseSuccess(JSONObject successJSONObject);

    void responseError(String errorObject);
}
