/*
 * Parses certificates into CertInfo records. Password-protected key stores go through
 * CertKeystoreReader. Plain X.509 files go through the platform CertificateFactory and are read
 * from the path directly, or through the content resolver when the path cannot be read. Both paths
 * share fillCertInfo, which copies the issuer, hex serial number, key id, algorithm, formatted
 * validity dates, expiry state, subject name and key-usage bits. Failures are printed and usually
 * yield null, which the password prompt treats as a wrong password.
 */
package app.certificate;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltero.uiextensions.utils.AppDmUtil;
import com.zaltero.uiextensions.utils.AppFileUtil;
import com.zaltero.uiextensions.utils.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;

import certinfo.CertInfo;
import certinfo.CertKeystoreReader;
import certinfo.CertUtil;

public class CertificateReader {
    private Context context;

    public CertificateReader(Context context) {
        this.context = context;
    }

    private void fillCertInfo(X509Certificate certificate, CertInfo certInfo) {
        certInfo.issuer = CertUtil.getIssuer(certificate);
        // The serial number is written in lowercase hex, so 255 becomes "ff".
        certInfo.serialNumber = certificate.getSerialNumber().toString(16);

        certInfo.keyId = CertUtil.getKeyId(certificate);

        certInfo.algorithm = CertUtil.getAlgorithm(certificate);

        certInfo.validFrom = AppDmUtil.formatDocumentDate(
                "yyyy-MM-dd HH:mm:ss",
                AppDmUtil.javaDateToDocumentDate(certificate.getNotBefore()));
        certInfo.validTo = AppDmUtil.formatDocumentDate(
                "yyyy-MM-dd HH:mm:ss",
                AppDmUtil.javaDateToDocumentDate(certificate.getNotAfter()));
        // Concatenates the words for each bit, so {true, false} gives "truefalse". The string is
        // empty when the certificate has no issuer unique id.
        certInfo.issuerUniqueId = "";
        boolean[] issuerUniqueID = certificate.getIssuerUniqueID();
        if (issuerUniqueID != null) {
            for (int i = 0; i < issuerUniqueID.length; i++) {
                certInfo.issuerUniqueId += issuerUniqueID[i];
            }
        }

        // An expired certificate sets expired to true and a not-yet-valid one sets it to false; a
        // currently valid certificate leaves the field at its initial value.
        try {
            certificate.checkValidity();
        } catch (CertificateExpiredException e) {
            certInfo.expired = true;
        } catch (CertificateNotYetValidException e) {
            certInfo.expired = false;
        }
        certInfo.signatureAlgorithm = "XXXX";

        certInfo.keyUsage = certificate.getKeyUsage();

        String usage = "";
        if (certInfo.keyUsage != null){
            for (int i = 0; i < certInfo.keyUsage.length; i++) {
                usage += (certInfo.keyUsage[i] ? 1 : 0) + " ";
            }
        }

        StringBuilder sb = new StringBuilder();

        // The subject name is the CN entry followed by " <email> " when an E= entry is present.
        String userName = certificate.getSubjectDN().getName();
        sb.append(AppUtil.getEntryName(userName, "CN="));
        String email = AppUtil.getEntryName(certificate.getSubjectDN().getName(), "E=");
        if (!TextUtils.isEmpty(email)) {
            sb.append(" <").append(email).append("> ");
        }
        certInfo.subjectName = sb.toString();
        certInfo.commonName = AppUtil.getEntryName(certificate.getSubjectDN().getName(), "CN=");

        // pack the key usage bits into a flag mask
        int value = 0;
        // Bit i is set when keyUsage[i] is true, so {true, false, true} gives 1 | 4 = 5.
        if (certInfo.keyUsage != null) {
            for (int i = 0; i < certInfo.keyUsage.length; i ++) {
                if (certInfo.keyUsage[i])
                    value |= 1 << i;
            }
        }
        certInfo.keyUsageFlags = value;
    }

    /**
     * Returns null when the file cannot be opened, the password is wrong or the certificate cannot
     * be read, because certInfo is only created after getCertificate succeeds. If fillCertInfo
     * itself throws, the object it had partly filled is returned instead.
     */
    public CertInfo readPfxCertificate(String filePath, String keyPwd) {
        CertInfo certInfo = null;
        try {
            FileInputStream fis = new FileInputStream(filePath);
            CertKeystoreReader ks = new CertKeystoreReader(fis);
            // The password must be set before getCertificate is called, so the key store can be
            // unlocked.
            ks.setPassword(keyPwd);
            X509Certificate certificate = ks.getCertificate();
            certInfo = new CertInfo();
            fillCertInfo(certificate, certInfo);
            ks.close();
            fis.close();
            return certInfo;
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        } catch (CertificateParsingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return certInfo;
    }

    /**
     * Always delegates to the key-store reader, whatever the file extension, so a .cer path also
     * goes through CertKeystoreReader here.
     */
    public CertInfo readCertificate(String path, String password) {
        return readPfxCertificate(path, password);
    }

    /**
     * Needs no password. When the path is not directly readable, it falls back to opening the
     * matching document URI through the content resolver.
     */
    public CertInfo readX509Certificate(String path) {
        X509Certificate certificate = null;
        CertInfo certInfo = null;
        try {
            InputStream is = null;
            if (new File(path).canRead()) {
                is = new FileInputStream(path);
            } else {
                Uri uri = AppFileUtil.toDocumentUriFromPath(path);
                is = context.getContentResolver().openInputStream(uri);
            }
            try {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                certificate = (X509Certificate) factory.generateCertificate(is);
                certInfo = new CertInfo();
                fillCertInfo(certificate, certInfo);
            } finally {
                // Closed in finally, so the stream is released even when parsing fails.
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return certInfo;
    }
}
