package valmelor.mobile.framework.http.bean;

/** Answer of index/pay: the KY order. */
public class BeanPay extends Bean {

    public String orderid;
}
