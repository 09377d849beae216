// Stand-in for the QQ SDK's com.tencent.tauth.UiError: the app reads none of its members.
package com.tencent.tauth;

/**
 * Empty here, unlike the SDK's UiError, which carries an error code and message.
 */
public class UiError {
}
