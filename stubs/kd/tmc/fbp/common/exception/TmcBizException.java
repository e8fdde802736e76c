// Stand-in for the TMC base module's TmcBizException.
package kd.tmc.fbp.common.exception;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;

public class TmcBizException extends KDBizException {

    private static final long serialVersionUID = 1L;

    public TmcBizException(ErrorCode errorCode) {
        super(errorCode);
    }
}
