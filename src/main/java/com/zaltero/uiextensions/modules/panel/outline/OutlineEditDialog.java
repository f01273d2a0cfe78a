/*
 * Dialog for entering an outline entry's title and its 1-based page number. It reports the title
 * and a 0-based page index through a callback when OK is pressed. The constructor inflates the
 * layout, looks up the views, and wires the clear icons, text watchers and both buttons. Every
 * text change runs updateInputState, which enables OK only when both fields are filled and the
 * page lies within the document. Callers fill the fields with setOutlineValues and register
 * setEditCallback before the user confirms; without a callback, OK only dismisses.
 */
package com.zaltero.uiextensions.modules.panel.outline;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.controls.dialog.UIDialog;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppTheme;
import com.zaltero.uiextensions.utils.UIMarqueeTextView;
import com.zaltero.uiextensions.utils.UIToast;

/**
 * Wraps a UIDialog built from the outline layout, and keeps the looked-up views in package-private
 * fields.
 */
public class OutlineEditDialog extends UIDialog {

    /**
     * pageIndex is 0-based: typing 12 delivers 11.
     */
    public interface OutlineEditCallback {
        void onConfirm(String title, int pageIndex);
    }

    /**
     * Sizes the dialog to the shared text-edit dialog width.
     */
    public OutlineEditDialog(Context context, PDFViewCtrl pdfViewCtrl) {
        this(context, pdfViewCtrl, AppDisplay.getUITextEditDialogWidth());
    }

    @Override
    public void show() {
        // With both buttons visible they get left/right paired backgrounds, otherwise the
        // single-button background. The divider is hidden in both branches.
        if (okButton.getVisibility() == View.VISIBLE && cancelButton.getVisibility() == View.VISIBLE) {
            buttonDivider.setVisibility(View.GONE);
            okButton.setBackgroundResource(R.drawable.dialog_right_button_background_selector);
            cancelButton.setBackgroundResource(R.drawable.dialog_left_button_background_selector);
        } else {
            buttonDivider.setVisibility(View.GONE);
            okButton.setBackgroundResource(R.drawable.dialog_button_background_selector);
            cancelButton.setBackgroundResource(R.drawable.dialog_button_background_selector);
        }
        super.show();
    }

    private final Context context;
    private Drawable clearIcon;
    private PDFViewCtrl pdfViewCtrl;

    /**
     * Only the application context is kept, for resources, the theme color and the toast.
     */
    private OutlineEditDialog(Context context, PDFViewCtrl pdfViewCtrl, int widthPx) {
        super(context, R.layout.add_outline_dialog, AppTheme.getDialogTheme(), widthPx);
        this.pdfViewCtrl = pdfViewCtrl;
        this.context = context.getApplicationContext();
        // The title and bottom bar heights from the layout are replaced with dimension values.
        titleHeight = AppResource.getDimensionPixelSize(this.context, R.dimen.ux_toolbar_height_phone);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
        titleParams.height = titleHeight;
        mTitleView.setLayoutParams(titleParams);
        bottomLayout = mContentView.findViewById(R.id.fx_dialog_bottom_ll);
        buttonHeight = AppResource.getDimensionPixelSize(this.context, R.dimen.ux_dialog_button_height);
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        bottomParams.height = buttonHeight;
        bottomLayout.setLayoutParams(bottomParams);

        titleText = (UIMarqueeTextView) mContentView.findViewById(R.id.fx_dialog_title);
        titleDivider = mContentView.findViewById(R.id.fx_dialog_title_divider);
        contentLayout = mContentView.findViewById(R.id.fx_dialog_content);
        bottomDivider = mContentView.findViewById(R.id.fx_dialog_divider);
        nameHeader = (TextView) mContentView.findViewById(R.id.outline_name_header);
        pageNumberHeader = (TextView) mContentView.findViewById(R.id.outline_page_number_header);
        nameEdit = (EditText) mContentView.findViewById(R.id.outline_name_edit_text);
        nameLayout = mContentView.findViewById(R.id.input_outline_name_layout);
        pageNumberEdit = (EditText) mContentView.findViewById(R.id.outline_page_number_edit_text);
        pageNumberLayout = mContentView.findViewById(R.id.input_page_number_layout);
        // On pads the keyboard must not switch to the fullscreen extract editor.
        if (AppDisplay.isPad()) {
            nameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            pageNumberEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        // Both calls write the shared clearIcon field, so the icon found on the page field, or the
        // fallback, is the one updateInputState shows on both fields.
        setupClearIcon(nameEdit);
        setupClearIcon(pageNumberEdit);
        if (AppDisplay.isPad()) {
            applyPadMargins();
        }

        okButton = (Button) mContentView.findViewById(R.id.fx_dialog_ok);
        okButton.setTextColor(ThemeUtil.getToolbarTextColor(this.context));
        View.OnClickListener okOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editCallback != null) {
                    // If the page text does not parse, pageIndex stays 0; "12" gives 11. The
                    // callback runs before the dialog is dismissed.
                    int pageIndex = 0;
                    try {
                        pageIndex = Integer.parseInt(pageNumberEdit.getText().toString()) - 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    editCallback.onConfirm(nameEdit.getText().toString(), pageIndex);
                }
                mDialog.dismiss();
            }
        };
        okButton.setOnClickListener(okOnClickListener);
        buttonDivider = mContentView.findViewById(R.id.fx_dialog_button_cutting_line);
        cancelButton = (Button) mContentView.findViewById(R.id.fx_dialog_cancel);
        cancelButton.setTextColor(ThemeUtil.getToolbarTextColor(this.context));
        View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        };
        cancelButton.setOnClickListener(cancelOnClickListener);
        // A transparent window background lets the layout's own background show without a frame
        // behind it.
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void setupClearIcon(final EditText editText) {
        // Index 2 of the compound drawables is the right-hand drawable.
        clearIcon = editText.getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = AppResource.getDrawable(context, R.drawable.rd_clear_search);
        }
        // Bounds are required because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws with whatever bounds the drawable already has.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (editText.getCompoundDrawables()[2] != null) {
                        // The icon sits between the content edge and the plain right padding. With
                        // width 300, total right padding 60 and padding 12, a release at x from
                        // 241 to 287 clears the text.
                        boolean isClean = (event.getX() > editText.getWidth() - editText.getTotalPaddingRight()) && (event.getX() < editText.getWidth() - editText.getPaddingRight());
                        if (isClean) {
                            editText.setText("");
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checked on every keystroke, so the icon and the OK state always match the
                // current text.
                updateInputState(editText);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows the clear icon only on a non-empty field, then re-validates both fields together, not
     * just the one that changed.
     */
    public void updateInputState(EditText editText) {
        String text = editText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            editText.setCompoundDrawables(null, null, clearIcon, null);
        } else {
            editText.setCompoundDrawables(null, null, null, null);
        }
        // An empty field disables OK silently, with no toast.
        if (TextUtils.isEmpty(nameEdit.getText()) || TextUtils.isEmpty(pageNumberEdit.getText())) {
            okButton.setEnabled(false);
            return;
        }
        // A number that does not fit into an int counts as an invalid page
        boolean validPage;
        try {
            // The page must lie between 1 and the document's page count.
            int page = Integer.parseInt(pageNumberEdit.getText().toString());
            validPage = page >= 1 && page <= pdfViewCtrl.getPageCount();
        } catch (NumberFormatException e) {
            validPage = false;
        }
        // With 10 pages, 1 to 10 enable OK; 0, 11 or "abc" disable it. Selecting all the text lets
        // the next keystroke replace the bad number, and a toast reports the problem.
        if (validPage) {
            okButton.setEnabled(true);
        } else {
            pageNumberEdit.selectAll();
            okButton.setEnabled(false);
            UIToast.getInstance(context).show(R.string.invalid_page_count, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Sets 24dp side margins on the title and the name row. The casts depend on the parent layout
     * types, and any exception is logged, leaving the layout's default margins.
     */
    private void applyPadMargins() {
        try {
            ((RelativeLayout.LayoutParams) mTitleView.getLayoutParams()).leftMargin = AppDisplay.dp2px(24);
            ((RelativeLayout.LayoutParams) mTitleView.getLayoutParams()).rightMargin = AppDisplay.dp2px(24);

            ((LinearLayout.LayoutParams) nameHeader.getLayoutParams()).leftMargin = AppDisplay.dp2px(24);
            ((LinearLayout.LayoutParams) nameHeader.getLayoutParams()).rightMargin = AppDisplay.dp2px(24);
            ((LinearLayout.LayoutParams) nameEdit.getLayoutParams()).leftMargin = AppDisplay.dp2px(24);
            ((LinearLayout.LayoutParams) nameEdit.getLayoutParams()).rightMargin = AppDisplay.dp2px(24);
        } catch (Exception e) {
            // Some exceptions carry no message, so a fixed text is logged instead.
            if (e.getMessage() != null) {
                Log.e("UITextEditDialog", e.getMessage());
            } else {
                Log.e("UITextEditDialog", "usePadDimes_has_an_error");
            }
        }
    }

    View contentLayout;
    TextView nameHeader, pageNumberHeader;
    EditText nameEdit;
    View nameLayout;
    EditText pageNumberEdit;
    View pageNumberLayout;
    Button okButton;
    View buttonDivider;
    Button cancelButton;
    int titleHeight;
    int buttonHeight;
    UIMarqueeTextView titleText;
    View titleDivider;
    View bottomLayout;
    View bottomDivider;

    /**
     * Shows pageIndex + 1 through the number format string. The page is set before the name, so
     * the watcher firing on the name sees both final values when it validates. The cursor is then
     * moved to the end of the name; focus selects which field takes input.
     */
    public void setOutlineValues(String name, int pageIndex, boolean focus) {
        pageNumberEdit.setText(String.format(AppResource.getString(context, R.string.number_format_text), pageIndex + 1));
        nameEdit.setText(name);
        if (focus) {
            nameEdit.requestFocus();
        } else {
            pageNumberEdit.requestFocus();
        }
        nameEdit.setSelection(nameEdit.getText().length());
    }

    private OutlineEditCallback editCallback;

    /**
     * A null callback makes OK only dismiss the dialog.
     */
    public void setEditCallback(OutlineEditCallback editCallback) {
        this.editCallback = editCallback;
    }

    /**
     * Switches the title and both field headers to the new-outline wording.
     */
    public void setNewOutlineLabels() {
        setTitle(R.string.edit_outline);
        nameHeader.setText(R.string.input_new_outline_name);
        pageNumberHeader.setText(R.string.input_new_outline_page);
    }
}
