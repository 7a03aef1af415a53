package valmelor.mobile.framework.http.bean;

/**
 * A KY server answer: code 0 is success, otherwise msg tells why not.
 */
public class Bean {

    public int code = -1;
    public String msg;

    public boolean isSuccess() {
        return code == 0;
    }
}
