/*
 * Binds the user's added faces to swipe rows and turns a tap into an Intent: the details screen
 * for an enrolled face, the enrolment form otherwise. The list object is kept as passed in, and
 * deletion is handed back to FaceActivity.deleteFace. plots and enrol both read a face's plot
 * list, one to build labels and the other to collect household ids.
 */
package com.elvinia.mahu.client.surface.impl.face;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvinia.mahu.client.R;
import com.elvinia.mahu.client.library.SwipeItemLayout;
import com.elvinia.mahu.client.server.base.UtilsImage;
import com.elvinia.mahu.client.server.extend.ServerFacial;
import com.elvinia.mahu.client.surface.impl.add.AddActivity;

import java.util.ArrayList;

/**
 * The faces the user has added: a tap on an enrolled face opens its details, on one without a
 * face the form to enrol it; the row's menu (swipe left) deletes it.
 */
public class FaceAdapter extends RecyclerView.Adapter<FaceAdapter.Holder> {
    /**
     * This is the caller's list, not a copy; getItemCount and onBindViewHolder read it directly.
     */
    private final ArrayList<ServerFacial.FaceModel.AddedFace> faces;
    private final FaceActivity activity;

    public FaceAdapter(ArrayList<ServerFacial.FaceModel.AddedFace> faces, FaceActivity activity) {
        this.faces = faces;
        this.activity = activity;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final SwipeItemLayout swipe;
        final ImageView picture;
        final TextView name;
        final TextView type;
        final TextView status;
        final View delete;
        final View content;

        Holder(View view) {
            super(view);
            swipe = (SwipeItemLayout) view;
            picture = view.findViewById(R.id.item_face_picture);
            name = view.findViewById(R.id.item_face_name);
            type = view.findViewById(R.id.item_face_type);
            status = view.findViewById(R.id.item_face_status);
            delete = view.findViewById(R.id.item_face_delete);
            content = view.findViewById(R.id.item_face_content);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_face, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ServerFacial.FaceModel.AddedFace face = faces.get(position);
        // Rows are reused, so a menu left open by an earlier swipe is closed before the row shows
        // another face.
        holder.swipe.close();
        holder.name.setText(face.getUserName());
        holder.type.setText(face.getTypeDesc());
        holder.status.setText(face.getHasFace() ? "已认证" : "未认证");
        UtilsImage.loadImageTop(face.getFacePicture(), holder.picture, R.mipmap.ic_default_avatar_normal);
        // The lambdas capture this face, so a tap acts on the face bound when the row was bound.
        // The Intent is built only when the tap happens.
        holder.content.setOnClickListener(v -> activity.startActivity(face.getHasFace() ? details(face) : enrol(face)));
        holder.delete.setOnClickListener(v -> activity.deleteFace(face));
    }

    @Override
    public int getItemCount() {
        return faces.size();
    }

    /**
     * Joins plot names with "/"; for example, A and B give "A/B". A null or empty list gives "暂无".
     */
    private static String plots(ServerFacial.FaceModel.AddedFace face) {
        StringBuilder plots = new StringBuilder();
        if (face.getPlotNameList() != null) {
            for (ServerFacial.FaceModel.Domicile domicile : face.getPlotNameList()) {
                plots.append(plots.length() == 0 ? "" : "/").append(domicile.getName());
            }
        }
        return plots.length() == 0 ? "暂无" : plots.toString();
    }

    /**
     * roleType and relationType both carry the type description. type is the activity's faceType,
     * not the face's own type.
     */
    private Intent details(ServerFacial.FaceModel.AddedFace face) {
        return new Intent(activity, FaceDetails.class)
                .putExtra("faceID", face.getFaceID())
                .putExtra("type", activity.faceType)
                .putExtra("roleType", face.getTypeDesc())
                .putExtra("relationType", face.getTypeDesc())
                .putExtra("facePicture", face.getFacePicture())
                .putExtra("facePlot", plots(face))
                .putExtra("facePhone", face.getUserPhone())
                .putExtra("faceIdcard", face.getIdCard())
                .putExtra("faceName", face.getUserName());
    }

    /**
     * Mode 1 and the keys faceID, faceName, faceFeature, facePicture, facePlot, phone, idCard and
     * domiciles match what FaceInfoFragment reads from its arguments. domiciles holds the plot ids
     * in list order, and when it has one entry the form labels it with facePlot.
     */
    private Intent enrol(ServerFacial.FaceModel.AddedFace face) {
        ArrayList<String> domiciles = new ArrayList<>();
        if (face.getPlotNameList() != null) {
            for (ServerFacial.FaceModel.Domicile domicile : face.getPlotNameList()) {
                domiciles.add(domicile.getDomicileID());
            }
        }
        return new Intent(activity, AddActivity.class)
                .putExtra("mode", 1)
                .putExtra("type", activity.faceType)
                .putExtra("faceID", face.getFaceID())
                .putExtra("faceName", face.getUserName())
                .putExtra("faceFeature", face.getFaceFeature())
                .putExtra("facePicture", face.getFacePicture())
                .putExtra("facePlot", plots(face))
                .putExtra("faceType", face.getType())
                .putExtra("phone", face.getUserPhone())
                .putExtra("idCard", face.getIdCard())
                .putStringArrayListExtra("domiciles", domiciles);
    }
}
