// Stand-in for the app's backend (test code only): one endpoint under /hobbit/gw/v1/.
package com.daltalin.stubserver;

import org.json.JSONObject;

/**
 * Answers one endpoint. The returned object holds the payload keys at the top level; when it has
 * no "returnCode" the server adds "000" (and a "returnMsg" when missing). Use {@link Call#fail}
 * and {@link Call#tokenExpired()} for error replies. An exception becomes a "999" reply.
 */
public interface Endpoint {
	JSONObject handle(Call c) throws Exception;
}
