/*
 * Decides whether a list of ad rules matches the given view and click counts. Each rule compares
 * one count with its value using a condition such as "ge" or "lt", and then folds in its child
 * rules recursively. Results are combined strictly left to right with each later rule's "and"/"or"
 * type, without precedence. Evaluation stops early once the next rule cannot change the result.
 */
package app.common2;

import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;

import dandelion.com.oray.dandelion.bean.NewAdvertiseBean;

import java.util.List;

public class RuleUtil {
    /**
     * Example: rules [views ge 3] and [or clicks gt 0] with viewNum 5. The first rule gives true,
     * the "or" can no longer change it, so the loop stops and returns true. A null or empty list
     * returns false.
     */
    public static boolean matchRules(List<NewAdvertiseBean.AdvertiseRule> rules, int viewNum, int clickNum) {
        boolean result = false;
        for (int i = 0; rules != null && i < rules.size(); i++) {
            NewAdvertiseBean.AdvertiseRule rule = rules.get(i);
            if (rule != null) {
                boolean ruleAndAllChildResult = calculateRuleAndChild(rule, viewNum, clickNum);
                if (i > 0) {
                    String type = rule.getType();
                    // An empty type on a later rule stops the loop, so no rule after it is
                    // evaluated.
                    if (!adjustForLogicType(result, type)) {
                        break;
                    }
                    result = combineLogic(result, type, ruleAndAllChildResult);
                } else {
                    result = ruleAndAllChildResult;
                }
            }
        }
        LogUtils.e("RuleUtil", "is match rule result is " + result);
        return result;
    }

    /**
     * The rule's own comparison is the starting value. Its children are then folded in order, and
     * each child's subtree is evaluated in full before it is combined.
     */
    public static boolean calculateRuleAndChild(NewAdvertiseBean.AdvertiseRule rule, int viewNum, int clickNum) {
        int num = selectColumnValue(rule.getColumn(), viewNum, clickNum);
        LogUtils.e("RuleUtil", "calculateRuleAndChild num is " + num);
        // The rule's value string is parsed to an int by StringUtils2.parseInteger.
        int value = StringUtils2.parseInteger(rule.getValue());
        boolean result = compareNumbers(num, rule.getCondition(), value);
        List<NewAdvertiseBean.AdvertiseRule> child = rule.getChild();
        for (int j = 0; child != null && j < child.size(); j++) {
            NewAdvertiseBean.AdvertiseRule subRule = child.get(j);
            if (subRule != null) {
                String subType = subRule.getType();
                if (!adjustForLogicType(result, subType)) {
                    break;
                }
                boolean subResult = calculateRuleAndChild(subRule, viewNum, clickNum);
                result = combineLogic(result, subType, subResult);
            }
        }
        return result;
    }

    /**
     * An empty condition never matches, while an unknown non-empty condition always matches.
     */
    public static boolean compareNumbers(int num1, String condition, int num2) {
        if (TextUtils.isEmpty(condition)) {
            return false;
        }
        boolean result;
        switch (condition) {
            case "ge":
                result = num1 >= num2;
                break;
            case "eq":
                result = num1 == num2;
                break;
            case "gt":
                result = num1 > num2;
                break;
            case "lt":
                result = num1 < num2;
                break;
            case "le":
                result = num1 <= num2;
                break;
            default:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Any column other than the two known names is compared as 0.
     */
    public static int selectColumnValue(String column, int viewNum, int clickNum) {
        switch (column) {
            case "views_num":
                return viewNum;
            case "clicks_num":
                return clickNum;
            default:
                return 0;
        }
    }

    // Whether evaluating the next rule can still change the result
    public static boolean adjustForLogicType(boolean currentResult, String logicType) {
        if (TextUtils.isEmpty(logicType)) {
            return false;
        }
        boolean adjustedResult;
        switch (logicType) {
            case "or":
                adjustedResult = !currentResult;
                break;
            case "and":
                adjustedResult = currentResult;
                break;
            default:
                // An unknown type lets evaluation continue, and combineLogic then keeps the
                // current result unchanged.
                adjustedResult = true;
                break;
        }
        return adjustedResult;
    }

    public static boolean combineLogic(boolean currentResult, String logicType, boolean subResultIn) {
        // An empty type or an unknown type returns the current result, so the new rule is ignored.
        if (TextUtils.isEmpty(logicType)) {
            return currentResult;
        }
        boolean combinedResult;
        switch (logicType) {
            case "and":
                combinedResult = currentResult && subResultIn;
                break;
            case "or":
                combinedResult = currentResult || subResultIn;
                break;
            default:
                combinedResult = currentResult;
                break;
        }
        return combinedResult;
    }
}
