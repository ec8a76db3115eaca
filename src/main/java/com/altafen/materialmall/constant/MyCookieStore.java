package com.altafen.materialmall.constant;

import org.apache.http.client.CookieStore;

/**
 * Process-wide state: both fields are static, start as null until some code assigns them, and are
 * shared by every caller.
 */
public class MyCookieStore {

	public static CookieStore cookieStore;

	public static String SESSIONID;

}
