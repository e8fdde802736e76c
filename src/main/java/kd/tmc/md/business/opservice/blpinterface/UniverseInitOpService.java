/*
 * Backs the universe-init operation; its process step is empty, so running it leaves the passed
 * data entities unchanged.
 */
package kd.tmc.md.business.opservice.blpinterface;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;

/**
 * @desc BLP Universe Init Service
 */
public class UniverseInitOpService extends AbstractTmcBizOppService {
	@Override
	public void process(DynamicObject[] dataEntities) throws KDException {
	}

}
