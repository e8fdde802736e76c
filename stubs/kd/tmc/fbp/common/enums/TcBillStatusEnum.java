// Stand-in for the TMC base module's TcBillStatusEnum: a bill's status.
package kd.tmc.fbp.common.enums;

public enum TcBillStatusEnum {

    SAVE("A"), AUDIT("C");

    private final String value;

    TcBillStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
