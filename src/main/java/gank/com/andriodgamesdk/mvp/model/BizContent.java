/*
 * Plain Alipay order attributes kept as public string fields, read and written directly without
 * accessors.
 */
package gank.com.andriodgamesdk.mvp.model;

/***  支付宝属性***/
public class BizContent {
    public String product_code; //销售产品
    public String total_amount; //金额
    public String out_trade_no; //订单号
    public String subject;
    public String body;
    public String timeout_express;//超时
}
