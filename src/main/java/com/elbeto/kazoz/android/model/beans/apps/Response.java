/*
 * Bundles the outcome of a web service call: which service ran, the request parameters, the mode,
 * the parsed result, a status, the response code and two timings. Every field is public and set
 * once by the constructor.
 */
package com.elbeto.kazoz.android.model.beans.apps;

import com.elbeto.kazoz.android.controller.enums.ResponseMode;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;

import java.util.Map;

public class Response {
	/**
	 * Outcome states a caller can branch on, from success and failure to cancelled, pending,
	 * forbidden, unchanged or cached.
	 */
	public static enum Status {
		STATUS_CANCELLED, STATUS_SUCCESS, STATUS_FAILED, STATUS_PENDING, STATUS_FORBIDDEN, STATUS_NO_CHANGE, STATUS_CACHED
	};

	public WebserviceType webserviceType;
	public Map<String, String> requestParams;
	public ResponseMode responseMode;
	/**
	 * Typed as Object, so readers cast it to whatever the given webserviceType produces.
	 */
	public Object result;
	public Status status;
	public int responseCode;
	public long fetchingTime;
	public long parsingTime;

	public Response(WebserviceType webserviceType,
			Map<String, String> requestParams, ResponseMode responseMode,
			Object result, Status status, int responseCode, long fetchingTime,
			long parsingTime) {
		this.webserviceType = webserviceType;
		this.requestParams = requestParams;
		this.responseMode = responseMode;
		this.result = result;
		this.status = status;
		this.responseCode = responseCode;
		this.fetchingTime = fetchingTime;
		this.parsingTime = parsingTime;

	}
}
