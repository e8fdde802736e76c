// Stand-in for the Kingdee Cosmic platform's KDException.
package kd.bos.exception;

public class KDException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public KDException(String message) {
        super(message);
    }

    public KDException(ErrorCode errorCode) {
        super(errorCode.getMessage());
    }
}
