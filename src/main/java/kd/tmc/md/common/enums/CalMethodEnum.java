/*
 * Spot and forward pricing methods of a forex quote rule; getValue gives lowercase codes, e.g.
 * crossExRate gives "crossexrate".
 */
package kd.tmc.md.common.enums;

/**
 * 外汇报价规则定义的即期、远期取值方式
 */
public enum CalMethodEnum {
    specify("specify"), crossExRate("crossexrate"), ycDeduction("ycdeduction");

    private final String value;

    CalMethodEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
