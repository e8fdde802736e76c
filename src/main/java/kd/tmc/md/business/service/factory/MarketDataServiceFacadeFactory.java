/*
 * Hands out a fresh MarketDataServiceFacadeImpl on every getService call. Any exception from
 * construction is rethrown as a KDBizException carrying only its message.
 */
package kd.tmc.md.business.service.factory;

import kd.bos.exception.KDBizException;
import kd.tmc.md.business.service.impl.MarketDataServiceFacadeImpl;

public class MarketDataServiceFacadeFactory {

    public static IMarketDataServiceFacade getService(){
        IMarketDataServiceFacade instance = null;
        try {
            instance = new MarketDataServiceFacadeImpl();
        }catch (Exception e){
            throw new KDBizException(e.getMessage());
        }
        return instance;
    }

}
