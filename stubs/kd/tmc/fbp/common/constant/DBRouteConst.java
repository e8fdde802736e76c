// Stand-in for the TMC base module's DBRouteConst: the treasury database.
package kd.tmc.fbp.common.constant;

import kd.bos.db.DBRoute;

public class DBRouteConst {

    public static final DBRoute TC = new DBRoute("tc");
}
