/*
 * Builds the form for enrolling or editing another person's face from its fragment arguments, then
 * submits it through FaceFormFragment's shared photo flow. onCreateView fills the fields and a
 * household spinner whose labels stay index-aligned with householdIds. The submit button runs
 * local checks and then submitWithPhoto, which ends in send once a picture URL is known. send
 * chooses the endpoint by type and reports the result through done().
 */
package com.elvinia.mahu.client.surface.impl.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvinia.mahu.client.R;
import com.elvinia.mahu.client.server.extend.ServerEnter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import common.UserSession;

/**
 * Mode 1: another person's face (a new one, or one to edit when faceID is given). Name, phone,
 * id card, relation and household come from the arguments; the form goes to doFaceAddFamily
 * (residents, type 1) or doFaceAddPropFamily (property staff, type 2).
 */
public class FaceInfoFragment extends FaceFormFragment {
    private int type;
    private String faceID;
    private String faceFeature;
    private EditText name;
    private EditText phone;
    private EditText idCard;
    private EditText relation;
    private Spinner household;
    /**
     * Household ids in spinner order: position i holds the id behind label i, which send relies on
     * to map the selection back to an id.
     */
    private final List<String> householdIds = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_face_info, container, false);
        Bundle args = requireArguments();
        // Any type other than 2 is handled as a resident. For those the relation field stays
        // visible and send calls doFaceAddFamily.
        type = args.getInt("type", 1);
        faceID = args.getString("faceID");
        faceFeature = args.getString("faceFeature");
        pictureUrl = args.getString("facePicture");
        name = view.findViewById(R.id.info_name);
        phone = view.findViewById(R.id.info_phone);
        idCard = view.findViewById(R.id.info_idCard);
        relation = view.findViewById(R.id.info_relation);
        household = view.findViewById(R.id.info_household);
        name.setText(args.getString("faceName"));
        phone.setText(args.getString("phone"));
        idCard.setText(args.getString("idCard"));
        relation.setVisibility(type == 2 ? View.GONE : View.VISIBLE);

        // The households of the common info; a face being edited keeps its own first.
        List<String> labels = new ArrayList<>();
        // With exactly one own household, its label is the facePlot argument, or the id when that
        // is absent. With several, labelOf looks up each one in the session list.
        ArrayList<String> own = args.getStringArrayList("domiciles");
        if (own != null) {
            for (String id : own) {
                householdIds.add(id);
                labels.add(own.size() > 1 ? labelOf(id, id) : args.getString("facePlot", id));
            }
        }
        // Session households already listed are skipped, so each id appears once. For example, own
        // ["7"] plus session entries 7 and 9 gives ids 7 and 9.
        for (HashMap<String, ?> domicile : UserSession.domiciles) {
            Object id = domicile.get("domicileID");
            if (id != null && !householdIds.contains(String.valueOf(id))) {
                householdIds.add(String.valueOf(id));
                labels.add(domicile.get("plotName") + " " + domicile.get("domicileName"));
            }
        }
        household.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, labels));
        bindPhoto(view);
        view.findViewById(R.id.form_submit).setOnClickListener(v -> submit());
        return view;
    }

    private void submit() {
        if (text(name).isEmpty()) {
            toast("请输入姓名");
            return;
        }
        // An empty phone is allowed. Otherwise it must be 1 followed by exactly ten digits, so a
        // ten-digit entry is refused.
        if (!text(phone).isEmpty() && !text(phone).matches("1\\d{10}")) {
            toast("请输入正确手机号码");
            return;
        }
        submitWithPhoto();
    }

    @Override
    void send(String pictureUrl) {
        // getSelectedItemPosition can return -1 when nothing is selected, so it is clamped to the
        // first entry. An empty household list sends an empty string.
        String domicile = householdIds.isEmpty() ? "" : householdIds.get(Math.max(0, household.getSelectedItemPosition()));
        // The staff call takes neither the face id nor the relation, and the relation field is
        // hidden for type 2.
        if (type == 2) {
            ServerEnter.doFaceAddPropFamily(domicile, faceFeature, pictureUrl, text(name), text(phone), text(idCard), done());
        } else {
            ServerEnter.doFaceAddFamily(faceID, domicile, faceFeature, pictureUrl, text(relation), text(name), text(phone), text(idCard), done());
        }
    }

    private static String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    /**
     * Returns "plot household" for the first session entry whose id matches, or fallback when none
     * does.
     */
    private static String labelOf(String id, String fallback) {
        for (HashMap<String, ?> domicile : UserSession.domiciles) {
            if (id.equals(String.valueOf(domicile.get("domicileID")))) {
                return domicile.get("plotName") + " " + domicile.get("domicileName");
            }
        }
        return fallback;
    }
}
