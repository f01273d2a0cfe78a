/*
 * Keeps two concurrent maps: one from tool type to its PropertyBarProvider, and one from group
 * type to the list of tool types registered under it. registerListener fills both maps.
 * unregisterListener drops the type from its group and drops its provider. removeToolId drops only
 * the group entry, so the provider can still be reached through getListener. getToolNameRes
 * separately maps fixed tool type codes to display-name string resources.
 */
package tools;

import com.zaltero.uiextensions.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ToolTypeRegistry {
    private final ConcurrentHashMap<Integer, PropertyBarProvider> listeners;
    private final ConcurrentHashMap<Integer, List<Integer>> groupsByType;

    public ToolTypeRegistry() {
        this.listeners = new ConcurrentHashMap<>();
        this.groupsByType = new ConcurrentHashMap<>();
    }

    /**
     * Providers are keyed by tool type alone, so registering the same tool type again, or under
     * another group, replaces the earlier provider. The group list holds each type once.
     */
    public void registerListener(int groupType, int toolType, PropertyBarProvider listener) {
        List<Integer> typeList = groupsByType.get(groupType);
        if (typeList == null) {
            typeList = new ArrayList<>();
            groupsByType.put(groupType, typeList);
        }
        if (!typeList.contains(toolType))
            typeList.add(toolType);
        listeners.put(toolType, listener);
    }

    public void unregisterListener(int groupType, int toolType, PropertyBarProvider listener){
        List<Integer> typeList = groupsByType.get(groupType);
        if (typeList==null) return;
        // The Integer cast selects List.remove(Object); with a bare int it would remove by index.
        // The listener argument is never compared, and an unknown group returns before the
        // provider is removed.
        if (typeList.contains(toolType))  typeList.remove((Integer) toolType);
        if (listeners.get(toolType) != null)  listeners.remove(toolType);
    }


    public PropertyBarProvider getListener(int toolType) {
        return listeners.get(toolType);
    }
    public void removeToolId(int groupType, int id){
        List<Integer> typeList = groupsByType.get(groupType);
        if (typeList==null) return;
        if (typeList.contains(id))  typeList.remove((Integer) id);
    }
    /**
     * Each case is an exact match, so the order of cases doesn't matter. Any code not listed, such
     * as 5 or 602, returns 0, which is no resource id.
     */
    public int getToolNameRes(int toolType) {
        return
                toolType == 0 ? R.string.edit_tool_text_type :
                1 == toolType ? R.string.screen_annot_image :
                2 == toolType ? R.string.screen_annot_audio :
                3 == toolType ? R.string.screen_annot_video :
                4 == toolType ? R.string.edit_tool_link_type :
                100 == toolType ? R.string.fx_string_note :
                101 == toolType ? R.string.rv_panel_title_attachment :
                102 == toolType ? R.string.annot_tool_display_name_stamp :
                103 == toolType ? R.string.annot_tool_display_name_typewrite :
                105 == toolType ? R.string.annot_tool_display_name_textbox :
                104 == toolType ? R.string.annot_tool_display_name_callout :
                106 == toolType ? R.string.fx_string_highlight :
                107 == toolType ? R.string.fx_string_underline :
                108 == toolType ? R.string.fx_string_squiggly :
                109 == toolType ? R.string.fx_string_strikeout :
                110 == toolType ? R.string.fx_string_replace_text :
                111 == toolType ? R.string.fx_string_insert_text :
                112 == toolType ? R.string.fx_string_area_highlight :
                113 == toolType ? R.string.fx_distance :
                114 == toolType ? R.string.comment_tool_image_type :
                200 == toolType ? R.string.fx_string_pencil :
                201 == toolType ? R.string.drawing_tool_highlighter_type :
                202 == toolType ? R.string.fx_string_eraser :
                203 == toolType ? R.string.fx_string_rectangle :
                204 == toolType ? R.string.fx_string_oval :
                205 == toolType ? R.string.fx_string_line :
                206 == toolType ? R.string.fx_string_arrow :
                208 == toolType ? R.string.fx_string_polygon :
                207 == toolType ? R.string.fx_string_polyLine :
                209 == toolType ? R.string.drawing_tool_cloud_type :
                300 == toolType ? R.string.form_tool_text_type :
                301 == toolType ? R.string.form_tool_check_type :
                302 == toolType ? R.string.form_tool_radio_type :
                303 == toolType ? R.string.form_tool_combo_type :
                304 == toolType ? R.string.form_tool_list_type :
                305 == toolType ? R.string.form_tool_signature_type :
                306 == toolType ? R.string.form_tool_image_type :
                600 == toolType ? R.string.fx_string_redaction :
                601 == toolType ? R.string.menu_more_file_encryption :
                603 == toolType ? R.string.menu_more_item_trust_certificate :
                0;

    }

    /**
     * Returns the registry's own list rather than a copy, so changes made by the caller alter the
     * group. Returns null when the group was never registered.
     */
    public List<Integer> getToolIds(int id) {

        return groupsByType.get(id);
    }
}
