/*
 * Shows the user's own name and plot from the arguments and submits only a photo. There are no
 * field checks, so the button goes straight to submitWithPhoto, and send chooses the endpoint by
 * type.
 */
package com.elvinia.mahu.client.surface.impl.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvinia.mahu.client.R;
import com.elvinia.mahu.client.server.extend.ServerEnter;

/**
 * Mode 0: the user's own face. Shows the name and plots it is for; the photo goes to
 * doFaceAddMine (residents, type 1) or doFaceAddPropMine (property staff, type 2).
 */
public class MemberInfoFragment extends FaceFormFragment {
    private int type;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_info, container, false);
        Bundle args = requireArguments();
        type = args.getInt("type", 1);
        // A missing or empty name shows a fixed label instead of a blank.
        String name = args.getString("name");
        String propPlot = args.getString("propPlot");
        ((TextView) view.findViewById(R.id.member_name)).setText(name == null || name.isEmpty() ? "本人" : name);
        ((TextView) view.findViewById(R.id.member_plot)).setText(propPlot == null || propPlot.isEmpty() ? "" : propPlot);
        bindPhoto(view);
        view.findViewById(R.id.form_submit).setOnClickListener(v -> submitWithPhoto());
        return view;
    }

    @Override
    void send(String pictureUrl) {
        // Only type 2 goes to the property-staff call. Every other type, including the default 1,
        // goes to the resident call.
        if (type == 2) {
            ServerEnter.doFaceAddPropMine("", pictureUrl, done());
        } else {
            ServerEnter.doFaceAddMine("", pictureUrl, done());
        }
    }
}
