// Stand-in for the TMC base module's BasisEnum: a day-count basis, the days of its year.
package kd.tmc.fbp.common.enums;

public enum BasisEnum {

    A360(360), A365(365);

    private final int daysOfYear;

    BasisEnum(int daysOfYear) {
        this.daysOfYear = daysOfYear;
    }

    public int getDaysOfYear() {
        return daysOfYear;
    }
}
