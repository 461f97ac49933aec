/*
 * Exercises the face-enrolment screens under Robolectric against a local BackendServer. Before
 * each test the needed permissions are granted and a new account is signed in, its number ending
 * in random digits. Tests move through the real screens by taking the intent one screen records
 * and building the next activity from it, and they stand in for the camera by answering the
 * capture intent with a bitmap in its "data" extra. Server state is checked either through a
 * freshly built FaceActivity or through the server's request counter.
 */
package com.elvinia.mahu.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvinia.mahu.client.server.extend.ServerEnter;
import com.elvinia.mahu.client.surface.impl.add.AddActivity;
import com.elvinia.mahu.client.surface.impl.face.FaceActivity;
import com.elvinia.mahu.client.surface.impl.face.FaceDetails;
import com.elvinia.mahu.client.surface.impl.face.FaceQRCode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;

/**
 * Face enrolment: the list, deleting, adding a person with a photo, the form's refusal, the QR.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceTest {
    /**
     * Started anew before each test; the form test compares its request counter before and after.
     */
    private BackendServer server;

    @Before
    public void signIn() throws Exception {
        // Granted up front so screens do not stop at permission requests; the storage test instead
        // reports a denial directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = Backend.start();
        // (int)(Math.random() * 8999) is 0 to 8998, so the number ends in 1000 to 9998.
        Backend.signIn(server, "1390000" + (1000 + (int) (Math.random() * 8999)));
    }

    /**
     * Forces a measure and layout on every call, so the children counted reflect the adapter's
     * latest data.
     */
    private static RecyclerView list(FaceActivity face) {
        RecyclerView list = face.findViewById(R.id.f_recyclerView);
        list.measure(720, 1280);
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /**
     * The add form in mode 1 with the given type; the own-face button starts mode 0 instead.
     */
    private static Intent modeOne(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), AddActivity.class).putExtra("mode", 1).putExtra("type", type);
    }

    @Test
    public void theListShowsTheServersFacesAndDeletingRemovesOne() throws Exception {
        AtomicBoolean added = new AtomicBoolean();
        // Adds one family face straight through the server API and waits for the callback's flag,
        // so the list has one entry to show.
        ServerEnter.doFaceAddFamily("", "", "", "", "女儿", "小红", "13800000021", "", new Backend.Ignore<>(added));
        Backend.await(added::get);

        // started by an intent to its manifest entry, as the README's start command does
        Intent open = new Intent().setClassName(RuntimeEnvironment.getApplication(), FaceActivity.class.getName()).putExtra("type", 1);
        FaceActivity face = Robolectric.buildActivity(FaceActivity.class, open).setup().get();
        Backend.await(() -> list(face).getChildCount() == 1);
        assertEquals("小红", ((TextView) list(face).getChildAt(0).findViewById(R.id.item_face_name)).getText().toString());
        // The title shown for type 1.
        assertEquals("出入人员认证", ((TextView) face.findViewById(R.id.f_tv_titleView)).getText().toString());

        // Deleting waits for the delete-success toast, then idles so the list removes the row.
        list(face).getChildAt(0).findViewById(R.id.item_face_delete).performClick();
        Backend.await(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list(face).getChildCount());
        // gone on the server too: a fresh screen lists nothing
        FaceActivity again = Robolectric.buildActivity(FaceActivity.class).setup().get();
        // Advancing the main looper two seconds lets the new screen's delayed work finish before
        // the item count is read.
        Backend.await(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The adapter count is used, so an empty result does not depend on layout.
        assertEquals(0, list(again).getAdapter().getItemCount());
    }

    @Test
    public void addingAPersonWithAPhotoListsIt() throws Exception {
        AddActivity add = Robolectric.buildActivity(AddActivity.class, modeOne(1)).setup().get();
        ((EditText) add.findViewById(R.id.info_name)).setText("小明");
        ((EditText) add.findViewById(R.id.info_relation)).setText("儿子");
        // The photo button must start an image-capture intent for a result; a 64 x 64 bitmap in
        // "data" answers it.
        add.findViewById(R.id.form_photo).performClick();
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        add.findViewById(R.id.form_submit).performClick();
        // The form finishes once the submission has gone through, after which its success toast is
        // checked.
        Backend.await(add::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        FaceActivity face = Robolectric.buildActivity(FaceActivity.class).setup().get();
        Backend.await(() -> list(face).getChildCount() == 1);
        TextView status = list(face).getChildAt(0).findViewById(R.id.item_face_status);
        // A face added with a photo is listed as authenticated.
        assertEquals("已认证", status.getText().toString());
        // a tap on an enrolled face opens its details
        list(face).getChildAt(0).findViewById(R.id.item_face_content).performClick();
        Intent details = shadowOf(face).getNextStartedActivity();
        assertEquals(FaceDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("小明", details.getStringExtra("faceName"));
        // The picture URL given to details starts with the server's COS path, so the uploaded
        // photo is what the details screen gets.
        assertTrue(details.getStringExtra("facePicture").startsWith(server.base() + BackendServer.COS));
    }

    @Test
    public void enrollingTheOwnFaceShowsTheCode() throws Exception {
        FaceActivity face = Robolectric.buildActivity(FaceActivity.class).setup().get();
        // Filled phone text marks the screen as loaded; until the own face is enrolled the code
        // view stays hidden.
        Backend.await(() -> ((TextView) face.findViewById(R.id.f_tv_face_main_phone)).getText().length() > 0);
        assertEquals(android.view.View.GONE, face.findViewById(R.id.f_tv_face_main_code).getVisibility());
        face.findViewById(R.id.f_tv_face_main_authBtn).performClick();
        Intent enrol = shadowOf(face).getNextStartedActivity();
        // The own-face button opens the form in mode 0.
        assertEquals(0, enrol.getIntExtra("mode", -1));

        AddActivity add = Robolectric.buildActivity(AddActivity.class, enrol).setup().get();
        add.findViewById(R.id.form_photo).performClick();
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
        add.findViewById(R.id.form_submit).performClick();
        Backend.await(add::isFinishing);

        // A fresh screen after enrolment shows the code and changes the button's text.
        FaceActivity again = Robolectric.buildActivity(FaceActivity.class).setup().get();
        Backend.await(() -> again.findViewById(R.id.f_tv_face_main_code).getVisibility() == android.view.View.VISIBLE);
        assertEquals("重新认证", ((TextView) again.findViewById(R.id.f_tv_face_main_authBtn)).getText().toString());
    }

    @Test
    public void withoutStorageTheFaceScreenCloses() throws Exception {
        FaceActivity face = Robolectric.buildActivity(FaceActivity.class).setup().get();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Reports the permission result directly, read granted and write denied; one denial is
        // enough for the explanation dialog.
        face.onRequestPermissionsResult(179, storage, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_DENIED});
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("没有存储权限不能使用人脸识别功能", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog's negative button closes the face screen.
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(face.isFinishing());
    }

    @Test
    public void theFormRefusesAnEmptyNameOrNoPhoto() throws Exception {
        // Read before the form opens so the last check shows neither refusal reached the server.
        int before = server.requests.get();
        AddActivity add = Robolectric.buildActivity(AddActivity.class, modeOne(2)).setup().get();
        // An empty name is refused first; with a name but no photo the photo is asked for, and the
        // form stays open.
        add.findViewById(R.id.form_submit).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.info_name)).setText("保安甲");
        add.findViewById(R.id.form_submit).performClick();
        assertEquals("请拍摄人脸照片", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(before, server.requests.get());
    }

    @Test
    public void theQrScreenShowsTheCodeThatDetailsAsksFor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceDetails.class)
                .putExtra("faceID", "F7").putExtra("faceName", "小红").putExtra("roleType", "女儿").putExtra("facePlot", "阳光小区");
        FaceDetails details = Robolectric.buildActivity(FaceDetails.class, intent).setup().get();
        details.findViewById(R.id.details_qrLayout).performClick();
        Intent qr = shadowOf(details).getNextStartedActivity();
        String code = qr.getStringExtra("faceQRCode");
        // Details builds the code from faceID; only its prefix is fixed by this test.
        assertTrue(code, code.startsWith("cyjface-F7-"));

        FaceQRCode screen = Robolectric.buildActivity(FaceQRCode.class, qr).setup().get();
        assertEquals("小红的邑康码", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // The image is decoded with ZXing to show it encodes exactly the string passed in the
        // intent.
        Bitmap image = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qrcode_image)).getDrawable()).getBitmap();
        // getPixels fills row by row with a stride of the width, the layout RGBLuminanceSource
        // reads.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        assertEquals(code, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}
