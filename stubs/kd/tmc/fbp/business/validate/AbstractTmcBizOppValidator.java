// Stand-in for the TMC base module's AbstractTmcBizOppValidator: an operation's validator, collecting its messages.
package kd.tmc.fbp.business.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;

public abstract class AbstractTmcBizOppValidator {

    private final List<String> errorMessages = new ArrayList<>();

    private final List<String> warningMessages = new ArrayList<>();

    public abstract void validate(ExtendedDataEntity[] dataEntities) throws KDBizException;

    /**
     * The data entity is ignored here; the platform attaches each message to its entity.
     */
    protected void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        errorMessages.add(message);
    }

    protected void addWarningMessage(ExtendedDataEntity dataEntity, String message) {
        warningMessages.add(message);
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }

    public List<String> getWarningMessages() {
        return warningMessages;
    }
}
