/*
 * Adds a customText flag to the shared text style config, read from the same JSON sub-object after
 * the base parse. If that sub-object is missing, both steps print the exception and leave the
 * fields unchanged.
 */
package com.zaltero.uiextensions.config.uisettings.form.field;

import com.zaltero.uiextensions.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ComboBoxConfig extends BaseFieldConfig {

    public boolean customText = false;

    @Override
    public void parseConfig(JSONObject jsonObject, String configName) {
        super.parseConfig(jsonObject, configName);
        try {
            JSONObject config = jsonObject.getJSONObject(configName);
            if (config.has("customText")) {
                customText = JsonUtil.getBoolean(config, "customText", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
