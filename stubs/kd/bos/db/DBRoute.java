// Stand-in for the Kingdee Cosmic platform's DBRoute: names the database a statement runs on.
package kd.bos.db;

public class DBRoute {

    private final String routeKey;

    public DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }
}
