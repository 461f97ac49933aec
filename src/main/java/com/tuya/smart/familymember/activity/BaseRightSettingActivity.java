/*
 * Abstract activity that shows a bottom-sheet dialog for picking a family member's role and hands
 * the choices to subclass hooks. showRightSettingDialog fills a RecyclerView with
 * FamilyRightAdapter rows. Clicking a role row sets currentSelectedRole (1 manager, 0 ordinary, -1
 * custom) and calls onRoleSelected. Clicking a room or scene row opens a picker instead. The
 * footer buttons pass currentSelectedRole to onRightSettingConfirm or onRightSettingCancel.
 * Subclasses forward picker results to onGetRightsResult, which stores the selections, calls
 * onRulesSelected or onRoomsSelected, and resends the stored selections the next time a picker
 * opens.
 */
package com.tuya.smart.familymember.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.family.base.api.bean.RoomAuthBean;
import com.tuya.smart.family.ui.kit.R;
import com.tuya.smart.familymember.adapter.FamilyRightAdapter;
import com.tuya.smart.familymember.view.IRightSettingView;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.dialog.ContentCustomManager;
import com.tuya.smart.uispecs.component.dialog.CustomDialog;
import com.tuya.smart.uispecs.component.dialog.FamilyDialog;
import com.tuya.smart.uispecs.component.dialog.FooterConfirmAndCancelManager;
import com.tuya.smart.uispecs.component.dialog.IFooterManager;
import com.tuya.smart.uispecs.component.dialog.TitleManager;
import com.tuya.smart.uispecs.component.util.Utils;
import com.tuyasmart.stencil.base.activity.BaseActivity;
import com.tuyasmart.stencil.h.a_2;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRightSettingActivity extends BaseActivity implements IRightSettingView {

    protected int[] footImages = new int[]{R.drawable.family_arrow, R.drawable.family_add_icon};

    /**
     * Request codes given to the picker launches; onGetRightsResult tells scene results from room
     * results by these values.
     */
    public static final int REQ_GET_ROOMS = 2004;
    public static final int REQ_GET_SCENES = 2005;
    /**
     * Both stay null until a picker returns RESULT_OK; while null, no previous selection is put
     * into the picker intent.
     */
    protected List<String> selectedRuleIds = null;
    protected List<RoomAuthBean> selectedRooms = null;

    /**
     * Set by showRightSettingDialog; before the first show it is null and cancelRightSettingDialog
     * does nothing.
     */
    private CustomDialog customDialog;
    /**
     * Role code read by the footer listener at click time: 1 manager, 0 ordinary member, -1
     * custom. It starts as the selectedMenuType passed to showRightSettingDialog.
     */
    private int currentSelectedRole;
    /**
     * Passed to FamilyRightAdapter, which adds content descriptions to rows only when this is
     * ADAPTER_TYPE_ADD.
     */
    private int adapterType;

    public BaseRightSettingActivity(int adapterType) {
        this.adapterType = adapterType;
    }

    @Override
    public void getSceneAuthSuc(int size) {

    }

    @Override
    public void getSceneAuthFail(String errorCode, String errorMsg) {

    }

    @Override
    public void getRoomAuthSuc(int size) {

    }

    @Override
    public void getRoomAuthFail(String errorCode, String errorMsg) {

    }

    protected void cancelRightSettingDialog() {
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    /**
     * The boolean is returned unchanged to the footer's confirm listener; the base version returns
     * false.
     */
    protected boolean onRightSettingConfirm(CustomDialog customDialog, int selectedMenuType, Object bridgeData) {
        return false;
    }

    protected boolean onRightSettingCancel(CustomDialog customDialog, int selectedMenuType, Object bridgeData) {
        return false;
    }

    protected void onRoleSelected(CustomDialog customDialog, int selectedMenuType) {

    }

    protected void onRulesSelected(List<String> selections) {
    }

    protected void onRoomsSelected(List<RoomAuthBean> selections) {
    }

    /**
     * The listener reads customDialog and currentSelectedRole when a button is pressed, not when
     * the manager is built, so it sees the latest role choice and the dialog shown afterwards. A
     * subclass may return null to build the dialog without a footer.
     */
    protected IFooterManager getFooterManager(Context context, String negaiveText, String positiveText) {
        return new FooterConfirmAndCancelManager(context, negaiveText, positiveText, new BooleanConfirmAndCancelListener() {
            @Override
            public boolean onCancel(Object data) {
                return onRightSettingCancel(customDialog, currentSelectedRole, data);
            }

            @Override
            public boolean onConfirm(Object data) {
                return onRightSettingConfirm(customDialog, currentSelectedRole, data);
            }
        });
    }

    @Override
    public void showRightSettingDialog(final Context context,
                                       final long homeId,
                                       final long memberId,
                                       int memberType,
                                       int selectedMenuType,
                                       boolean isOwner,
                                       boolean available) {
        // Reset on each show, so a role picked in an earlier dialog does not carry over.
        currentSelectedRole = selectedMenuType;
        RecyclerView recyclerView = new RecyclerView(context);
        FamilyDialog.Builder builder = FamilyDialog.Builder.create()
                .TitleBuild(new TitleManager(context, context.getString(R.string.family_role_setting), false))
                .ContentBuild(new ContentCustomManager(context, recyclerView));

        IFooterManager manager = getFooterManager(context, context.getString(R.string.cancel), context.getString(R.string.save));
        if (manager != null) {
            builder.FooterBuild(manager);
        }
        // The dialog opens from the bottom at half the screen height and is kept so later hooks
        // and cancelRightSettingDialog can reach it.
        customDialog = builder
                .isFromBottom(true)
                .CancelBuild(true)
                .setFixedHeight(Utils.getScreenDispalyHeight(context) / 2)
                .build()
                .show(context);

        // Arguments go to MenuItem.get in its parameter order: isOwner controls the custom row,
        // memberType equal to 2 adds the manager row, and selectedMenuType decides which role row
        // starts checked.
        List<FamilyRightAdapter.MenuItem> menuItems = FamilyRightAdapter.MenuItem.get(context, isOwner, memberType, selectedMenuType, available);
        FamilyRightAdapter adapter = new FamilyRightAdapter(context, adapterType, menuItems, new FamilyRightAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FamilyRightAdapter adapter, FamilyRightAdapter.MenuItem item) {
                // Role rows update the role code and show the room and scene rows only for custom;
                // room and scene rows launch a picker and return before onRoleSelected.
                switch (item.type) {
                    case FamilyRightAdapter.MenuItem.ITEM_TYPE_MANAGER:
                        currentSelectedRole = 1;
                        adapter.switchCustomOptions(false);
                        break;
                    case FamilyRightAdapter.MenuItem.ITEM_TYPE_NORMAL_MEMBER:
                        currentSelectedRole = 0;
                        adapter.switchCustomOptions(false);
                        break;
                    case FamilyRightAdapter.MenuItem.ITEM_TYPE_CUSTOM_MEMBER:
                        currentSelectedRole = -1;
                        adapter.switchCustomOptions(true);
                        break;
                    case FamilyRightAdapter.MenuItem.ITEM_TYPE_AVAILABLE_ROOMS:
                        // A home id of 0 is treated as no home, so no picker is opened.
                        if (homeId == 0) return;
                        toSelectRooms(homeId, memberId);
                        return;
                    case FamilyRightAdapter.MenuItem.ITEM_TYPE_AVAILABLE_SCENES:
                        if (homeId == 0) return;
                        toSelectScenes(homeId, memberId);
                        return;
                    default:
                        return;
                }
                // Reached only for the three role rows, after the adapter has already moved the
                // check mark.
                onRoleSelected(customDialog, currentSelectedRole);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void toSelectScenes(long homeId, long memberId) {
        Intent intent = new Intent(this, ScenePickActivity.class);
        intent.putExtra("extra_args_home_id", homeId);
        intent.putExtra("extra_args_member_id", memberId);
        if (selectedRuleIds != null) {
            // The list is copied into an ArrayList because putStringArrayListExtra takes that
            // type.
            intent.putStringArrayListExtra("extra_args_selections", new ArrayList<>(selectedRuleIds));
        }
        a_2.f(this, intent, REQ_GET_SCENES, 3, false);
    }

    @Override
    public void toSelectRooms(long homeId, long memberId) {
        Intent intent = new Intent(this, RoomPickActivity.class);
        intent.putExtra("extra_args_home_id", homeId);
        intent.putExtra("extra_args_member_id", memberId);
        if (selectedRooms != null) {
            // Only room ids are sent to the picker. For example, two selected rooms with ids 5 and
            // 9 become the long array {5, 9}.
            long[] ids = new long[selectedRooms.size()];
            for (int i = 0, len = selectedRooms.size(); i < len; i++) {
                ids[i] = selectedRooms.get(i).getRoomId();
            }
            intent.putExtra("extra_args_selections", ids);
        }
        a_2.f(this, intent, REQ_GET_ROOMS, 3, false);
    }

    /**
     * Must be called by the subclass from its activity-result handling. With RESULT_OK it expects
     * data to be non-null; other codes or results are ignored and the stored selections are kept.
     */
    protected void onGetRightsResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_GET_SCENES && Activity.RESULT_OK == resultCode) {
            selectedRuleIds = data.getStringArrayListExtra("extra_args_scene_auth_ids");
            onRulesSelected(selectedRuleIds);
        } else if (requestCode == REQ_GET_ROOMS && Activity.RESULT_OK == resultCode) {
            selectedRooms = data.getParcelableArrayListExtra("extra_args_auth_rooms");
            onRoomsSelected(selectedRooms);
        }
    }
}
