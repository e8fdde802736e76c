// Stand-in for the TMC base module's PriceRuleInfo: the forex quotes and yield curves asked of a price rule.
package kd.tmc.fbp.common.bean.tc;

import java.util.List;

import kd.tmc.fbp.common.model.ForexQuoteInfo;

public class PriceRuleInfo {

    private List<ForexQuoteInfo> forexQuote;

    private List<YieldCurveInfo> yieldCurve;

    private String err;

    public List<ForexQuoteInfo> getForexQuote() {
        return forexQuote;
    }

    public void setForexQuote(List<ForexQuoteInfo> forexQuote) {
        this.forexQuote = forexQuote;
    }

    public List<YieldCurveInfo> getYieldCurve() {
        return yieldCurve;
    }

    public void setYieldCurve(List<YieldCurveInfo> yieldCurve) {
        this.yieldCurve = yieldCurve;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }
}
