/*
 * Adapts certificate operations for the UI onto a TrustCertStore taken from the UI extensions
 * manager's "Trust Certificate Module". Delete, copy, import and add each do nothing, and call no
 * callback, when the store is null. Import and add share one rule: a certId already in the store
 * yields new Event(1) and false; otherwise the callback gets null and the store's add result.
 * Loading runs as a Task on the PDFViewCtrl and reports found and the list through IResult.
 */
package trustcert;

import android.content.Context;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.Task;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.security.trustcertificate.TrustCertificateModule;
import com.zaltero.uiextensions.utils.Event;
import com.zaltero.uiextensions.utils.IResult;

import app.certificate.CertEntry;
import certinfo.CertInfo;

import java.util.ArrayList;
import java.util.List;

public class TrustCertAdapter {
    private Context context;
    private PDFViewCtrl pdfView;
    private TrustCertStore certStore;

    public TrustCertAdapter(Context context, PDFViewCtrl pdfViewCtrl) {
        this.context = context;
        this.pdfView = pdfViewCtrl;
        // When the lookup yields null, certStore stays null. Every public method except
        // loadCertificates checks for this, and LoadCertsTask handles it itself.
        TrustCertificateModule trustCertificateModule = (TrustCertificateModule) ((UIExtensionsManager) pdfView.getUIExtensionsManager()).getModuleByName("Trust Certificate Module");
        if (trustCertificateModule != null) {
            this.certStore = trustCertificateModule.getTrusetCertUtil();
        }
    }

    public void deleteCertificate(CertEntry certEntry, Event.Callback callback) {
        if (certStore != null) {
            boolean removed = certStore.removeCertificate(certEntry.certId);
            if (callback != null) {
                callback.result(null, removed);
            }
        }
    }

    public void loadCertificates(IResult iResult) {
        // certStore is passed even when null; the task then reports false with a null list instead
        // of failing.
        pdfView.addTask(new LoadCertsTask(certStore, iResult));
    }

    public void copyCertificate(CertEntry certEntry) {
        if (certStore != null) {
            CertInfo certInfo = new CertInfo();
            certInfo.certId = certEntry.certId;
            certInfo.email = certEntry.email;
            certInfo.publisher = certEntry.publisher;
            certInfo.issuer = certEntry.issuer;
            certInfo.keyUsage = certEntry.keyUsage;
            certInfo.validFrom = certEntry.validFrom;
            certInfo.validTo = certEntry.validTo;
            certInfo.status = certEntry.status;
            // The CertInfo is built from the entry's own fields and attached before posting, so
            // the match dialog gets both forms of the same data. The dialog is shown later on the
            // main thread.
            certEntry.certInfo = certInfo;
            certStore.postCertificate(certEntry);
        }

    }

    public void importCertificates(Event.Callback callback) {
        if (certStore != null) {
            // checkCertificates shows the certificate list. Only a successful pick (b true, o the
            // chosen CertEntry) reaches this code; a cancel or failure is dropped here without
            // calling callback.
            certStore.checkCertificates(new IResult() {
                @Override
                public void onResult(boolean b, Object o, Object o2, Object o3) {
                    if (b) {
                        CertEntry certEntry = (CertEntry) o;
                        if (certStore.getCertificate(certEntry.certInfo.certId) != null) {
                            if (callback != null) {
                                callback.result(new Event(1), false);
                            }
                            return;
                        }
                        // The stored entry is rebuilt with the file details from the picked entry
                        // and the certificate fields from its certInfo. The store then sees the
                        // same flat fields that addCertificate takes.
                        CertEntry certEntry2 = new CertEntry();
                        certEntry2.filePath = certEntry.filePath;
                        certEntry2.fileName = certEntry.fileName;
                        certEntry2.fileType = certEntry.fileType;
                        CertInfo certInfo = certEntry.certInfo;
                        certEntry2.certId = certInfo.certId;
                        certEntry2.issuer = certInfo.issuer;
                        certEntry2.publisher = certInfo.publisher;
                        certEntry2.keyUsage = certInfo.keyUsage;
                        certEntry2.validFrom = certInfo.validFrom;
                        certEntry2.validTo = certInfo.validTo;
                        certEntry2.status = certInfo.status;
                        certEntry2.trusted = certInfo.trusted;
                        certEntry2.email = certInfo.email;
                        boolean addCertificate = certStore.addCertificate(certEntry2);
                        if (callback != null) {
                            callback.result(null, addCertificate);
                        }
                    }
                }
            });
        }
    }

    public void addCertificate(CertEntry certEntry, Event.Callback callback) {
        // Same duplicate rule as importCertificates: an existing certId yields Event type 1 and
        // false. Without a store nothing is done, as in the other methods.
        if (certStore == null) return;
        if (certStore.getCertificate(certEntry.certId) != null) {
            if (callback != null) {
                callback.result(new Event(1), false);
            }
        } else {
            boolean addCertificate = certStore.addCertificate(certEntry);
            if (callback != null) {
                callback.result(null, addCertificate);
            }
        }
    }

    private class LoadCertsTask extends Task {
        private List certs;
        private boolean found;
        private TrustCertStore manager;

        public LoadCertsTask(TrustCertStore manager, IResult resultCallback) {
            // The CallBack gets the finished task and reads found and certs from it, so execute
            // must set both before it returns.
            super(new CallBack() {
                @Override
                public void result(Task task) {
                    LoadCertsTask loadTask = (LoadCertsTask)task;
                    resultCallback.onResult(loadTask.found, loadTask.certs, null, null);
                }
            });
            // Starts as an empty list; execute replaces it with the store's list, or with null
            // when there is no store.
            this.certs = new ArrayList();
            this.manager = manager;
        }

        @Override
        protected void execute() {
            if (this.manager == null) {
                this.found = false;
                this.certs = null;
                return;
            }
            certs = this.manager.getCertificates();
            found = true;
        }
    }

}
