/*
 * Coordinates the dialogs for choosing a certificate for a PDF view: a certificate list, a match
 * dialog and a password prompt. Each dialog is created on the activity attached to the view's
 * UIExtensionsManager, and nothing is shown when there is no manager or activity. showCertList
 * records whether the list is in signing or viewing mode, and showMatchDialog reads that flag
 * later, so the match dialog only gets the intended mode after a list has been shown. The password
 * prompt reads the certificate file through the shared CertificateReader, copies the parsed fields
 * onto the CertEntry and stores it in the CertStore. restoreDialogs re-shows whichever dialog is
 * held, and onConfigurationChanged tears them all down.
 */
package app.certificate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;
import com.zaltero.uiextensions.controls.dialog.UITextEditDialog;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class CertDialogController {
    CertDialog certListDialog;
    CertMatchDialog matchDialog;
    /**
     * Set by showCertList to the inverse of viewMode. Until a list has been shown it stays false,
     * so showMatchDialog uses the non-signing mode.
     */
    private boolean isSigningMode;
    private UITextEditDialog passwordDialog;
    private CertificateReader certReader;
    private PDFViewCtrl pdfViewCtrl;
    /**
     * An entry that is unlocked successfully is cached in certStore only when it is not in this
     * list; membership is decided by CertEntry.equals.
     */
    private List<CertEntry> pendingCerts = new ArrayList<>();
    private CertStore certStore;
    private Context context;

    public CertDialogController(Context context, PDFViewCtrl pdfViewCtrl, CertificateReader certReader) {
        certStore = new CertStore(context);
        this.certReader = certReader;
        this.pdfViewCtrl = pdfViewCtrl;
        this.context = context;
    }

    public CertificateReader getCertReader() {
        return certReader;
    }

    public CertStore getCertStore(){
        return  certStore;
    }

    /**
     * Refreshes at most one dialog, checking the match dialog, then the list, then the password
     * prompt, so when several are showing only the first found in that order is re-laid out and
     * shown again.
     */
    public void restoreDialogs() {
        if (matchDialog != null && matchDialog.isShowing()) {
            matchDialog.resetWH();
            matchDialog.showDialog();
        } else if (certListDialog != null && certListDialog.isShowing()) {
            certListDialog.resetWH();
            certListDialog.showDialog();
        } else if (passwordDialog != null && passwordDialog.isShowing()) {
            // Reapplies the prompt's own computed height before showing it again.
            passwordDialog.setHeight(passwordDialog.getDialogHeight());
            passwordDialog.show();
        }
    }

    /**
     * Entries flagged noPassword are stored without a password; otherwise the password accepted at
     * the prompt is stored along with the identifying fields.
     */
    private void cacheCert(CertEntry certEntry) {
        if (certEntry.noPassword)
            certStore.addCert(certEntry.keyId, certEntry.issuer, certEntry.serialNumber, certEntry.path, certEntry.certType);
        else
            certStore.addCert(certEntry.keyId, certEntry.issuer, certEntry.serialNumber, certEntry.path, certEntry.certType, certEntry.password);
    }

    /**
     * Builds a fresh CertDialog on each call and replaces any held one. setup receives mode 1 when
     * viewMode is false, 2 for viewMode without the key-store password and 3 with it; when
     * viewMode is false, useKeyStorePassword has no effect.
     */
    public void showCertList(boolean isWindowMode, boolean resetOnDismiss, boolean viewMode,
                             boolean useKeyStorePassword, CertDialog.CertDialogCallback callback) {
        if (pdfViewCtrl.getUIExtensionsManager() == null) return;
        Activity parent = ((UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager()).getAttachedActivity();
        if (parent == null) return;

        certListDialog = new CertDialog((FragmentActivity) parent);
        certListDialog.setAutoResetSystemUiOnDismiss(resetOnDismiss);
        if (viewMode) {
            if (useKeyStorePassword) {
                certListDialog.setup(this, callback, 3);
            } else {
                certListDialog.setup(this, callback, 2);
            }
        } else {
            certListDialog.setup(this, callback, 1);
        }
        // showMatchDialog reads this later to pick the match dialog's mode.
        isSigningMode = !viewMode;
        // Outside window mode, the dialog is switched to full screen with the status bar before it
        // is shown.
        if( !isWindowMode )
            certListDialog.setFullScreenWithStatusBar();
        certListDialog.showDialog(isWindowMode);
        // Applied after showDialog, so touches outside the list do not cancel it.
        certListDialog.setCanceledOnTouchOutside(false);
    }

    public void dismissCertList(){
        // Returns early when there is no UIExtensionsManager, even if a list dialog is still held.
        if( pdfViewCtrl.getUIExtensionsManager() == null ) return;
        if( certListDialog != null && certListDialog.isShowing() )
            certListDialog.dismiss();
    }

    /**
     * Replaces any existing prompt with a masked text input. A password counts as accepted when
     * certReader.readCertificate returns non-null. The entry then takes the password and the
     * parsed keyId, issuer, serialNumber and algorithm, is cached unless it is pending, and the
     * callback receives true. A wrong password clears the field, shows the invalid-password prompt
     * and leaves the dialog open for another try. Cancel and Back report false.
     */
    void showPasswordDialog(final CertEntry certEntry, final CertDialog.CertDialogCallback callback) {
        if (passwordDialog != null)
            passwordDialog.dismiss();
        if (pdfViewCtrl.getUIExtensionsManager() == null) return;
        Activity parent = ((UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager()).getAttachedActivity();
        if (parent == null) return;
        passwordDialog = new UITextEditDialog(parent);
        passwordDialog.getDialog().setCanceledOnTouchOutside(false);
        passwordDialog.getInputEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // On tablets this stops the keyboard from taking over the whole screen in landscape.
        if (AppDisplay.isPad())
            passwordDialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);

        passwordDialog.setTitle(AppResource.getString(context.getApplicationContext(), R.string.rv_password_dialog_title));
        passwordDialog.getPromptTextView().setText(AppResource.getString(context.getApplicationContext(), R.string.rv_security_certlist_inputpasswd));
        passwordDialog.show();
        // The keyboard is requested after show so the input field is attached and can take focus.
        AppUtil.showSoftInput(passwordDialog.getInputEditText());

        passwordDialog.getOKButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText edt = passwordDialog.getInputEditText();
                String pwd = edt.getText().toString();
                // readCertificate returns null on any read failure, including a wrong password,
                // and that null is the only signal this code uses.
                certEntry.certInfo = certReader.readCertificate(certEntry.path, pwd);
                if (certEntry.certInfo != null) {
                    certEntry.password = pwd;
                    certEntry.keyId = certEntry.certInfo.keyId;
                    certEntry.issuer = certEntry.certInfo.issuer;
                    certEntry.serialNumber = certEntry.certInfo.serialNumber;
                    certEntry.algorithm = certEntry.certInfo.algorithm;
                    if (!pendingCerts.contains(certEntry)) {
                        cacheCert(certEntry);
                    }
                    passwordDialog.dismiss();
                    // Cleared so that restoreDialogs and onConfigurationChanged no longer see a
                    // dismissed prompt.
                    passwordDialog = null;
                    if (callback != null) {
                        callback.onResult(true, null, null);
                    }
                } else {
                    edt.setText("");
                    edt.setFocusable(true);
                    passwordDialog.getPromptTextView().setText(AppResource.getString(context.getApplicationContext(), R.string.rv_security_certlist_invalidpasswd));
                }
            }
        });
        passwordDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before the dialog goes away.
                AppUtil.dismissInputSoft(passwordDialog.getInputEditText());
                passwordDialog.dismiss();
                passwordDialog = null;
                if (callback != null) {
                    callback.onResult(false, null, null);
                }
            }
        });

        passwordDialog.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                EditText edt = passwordDialog.getInputEditText();
                // Back is consumed and handled like Cancel: the prompt is dismissed and the
                // callback receives false.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    passwordDialog.dismiss();
                    passwordDialog = null;
                    if (callback != null) {
                        callback.onResult(false, null, null);
                    }
                    return true;
                }
                // Enter is handled only on ACTION_DOWN, so one key press checks the password once
                // instead of once for the down event and again for the up event.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    int action = event.getAction();
                    if (action == KeyEvent.ACTION_DOWN) {
                        String pwd = edt.getText().toString();
                        edt.setFocusable(true);
                        certEntry.certInfo = certReader.readCertificate(certEntry.path, pwd);
                        if (certEntry.certInfo != null) {
                            certEntry.password = pwd;
                            certEntry.keyId = certEntry.certInfo.keyId;
                            certEntry.issuer = certEntry.certInfo.issuer;
                            certEntry.serialNumber = certEntry.certInfo.serialNumber;
                            certEntry.algorithm = certEntry.certInfo.algorithm;
                            if (!pendingCerts.contains(certEntry)) {
                                cacheCert(certEntry);
                            }
                            passwordDialog.dismiss();
                            passwordDialog = null;
                            if (callback != null) {
                                callback.onResult(true, null, null);
                            }
                        } else {
                            edt.setText("");
                            AppUtil.showSoftInput(edt);
                            passwordDialog.getPromptTextView().setText(AppResource.getString(context.getApplicationContext(), R.string.rv_security_certlist_invalidpasswd));
                        }
                    }
                }
                // Keys other than Back are left unconsumed, so default handling still applies to
                // them.
                return false;
            }
        });
    }

    /**
     * A signing list gives mode 0 and a dialog built with false; otherwise the mode is 1 and the
     * dialog is built with true. Both follow isSigningMode as set by the last showCertList.
     */
    public void showMatchDialog(CertEntry certEntry) {
        if (pdfViewCtrl.getUIExtensionsManager() == null) return;
        Activity parent = ((UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager()).getAttachedActivity();
        if (parent == null)
            return;
        int dialogMode;
        if (!isSigningMode) {
            dialogMode = 1;
            matchDialog = new CertMatchDialog((FragmentActivity) parent, true);
        } else {
            dialogMode = 0;
            matchDialog = new CertMatchDialog((FragmentActivity) parent, false);
        }
        matchDialog.setup(dialogMode, certEntry);
        matchDialog.showDialog();
    }

    /**
     * Dismisses and drops all three dialogs instead of re-laying them out, so after a
     * configuration change they have to be shown again from scratch.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (matchDialog != null) {
            matchDialog.dismiss();
            matchDialog = null;
        }
        if (certListDialog != null) {
            certListDialog.dismiss();
            certListDialog = null;
        }
        if (passwordDialog != null) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }
    }
}
