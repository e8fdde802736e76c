// Stand-in for the TMC base module's YieldTypeEnum: the type of a price rule's yield curve, as its entry holds it.
package kd.tmc.fbp.common.enums;

public enum YieldTypeEnum {

    DISCOUNT("discount"), FORWARD("forward");

    private final String value;

    YieldTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
