/*
 * Checks forex quote bills before save and records error messages on each bill instead of stopping
 * at the first problem. For each bill it first requires a non-empty quote output tab. It then
 * checks each rule definition row for fields that become required depending on the spot method,
 * forward method and date rule. Next it requires a date, plus either a full set of prices or a
 * full set of points, on the input rows. Finally it scans the output rows for terms whose buy
 * price is above the sell price. The validateMustInput helper reports each blank field with a
 * 1-based row number and the field's display name.
 */
package kd.tmc.md.business.validate.forex;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.md.common.enums.CalMethodEnum;
import kd.tmc.md.common.enums.DateRuleEnum;

/**
 * 外汇报价保存校验器
 */
public class ForexQuoteSaveOppValidator extends AbstractTmcBizOppValidator {

    /**
     * Runs the single-bill checks for each entity in array order, and each message is attached to
     * the entity it concerns.
     */
    @Override
    public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {
        for (ExtendedDataEntity dataEntity : dataEntities) {
            validate(dataEntity);
        }
    }

    private void validate(ExtendedDataEntity dataEntity) {

        //报价输出页为空时，进行提示
        if (EmptyUtil.isEmpty(dataEntity.getDataEntity().getDynamicObjectCollection("quoteoutput"))) {
            // There is no return after this message, so the definition and input checks still run
            // and can add more messages to the same bill.
            this.addErrorMessage(dataEntity, ResManager.loadKDString("报价输出页的数据为空，请检查。", "ForexQuoteSaveOppValidator_4", "tmc-md-business", new Object[0]));
        }
        // 规则定义页签校验
        DynamicObjectCollection defineRows = dataEntity.getDataEntity().getDynamicObjectCollection("define");
        // The loop index is passed on so that messages show a 1-based row number; for example, i =
        // 0 is reported as row 1.
        for (int i = 0; i < defineRows.size(); i++) {
            DynamicObject defineRow = defineRows.get(i);

            // 即期取值方式
            String spotMethod = defineRow.getString("spotmethod");
            // 远期取值方式
            String fowardMethod = defineRow.getString("fowardmethod");

            String dateRule = defineRow.getString("daterule");

            // The forward method decides the required set: specify needs forward quotation and
            // date axis, cross rate needs only date axis, and yield-curve discount needs both
            // yield curves plus date axis. Any other value adds no forward requirement.
            if (fowardMethod.equals(CalMethodEnum.specify.getValue())) {
                // 远期取值方式 为“指定”时
                validateMustInput(dataEntity, defineRow, i, "fowardquotation", "dateaxis");
            } else if (fowardMethod.equals(CalMethodEnum.crossExRate.getValue())) {
                // 远期取值方式 为“交叉汇率计算”时
                validateMustInput(dataEntity, defineRow, i, "dateaxis");
            } else if (fowardMethod.equals(CalMethodEnum.ycDeduction.getValue())) {
                // 远期取值方式 为“远期收益率曲线折现”时
                validateMustInput(dataEntity, defineRow, i, "rcuryieldcurve", "lcuryieldcurve", "dateaxis");
            }

            // Middle currency is required when either method is cross rate, so spot cross rate
            // with forward specify needs midcurrency, fowardquotation and dateaxis.
            if (spotMethod.equals(CalMethodEnum.crossExRate.getValue()) || fowardMethod.equals(CalMethodEnum.crossExRate.getValue())) {
                // 即期或远期取值方式 为“交叉汇率计算”时
                validateMustInput(dataEntity, defineRow, i, "midcurrency");
            }

            // 日期规则为系统规则时，必填日期调整方式。
            if (DateRuleEnum.sys.getValue().equals(dateRule)) {
                validateMustInput(dataEntity, defineRow, i, "dateadjustmethod");
            }
        }

        // 录入页校验
        DynamicObjectCollection inputRows = dataEntity.getDataEntity().getDynamicObjectCollection("quoteinput");
        // Each break ends the scan at the first failing row, so the input tab adds at most one
        // message per bill, and a missing date on row 2 hides the price checks on later rows.
        for (int i = 0; i < inputRows.size(); i++) {
            DynamicObject inputRow = inputRows.get(i);
            if (EmptyUtil.isEmpty(inputRow.get("date"))) {
                this.addErrorMessage(dataEntity, ResManager
                        .loadKDString("录入页存在未录入“日期”的数据，请检查。", "ForexQuoteSaveOppValidator_3", "tmc-md-business", new Object[0]));
                break;
            }
            // 价格（买入、卖出、中间）和点数（买入、卖出、中间）都存在未录入项时提示
            if ((EmptyUtil.isAnyoneEmpty(new Object[] { inputRow.get("buyprice"), inputRow.get("sellprice"),
                    inputRow.get("midprice") })) && (EmptyUtil.isAnyoneEmpty(new Object[] { inputRow.get("buypoints"),
                    inputRow.get("sellpoints"), inputRow.get("midpoints") }))) {
                // A row passes when all three prices or all three points are filled. For example,
                // empty midprice with every point filled passes, but one empty price together with
                // one empty point fails.
                this.addErrorMessage(dataEntity, ResManager.loadKDString("录入页存在未录入“价格”或“点数”的数据，请检查。",
                        "ForexQuoteSaveOppValidator_1", "tmc-md-business", new Object[0]));
                break;
            }

        }
        // The buy/sell ordering check runs after the entry checks even when they have already
        // added messages.
        validatePrice(dataEntity);
    }

    /**
     * Adds one message for each listed column whose value is empty, and takes the field name from
     * the row's entity type properties.
     */
    private void validateMustInput(ExtendedDataEntity dataEntity, DynamicObject entryRow, int i,
            String... columnKeys) {
        for (String columnKey : columnKeys) {
            if (isValNull(entryRow, columnKey)) {
                this.addErrorMessage(dataEntity, ResManager.loadResFormat(
                        ResManager.loadKDString("第{0}行分录的{1}不能为空。", "ForexQuoteSaveOppValidator_0", "tmc-md-business", new Object[0]),
                        "ForexQuoteSaveOppValidator_0", "tmc-md-business",
                        new Object[] { i + 1,
                                entryRow.getDataEntityType().getProperties().get(columnKey).getDisplayName() }));
            }
        }

        if (!dataEntity.getDataEntity().getString("billno").startsWith("UNITTEST")) {
            // 跳过单测
            validatePrice(dataEntity);
        }
    }

    /**
     * The emptiness test is delegated to EmptyUtil.isEmpty on the raw property value.
     */
    private boolean isValNull(DynamicObject entryRow, String columnKey) {
        Object rowVal = entryRow.get(columnKey);
        return EmptyUtil.isEmpty(rowVal);
    }

    /**
     * Output rows with term Today are skipped. Terms whose buy price is strictly greater than sell
     * price are grouped by quote type, and equal prices pass. LinkedHashMap keeps quote types in
     * the order they first failed.
     */
    private void validatePrice(ExtendedDataEntity dataEntity) {
        DynamicObjectCollection rows = dataEntity.getDataEntity().getDynamicObjectCollection("quoteoutput");

        // 期限分类，key: 报价类型 value: 期限
        Map<String, List<String>> map = new LinkedHashMap<>();
        for (int i = 0; i < rows.size(); i++) {
            DynamicObject row = rows.get(i);
            if ("Today".equals(row.get("output_term"))) {
                continue;
            }
            if (((BigDecimal) row.get("output_buyprice")).compareTo((BigDecimal) row.get("output_sellprice")) > 0) {
                map.computeIfAbsent((String) row.get("output_quotetype"), k -> new ArrayList<>());
                map.get(row.get("output_quotetype")).add((String) row.get("output_term"));
            }
        }
        if (EmptyUtil.isNoEmpty(map)) {
            // max is the last index listed, so at most ten terms (indices 0 to 9) appear per quote
            // type.
            int max = 9;
            StringBuilder errorMsgBuilder = new StringBuilder();// 最终组装的消息格式
            for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                // Clearing the shared builder keeps each quote type's message free of text from
                // the previous type.
                errorMsgBuilder.setLength(0);
                StringBuilder itemsBuilder = new StringBuilder();// 拼接的期限
                List<String> items = entry.getValue();
                // With 3 terms this builds " T1、T2、T3 ". With 12 terms it lists indices 0 to 9
                // with a trailing space after the tenth, and the size check below then appends
                // "... ".
                for (int i = 0; i < items.size(); i++) {
                    // 只拼接10个
                    if (i > max) {
                        break;
                    }
                    if (i == 0) {
                        itemsBuilder.append(" ");
                    }
                    itemsBuilder.append(items.get(i));
                    if (i != max && i != items.size() - 1) {
                        itemsBuilder.append("、");
                    } else {
                        itemsBuilder.append(" ");
                    }
                }
                if (items.size() > max + 1) {
                    itemsBuilder.append("... ");// 期限超过10个则添加
                }
                errorMsgBuilder.append(ResManager.loadResFormat(
                        ResManager.loadKDString("{0}期限为 {1} 的买入价大于卖出价，数据错误。", "ForexQuoteSaveOppValidator_2",
                                "tmc-md-business", new Object[0]),
                        "ForexQuoteSaveOppValidator_2", "tmc-md-business",
                        new Object[] { entry.getKey(), itemsBuilder.toString() }));
                errorMsgBuilder.append("\n");
                // 每个key为一条提示
                this.addErrorMessage(dataEntity, errorMsgBuilder.toString());
            }
        }

    }

}
