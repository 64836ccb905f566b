// Stands in for Scoreloop's RequestControllerException: a failed request with detail bits
// 1 unknown user, 4 login taken or empty, 8 malformed email (32, a bad picture, never arises here).
package com.scoreloop.client.android.core.controller;

public class RequestControllerException extends Exception
{
	private final int detail;

	public RequestControllerException(int detail)
	{
		super("request failed, detail " + detail);
		this.detail = detail;
	}

	public boolean hasDetail(int mask)
	{
		return (detail & mask) != 0;
	}
}
