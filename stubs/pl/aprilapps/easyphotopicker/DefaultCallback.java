// Part of a small working replacement for the EasyImage library (pl.aprilapps.easyphotopicker),
// which is not served: what EasyImage.handleActivityResult reports. Errors and cancels are ignored
// unless overridden.
package pl.aprilapps.easyphotopicker;

import java.io.File;
import java.util.List;

public abstract class DefaultCallback {

    public abstract void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type);

    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
