/*
 * Fronts a CertDialogController built over a CertificateReader. List, add, remove and lookup calls
 * go straight to the controller's cert util. postCertificate and checkCertificates post their
 * dialog work to the main-thread handler, so callers on any thread can request it.
 * checkCertificates hands a successful pick to the IResult; on failure it reports false and
 * dismisses the list.
 */
package trustcert;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.utils.IResult;
import com.zaltero.uiextensions.utils.SystemUiHelper;
import com.zaltero.uiextensions.utils.thread.AppThreadManager;

import app.certificate.CertDialog;
import app.certificate.CertDialogController;
import app.certificate.CertEntry;
import app.certificate.CertificateReader;

import java.util.List;

public class TrustCertStore {
    private Context context;
    private PDFViewCtrl pdfView;
    public CertificateReader certReader;
    public CertDialogController certManager;

    public TrustCertStore(Context context, PDFViewCtrl pdfViewCtrl) {
        this.context = context;
        this.pdfView = pdfViewCtrl;
        // The reader is made first because the controller is built over it.
        certReader = new CertificateReader(context);
        certManager = new CertDialogController(context, pdfViewCtrl, certReader);
    }

    /**
     * Returns the cert util's list as is; LoadCertsTask passes it straight to its callback.
     */
    public List getCertificates() {
        return certManager.getCertUtil().getCertificates();
    }

    public boolean addCertificate(CertEntry certEntry) {
        return certManager.getCertUtil().addCertificate(certEntry);
    }

    public boolean removeCertificate(String certId) {
        return certManager.getCertUtil().removeCertificate(certId);
    }

    public CertEntry getCertificate(String certId) {
        return certManager.getCertUtil().getCertificate(certId);
    }

    public void postCertificate(final CertEntry certEntry) {
        AppThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                certManager.showMatchDialog(certEntry);
            }
        });
    }

    public void checkCertificates(final IResult iResult) {
        AppThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                // The list opens with isWindowMode true only when the attached activity's status bar
                // is hidden.
                boolean isWindowMode = true;
                if (SystemUiHelper.getInstance().isStatusBarShown(((UIExtensionsManager) pdfView.getUIExtensionsManager()).getAttachedActivity())) {
                    isWindowMode = false;
                }
                // The callback passes the picked object only on success. On failure the IResult
                // gets false with nulls, and only this path dismisses the list here.
                certManager.showCertList(isWindowMode, true, true, true, new CertDialog.CertDialogCallback() {
                    @Override
                    public void onResult(boolean success, Object o, Bitmap bitmap) {
                        if (success) {
                            iResult.onResult(true, o, null, null);
                        } else {
                            iResult.onResult(false, null, null, null);
                            certManager.dismissCertList();
                        }
                    }
                });
            }
        });
    }

    public CertDialogController getCertManager() {
        return certManager;
    }
}
