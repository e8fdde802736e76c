// Stand-in for the Kingdee Cosmic platform's OperationResult: what an operation returns, here its validators' warnings.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {

    private final List<String> warnings = new ArrayList<>();

    public List<String> getWarnings() {
        return warnings;
    }
}
