/* Stand-in for Android-Image-Cropper's CropImageActivity (com.theartofdev.edmodo.cropper), written for this app: gets
 * the source image (asking the user to pick one when none was given) and returns it as the crop result — the stand-in
 * keeps the whole image. Must be declared in the app's manifest. */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE_REQUEST = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        // A given source comes back at once with no crop screen; the library shows one first.
        if (source != null && !Uri.EMPTY.equals(source)) {
            finishWith(source, null);
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(pick, "Select source"), PICK_IMAGE_REQUEST);
        } catch (ActivityNotFoundException e) {
            finishWith(null, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST) return;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            finishWith(data.getData(), null);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void finishWith(Uri source, Exception error) {
        // The result Uri is the source itself; the library saves the crop to a new file.
        CropImage.ActivityResult result = new CropImage.ActivityResult(source, error == null ? source : null, error);
        Intent data = new Intent();
        data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result);
        setResult(error == null ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        finish();
    }
}
