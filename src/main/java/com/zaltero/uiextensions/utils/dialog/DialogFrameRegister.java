package com.zaltero.uiextensions.utils.dialog;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Static registry keyed by activity class name. Instances of the same class share one entry and
 * one configurator.
 */
public class DialogFrameRegister {
    private static final Map configurators = new HashMap();

    public static DialogConfigurator getConfigurator(String str) {
        // Null and empty names are never keys, so null is returned without a lookup.
        if (str == null || str.equals("")) {
            return null;
        }
        return (DialogConfigurator) configurators.get(str);
    }

    public static boolean isRegistered(Activity activity) {
        if (activity == null) {
            return false;
        }
        return configurators.containsKey(activity.getClass().getName());
    }

    public static void register(Activity activity) {
        if (activity == null) {
            return;
        }
        String name = activity.getClass().getName();
        // Only the first registration per class creates a configurator. Later instances keep the
        // first activity until it is unregistered.
        if (configurators.get(name) == null) {
            configurators.put(name, new DialogConfigurator(activity));
        }
    }

    /**
     * Releases the configurator and removes its entry, so the next register for the class creates
     * a new one.
     */
    public static void unregister(Activity activity) {
        if (activity == null) {
            return;
        }
        DialogConfigurator configurator = (DialogConfigurator) configurators.remove(activity.getClass().getName());
        if (configurator != null) {
            configurator.release();
        }
    }

    public static DialogConfigurator getConfigurator(Activity activity) {
        if (activity == null) {
            return null;
        }
        return (DialogConfigurator) configurators.get(activity.getClass().getName());
    }
}
