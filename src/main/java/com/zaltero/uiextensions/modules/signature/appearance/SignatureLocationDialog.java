/*
 * Shows a full-screen page where the user turns a signature location entry on or off and types its
 * text, then hands both values back through LocationCallback when the page is left. The
 * constructor builds the title bar and inflates the layout. applyLocationState must then run to
 * register the theme listener, match the switch and text panel to the starting flag, and fill the
 * text box. The checked field is shared by the switch's click handler and both exit paths, the
 * title-bar back button and the system back key. setLocationCallback must be called before the
 * user leaves, because both exit paths call the callback with no null check.
 */
package com.zaltero.uiextensions.modules.signature.appearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.IThemeEventListener;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.dialog.MatchDialog;
import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppResource;

public class SignatureLocationDialog extends UIMatchDialog {

    private Context context;
    private UIExtensionsManager extensionsManager;
    private ViewGroup parentGroup;
    private PDFViewCtrl pdfViewCtrl;
    private ViewGroup contentView;
    private RelativeLayout locationLayout;
    private LinearLayout contentLayout;
    private ImageView switchView;
    private EditText locationEdit;
    private LocationCallback locationCallback;
    /**
     * Current on/off state: it starts from the constructor argument, each tap on the switch row
     * flips it, and it is what gets reported on exit.
     */
    private boolean checked = false;
    /**
     * Copied into the text box only when applyLocationState runs, not by the constructor.
     */
    private String initialLocation = "";

    /**
     * A theme color change closes the page rather than recoloring it. The listener is added in
     * applyLocationState and removed by the dismiss listener set in the constructor.
     */
    private IThemeEventListener themeListener = new IThemeEventListener() {
        @Override
        public void onThemeColorChanged(String newColorKey, int newColor) {
            dismiss();
        }
    };

    public SignatureLocationDialog(Context context,
                                   ViewGroup parent,
                                   PDFViewCtrl pdfViewCtrl,
                                   boolean checked,
                                   String location) {
        super(context);
        // The application context is kept for resource lookups and for inflating the layout, not
        // the context passed in.
        this.context = context.getApplicationContext();
        this.parentGroup = parent;
        this.pdfViewCtrl = pdfViewCtrl;
        this.extensionsManager = (UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager();
        this.checked = checked;
        this.initialLocation = location;
        setupDialog();
        initView();
        // Pairs with the registration in applyLocationState, so the manager never keeps the
        // listener after the page closes.
        setOnDLDismissListener(new MatchDialog.DismissListener() {
            @Override
            public void onDismiss() {
                extensionsManager.unregisterThemeEventListener(themeListener);
            }
        });
    }

    /**
     * The tint list for the switch track combines the current theme primary color with the p1
     * color. It is read once, when the view is built.
     */
    private ColorStateList createSwitchColorList() {
        int textColor = AppResource.getColor(context, R.color.p1);
        return AppResource.createColorStateList(
                ThemeConfig.getInstance(context).getPrimaryColor(),
                textColor,
                AppResource.getColor(context, R.color.p1));
    }

    private void setupDialog() {
        setBackButtonTintList(ThemeUtil.getItemIconColor(context));
        setTitle(AppResource.getString(context, R.string.appearance_location));
        setTitlePosition(BaseBar.TB_Position.Position_CENTER);
        setStyle(1);
        setListener(new MatchDialog.DialogListener() {
            @Override
            public void onBackClick() {
                // Reports the flag and the current text even when the switch is off, so text typed
                // earlier is not lost.
                locationCallback.onLocationChanged(
                        checked,
                        locationEdit.getText().toString());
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
     * Call this after construction and before showing the page. Without it, the switch shows its
     * layout default and the text box stays empty.
     */
    public void applyLocationState(){
        extensionsManager.registerThemeEventListener(themeListener);
        if (checked) {
            updateSwitch(true, locationLayout, switchView);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            updateSwitch(false, locationLayout, switchView);
            contentLayout.setVisibility(View.GONE);
        }
        // The text is filled in whether the panel is shown or hidden, so turning the switch on
        // later reveals it.
        locationEdit.setText(initialLocation);
    }

    @Override
    public void onBackPressed() {
        // Same report as the title-bar back button; this path then closes the page itself.
        locationCallback.onLocationChanged(
                checked,
                locationEdit.getText().toString());
        dismiss();
    }

    private void initView() {
        contentView = (ViewGroup) View.inflate(context, R.layout.sign_appearance_location_layout, null);
        locationLayout = (RelativeLayout) contentView.findViewById(R.id.sign_appearance_location_rl);
        switchView = (ImageView) contentView.findViewById(R.id.sign_appearance_location_switch);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.sign_appearance_location_content_ll);
        locationEdit = (EditText) contentView.findViewById(R.id.sign_appearance_location_et);
        setContentView(contentView);

        // The tint goes on the switch row, whose selected state updateSwitch flips.
        ThemeUtil.setBackgroundTintList(locationLayout, createSwitchColorList());
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap only updates local state and views; nothing is reported until the page
                // is left.
                checked = !checked;
                if (checked) {
                    updateSwitch(true, locationLayout, switchView);
                    contentLayout.setVisibility(View.VISIBLE);
                } else {
                    updateSwitch(false, locationLayout, switchView);
                    contentLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    public void setLocationCallback(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    // Moves the switch thumb to the right when checked, to the left otherwise
    private void updateSwitch(boolean checked, RelativeLayout background, ImageView thumb) {
        // With a missing view nothing changes, not even the selected state.
        if (background != null && thumb != null) {
            background.setSelected(checked);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumb.getLayoutParams();
            // Returning here leaves the selected flag already set but the thumb not moved.
            if(params == null){
                return;
            }
            // The opposite rule must be dropped first. If both parent-alignment rules were active,
            // RelativeLayout would stretch the thumb across the whole track.
            params.removeRule(checked ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
            // RelativeLayout.TRUE is the anchor value for parent alignment rules.
            params.addRule(checked ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            // Assigning the params again requests a new layout, so the changed rule takes effect.
            thumb.setLayoutParams(params);
        }
    }

    /**
     * status is the switch flag and location is the raw text from the box, which may be empty.
     */
    public interface LocationCallback {
        void onLocationChanged(boolean status, String location);
    }
}
