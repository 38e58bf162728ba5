/*
 * Splits the raw text on semicolons and keeps the inside of the last resultStatus={...} part; null
 * or empty input leaves the status null.
 */
package dandelion.com.oray.dandelion.bean.pay;

import android.text.TextUtils;

/**
 * Reads the status out of the text the Alipay SDK returns,
 * "resultStatus={9000};result={...};memo={...}".
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                // For resultStatus={9000} the substring runs from index 14 to length minus 1,
                // leaving 9000.
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
