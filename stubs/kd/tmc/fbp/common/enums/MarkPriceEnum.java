// Stand-in for the TMC base module's MarkPriceEnum: which price of a refer index to take, by md_dataindex's field.
package kd.tmc.fbp.common.enums;

public enum MarkPriceEnum {

    BEGIN_PRICE("begin_price"), END_PRICE("end_price"), MAX_PRICE("max_price"), MIN_PRICE("min_price"),
    AVG_PRICE("avg_price"), SPEC_POINT("spec_point");

    private final String value;

    MarkPriceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
