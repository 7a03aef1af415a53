package valmelor.mobile.framework.http.bean;

/** Answer of index/updategame. */
public class BeanUpdate extends Bean {
}
