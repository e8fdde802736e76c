package kd.tmc.md.common.enums;

/**
 * 收益率曲线的剥离方式，收益率曲线的 bootstrap 字段保存其名称
 */
public enum BootStrapEnum {
    discrete, continuous
}
