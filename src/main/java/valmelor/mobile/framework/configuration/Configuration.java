package valmelor.mobile.framework.configuration;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The KY settings: the application's manifest meta-data.
 */
public class Configuration {

    private static final Configuration IMPL = new Configuration();

    private Context context;

    public static Configuration impl() {
        return IMPL;
    }

    public void load(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    private Bundle metaData() {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? Bundle.EMPTY : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return Bundle.EMPTY;
        }
    }

    /** The value as text (a number reads back as its digits), or null when absent. */
    public String getString(String key) {
        Object value = metaData().get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** The value as a number, 0 when absent. */
    public int getInt(String key) {
        Object value = metaData().get(key);
        if (value == null) {
            return 0;
        }
        return value instanceof Integer ? (Integer) value : Integer.parseInt(String.valueOf(value));
    }
}
