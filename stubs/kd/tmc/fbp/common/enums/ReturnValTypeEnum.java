// Stand-in for the TMC base module's ReturnValTypeEnum: what a yield curve query returns.
package kd.tmc.fbp.common.enums;

public enum ReturnValTypeEnum {

    DISCOUNT_FACTOR, ZERO_RATE
}
