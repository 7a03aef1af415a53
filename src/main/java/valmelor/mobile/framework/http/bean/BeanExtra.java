package valmelor.mobile.framework.http.bean;

/** Answer of index/updateRole. */
public class BeanExtra extends Bean {
}
