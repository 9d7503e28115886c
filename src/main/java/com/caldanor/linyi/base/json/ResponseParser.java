/*
 * Classifies a server response string into one of the numeric result codes listed below,
 * optionally showing a toast for failures meant for the user. parseData looks only for an error
 * object, while parseNewData also reads a state field when no error object is present. Both test
 * first for a blank string, then for an HTML page, then parse JSON through JsonUtils, which
 * returns null instead of throwing, so unparseable input is routed by the null checks.
 */
package com.caldanor.linyi.base.json;

import android.content.Context;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.bean.BaseBean;
import com.caldanor.linyi.base.bean.ErrorResponse;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;

/**
 * 返回码: 90501 空或无法识别, 90502 成功, 90503 返回了HTML页面,
 * 90500 普通错误, 90600 错误码701/702/703, 90700 错误码500
 */
public class ResponseParser {

    private Context context;

    private int mode;

    public ResponseParser(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * Defaults to true, so only the boolean constructor can silence toasts; the other two
     * constructors leave them enabled.
     */
    private boolean toastEnabled = true;

    public ResponseParser(Context context) {
        this.context = context;
    }

    public ResponseParser(Context context, boolean toastEnabled) {
        this.context = context;
        this.toastEnabled = toastEnabled;
    }

    /**
     * @param srcDataStr
     * @return 伴有成功与失败的调用
     */
    public int parseData(String srcDataStr) {
        // Checks run in order: isBlank, then the HTML marker, then JSON. The HTML check must
        // come first, because an HTML page fails to parse and would otherwise be reported as
        // 90502.
        int result;
        //判断是否为空字符串
        if (StringUtils.isBlank(srcDataStr)) {
            result = 90501;
        } else if (srcDataStr.contains("!DOCTYPE html")) {
            // 网络访问错误
            if (toastEnabled) {
                ToastUtil.showShortToast(context, "" + context.getString(R.string.common_error_neterror));
            }
            result = 90503;
        } else {
            ErrorResponse response = JsonUtils.getObject(srcDataStr, ErrorResponse.class);
            if (response != null) {
                if (response.getError() != null) {
                    // Server codes 701, 702 and 703 collapse to 90600 and 500 to 90700, none with
                    // a toast; any other code, including a null one, toasts the server's error
                    // text and yields 90500.
                    if ("500".equals(response.getError().getCode())) {
                        result = 90700;
                    } else if ("703".equals(response.getError().getCode())) {
                        result = 90600;
                    } else if ("701".equals(response.getError().getCode())) {
                        result = 90600;
                    } else if ("702".equals(response.getError().getCode())) {
                        result = 90600;
                    } else {
                        if (toastEnabled) {
                            ToastUtil.showShortToast(context, "" + response.getError().getError());
                        }
                        result = 90500;
                    }
                } else {
                    // A JSON body without an error object counts as success here, whatever else it
                    // contains.
                    result = 90502;
                }
            } else {
                // Non-blank text that getObject cannot parse returns null and also ends here as
                // 90502.
                result = 90502;
            }
        }

        return result;
    }

    /**
     * @param srcDataStr
     * @return 伴有成功与失败的调用, 解析state与error的格式
     */
    public int parseNewData(String srcDataStr) {
        // Unlike parseData, a body without an error object must carry state "1" to count as
        // success.
        int result;

        //判断是否为空字符串
        if (StringUtils.isBlank(srcDataStr)) {
            result = 90501;
        } else if (srcDataStr.contains("!DOCTYPE html")) {
            // 网络访问错误
            if (toastEnabled) {
                ToastUtil.showShortToast(context, "" + context.getString(R.string.common_error_neterror));
            }
            result = 90503;
        } else {
            ErrorResponse response = JsonUtils.getObject(srcDataStr, ErrorResponse.class);
            // 有error结构
            if (response != null) {
                if (response.getError() != null) {
                    if ("500".equals(response.getError().getCode())) {
                        result = 90700;
                    } else if ("703".equals(response.getError().getCode())) {
                        result = 90600;
                    } else if ("701".equals(response.getError().getCode())) {
                        result = 90600;
                    } else if ("702".equals(response.getError().getCode())) {
                        result = 90600;
                    } else {
                        if (toastEnabled) {
                            ToastUtil.showShortToast(context, "" + response.getError().getError());
                        }
                        result = 90500;
                    }
                } else {
                    // 有state结构
                    BaseBean statebean = JsonUtils.getObject(srcDataStr, BaseBean.class);
                    if (statebean != null && statebean.getState() != null) {
                        // State "1" gives 90502, "0" gives 90500 with a toast of the message
                        // field, and any other value, such as "2", gives 90501 with no toast.
                        if ("1".equals(statebean.getState())) {
                            result = 90502;
                        } else if ("0".equals(statebean.getState())) {
                            if (toastEnabled) {
                                ToastUtil.showShortToast(context, "" + statebean.getMessage());
                            }
                            result = 90500;
                        } else {
                            // 无法识别的state
                            result = 90501;
                        }
                    } else {
                        // 返回结构的解析错误
                        result = 90501;
                    }
                }
            } else {
                // 有state结构
                BaseBean statebean = JsonUtils.getObject(srcDataStr, BaseBean.class);
                if (statebean != null && statebean.getState() != null) {
                    if ("1".equals(statebean.getState())) {
                        result = 90502;
                    } else if ("0".equals(statebean.getState())) {
                        if (toastEnabled) {
                            // On this path the toast shows the bean's error field, while the
                            // matching branch above shows its message field.
                            ToastUtil.showShortToast(context, "" + statebean.getError());
                        }
                        result = 90500;
                    } else {
                        // 无法识别的state
                        result = 90501;
                    }
                } else {
                    // 返回结构的解析错误
                    result = 90501;
                }
            }
        }
        return result;
    }
}
