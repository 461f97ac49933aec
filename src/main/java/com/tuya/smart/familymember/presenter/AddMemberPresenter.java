/*
 * Drives the add-member screen: it collects the new member's account, name, role and country code,
 * builds a MemberBean from them and sends it to the model, then reports the model's replies to the
 * view. The constructor reads home id, family name and the rn flag from the launching Intent,
 * shows the default country and asynchronously fetches the editor's own role, which
 * onSettingRights needs before it can open the rights dialog. Model replies arrive on mHandler and
 * are handled in handleMessage, which passes every message on to RightSettingPresenter for the
 * room and scene authorisation codes. onActivityResult takes back results from the country list,
 * the room and scene pickers and the system contact picker.
 */
package com.tuya.smart.familymember.presenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.family.base.api.bean.MemberBean;
import com.tuya.smart.family.base.api.bean.RoomAuthBean;
import com.tuya.smart.family.base.event.AddMemberEventModel;
import com.tuya.smart.family.base.utils.MemberEventUtils;
import com.tuya.smart.family.member.FamilyMemberManager;
import com.tuya.smart.family.member.callback.IFamilyMemberDataCallback;
import com.tuya.smart.family.ui.kit.R;
import com.tuya.smart.familymember.model.IAddMemberModel;
import com.tuya.smart.familymember.model.IRightSettingModel;
import com.tuya.smart.familymember.model.impl.AddMemberModel;
import com.tuya.smart.familymember.view.IAddMemberView;
import com.tuya.smart.login.country.api.bean.CountryData;
import com.tuya.smart.login.country.api.service.LoginCountryService;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuyasmart.stencil.h.w;

import java.util.List;

public class AddMemberPresenter extends RightSettingPresenter {

    static final String TAG = "AddMemberPresenter";

    public static final String KEY_HOME_ID = "homeId";
    public static final String KEY_FAMILY_NAME = "familyName";

    /**
     * Request codes for the room and scene pickers; onActivityResult matches them to fill
     * selectedRooms and selectedRuleIds.
     */
    public static final int REQ_GET_ROOMS = 2004;
    public static final int REQ_GET_SCENES = 2005;

    /**
     * Both stay null until the matching picker returns RESULT_OK.
     */
    protected List<String> selectedRuleIds = null;
    protected List<RoomAuthBean> selectedRooms = null;
    /**
     * Request code for the country list opened by selectCountry; the contact picker's code, 2001,
     * is checked as a literal in onActivityResult.
     */
    public static final int COUNTRYLIST_SELECT = 1;
    public static final String EXTRA_ARGS_SCENE_AUTH_IDS = "extra_args_scene_auth_ids";
    public static final String EXTRA_ARGS_AUTH_ROOMS = "extra_args_auth_rooms";
    /**
     * RN标志
     */
    boolean isRN;

    /**
     * Empty until setAccount is called; an empty account blocks onSettingRights and dims the role
     * picker.
     */
    private String mAccount = "";
    private String memberName = "";

    /**
     * Role sent with the new member; 0 until onRoleSelected changes it.
     */
    private int memberRole = 0;
    private Context mContext;
    private IAddMemberView mView;
    private IAddMemberModel mModel;
    private MemberBean memberBean;
    /**
     * Role of the signed-in user in this home, boxed so that null means queryMemberInfo has not
     * succeeded yet.
     */
    private Integer editorRole;
    /**
     * Country fields start from the login country service and are replaced when the country list
     * returns; they stay null if that service is not registered.
     */
    private String mCountryCode;
    private String mCountryName;

    /**
     * The constructor overwrites both: homeId becomes 0 and familyName null when the Intent lacks
     * the extra.
     */
    long homeId = 0;
    String familyName = "";

    public AddMemberPresenter(Context context, IAddMemberView view, Intent intent) {
        super(context, view);
        mContext = context;
        mView = view;

        homeId = intent.getLongExtra(KEY_HOME_ID, 0);
        familyName = intent.getStringExtra(KEY_FAMILY_NAME);
        isRN = intent.getBooleanExtra("rn", false);
        // The model posts its results to mHandler, which routes them into handleMessage.
        mModel = new AddMemberModel(context, mHandler);

        // These run only after mView, mContext and homeId are assigned, because initCountryInfo
        // writes to the view and queryMemberInfo reads homeId.
        initCountryInfo();
        queryMemberInfo();
    }

    private void initCountryInfo() {
        // Looked up at runtime; when no implementation is registered the country stays unset and
        // generateMemberBean falls back to code 86.
        LoginCountryService loginCountryService = (LoginCountryService) MicroContext.getServiceManager()
                .findServiceByInterface(LoginCountryService.class.getName());
        if (loginCountryService != null) {
            CountryData countryData = loginCountryService.getCountryData(mContext);
            mCountryName = countryData.getCountryName();
            mCountryCode = countryData.getCountryCode();
            //页面初始的时候，将默认的国家信息回显
            mView.setCountry(mCountryName, mCountryCode, true);
        }
    }

    private void queryMemberInfo() {
        // Asynchronous: until onSuccess sets editorRole, onSettingRights does nothing, and on
        // error editorRole stays null and the failure is only logged.
        FamilyMemberManager.newInstance().getMemberUseCase().getMemberSelfInfo(getHomeId(), new IFamilyMemberDataCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean memberBean) {
                editorRole = memberBean.getRole();
            }

            @Override
            public void onError(String code, String error) {
                L.e(TAG, "query family member list error " + code + " " + error);
            }
        });
    }

    @Override
    protected IRightSettingModel getModel() {
        return mModel;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes 3, 4 and 5 are this model's replies; every other code, including 31 to 34, is left
        // to the superclass.
        switch (msg.what) {

            // 获取家庭名称成功
            case 5:
                Result familyResult = (Result) msg.obj;
                mView.onGetFamilyName((String) familyResult.obj);
                break;
            // 添加成员成功
            case 4:
                // Hides the progress shown by addMember before either outcome is reported.
                mView.loadFinish();
                Result addMemberResult = (Result) msg.obj;
                // Kept so getMemberBean can return the created member; the view is told even when
                // the result is null, but events are posted only for a non-null member.
                memberBean = (MemberBean) addMemberResult.obj;
                mView.addMemberSuc(memberBean);
                if (memberBean != null) {
                    // Two notifications follow: an event-bus post carrying only the home id, and a
                    // fuller add-member event with name, role, member id, avatar and account.
                    TuyaSdk.getEventBus().post(new AddMemberEventModel(memberBean.getHomeId()));
                    MemberEventUtils.sendAddMemberEvent(memberBean.getHomeId(), memberBean.getMemberName(), memberBean.getRole(),
                            memberBean.getMemberId(), memberBean.getHeadUrl(), memberBean.getAccount());
                }
                break;
            // 添加成员失败
            case 3: {
                mView.loadFinish();
                Result getResult = (Result) msg.obj;
                mView.addMemberFail(getResult.error, getResult.errorCode);
                break;
            }
        }
        // Always delegates, so room and scene authorisation messages still reach
        // RightSettingPresenter.
        return super.handleMessage(msg);
    }

    public MemberBean generateMemberBean() {
        MemberBean memberBean = new MemberBean();
        // Falls back to 86 when no code is known: mCountryCode null or "" gives "86", while "1" is
        // kept. The head URL is always empty.
        String countryCode = !TextUtils.isEmpty(mCountryCode) ? mCountryCode : "86";
        memberBean.setMemberName(memberName);
        memberBean.setHomeId(getHomeId());
        memberBean.setCountryCode(countryCode);
        memberBean.setAccount(mAccount);
        memberBean.setRole(memberRole);
        memberBean.setHeadUrl("");
        return memberBean;
    }

    /**
     * Needs a non-empty account and a loaded editorRole, otherwise the call is ignored. Member id
     * 0 is passed because the member does not exist yet, and hasAccount is always true here since
     * the empty case already returned.
     */
    public void onSettingRights() {
        if (TextUtils.isEmpty(mAccount)) {
            return;
        }
        if (editorRole != null)
            showRightSettingDialog(mContext, getHomeId(), 0, editorRole, memberRole, !TextUtils.isEmpty(mAccount));
    }

    /**
     * Stores the role that generateMemberBean and the rights dialog will use.
     */
    public void onRoleSelected(int memberRole, List<String> selectedRuleIds, List<RoomAuthBean> selectedRooms) {
        this.memberRole = memberRole;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    /**
     * Opens the country list with COUNTRYLIST_SELECT; the choice comes back through
     * onActivityResult, which updates the country fields and the view.
     */
    public void selectCountry() {
        w.d(mContext, "login_country");
        if (mContext == null) {
            return;
        }
        UrlRouter.execute(UrlRouter.makeBuilder(mContext, "country_list").setRequestCode(COUNTRYLIST_SELECT));
    }

    public void requestFamilyName(long homeId) {
        mModel.requestFamilyName(homeId);
    }

    public String getAccount() {
        return mAccount;
    }

    /**
     * Stores the account even when empty, then sets the role picker to full opacity for a
     * non-empty account or 0.4 for an empty one; with no view only the field changes.
     */
    public void setAccount(String account) {
        mAccount = account;
        if (!TextUtils.isEmpty(account)) {
            if (mView == null) {
                return;
            }
            mView.onPickRoleViewAlpha(1.0f);
        } else {
            if (mView == null) {
                return;
            }
            mView.onPickRoleViewAlpha(0.4f);
        }
    }

    /**
     * A custom role (-1) with no account fails at once with a localized message and an empty error
     * code, and the model is not called. Anything else shows progress and sends the request,
     * answered by message 3 or 4: role -1 with "" fails, role 0 with "" is sent.
     */
    public void addMember(MemberBean memberBean, List<RoomAuthBean> isCheckRoomList, List<String> sceneIds) {
        if (memberBean.getRole() == -1 && TextUtils.isEmpty(memberBean.getAccount())) {
            mView.addMemberFail(mContext.getString(R.string.family_custom_member_account_empty), "");
        } else {
            mView.loadStart();
            mModel.addMember(memberBean, isCheckRoomList, sceneIds);
        }
    }

    public int getMemberRole() {
        return memberRole;
    }

    public long getHomeId() {
        return homeId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public MemberBean getMemberBean() {
        return memberBean;
    }

    public boolean isRN() {
        return isRN;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Two independent checks: first scene or room picks with RESULT_OK, then the country list or
     * the contact picker (2001); cancelled results change nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_GET_SCENES && Activity.RESULT_OK == resultCode) {
            selectedRuleIds = data.getStringArrayListExtra(EXTRA_ARGS_SCENE_AUTH_IDS);
        } else if (requestCode == REQ_GET_ROOMS && Activity.RESULT_OK == resultCode) {
            selectedRooms = data.getParcelableArrayListExtra(EXTRA_ARGS_AUTH_ROOMS);
        }
        if (requestCode == COUNTRYLIST_SELECT) {
            if (resultCode == Activity.RESULT_OK) {
                // The country list returns the name under COUNTRY_NAME and the dialling code under
                // PHONE_CODE; the view is told with false, where initCountryInfo passes true.
                mCountryName = data.getStringExtra("COUNTRY_NAME");
                mCountryCode = data.getStringExtra("PHONE_CODE");
                mView.setCountry(mCountryName, mCountryCode, false);
            }
        } else if (requestCode == 2001) {
            // 从通讯录选择联系人
            if (resultCode == Activity.RESULT_OK) {
                // Two queries: the picked contact's URI gives its _ID from the first row, then the
                // phone table is searched by that contact id.
                ContentResolver reContentResolverol = mContext.getContentResolver();
                Uri contactData = data.getData();
                if (contactData != null) {
                    Cursor cursor = reContentResolverol.query(contactData, null, null, null, null);
                    cursor.moveToFirst();
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    cursor.close();
                    if (contactId != null) {
                        Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{contactId}, null);
                        // Each non-empty number goes to updateAccount in turn, so a contact with
                        // several numbers produces several calls in row order.
                        while (phone.moveToNext()) {
                            String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            if (!TextUtils.isEmpty(phoneNumber)) {
                                mView.updateAccount(phoneNumber);
                            }
                        }
                        phone.close();
                    }
                }
            }
        }
    }

}
