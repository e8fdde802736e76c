/*
 * Builds two error codes, each pairing a fixed code string with a message loaded by resource key;
 * every call returns a new ErrorCode object.
 */
package kd.tmc.md.common.errorcode;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;

/**
 * 市场数据错误码
 */
public class MdErrorCode {

    public static ErrorCode NOT_FILL_YIELDCURVE() {
        return new ErrorCode("NOT_FILL_YIELDCURVE", ResManager.loadKDString("定价规则中该市场和类型的收益率曲线未填写，请检查。",
                "MdErrorCode_0", "tmc-md-business"));
    }

    public static ErrorCode NOT_MATCH_YIELD() {
        return new ErrorCode("NOT_MATCH_YIELD", ResManager.loadKDString("定价规则中没有与该市场和类型匹配的收益率曲线，请检查。",
                "MdErrorCode_1", "tmc-md-business"));
    }
}
