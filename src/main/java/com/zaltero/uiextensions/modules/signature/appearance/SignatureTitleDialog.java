/*
 * Lists the signature appearance titles saved in SignatureAppearanceStore, lets the user pick one,
 * and lets the user delete titles through a per-row sheet menu and a confirmation dialog.
 * loadTitles must be called after construction: it registers the theme listener and fills the
 * adapter, checking the entry equal to initialTitle. A pick is written to the store at once and
 * kept in selectedTitle. The back button and back key report selectedTitle through TitleCallback
 * only when it is non-empty. Deletion is refused for the title equal to inUseTitle. Otherwise it
 * removes the title from the store and the list and passes the check to a neighbor when the
 * checked row goes.
 */
package com.zaltero.uiextensions.modules.signature.appearance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.IThemeEventListener;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.dialog.MatchDialog;
import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;
import com.zaltero.uiextensions.controls.dialog.UITextEditDialog;
import com.zaltero.uiextensions.controls.dialog.sheetmenu.ISheetMenu;
import com.zaltero.uiextensions.controls.dialog.sheetmenu.UISheetMenu;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.modules.signature.SignatureAppearanceStore;
import com.zaltero.uiextensions.modules.signature.appearance.AppearanceItems.TitleItem;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppDevice;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.SystemUiHelper;

import java.util.ArrayList;
import java.util.List;

public class SignatureTitleDialog extends UIMatchDialog {

    private Context context;
    private UIExtensionsManager extensionsManager;
    private ViewGroup parentGroup;
    private PDFViewCtrl pdfViewCtrl;
    private ViewGroup contentView;
    private RecyclerView titleList;
    private SignatureTitleAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TitleCallback callback;
    /**
     * Null until a row is tapped or a deletion moves the check, so leaving without either reports
     * nothing.
     */
    private String selectedTitle;
    /**
     * Used with equals in loadTitles, so it must not be null when loadTitles runs.
     */
    private String initialTitle = "";
    /**
     * Created on first use and reused afterwards. Its OK handler is replaced on every
     * confirmDelete call so that it acts on the current row.
     */
    private UITextEditDialog deleteDialog;
    /**
     * Replaced by a new instance each time a row menu opens; dismissSheetMenu acts only on the
     * latest one.
     */
    ISheetMenu sheetMenu;
    private List titles = new ArrayList();
    /**
     * The title the caller reports as in use; this one row cannot be deleted.
     */
    private String inUseTitle;

    private IThemeEventListener themeListener = new IThemeEventListener() {
        @Override
        public void onThemeColorChanged(String newColorKey, int newColor) {
            dismiss();
        }
    };

    public SignatureTitleDialog(Context context,
                                ViewGroup parent,
                                PDFViewCtrl pdfViewCtrl,
                                String initialTitle,
                                String inUseTitle) {
        super(context);

        this.context = context.getApplicationContext();
        this.parentGroup = parent;
        this.pdfViewCtrl = pdfViewCtrl;
        this.extensionsManager = (UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager();
        this.initialTitle = initialTitle;
        this.inUseTitle = inUseTitle;
        setupDialog();
        initView();

        setOnDLDismissListener(new MatchDialog.DismissListener() {
            @Override
            public void onDismiss() {
                extensionsManager.unregisterThemeEventListener(themeListener);
            }
        });
    }

    private void showCannotDeleteWarning() {
        // Built on the attached activity rather than the stored application context, because a
        // dialog needs an activity window.
        final UITextEditDialog dialog = new UITextEditDialog(extensionsManager.getAttachedActivity(), 0);
        dialog.setTitle(AppResource.getString(context, R.string.fx_string_warning_title));
        dialog.getPromptTextView().setText(AppResource.getString(context, R.string.appearance_cannot_delete_style));
        // With the cancel button hidden, OK is the only way out, and it deletes nothing.
        dialog.getCancelButton().setVisibility(View.GONE);
        dialog.getOKButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // An empty or null selection sends no callback, so the caller keeps its previous title.
        if (!TextUtils.isEmpty(selectedTitle)) {
            callback.onTitleChanged(selectedTitle);
        }
        dismiss();
    }

    private void initView() {
        contentView = (ViewGroup) View.inflate(context, R.layout.sign_appearance_title_layout, null);
        titleList = (RecyclerView) contentView.findViewById(R.id.sign_appearance_title_rv);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        titleList.setLayoutManager(layoutManager);
        adapter = new SignatureTitleAdapter(context, pdfViewCtrl);
        titleList.setAdapter(adapter);
        adapter.setOnTitleSelectListener(titleSelectListener);
        setContentView(contentView);
    }

    private void dismissSheetMenu() {
        if (sheetMenu != null && sheetMenu.isShowing()) {
            sheetMenu.dismiss();
        }
    }

    private void setupDialog() {
        setBackButtonTintList(ThemeUtil.getItemIconColor(context));
        setTitle(AppResource.getString(context, R.string.appearance_type));
        setTitlePosition(BaseBar.TB_Position.Position_CENTER);
        setStyle(1);
        setListener(new MatchDialog.DialogListener() {
            @Override
            public void onBackClick() {
                if (!TextUtils.isEmpty(selectedTitle)) {
                    callback.onTitleChanged(selectedTitle);
                }
                dismiss();
            }

            @Override
            public void onTitleRightButtonClick() {
            }

            @Override
            public void onResult(long resid) {
            }
        });
    }

    /**
     * Names are compared with exact equals. If the store held two identical names, both rows would
     * be checked.
     */
    public void loadTitles() {
        extensionsManager.registerThemeEventListener(themeListener);
        List data = SignatureAppearanceStore.getTitles(context);
        for (int index = 0; index < data.size(); index++) {
            if (initialTitle.equals(data.get(index))) {
                titles.add(new TitleItem((String) data.get(index), true));
            } else {
                titles.add(new TitleItem((String) data.get(index), false));
            }

        }
        // The list is handed to the adapter, and confirmDelete later removes entries from the same
        // list object.
        adapter.setTitleItems(titles);
    }

    public void setCallback(TitleCallback callback) {
        this.callback = callback;
    }

    private SignatureTitleAdapter.OnTitleSelectListener titleSelectListener = new SignatureTitleAdapter.OnTitleSelectListener() {

        @Override
        public void onTitleSelected(int index, TitleItem item) {
            selectedTitle = item.getName();
            // The store is updated on every tap, before the page closes and before the callback
            // runs.
            SignatureAppearanceStore.setSelectedTitle(context, selectedTitle);
        }

        @Override
        public void onTitleMenuClicked(int index, TitleItem item, View v) {
            showItemMenu(index, item, v);
        }
    };

    private void showItemMenu(final int position, final TitleItem title, View view) {
        // The attached activity must be a FragmentActivity, or this cast fails.
        sheetMenu = UISheetMenu.newInstance((FragmentActivity) extensionsManager.getAttachedActivity());
        // Only tablets get a fixed menu width; on phones the menu keeps its own default width.
        if (AppDisplay.isPad()) {
            sheetMenu.setWidth(AppResource.getDimensionPixelSize(getContext(),
                    R.dimen.ux_pad_more_menu_width));
        }

        List<Integer> items = new ArrayList<>();
        // the single entry of this menu deletes the style
        items.add(4);
        sheetMenu.setSheetItems(items);
        sheetMenu.setAutoResetSystemUiOnShow(false);
        sheetMenu.setSheetItemClickListener(new ISheetMenu.OnSheetItemClickListener() {
            public void onItemClick(int itemTag) {
                // The menu closes before the double-click check, so a rapid second tap still
                // closes it but starts no delete.
                dismissSheetMenu();
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }
                // When inUseTitle is empty or null, any row may be deleted.
                if (!TextUtils.isEmpty(inUseTitle) && inUseTitle.equals(title.getName())) {
                    showCannotDeleteWarning();
                } else {
                    confirmDelete(position, title);
                }
            }

        });
        sheetMenu.setOnSheetDismissListener(new ISheetMenu.OnSheetDismissListener() {
            public void onDismiss(ISheetMenu sheetMenu) {
            }
        });

        // The row's menu button is passed on so that the sheet opens next to it.
        positionSheetMenu(view);
    }

    /**
     * Converts the anchor view's visible bounds into root-relative coordinates for the sheet, so
     * the menu lines up with the tapped button.
     */
    private void positionSheetMenu(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        int[] viewXY = new int[2];
        view.getLocationOnScreen(viewXY);
        int x = viewXY[0];
        int y = viewXY[1];

        // Rebuilds the rect relative to the root view's screen origin, keeping its size. For
        // example, a view at screen (500, 300) with the root at (100, 50) gives an origin of (400,
        // 250).
        if (AppDevice.isChromeOs(extensionsManager.getAttachedActivity())) {
            extensionsManager.getRootView().getLocationOnScreen(viewXY);
            x = x - viewXY[0];
            y = y - viewXY[1];
            rect.set(x, y, x + rect.width(), y + rect.height());
        } else {
            // Shifts the rect by the gap between the view's screen position and its window
            // position. A view at screen (500, 300) and window (480, 250) moves by (20, 50).
            view.getLocationInWindow(viewXY);
            rect.offset(x - viewXY[0], y - viewXY[1]);
        }
        // When the system UI reports full screen but the activity is not in full-screen mode, the
        // rect is raised by the status bar height.
        if (!SystemUiHelper.getInstance().isFullScreenMode(extensionsManager.getAttachedActivity())
                && SystemUiHelper.getInstance().isFullScreen()) {
            rect.offset(0, -SystemUiHelper.getInstance().getStatusBarHeight(extensionsManager.getAttachedActivity()));
        }

        sheetMenu.show(extensionsManager.getRootView(), rect);
    }

    private void confirmDelete(final int position, final TitleItem title) {
        // The title and message are set only once, when the dialog is first created.
        if (deleteDialog == null) {
            Activity attachedActivity = extensionsManager.getAttachedActivity();
            String dialogTitle = AppResource.getString(context, R.string.menu_more_confirm);
            String message = AppResource.getString(context, R.string.appearance_delete_style);
            deleteDialog = new UITextEditDialog(attachedActivity, 0);
            deleteDialog.setTitle(dialogTitle);
            deleteDialog.getPromptTextView().setText(message);
        }
        // A new handler is attached on each call so that it captures this position and title.
        deleteDialog.getOKButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }
                // The title's stored data is removed first, then the title is taken off the saved
                // list.
                SignatureAppearanceStore.deleteTitleData(context, title.getName());
                SignatureAppearanceStore.removeTitle(context, title.getName());
                // Removes by index, so position must still match this row's place in the list.
                titles.remove(position);
                if (title.isChecked() && !titles.isEmpty()){
                    // A checked title that is deleted passes its check to the previous row, or to
                    // the new first row when it was at 0, unless no row is left. For example,
                    // deleting at 2 checks row 1.
                    int newPosition = position > 0 ? position - 1 : 0;
                    // The adapter's selected position is set directly so that it agrees with the
                    // item that was just checked.
                    adapter.selectedPosition = newPosition;
                    ((TitleItem) titles.get(newPosition)).setChecked(true);
                    selectedTitle = ((TitleItem) titles.get(newPosition)).getName();
                    // The store follows the new check right away, as a tap would.
                    SignatureAppearanceStore.setSelectedTitle(context, selectedTitle);
                }
                // The adapter is refreshed whether or not the check moved, and the confirmation
                // dialog is then closed.
                adapter.notifyUpdateData();
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * Called only with a non-empty title name.
     */
    public interface TitleCallback {
        void onTitleChanged(String title);
    }
}
