/*
 * Turns a reply whose result is not in the 1xx range into an ApiException.
 */
package com.meltetec.mobile.http;

import com.meltetec.mobile.error.ApiException;

public final class ResultChecker {

    public static void check(ApiResponse response) throws ApiException {
        // Integer division: 150 passes, while 99 and 200 throw.
        if (response.result / 100 != 1) {
            throw new ApiException(response.msg, response.result);
        }
    }
}
