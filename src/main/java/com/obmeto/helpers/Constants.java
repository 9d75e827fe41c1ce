/*
 * Holds string settings in one lazily created shared instance, read by key with getValue and
 * written with putValue.
 */
package com.obmeto.helpers;

import java.util.HashMap;

public class Constants {

    private static Constants ourInstance;
    HashMap<String, String> settings = new HashMap<>();

    public static Constants getInstance() {
        if (ourInstance == null) {
            ourInstance = new Constants();
        }
        return ourInstance;
    }

    private Constants() {

    }

    /**
     * Replaces any existing value for the key; returns false only if the put throws.
     */
    public boolean putValue(String key, String value){
        boolean result = true;
        try{
            settings.put(key, value);
        }catch (Exception e){
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Returns null for a key never stored.
     */
    public String getValue(String key){
        return settings.get(key);
    }

}
