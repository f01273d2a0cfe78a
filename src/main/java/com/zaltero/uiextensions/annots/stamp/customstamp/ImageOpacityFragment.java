/*
 * A dialog that previews a custom image stamp and lets the user set its opacity with a seek bar,
 * applying each value to the preview as the bar moves. init must be called before the view is
 * created, since onCreateView reads the mode and the model. On done, mode 0 copies the image into
 * the custom stamp folder if it is not already there, generates an opacity file and records the
 * stamp size; other modes update only the opacity and the change time. The model then goes to the
 * done listener and the dialog is dismissed, and onDetach deletes an unconfirmed image and frees
 * the preview bitmap.
 */
package com.zaltero.uiextensions.annots.stamp.customstamp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.annots.stamp.StampUtil;
import com.zaltero.uiextensions.controls.ToastSeekBar;
import com.zaltero.uiextensions.controls.dialog.BaseDialogFragment;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.utils.AppDmUtil;
import com.zaltero.uiextensions.utils.AppFileUtil;
import com.zaltero.uiextensions.utils.AppResource;

import bean.CustomStampModel;

import java.io.File;

public class ImageOpacityFragment extends BaseDialogFragment {

    public static final String TAG = "ImageOpacityFragment";

    /**
     * Compared with 1 when loading the preview and with 0 when saving; any value other than 0
     * takes the opacity-only branch on done.
     */
    private int stampMode;
    private PDFViewCtrl pdfViewCtrl;
    private CustomStampModel stampModel;
    private OnOpacityDoneListener doneListener;
    private Bitmap previewBitmap;
    /**
     * <p>Whether the image, already inside the custom stamps folder, is deleted on detach.</p>
     * <p>Cleared when the done button is clicked.</p>
     */
    private boolean tempImage;

    @Override
    protected PDFViewCtrl getPDFViewCtrl() {
        return pdfViewCtrl;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // In mode 1 the image file may be missing, so a placeholder icon is shown instead; other
        // modes load the path without that check.
        if (stampMode == 1) {
            File f = new File(stampModel.imagePath);
            if (f.exists()) {
                previewBitmap = StampUtil.loadScaledBitmap(stampModel.imagePath, 3);
            } else {
                previewBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.custom_stamp_image_empty_icon);
            }
        } else {
            previewBitmap = StampUtil.loadScaledBitmap(stampModel.imagePath, 3);
        }
        View contentView = inflater.inflate(R.layout.fx_stamp_custom_opacity, container, false);
        final ImageView imageView = (ImageView) contentView.findViewById(R.id.custom_stamp_opacity_iv);
        // The preview starts at the model's saved opacity, converted to the 0–255 alpha range that
        // setImageAlpha takes.
        imageView.setImageAlpha(AppDmUtil.opacity100To255(stampModel.opacity));
        imageView.setImageBitmap(previewBitmap);
        final ToastSeekBar seekBar = (ToastSeekBar) contentView.findViewById(R.id.custom_stamp_opacity_seek_bar);
        seekBar.setProgressColor(ThemeConfig.getInstance(getContext()).getPrimaryColor());

        View view = View.inflate(getActivity(), R.layout.fx_stamp_custom_opacity_toast, null);
        final TextView opacityTv = (TextView) view.findViewById(R.id.stamp_custom_image_opacity);
        opacityTv.setTextColor(AppResource.getColor(mContext, R.color.ux_color_ff2e2e2e));
        seekBar.setToastView(opacityTv);
        seekBar.setProgressChangeListener(new ToastSeekBar.ProgressChangeListener() {
            @Override
            public void onProgressChanged(int progress) {
                imageView.setImageAlpha(AppDmUtil.opacity100To255(progress));
            }
        });
        seekBar.updateProgress(stampModel.opacity);
        // For example, in mode 0 a path containing custom_stamps marks the image as temporary, so
        // leaving without done deletes it in onDetach; a path outside that folder is never deleted
        // here.
        tempImage = stampMode == 0 && stampModel.imagePath.contains("custom_stamps");

        contentView.findViewById(R.id.custom_stamp_opacity_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves tempImage as it is, so a temporary image is removed when the
                // fragment detaches.
                dismiss();
            }
        });

        contentView.findViewById(R.id.custom_stamp_opacity_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so the confirmed image survives onDetach even if the saving below
                // throws.
                tempImage = false;
                try {
                    if (stampMode == 0) {
                        String imagePath;
                        // An image outside the folder is copied in under its own file name and the
                        // model is repointed at the copy.
                        if (!stampModel.imagePath.contains("custom_stamps")) {
                            String path = StampUtil.getCustomStampDir(getContext()) + AppFileUtil.getFileName(stampModel.imagePath);
                            AppFileUtil.copyFile(stampModel.imagePath, path);
                            stampModel.imagePath = path;
                        }
                        imagePath = stampModel.imagePath;
                        String opacityPath = StampUtil.generateOpacityImage(imagePath, seekBar.getProgress());

                        // The first page of the generated file gives the stamp size; if that file
                        // does not load, the source image's size is used instead, width then
                        // height.
                        PDFDoc tempDoc = new PDFDoc(opacityPath);
                        int err = tempDoc.load(null);
                        if (err == Constants.e_ErrSuccess) {
                            PDFPage page = tempDoc.getPage(0);
                            stampModel.width = (int) page.getWidth();
                            stampModel.height = (int) page.getHeight();
                            page.delete();
                            tempDoc.delete();
                        } else {
                            tempDoc.delete();
                            int[] size = StampUtil.getImageSize(imagePath);
                            stampModel.width = size[0];
                            stampModel.height = size[1];
                        }
                        stampModel.opacityImagePath = opacityPath;
                        stampModel.previewPath = StampUtil.getPreviewPath(getContext(), imagePath);
                    } else {
                        // Only an actual change in opacity updates modifiedTime, so confirming the
                        // same value keeps the old time.
                        if (stampModel.opacity != seekBar.getProgress()) {
                            stampModel.modifiedTime = System.currentTimeMillis();
                        }
                    }
                    stampModel.opacity = seekBar.getProgress();
                } catch (PDFException e) {
                    // ignore
                }
                // A PDFException skips the rest of the saving above, but the listener still
                // receives the model as far as it was updated.
                if (doneListener != null) {
                    doneListener.onDone(v, stampModel);
                }
                dismiss();
            }
        });

        return contentView;
    }

    @Override
    protected void onLayoutChange(View v, int left, int top, int right, int bottom) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs however the dialog ended, whether by cancel, done or being closed, so the flag
        // alone decides whether the file is deleted.
        if (tempImage) {
            AppFileUtil.deleteFile(stampModel.imagePath);
        }
        // Frees the preview bitmap loaded in onCreateView; the field is nulled so a second detach
        // does not recycle it again.
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    public interface OnOpacityDoneListener {
        void onDone(View v, CustomStampModel stampModel);

    }

    /**
     * Must be called before the dialog is shown; the model is edited in place and handed back
     * through the done listener.
     */
    public void init(int stampMode, PDFViewCtrl pdfViewCtrl, CustomStampModel stampModel) {
        this.stampMode = stampMode;
        this.pdfViewCtrl = pdfViewCtrl;
        this.stampModel = stampModel;
    }

    public void setDoneListener(OnOpacityDoneListener doneListener) {
        this.doneListener = doneListener;
    }
}
