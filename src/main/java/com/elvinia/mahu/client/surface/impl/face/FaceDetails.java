/*
 * Shows one face record's details, all read from Intent extras in onCreate, and opens its QR code
 * on request. A missing or empty picture swaps the avatar for a placeholder. Empty ID card or
 * relation values hide that row together with its divider. The facePlot extra is split on "/" into
 * rows built in code inside plotContainer. Tapping the QR row starts FaceQRCode with a payload
 * built from faceID and the current time, and passes roleType and faceName along.
 */
package com.elvinia.mahu.client.surface.impl.face;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvinia.mahu.client.R;
import com.elvinia.mahu.client.util.DensityUtils;
import com.elvinia.mahu.client.server.base.UtilsImage;
import com.elvinia.mahu.client.surface.base.BaseActivity;

public class FaceDetails extends BaseActivity {
    LinearLayout relationLayout;
    View relationDivider;
    LinearLayout qrLayout;
    LinearLayout idcardLayout;
    View idcardDivider;
    TextView plotView;
    TextView relationView;
    TextView phoneView;
    TextView idcardView;
    TextView nameView;
    ImageView avatarView;
    TextView placeholderView;
    /**
     * Both type fields default to 1 and are overwritten from the "type" and "plotType" extras,
     * which also fall back to 1 when the extra is absent.
     */
    int faceType = 1;
    int plotType = 1;
    LinearLayout plotContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_details);

        plotContainer = findViewById(R.id.details_plotContainer);

        faceType = getIntent().getIntExtra("type", 1);
        plotType = getIntent().getIntExtra("plotType", 1);

        findViewById(R.id.face_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        avatarView = findViewById(R.id.details_avatar);
        placeholderView = findViewById(R.id.details_avatarPlaceholder);
        String facePicture = getIntent().getStringExtra("facePicture");
        // Hiding the ImageView with GONE and showing the placeholder keeps the header from keeping
        // an empty image slot; otherwise the image is loaded from the given location.
        if (facePicture == null || facePicture.isEmpty()) {
            avatarView.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
        } else {
            UtilsImage.loadImageTop(facePicture, avatarView);
        }
        nameView = findViewById(R.id.details_name);
        nameView.setText(getIntent().getStringExtra("faceName"));
        phoneView = findViewById(R.id.details_phone);
        phoneView.setText(getIntent().getStringExtra("facePhone"));
        idcardDivider = findViewById(R.id.details_idcardDivider);
        idcardLayout = findViewById(R.id.details_idcardLayout);
        idcardView = findViewById(R.id.details_idcard);
        // The divider and the row are hidden together so no stray separator line is left when the
        // ID card value is null or empty.
        if (getIntent().getStringExtra("faceIdcard") != null && !getIntent().getStringExtra("faceIdcard").isEmpty()) {
            idcardView.setText(getIntent().getStringExtra("faceIdcard"));
        } else {
            idcardDivider.setVisibility(View.GONE);
            idcardLayout.setVisibility(View.GONE);
        }

        relationDivider = findViewById(R.id.details_relationDivider);
        relationLayout = findViewById(R.id.details_relationLayout);
        relationView = findViewById(R.id.details_relation);
        // Same rule as the ID card row: a null or empty relationType removes both the relation row
        // and its divider.
        if (getIntent().getStringExtra("relationType") != null && !getIntent().getStringExtra("relationType").isEmpty()) {
            relationView.setText(getIntent().getStringExtra("relationType"));
        } else {
            relationDivider.setVisibility(View.GONE);
            relationLayout.setVisibility(View.GONE);
        }
        qrLayout = findViewById(R.id.details_qrLayout);
        plotView = findViewById(R.id.details_plot);

        String plots = getIntent().getStringExtra("facePlot");
        // Each "/"-separated segment becomes one row; for example "a/b" yields two rows, each with
        // a divider above it, and an empty string yields one empty row.
        String[] ps = plots.split("/");
        for (String p : ps) {
            View divider = new View(this);
            divider.setBackgroundColor(Color.parseColor("#EEEEEE"));

            // The container creates the layout params for the 1dp-high divider here, so they exist
            // when they are fetched and given side margins below.
            plotContainer.addView(divider, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(this, 1.0F));
            // The cast works because plotContainer is a LinearLayout, whose child params extend
            // MarginLayoutParams. Setting margins before the first layout pass means the divider
            // is drawn inset 30dp on the left and right.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
            layoutParams.setMargins(
                    DensityUtils.dpToPx(this, 30.0F),
                    DensityUtils.dpToPx(this, 0.0F),
                    DensityUtils.dpToPx(this, 30.0F),
                    DensityUtils.dpToPx(this, 0.0F)
            );

            // Each row is a horizontal LinearLayout centred vertically, holding a single 16sp grey
            // TextView with the segment text.
            LinearLayout plotLayout = new LinearLayout(this);
            plotLayout.setGravity(Gravity.CENTER_VERTICAL);
            plotLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView plotContent = new TextView(this);
            plotContent.setTextSize(16);
            plotContent.setTextColor(Color.parseColor("#666666"));
            plotContent.setText(p);
            plotLayout.addView(plotContent);

            // The row is added at a fixed 50dp height and then inset 30dp on each side, matching
            // the divider above it.
            plotContainer.addView(plotLayout, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(this, 50.0F));
            layoutParams = (ViewGroup.MarginLayoutParams) plotLayout.getLayoutParams();
            layoutParams.setMargins(
                    DensityUtils.dpToPx(this, 30.0F),
                    DensityUtils.dpToPx(this, 0.0F),
                    DensityUtils.dpToPx(this, 30.0F),
                    DensityUtils.dpToPx(this, 0.0F)
            );
        }

        qrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), FaceQRCode.class);
                // The payload joins the "cyjface-" prefix, the faceID extra and the epoch time in
                // whole seconds; for example, 1234567 ms becomes 1234. The same face therefore
                // yields a different string in each new second.
                String faceQRCode = "cyjface-" + getIntent().getStringExtra("faceID") + "-" + System.currentTimeMillis()/1000;
                intent.putExtra("faceQRCode", faceQRCode);
                intent.putExtra("roleType", getIntent().getStringExtra("roleType"));
                intent.putExtra("faceName", getIntent().getStringExtra("faceName"));
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
