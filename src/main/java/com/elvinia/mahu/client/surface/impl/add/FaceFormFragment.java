package com.elvinia.mahu.client.surface.impl.add;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.elvinia.mahu.client.R;
import com.elvinia.mahu.client.library.LoadingDialog;
import com.elvinia.mahu.client.library.ResultCallback;
import com.elvinia.mahu.client.server.base.UtilsImage;
import com.elvinia.mahu.client.server.extend.ServeUpload;
import com.elvinia.mahu.client.server.extend.ServerEnter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * What the two enrolment forms share: the face photo taken with the camera, its upload, and the
 * end of the enrolment request (the screen closes on success).
 */
abstract class FaceFormFragment extends Fragment {
    /** The photo taken in this form, or null. */
    File photo;
    /** The picture URL the face already has (editing), or null. */
    String pictureUrl;
    private ActivityResultLauncher<Void> camera;
    private ImageView preview;

    /** Wires the photo view: a tap takes a photo, which is kept as a JPEG and shown. */
    void bindPhoto(View view) {
        preview = view.findViewById(R.id.form_photo);
        camera = registerForActivityResult(new ActivityResultContracts.TakePicturePreview(), this::keepPhoto);
        preview.setOnClickListener(v -> camera.launch(null));
        if (pictureUrl != null && !pictureUrl.isEmpty()) {
            UtilsImage.loadImageTop(pictureUrl, preview, R.mipmap.ic_default_avatar_normal);
        }
    }

    private void keepPhoto(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File target = new File(requireContext().getCacheDir(), "face-" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            photo = target;
            preview.setImageBitmap(bitmap);
        } catch (IOException e) {
            toast("照片保存失败");
        }
    }

    /** Uploads the new photo (if any), then sends the enrolment with the picture URL. */
    void submitWithPhoto() {
        if (photo == null && (pictureUrl == null || pictureUrl.isEmpty())) {
            toast("请拍摄人脸照片");
            return;
        }
        LoadingDialog.show(requireActivity());
        if (photo == null) {
            send(pictureUrl);
            return;
        }
        ServeUpload.upload(photo.getPath(), url -> requireActivity().runOnUiThread(() -> {
            if (url == null) {
                LoadingDialog.dismiss(requireActivity());
                toast("照片上传失败");
            } else {
                send(url);
            }
        }));
    }

    /** Sends the enrolment request for the uploaded picture. */
    abstract void send(String pictureUrl);

    ResultCallback<ServerEnter.AddFaceModel.Model> done() {
        return new ResultCallback<ServerEnter.AddFaceModel.Model>() {
            @Override
            public void onResult(int code, String message, ServerEnter.AddFaceModel.Model result) {
                Activity activity = requireActivity();
                LoadingDialog.dismiss(activity);
                toast("提交成功");
                activity.finish();
            }

            @Override
            public void onFailure(int code, String message) {
                LoadingDialog.dismiss(requireActivity());
                toast(message);
            }

            @Override
            public void onError(int code, String message) {
                LoadingDialog.dismiss(requireActivity());
                toast(message);
            }
        };
    }

    void toast(String text) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show();
    }
}
