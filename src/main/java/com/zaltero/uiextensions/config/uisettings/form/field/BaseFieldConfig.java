/*
 * Holds a form field's text style (size, color and font face). parseConfig overwrites each value
 * from a named sub-object of a JSON config, but only for keys present there. Subclasses run this
 * step first and then read their own keys.
 */
package com.zaltero.uiextensions.config.uisettings.form.field;

import com.zaltero.uiextensions.utils.JsonUtil;

import propertybar.PropertyBar;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFieldConfig {

    private static final int defaultTextColor = PropertyBar.colors[6];

    public int textSize = 0;
    public int textColor = defaultTextColor;
    public String textFace = "Courier";

    public void parseConfig(JSONObject jsonObject, String configName) {
        try {
            // getJSONObject throws when configName is absent or not an object; the exception is
            // printed and every field keeps its current value.
            JSONObject config = jsonObject.getJSONObject(configName);
            if (config.has("textColor")) {
                textColor = JsonUtil.parseColorString(config, "textColor", defaultTextColor);
            }
            if (config.has("textFace")) {
                textFace = JsonUtil.getString(config, "textFace", "Courier");
            }
            if (config.has("textSize")) {
                textSize = JsonUtil.getInt(config, "textSize", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
