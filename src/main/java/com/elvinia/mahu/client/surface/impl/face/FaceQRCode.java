/*
 * Turns the string in the faceQRCode extra into a 600x600 QR bitmap and shows it under a title
 * built from the roleType and faceName extras. The share button hands that same payload string to
 * DataJSObject.shareQRCode. The back button only finishes the screen.
 */
package com.elvinia.mahu.client.surface.impl.face;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvinia.mahu.client.R;

import com.elvinia.mahu.client.util.QRCodeUtils;
import com.elvinia.mahu.client.surface.base.BaseActivity;
import com.elvinia.mahu.client.surface.base.DataJSObject;

public class FaceQRCode extends BaseActivity {

    private TextView title;
    private ImageView image;
    private TextView share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_qrcode);

        String qrCode = getIntent().getStringExtra("faceQRCode");

        findViewById(R.id.face_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title = findViewById(R.id.title);
        image = findViewById(R.id.qrcode_image);
        share = findViewById(R.id.qrcode_share);

        String roleType = getIntent().getStringExtra("roleType");
        String faceName = getIntent().getStringExtra("faceName");

        // Calling equals on the literal means a null roleType does not throw. It falls through to
        // the branch that puts faceName in front of the fixed suffix.
        title.setText("本人".equals(roleType) ? "我的邑康码" : (faceName + "的邑康码"));

        // 创建二维码图片
        Bitmap qrCodeBitmap = QRCodeUtils.createQRCode(qrCode, 600, 600);
        image.setImageBitmap(qrCodeBitmap);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lambda shares the raw payload string captured in onCreate, not the rendered
                // bitmap.
                new DataJSObject().shareQRCode(qrCode);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
