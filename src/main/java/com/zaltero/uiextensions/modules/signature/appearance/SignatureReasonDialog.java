/*
 * Shows a full-screen page where the user turns a signature reason on or off and picks one of
 * seven fixed reason entries, then reports the flag and the chosen entry's id through
 * ReasonCallback. The constructor inflates the switch row and a RecyclerView backed by
 * SignatureReasonAdapter. applyReasonState must run afterwards to register the theme listener,
 * match the switch and list to the starting flag, and fill the list. A row tap only records the
 * item in selectedReason; reasonIndex takes that item's id when the user leaves by the title-bar
 * back button or the system back key. A theme color change dismisses the page, and dismissing
 * unregisters the listener.
 */
package com.zaltero.uiextensions.modules.signature.appearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.IThemeEventListener;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.dialog.MatchDialog;
import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.modules.signature.appearance.AppearanceItems.ReasonItem;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppResource;

import java.util.ArrayList;
import java.util.List;

public class SignatureReasonDialog extends UIMatchDialog {

    private Context context;
    private UIExtensionsManager extensionsManager;
    private ViewGroup parentGroup;
    private PDFViewCtrl pdfViewCtrl;
    private ReasonCallback callback;

    private ViewGroup contentView;
    private RelativeLayout switchLayout;
    private ImageView switchView;
    private RecyclerView reasonList;
    private SignatureReasonAdapter adapter;
    /**
     * Stays null until the adapter reports a tap. While null, the exit paths report the
     * reasonIndex given to the constructor unchanged.
     */
    private ReasonItem selectedReason;
    private LinearLayoutManager layoutManager;
    private boolean checked = false;
    /**
     * The id of the reason to mark as checked when the list is built, and the value reported on
     * exit; 0 unless the caller passes another.
     */
    private int reasonIndex = 0;
    /**
     * A raw list that holds ReasonItem objects; elements are cast back when read.
     */
    private List reasons = new ArrayList();

    private IThemeEventListener themeListener = new IThemeEventListener() {
        @Override
        public void onThemeColorChanged(String newColorKey, int newColor) {
            dismiss();
        }
    };

    public SignatureReasonDialog(Context context,
                                 ViewGroup parent,
                                 PDFViewCtrl pdfViewCtrl,
                                 boolean checked,
                                 int reasonIndex) {
        super(context);

        this.context = context.getApplicationContext();
        this.parentGroup = parent;
        this.pdfViewCtrl = pdfViewCtrl;
        this.checked = checked;
        this.reasonIndex = reasonIndex;
        this.extensionsManager = (UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager();
        setupDialog();
        initView();

        setOnDLDismissListener(new MatchDialog.DismissListener() {
            @Override
            public void onDismiss() {
                extensionsManager.unregisterThemeEventListener(themeListener);
            }
        });
    }

    /**
     * Call this after construction, before the user interacts. It is the only place the theme
     * listener is registered and the only caller of loadReasons.
     */
    public void applyReasonState(){
        extensionsManager.registerThemeEventListener(themeListener);
        if (checked) {
            updateSwitch(true, switchLayout, switchView);
            reasonList.setVisibility(View.VISIBLE);
        } else {
            updateSwitch(false, switchLayout, switchView);
            reasonList.setVisibility(View.GONE);
        }
        // The list is filled even when the switch is off, so it is ready when the user turns the
        // switch on.
        loadReasons();
    }

    /**
     * Builds entries with ids 0 through 6 and marks the one whose id equals reasonIndex. Id 0 is
     * handled directly when the item is created; any other index is matched by the loop. For
     * example, reasonIndex 3 checks only the item with id 3, while 9 leaves all seven unchecked.
     */
    public void loadReasons() {
        if (reasonIndex == 0) {
            reasons.add(new ReasonItem(0, true));
        } else {
            reasons.add(new ReasonItem(0, false));
        }
        reasons.add(new ReasonItem(1, false));
        reasons.add(new ReasonItem(2, false));
        reasons.add(new ReasonItem(3, false));
        reasons.add(new ReasonItem(4, false));
        reasons.add(new ReasonItem(5, false));
        reasons.add(new ReasonItem(6, false));
        if (reasonIndex != 0) {
            for (int index = 0; index < reasons.size(); index++) {
                // Matches on each item's id, not its list position.
                if (reasonIndex == ((ReasonItem)reasons.get(index)).getId()) {
                    ((ReasonItem)reasons.get(index)).setChecked(true);
                }

            }
        }
        adapter.setReasonItems(reasons);
    }

    @Override
    public void onBackPressed() {
        // A tapped reason overrides the starting index. Otherwise the index passed in is reported
        // back as it came.
        if (selectedReason != null) {
            reasonIndex = selectedReason.getId();
        }
        callback.onReasonChanged(checked, reasonIndex);
        dismiss();
    }

    private void initView() {
        contentView = (ViewGroup) View.inflate(context, R.layout.sign_appearance_reason_layout, null);
        switchLayout = (RelativeLayout) contentView.findViewById(R.id.sign_appearance_reason_rl);
        switchView = (ImageView) contentView.findViewById(R.id.sign_appearance_reason_switch);
        reasonList = (RecyclerView) contentView.findViewById(R.id.sign_appearance_reason_rv);
        // A vertical list that is not reversed, so id 0 is at the top.
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        reasonList.setLayoutManager(layoutManager);
        adapter = new SignatureReasonAdapter(context, pdfViewCtrl);
        reasonList.setAdapter(adapter);
        // Selection flows from the adapter into reasonSelectListener, which only stores the item.
        adapter.setOnReasonSelectListener(reasonSelectListener);
        setContentView(contentView);

        // The tint list is built from the theme color current at this moment; later theme changes
        // close the page instead.
        ThemeUtil.setBackgroundTintList(switchLayout, createSwitchColorList());
        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag and either shows the reason list or hides it entirely
                // with GONE.
                checked = !checked;
                if (checked) {
                    updateSwitch(true, switchLayout, switchView);
                    reasonList.setVisibility(View.VISIBLE);
                } else {
                    updateSwitch(false, switchLayout, switchView);
                    reasonList.setVisibility(View.GONE);
                }
                // The adapter is told to refresh after every toggle, whichever way the switch
                // moved.
                adapter.notifyUpdateData();
            }
        });
    }

    private ColorStateList createSwitchColorList() {
        int textColor = AppResource.getColor(context, R.color.p1);
        return AppResource.createColorStateList(
                ThemeConfig.getInstance(context).getPrimaryColor(),
                textColor,
                AppResource.getColor(context, R.color.p1));
    }

    private void setupDialog() {
        setBackButtonTintList(ThemeUtil.getItemIconColor(context));
        setTitle(AppResource.getString(context, R.string.appearance_reason));
        setTitlePosition(BaseBar.TB_Position.Position_CENTER);
        setStyle(1);
        setListener(new MatchDialog.DialogListener() {
            @Override
            public void onBackClick() {
                // Same rule as onBackPressed: the tapped reason's id wins over the starting index.
                if (selectedReason != null) {
                    reasonIndex = selectedReason.getId();
                }
                callback.onReasonChanged(
                        checked,
                        reasonIndex);
            }

            @Override
            public void onTitleRightButtonClick() {
                // The right title button closes the page without calling the callback, so a change
                // made there is not reported through it.
                dismiss();
            }

            @Override
            public void onResult(long resid) {
            }
        });
    }

    /**
     * The latest tap wins. The position argument is ignored, and only the item is kept.
     */
    private SignatureReasonAdapter.OnReasonSelectListener reasonSelectListener = new SignatureReasonAdapter.OnReasonSelectListener() {
        @Override
        public void onReasonSelected(int position, ReasonItem item) {
            selectedReason = item;
        }
    };

    public void setCallback(ReasonCallback callback) {
        this.callback = callback;
    }

    // Moves the switch thumb to the right when checked, to the left otherwise
    private void updateSwitch(boolean checked, RelativeLayout background, ImageView thumb) {
        if (background != null && thumb != null) {
            background.setSelected(checked);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumb.getLayoutParams();
            if(params == null){
                return;
            }
            // Clearing the rule for the other side before adding the new one keeps the thumb from
            // being pinned to both edges and stretched.
            params.removeRule(checked ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(checked ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            thumb.setLayoutParams(params);
        }
    }

    /**
     * index is a reason id from 0 to 6, or the caller's starting value if no row was tapped.
     */
    public interface ReasonCallback {
        void onReasonChanged(boolean status, int index);
    }
}
