package valmelor.mobile.framework.http.bean;

/** Answer of index/login: the KY account. */
public class BeanUser extends Bean {

    public String userid;
    public String username;
    public String token;
}
