// Small working replacement for the networking library's error (its ANError): message, HTTP code, body and kind of failure.
package errors;

/**
 * Fields are fixed at construction here; the library's ANError sets them by setters and keeps the
 * response too.
 */
public class ApiError extends Exception {
    public static final String CONNECTION_ERROR = "connectionError";
    public static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";
    public static final String PARSE_ERROR = "parseError";

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    public ApiError(String message, int errorCode, String errorBody, String errorDetail, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    @Override
    public String toString() {
        return "ApiError{code=" + errorCode + ", detail=" + errorDetail + ", message=" + getMessage() + "}";
    }
}
