package co.tallato.domain.error;

import co.tallato.sdk.TallatoSDK;

/**
 * The error an Rx call ends with when the server answers with an error: the HTTP status (or the
 * envelope's error code) and the message to show.
 */
public class TallatoException extends RuntimeException {

    private final int statusCode;
    private final String userFacingMessage;

    public TallatoException(int statusCode, String userFacingMessage) {
        super(userFacingMessage);
        this.statusCode = statusCode;
        this.userFacingMessage = userFacingMessage;
    }

    public static TallatoException fromStatusCode(int statusCode) {
        return new TallatoException(statusCode, TallatoSDK.ResponseCode.getResultMessage(statusCode));
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getUserFacingMessage() {
        return userFacingMessage;
    }
}
