/*
 * Builds the add-tools toolbar: it assembles groups of tool items under keys 0 to 4 from the
 * ToolTypeRegistry, wires the bar's more item to open an AddedToolsDialog over those groups, and
 * enables or disables each bar item from document and permission state. Group data lives in
 * toolItemsByType and addToolsBeans. It is filled by initToolData, which also runs lazily on the
 * first more-item click, or by setAddToolsBeans from outside. autoShowDragItem must run before the
 * more item does anything, because only it attaches the click listener. When the dialog closes
 * with changes, the bar rebuilds its items and asks dragToolBar to lay out again.
 */
package com.zaltero.uiextensions.controls.toolbar.drag;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.zaltero.uiextensions.DocumentManager;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.annots.stamp.StampUtil;
import com.zaltero.uiextensions.config.ConfigUtils;
import com.zaltero.uiextensions.controls.dialog.MatchDialog;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolProperty;
import com.zaltero.uiextensions.controls.toolbar.UIToolView;
import com.zaltero.uiextensions.controls.toolbar.drag.addtools.AddedToolsDialog;
import com.zaltero.uiextensions.controls.toolbar.impl.NamedToolProvider;
import com.zaltero.uiextensions.controls.toolbar.impl.ToolItemView;
import com.zaltero.uiextensions.pdfreader.AddToolsBean;
import com.zaltero.uiextensions.security.standard.PasswordModule;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;

import stamps.StampItemBase;
import tools.PropertyBarProvider;
import tools.ToolTypeRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AddToolsBarLayout extends DragToolBarLayout {

    /**
     * Created anew on every more-item click and set to null only by dismissAddToolsDialog; the
     * dismiss listener reads it to check isModified.
     */
    private AddedToolsDialog addToolsDialog;
    /**
     * Null until initToolData or setAddToolsBeans runs; the click handler treats null as the
     * signal to build the default groups.
     */
    private SparseArray toolItemsByType;// tool item lists keyed by tools type
    /**
     * Groups in the order they were added: initToolData fills it as text, edit, drawing and form,
     * then protect on tablets, while setAddToolsBeans replaces it with the caller's list.
     */
    private List addToolsBeans;

    /**
     * Kept across calls and never cleared, so the contains checks in initProtectTools stop
     * repeated calls from adding the same id twice.
     */
    private List protectToolIds = new ArrayList<>();
    /**
     * Read only when initMoreItem runs, so it must be set before autoShowDragItem to affect the
     * more item.
     */
    private boolean addToolsEnabled = true;

    public AddToolsBarLayout(Context context, int barPosition, UIExtensionsManager uiExtensionsManager, UIDragToolBar dragToolBar) {
        super(context, barPosition, false, uiExtensionsManager, dragToolBar);
    }

    @Override
    void initViews(Context context, int barPosition, UIDragToolBar dragToolBar) {
        super.initViews(context, barPosition, dragToolBar);
    }

    @Override
    public void autoShowDragItem(List centerItems) {
        super.autoShowDragItem(centerItems);
        setSignatureItemVisible(true);
        setMultiSelectItemVisible(true);
        setPropertyItemVisible(true);
        setMoreItemVisible(true);
        if (AppDisplay.isPad()) {
            setFeatureItemVisible(true);
        }
        initMoreItem(centerItems);
    }

    public void setAddToolsEnabled(boolean enabled) {
        this.addToolsEnabled = enabled;
    }

    /**
     * Clears the reference only when the dialog is showing; a dialog that was created but already
     * closed keeps its reference until the next click replaces it.
     */
    public void dismissAddToolsDialog() {
        if (addToolsDialog != null && addToolsDialog.isShowing()) {
            addToolsDialog.dismiss();
            addToolsDialog = null;
        }
    }

    public List getAddToolsBeans() {
        return addToolsBeans;
    }

    /**
     * Rebuilds each group's items from the registry rather than reusing the caller's views. Each
     * source bean keeps only its type and property and gets a fresh ToolItemView from its type's
     * provider, tinted with the property color. Null beans and types with no provider are dropped.
     * Unlike addToolGroup, items built here get no view id from setItemIdForType. Groups already
     * in toolItemsByType are kept unless a group with the same key replaces them.
     */
    public void setAddToolsBeans(List groups) {
        this.addToolsBeans = groups;
        if (groups != null) {
            Iterator groupItr = groups.iterator();
            while (groupItr.hasNext()) {
                AddToolsBean bean = (AddToolsBean) groupItr.next();
                List toolsOfType = bean.toolItems;
                List toolBeans = new ArrayList<>();
                Iterator toolItr = toolsOfType.iterator();
                while (toolItr.hasNext()) {
                    ToolItemBean sourceBean = (ToolItemBean) toolItr.next();
                    ToolItemBean itemBean;
                    if (sourceBean == null) {
                        continue;
                    }
                    int type = sourceBean.type;
                    ToolTypeRegistry toolsManager = toolsHost.getToolsManager();
                    PropertyBarProvider provider = toolsManager.getListener(type);
                    if (provider == null) {
                        continue;
                    }

                    itemBean = new ToolItemBean();
                    itemBean.type = type;
                    // A NamedToolProvider supplies its own name; every other type takes the
                    // registry's string resource for that type.
                    if (provider instanceof NamedToolProvider) {
                        itemBean.name = ((NamedToolProvider) provider).getName(0);
                    } else {
                        itemBean.name = AppResource.getString(context, toolsManager.getToolNameRes(type));
                    }
                    itemBean.property = sourceBean.property;

                    ToolItemView itemView = provider.getToolItem(type);
                    itemView.setTag(type);
                    itemBean.toolItem = itemView;

                    ToolProperty property = itemBean.property;
                    if (property != null) {
                        itemView.setColor(property.color);
                    }
                    toolBeans.add(itemBean);
                }

                if (toolItemsByType == null) {
                    toolItemsByType = new SparseArray<>();
                }
                // SparseArray.append behaves like put when the key is not larger than the current
                // largest key, so a repeated toolsType overwrites the earlier list.
                toolItemsByType.append(bean.toolsType, toolBeans);
            }
        }
    }

    /**
     * Returns null both when no group data exists yet and when the group key is absent.
     */
    private List getToolsByType(int type) {
        if (toolItemsByType != null) {
            return (List)toolItemsByType.get(type);
        }
        return null;
    }

    @Override
    public List getToolTypes(ToolTypeRegistry toolsManager) {
        List types = toolsManager.getToolIds(0);
        if (types != null) {// keep only the default tools, in a fixed order
            SparseIntArray typeDistribute = new SparseIntArray();
            Iterator iterator = types.iterator();
            while (iterator.hasNext()) {
                int type = (int)iterator.next();
                if (type == 100) {
                    typeDistribute.put(10000, type);
                } else if (type == 106) {
                    typeDistribute.put(20000, type);
                } else if (type == 103) {
                    typeDistribute.put(30000, type);
                } else if (type == 200) {
                    typeDistribute.put(40000, type);
                } else if (type == 202) {
                    typeDistribute.put(50000, type);
                } else if (type == 0) {
                    typeDistribute.put(60000, type);
                } else if (type == 1) {
                    typeDistribute.put(70000, type);
                }
            }

            types = new ArrayList();
            for (int i = 0; i < typeDistribute.size(); i++) {
                int type = typeDistribute.valueAt(i);
                types.add(type);
            }
        }
        return types;
    }

    /**
     * Toolbar position 0 gives bar position 0; any other position gives 1.
     */
    public static AddToolsBarLayout create(Context context, UIExtensionsManager uiExtensionsManager, UIDragToolBar dragToolBar) {
        AddToolsBarLayout layout;

        switch (dragToolBar.getToolBarPosition()) {
            case 0:
                layout = new AddToolsBarLayout(context, 0, uiExtensionsManager, dragToolBar);
                break;
            default:
                layout = new AddToolsBarLayout(context, 1, uiExtensionsManager, dragToolBar);
                break;
        }

        return layout;
    }

    /**
     * Discards any existing group data, including groups supplied through setAddToolsBeans, and
     * rebuilds the default groups under keys 0 to 3, plus key 4 on tablets. Both collections must
     * be created here first because addToolGroup appends to them without null checks.
     */
    public void initToolData() {
        toolItemsByType = new SparseArray<>();
        addToolsBeans = new ArrayList<>();
        initTextTools();
        initEditToolItems();
        initDrawingTools();
        initFormTools();
        if (AppDisplay.isPad()) {
            initProtectTools();
        }
    }

    private void initTextTools() {
        int[] textTools = new int[]{0, 1, 2, 3, 4};
        addToolGroup(0, textTools);
    }

    private void initEditToolItems() {
        int[] editTools = new int[]{100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114};
        addToolGroup(1, editTools);
    }

    private void initDrawingTools() {
        int[] drawTools = new int[]{200, 201, 202, 203, 204, 205, 206, 207, 208, 209};
        addToolGroup(2, drawTools);
    }

    private void initFormTools() {
        int[] formTools = new int[]{300, 301, 302, 303, 304, 305, 306};
        addToolGroup(3, formTools);
    }

    /**
     * Merges 600, 601 and 603 into protectToolIds and sorts them so the group is ascending. It
     * then copies them into an int array and adds the result as group 4. On a repeat call from the
     * click handler the id list stays at three entries.
     */
    private void initProtectTools() {
        if(!protectToolIds.contains(600))  protectToolIds.add(600);
        if(!protectToolIds.contains(601))  protectToolIds.add(601);
        if(!protectToolIds.contains(603)) protectToolIds.add(603);
        Collections.sort(protectToolIds);

        int[] protectTools = new int[protectToolIds.size()];

        for (int index = 0; index < protectToolIds.size(); index++) {
            // Each element of the raw list is an Integer that is unboxed here.
            protectTools[index] = (int) protectToolIds.get(index);
        }
        addToolGroup(4, protectTools);
    }

    /**
     * Builds one bean per type that has a registered provider. Each bean is named, takes its
     * default property from ConfigUtils.config2ToolBean, has its view tinted with that property's
     * color and gets a fixed view id. Types without a provider are skipped, so a group can end up
     * empty and is still stored under toolsType and added to addToolsBeans.
     */
    private void addToolGroup(int toolsType, int[] toolArray) {
        List toolBeans = new ArrayList<>();

        for (int type : toolArray) {
            ToolItemBean itemBean;
            ToolTypeRegistry toolsManager = toolsHost.getToolsManager();
            PropertyBarProvider provider = toolsManager.getListener(type);
            if (provider == null) {
                continue;
            }

            itemBean = new ToolItemBean();
            itemBean.type = type;
            if (provider instanceof NamedToolProvider) {
                itemBean.name = ((NamedToolProvider) provider).getName(0);
            } else {
                itemBean.name = AppResource.getString(context, toolsManager.getToolNameRes(type));
            }
            itemBean.property = ConfigUtils.config2ToolBean(uiExtensionsManager, type);

            ToolItemView itemView = provider.getToolItem(type);
            // The type becomes the view tag, and setEnabled later switches on item.getTag() to
            // choose each item's rule.
            itemView.setTag(type);
            itemBean.toolItem = itemView;

            ToolProperty property = itemBean.property;
            if (property != null) {
                itemView.setColor(property.color);
            }
            toolBeans.add(itemBean);
            setItemIdForType(itemBean.toolItem, type);
        }
        toolItemsByType.append(toolsType, toolBeans);

        AddToolsBean bean = new AddToolsBean();
        bean.toolsType = toolsType;
        bean.toolItems = toolBeans;
        addToolsBeans.add(bean);
    }

    /**
     * Gives each listed tool type a fixed resource id; types outside the listed cases keep
     * whatever id the view already had.
     */
    private void setItemIdForType(IBaseItem item, int type) {
        switch (type) {
            /** Edit tools **/
            case 0:
                item.setId(R.id.id_at_edit_toolbar_text);
                break;
            case 1:
                item.setId(R.id.id_at_edit_toolbar_image);
                break;
            case 2:
                item.setId(R.id.id_at_edit_toolbar_audio);
                break;
            case 3:
                item.setId(R.id.id_at_edit_toolbar_video);
                break;
            case 4:
                item.setId(R.id.id_at_edit_toolbar_link);
                break;
            /** Comment tools **/
            case 100:
                item.setId(R.id.id_comment_Note);
                break;
            case 101:
                item.setId(R.id.id_comment_Attachments);
                break;
            case 102:
                item.setId(R.id.id_comment_Stamp);
                break;
            case 103:
                item.setId(R.id.id_comment_Typewriter);
                break;
            case 104:
                item.setId(R.id.id_comment_Callout);
                break;
            case 105:
                item.setId(R.id.id_comment_Textbox);
                break;
            case 106:
                item.setId(R.id.id_comment_Highlight);
                break;
            case 107:
                item.setId(R.id.id_comment_Underline);
                break;
            case 108:
                item.setId(R.id.id_comment_Squiggly);
                break;
            case 109:
                item.setId(R.id.id_comment_Strikeout);
                break;
            case 110:
                item.setId(R.id.id_comment_Replace_Text);
                break;
            case 111:
                item.setId(R.id.id_comment_Insert_Text);
                break;
            case 112:
                item.setId(R.id.id_comment_Area_Highlight);
                break;
            case 113:
                item.setId(R.id.id_comment_Measure);
                break;
            case 114:
                item.setId(R.id.id_comment_Image_Annotation);
                break;
            /** Drawing tools **/
            case 200:
                item.setId(R.id.id_at_drawing_toolbar_pencil);
                break;
            case 201:
                item.setId(R.id.id_at_drawing_toolbar_highlight);
                break;
            case 202:
                item.setId(R.id.id_at_drawing_toolbar_eraser);
                break;
            case 203:
                item.setId(R.id.id_at_drawing_toolbar_rectangle);
                break;
            case 204:
                item.setId(R.id.id_at_drawing_toolbar_oval);
                break;
            case 205:
                item.setId(R.id.id_at_drawing_toolbar_line);
                break;
            case 206:
                item.setId(R.id.id_at_drawing_toolbar_arrow);
                break;
            case 207:
                item.setId(R.id.id_at_drawing_toolbar_polyline);
                break;
            case 208:
                item.setId(R.id.id_at_drawing_toolbar_polygon);
                break;
            case 209:
                item.setId(R.id.id_at_drawing_toolbar_cloud);
                break;
            /** Form tools **/
            case 300:
                item.setId(R.id.id_at_form_toolbar_textfield);
                break;
            case 301:
                item.setId(R.id.id_at_form_toolbar_checkbox);
                break;
            case 302:
                item.setId(R.id.id_at_form_toolbar_radiobutton);
                break;
            case 303:
                item.setId(R.id.id_at_form_toolbar_combobox);
                break;
            case 304:
                item.setId(R.id.id_at_form_toolbar_listbox);
                break;
            case 305:
                item.setId(R.id.id_at_form_toolbar_signaturefield);
                break;
            case 306:
                item.setId(R.id.id_at_form_toolbar_imagefield);
                break;
            /** Protect tools **/
            case 600:
                item.setId(R.id.add_tools_protect_toolbar_1);
                break;
            case 601:
                item.setId(R.id.add_tools_protect_toolbar_2);
                break;
            case 602:
                item.setId(R.id.add_tools_protect_toolbar_6);
                break;
            case 603:
                item.setId(R.id.add_tools_protect_toolbar_3);
                break;
            case 604:
                item.setId(R.id.add_tools_protect_toolbar_4);
                break;
            case 605:
                item.setId(R.id.add_tools_protect_toolbar_5);
                break;
            case 606:
                item.setId(R.id.add_tools_protect_toolbar_7);
                break;
            case 607:
                item.setId(R.id.add_tools_protect_toolbar_8);
                break;
        }
    }

    /**
     * Returns at once when add tools are disabled, leaving the more item without a click listener.
     * Otherwise the more item goes to the right-bottom position when the bar has center items and
     * to the center when it has none.
     */
    private void initMoreItem(List centerItems) {
        if (!addToolsEnabled) {
            return;
        }
        if (centerItems.size() > 0) {
            setMoreItemPosition(BaseBar.TB_Position.Position_RB);
        } else {
            setMoreItemPosition(BaseBar.TB_Position.Position_CENTER);
        }
        moreItem.setOnItemClickListener(new IBaseItem.OnItemClickListener() {
            @Override
            public void onClick(IBaseItem item, View view) {
                toolsHost.onUIInteractElementClicked("Reading_HomeBar_AddTools");

                if (checkedItem != null) {
                    checkedItem.performClick();
                }
                // A new dialog is built on every click, so nothing from an earlier dialog instance
                // carries over.
                addToolsDialog = new AddedToolsDialog(toolsHost.getAttachedActivity(), toolsHost);
                // Default groups are built lazily on the first click when nothing has supplied
                // them.
                if (toolItemsByType == null) {
                    initToolData();
                }
                // The protect group (key 4) may be missing, for example after setAddToolsBeans
                // supplied only some groups, so it is added here on tablets.
                if (AppDisplay.isPad() && toolItemsByType.indexOfKey(4) < 0) {
                    initProtectTools();
                }

                addToolsDialog.resetWH();
                // The dialog receives both the bar's current items (toolItemBeans) and the
                // candidate groups keyed by group number.
                addToolsDialog.setToolGroups(toolItemBeans, toolItemsByType);
                addToolsDialog.showDialog();
                // The hide timer stays stopped while the dialog is open and is restarted in the
                // dismiss listener.
                toolsHost.stopHideToolbarsTimer();
                addToolsDialog.setOnDLDismissListener(new MatchDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        toolsHost.startHideToolbarsTimer();
                        // Only a modified dialog triggers a rebuild: the bar's items are reset
                        // from mainCenterItems, the drag toolbar lays out again, and the host
                        // re-applies the manager's current state.
                        if (addToolsDialog != null && addToolsDialog.isModified()) {
                            setToolItems(mainCenterItems);
                            dragToolBar.layoutToolbar();
                            toolsHost.changeState(uiExtensionsManager.getState());
                        }
                    }
                });
            }
        });
    }

    /**
     * Clears stamp styles 10000 and 10001 in two places. First, among the bar's own items,
     * matching stamp tools of type 102 are reset together with their view background, either all
     * of them or only those whose mTag equals a removed stamp's tag, and any dialog is refreshed.
     * Then the first matching stamp tool in group 1 has its style and tag cleared without touching
     * its view. needRemovedItems is read only when isRemoveAll is false.
     */
    public void resetStampToolStyle(boolean isRemoveAll, List needRemovedItems) {
        if (null == toolItemBeans) {
            return;
        }

        List<ToolItemBean> stampToolList = new ArrayList<>();
        for (ToolItemBean toolItem : (List<ToolItemBean>) toolItemBeans) {
            if (toolItem.type == 102
                    && (toolItem.property.style == 10000 || toolItem.property.style == 10001)) {
                stampToolList.add(toolItem);
            }
        }
        if (stampToolList.size() > 0) {
            if (isRemoveAll) {
                for (ToolItemBean item : stampToolList) {
                    resetToolStyle(item);
                }
            } else {
                for (StampItemBase stampItem : (List<StampItemBase>) needRemovedItems) {
                    for (ToolItemBean item : stampToolList) {
                        Long tag = (Long) item.property.mTag;
                        if (tag != null && tag == stampItem.tag) {
                            resetToolStyle(item);
                        }
                    }
                }
            }
            if (addToolsDialog != null) {
                addToolsDialog.refreshItems();
            }
        }

        List commentTools = getToolsByType(1);
        if (commentTools != null) {
            ToolItemBean item = null;
            Iterator iterator = commentTools.iterator();
            while (iterator.hasNext()) {
                ToolItemBean toolItem = (ToolItemBean) iterator.next();
                if (toolItem.type == 102 && (toolItem.property.style == 10000 || toolItem.property.style == 10001)) {
                    item = toolItem;
                    break;
                }
            }

            if (null != item) {
                if (isRemoveAll) {
                    item.property.style = 0;
                    item.property.mTag = null;
                } else {
                    for (StampItemBase stampItem : (List<StampItemBase>) needRemovedItems) {
                        Long tag = (Long) item.property.mTag;
                        if (tag != null && tag == stampItem.tag) {
                            item.property.style = 0;
                            item.property.mTag = null;
                            // Returns after the first removed stamp that matches, because only one
                            // group-1 item was selected above.
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets style 0 and drops the tag. If the item's content view is a UIToolView, it also swaps
     * the fill background to StampUtil's background for style 0, so the bar icon matches the reset
     * property.
     */
    private void resetToolStyle(ToolItemBean item) {
        item.property.style = 0;
        item.property.mTag = null;
        if (item.toolItem != null) {
            View contentView = item.toolItem.getContentView();
            if (contentView instanceof UIToolView) {
                ((UIToolView) contentView).setFillBackgroundResource(StampUtil.getBackgroundResource(0));
            }
        }
    }

    @Override
    public int getToolBarType() {
        return 0;
    }

    @Override
    public void onThemeColorChanged() {
        updateThemeColor();
        dismissAddToolsDialog();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        for (int i = 0; i < toolItemBeans.size(); i++) {
            ToolItemBean toolItemBean = (ToolItemBean) toolItemBeans.get(i);
            if (toolItemBean.itemStyle != 0) {
                continue;
            }
            IBaseItem item = toolItemBean.toolItem;
            if (toolsHost.getState() == 2) {
                item.setEnable(false);
            } else {
                if (item != null) {
                    switch (item.getTag()) {
                        case 0:
                        case 1:
                            item.setEnable(toolsHost.getDocumentManager().canEdit() && uiExtensionsManager.isEnableModification());
                            break;
                        case 300:
                        case 301:
                        case 302:
                        case 303:
                        case 304:
                        case 305:
                        case 306: {
                            DocumentManager docManager = toolsHost.getDocumentManager();
                            item.setEnable(
                                    toolsHost.getPDFViewCtrl().getDoc() != null
                                            && uiExtensionsManager.isEnableModification()
                                            && (!docManager.isXFA())
                                            && (!docManager.isSign())
                                            && docManager.canModifyForm()
                                            && docManager.withAddPermission());
                            break;
                        }
                        case 2:
                        case 3:
                        case 4:
                            DocumentManager docManager = toolsHost.getDocumentManager();
                            item.setEnable(
                                    docManager.withAddPermission() && docManager.canEdit() && uiExtensionsManager.isEnableModification());
                            break;
                        // Enabled only when a password is set and the file name does not end in
                        // ".ppdf". Without a Password Module, noPassword stays true, so these stay
                        // disabled.
                        case 601:
                        case 602: {
                            String filePath = uiExtensionsManager.getPDFViewCtrl().getFilePath();
                            boolean isPPdf = false;
                            if (!TextUtils.isEmpty(filePath)) {
                                isPPdf = filePath.endsWith(".ppdf");
                            }

                            boolean noPassword = true;
                            PasswordModule module = (PasswordModule) uiExtensionsManager.getModuleByName("Password Module");
                            if (null != module) {
                                noPassword = !module.getSecurityHandler().isPasswordSet();
                            }

                            item.setEnable(!noPassword && !isPPdf);
                            break;
                        }
                        case 600:
                            item.setEnable(uiExtensionsManager.getDocumentManager().canAddAnnot() && uiExtensionsManager.isEnableModification());
                            break;
                        case 603:
                            item.setEnable(true);
                            break;
                        default:
                            item.setEnable(enabled);
                            break;
                    }
                }
            }
        }
    }
}
