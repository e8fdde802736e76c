// Stand-in for the Kingdee Cosmic platform's SaveServiceHelper: stores into MemoryStore.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.MemoryStore;

public class SaveServiceHelper {

    public static void save(DynamicObject[] dataEntities) {
        MemoryStore.save(dataEntities);
    }
}
