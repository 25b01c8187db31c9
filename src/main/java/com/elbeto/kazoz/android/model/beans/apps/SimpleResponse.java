/*
 * Pairs an int response code with the raw response string.
 */
package com.elbeto.kazoz.android.model.beans.apps;

public class SimpleResponse {
	public int responseCode;
	public String response;

	public SimpleResponse(int responseCode, String response) {
		this.responseCode = responseCode;
		this.response = response;
	}
}
