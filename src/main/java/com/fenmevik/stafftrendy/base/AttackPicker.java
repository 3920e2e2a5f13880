/*
 * Lets the user of a fragment pick one attachment, then turns the picked file into Base64 text.
 * showDialog lists the attach types from resources: index 0 opens the photo picker and index 1 the
 * PDF file picker, both built with FilePickerBuilder and limited to one item. The host passes its
 * onActivityResult arguments to the public getAttach, which hands the first selected path to an
 * OnAttachListener. That path then goes to convertImageToBase64 or convertFileToBase64, which run
 * in the background and report through OnConvertListener.
 */
package com.fenmevik.stafftrendy.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Base64;

import com.fenmevik.stafftrendy.R;

import droidninja.filepicker.FilePickerBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AttackPicker {

    public static void showDialog(final MyFragment fragment){
        String[] items = fragment.getResources().getStringArray(R.array.attach_types);

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        builder.setTitle(R.string.attach_title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Positions follow the order of the attach_types string array, so reordering that
                // array changes which picker opens. Any other position does nothing.
                switch (item) {
                    case 0:
                        getAttach(fragment, ATTACH_FROM_PHOTO);
                        break;
                    case 1:
                        getAttach(fragment, ATTACH_FROM_FILE);
                        break;
                    default:
                        break;
                }

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //Attach
    private static final String ATTACH_FROM_PHOTO = "photo";
    private static final String ATTACH_FROM_FILE = "file";

    private static void getAttach(MyFragment fragment, String from){
        switch (from){
            case ATTACH_FROM_PHOTO:{
                // Only photos can be picked here because document and video picking are turned
                // off; the result is read by the public getAttach.
                FilePickerBuilder.getInstance().setMaxCount(1)
                        .setActivityTheme(R.style.AppTheme)
                        .enableOrientation(false)
                        .enableDocSupport(false)
                        .enableVideoPicker(false)
                        .pickPhoto(fragment);
                break;
            }
            case ATTACH_FROM_FILE:{
                // Only PDF files are offered: addFileSupport registers the .pdf type while the
                // built-in document types are turned off.
                FilePickerBuilder.getInstance().setMaxCount(1)
                        .setActivityTheme(R.style.AppTheme)
                        .enableOrientation(false)
                        .addFileSupport("PDF", new String[]{".pdf"})
                        .enableDocSupport(false)
                        .pickFile(fragment);
                break;
            }
        }
    }

    /**
     * Other request codes, cancelled results and a null intent are ignored. The listener is called
     * at most once, and only with the first path.
     */
    public static void getAttach(int requestCode, int resultCode, Intent data, OnAttachListener listener){
        switch (requestCode){
            // photo picker result
            case 233: {
                if(resultCode == Activity.RESULT_OK && data != null){
                    List<String> photoPaths = new ArrayList<>();
                    // The result intent must carry this extra: getStringArrayListExtra returns
                    // null when it is missing, and addAll would then throw.
                    photoPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));

                    if(photoPaths.size() > 0){
                        listener.onAttachImageResult(photoPaths.get(0));
                    }
                }
                break;
            }
            // document picker result
            case 234: {
                if(resultCode == Activity.RESULT_OK && data != null){
                    List<String> docPaths = new ArrayList<>();
                    docPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));

                    if(docPaths.size() > 0){
                        listener.onAttachFieldResult(docPaths.get(0));
                    }
                }
                break;
            }
        }
    }

    public static void convertImageToBase64(final String  filePath, final OnConvertListener onConvertListener){
        // AsyncTask.execute runs the work on a background executor. The listener is therefore
        // called off the main thread and must post back before it touches any views.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bm = BitmapFactory.decodeFile(filePath);
                // decodeFile returns null when the path cannot be read or is not an image, and the
                // listener then gets null instead of a string.
                if(bm == null){
                    onConvertListener.onConvertedImage(null);
                    return;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The image is re-encoded as JPEG at quality 75 whatever its source format, so the
                // Base64 text holds the compressed image, not the original file bytes.
                bm.compress(Bitmap.CompressFormat.JPEG, 75, baos); //bm is the bitmap object
                byte[] byteArrayImage = baos.toByteArray();
                // Base64.DEFAULT wraps the output with line breaks, so the receiver must accept
                // wrapped Base64.
                String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                onConvertListener.onConvertedImage(encodedImage);
            }
        });
    }

    public static void convertFileToBase64(final String filePath, final OnConvertListener listener){
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                byte[] array = null;
                try {
                    // A read failure leaves array null, and the listener then gets null, the same
                    // as for an image that cannot be decoded.
                    array = read(file);
                } catch (IOException e) {}

                if(array == null){
                    listener.onConvertedImage(null);
                }else {
                    listener.onConvertedImage(Base64.encodeToString(array, Base64.DEFAULT));
                }

            }
        });
    }

    /**
     * Reads the whole file into memory in 4096-byte chunks, so the returned array is as large as
     * the file.
     */
    private static byte[] read(File file) throws IOException {

        ByteArrayOutputStream ous = null;
        InputStream ios = null;
        try {
            byte[] buffer = new byte[4096];
            ous = new ByteArrayOutputStream();
            ios = new FileInputStream(file);
            int read = 0;
            while ( (read = ios.read(buffer)) != -1 ) {
                ous.write(buffer, 0, read);
            }
        } finally {
            try {
                if ( ous != null )
                    ous.close();
            } catch ( IOException e) {}

            try {
                if ( ios != null )
                    ios.close();
            } catch ( IOException e) {}
        }
        return ous.toByteArray();
    }

    /**
     * The two callbacks are split by picker: the photo picker's path goes to the image method and
     * the PDF picker's path to the other.
     */
    public interface OnAttachListener{
        void onAttachImageResult(String path);
        void onAttachFieldResult(String path);
    }

    public interface OnConvertListener{
        void onConvertedImage(String base64);
    }
}
