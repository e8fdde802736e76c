/*
 * Date rule of a forex quote rule, with one constant, sys, whose getValue is "sys".
 */
package kd.tmc.md.common.enums;

/**
 * 外汇报价规则定义的日期规则
 */
public enum DateRuleEnum {
    sys("sys");

    private final String value;

    DateRuleEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
