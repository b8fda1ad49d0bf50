/*
 * Parses the authorisation SDK's result map once, in the constructor; the getters only read the
 * three stored fields. A null map leaves every field null, and an empty result text leaves
 * resultCode and authCode null.
 */
package com.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result map of an Alipay authorisation: resultStatus ("9000" done) and a result text of
 * key=value pairs joined by '&' that holds result_code ("200" granted) and auth_code. With
 * removeBrackets the values lose the double quotes around them.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        // resultStatus is read even when the result text is missing.
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Pairs are split on '&' and each on its first '=' only, so a value may contain '=':
        // auth_code=ab=c gives "ab=c". A pair with no '=', or with '=' first (an empty key), is
        // skipped.
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // Only a value with quotes at both ends loses them, so a quoted 200 becomes 200. The
            // length check keeps a lone one-character quote from being treated as a pair.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // Other keys are ignored; if a key repeats, the last value wins.
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
