package gank.com.andriodgamesdk.mvp.model;

//ali支付信息
public class AlipayRes {
    
}
