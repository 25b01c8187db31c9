/*
 * Holds a header id that stays -1 until assigned.
 */
package com.elbeto.kazoz.android.model.beans.apps;

public class UnderHeaderVo {

	public long headerId = -1;
}
