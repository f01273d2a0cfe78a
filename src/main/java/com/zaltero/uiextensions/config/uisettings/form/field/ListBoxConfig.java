/*
 * Adds a multipleSelection flag to the shared text style config. The base text keys are parsed
 * first, then the flag is read from the same named sub-object only when present; otherwise it
 * keeps its current value.
 */
package com.zaltero.uiextensions.config.uisettings.form.field;

import com.zaltero.uiextensions.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ListBoxConfig extends BaseFieldConfig {

    public boolean multipleSelection = false;

    @Override
    public void parseConfig(JSONObject jsonObject, String configName) {
        super.parseConfig(jsonObject, configName);

        try {
            JSONObject config = jsonObject.getJSONObject(configName);
            if (config.has("multipleSelection")) {
                multipleSelection = JsonUtil.getBoolean(config, "multipleSelection", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
