/*
 * Backs the field-init operation; its process step is empty, so running it leaves every passed
 * data entity unchanged.
 */
package kd.tmc.md.business.opservice.blpinterface;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;

/**
 * @desc BLP Fields Init Service
 */
public class FieldInitOpService extends AbstractTmcBizOppService {

	@Override
	public void process(DynamicObject[] dataEntities) throws KDException {
	}

}
