// Stand-in for the TMC base module's TmcOperateServiceHelper, doing the platform's part of an operation: the
// validators and services registered for it in md_metadata.json, then what its type does.
package kd.tmc.fbp.common.helper;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;

public class TmcOperateServiceHelper {

    private static final Log logger = LogFactory.getLog(TmcOperateServiceHelper.class);

    /**
     * Runs the validators (any error stops the operation with a KDBizException carrying every message; warnings are
     * logged and returned), then each service in order, then the type's work: save stores, delete removes,
     * enable/disable set enable "1"/"0" and store, custom stores nothing.
     */
    public static OperationResult execOperate(String operateKey, String entityName, DynamicObject[] dataEntities,
            OperateOption option) {
        // option is never read in this stub, whereas the platform hands it to the operation it
        // runs.
        JsonNode operation = MetadataServiceHelper.getOperation(entityName, operateKey);
        ExtendedDataEntity[] extendedDataEntities = new ExtendedDataEntity[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            extendedDataEntities[i] = new ExtendedDataEntity(dataEntities[i]);
        }
        OperationResult result = new OperationResult();
        List<String> errors = new ArrayList<>();
        for (JsonNode validatorName : operation.path("validators")) {
            AbstractTmcBizOppValidator validator = newInstance(validatorName.asText());
            validator.validate(extendedDataEntities);
            errors.addAll(validator.getErrorMessages());
            result.getWarnings().addAll(validator.getWarningMessages());
        }
        if (!errors.isEmpty()) {
            throw new KDBizException(String.join("\n", errors));
        }
        result.getWarnings().forEach(warning -> logger.warn("{}: {}", operateKey, warning));
        for (JsonNode serviceName : operation.path("services")) {
            AbstractTmcBizOppService service = newInstance(serviceName.asText());
            service.process(dataEntities);
        }
        String type = operation.path("type").asText();
        if ("enable".equals(type) || "disable".equals(type)) {
            for (DynamicObject dataEntity : dataEntities) {
                dataEntity.set("enable", "enable".equals(type) ? "1" : "0");
            }
        }
        if ("save".equals(type) || "enable".equals(type) || "disable".equals(type)) {
            SaveServiceHelper.save(dataEntities);
        } else if ("delete".equals(type)) {
            Object[] pks = new Object[dataEntities.length];
            for (int i = 0; i < dataEntities.length; i++) {
                pks[i] = dataEntities[i].getPkValue();
            }
            DeleteServiceHelper.delete(MetadataServiceHelper.getDataEntityType(entityName), pks);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(String className) {
        try {
            return (T) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new KDException(e.getMessage());
        }
    }
}
