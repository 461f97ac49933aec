/*
 * Builds the login screen only when no saved credentials exist or when a silent login with them
 * fails. It first tries to sign in with the account and password kept in the "loginInfo"
 * preferences. The form switches between password and SMS-code login through passwordMode. It
 * sends codes after an 11-unit phone check and a shared countdown, then passes both fields and a
 * mode number to ServerLogin.doLogin. On success, onLoginSuccess writes the account, password and
 * the JSON of the server reply back to the same preferences, opens MainActivity and finishes. A
 * phone number returned from registration comes back through onActivityResult.
 */
package com.elvinia.mahu.client.surface.impl.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSON;
import com.elvinia.mahu.client.R;
import com.elvinia.mahu.client.util.KeyboardHelper;
import com.elvinia.mahu.client.library.CountdownHelper;
import com.elvinia.mahu.client.library.ResultCallback;
import com.elvinia.mahu.client.library.LoadingDialog;
import com.elvinia.mahu.client.library.PasswordToggleHelper;
import com.elvinia.mahu.client.server.extend.ServerLogin;
import com.elvinia.mahu.client.start.AppMain;
import com.elvinia.mahu.client.surface.base.BaseActivity;
import com.elvinia.mahu.client.surface.base.DataJSObject;
import com.elvinia.mahu.client.surface.impl.agree.ActivityAgree;
import com.elvinia.mahu.client.surface.impl.forget.ForgetActivity;
import com.elvinia.mahu.client.surface.impl.main.MainActivity;
import com.elvinia.mahu.client.surface.impl.register.ActivityRegister;

import common.UserSession;

@Deprecated
public class ActivityLogin extends BaseActivity {
    private static final String logTag = ActivityLogin.class.getSimpleName();
    /**
     * Static, so its state outlives a single activity instance; initViews binds it to the current
     * button and onDestroy releases it.
     */
    private static CountdownHelper smsCountdown = new CountdownHelper(60, "发送验证码（%s）", "发送验证码", R.drawable.register_code_btn_bg, R.drawable.forget_code_btn_bg);
    TextView switchModeText;
    LinearLayout codeLoginLayout;
    LinearLayout passwordLoginLayout;
    EditText accountInput;
    EditText passwordInput;
    EditText codeInput;
    Button sendCodeButton;
    Button loginButton;
    AppCompatImageView passwordToggleIcon;
    /**
     * True selects password login and false selects SMS-code login; doLogin receives it as 0 or 1.
     */
    boolean passwordMode = true;

    private void openUserAgreement(View view) {
        Intent intent = new Intent(this, ActivityAgree.class);
        intent.putExtra("title", getResources().getString(R.string.user_agreeBTN));
        intent.putExtra("text", getResources().getString(R.string.user_agreeTXT));
        startActivity(intent);
    }

    private void initViews() {
        // initViews runs either straight from autoLogin or after a failed silent login, so it
        // closes any loading dialog before inflating the layout.
        DataJSObject.checkUpdate(false, false);
        LoadingDialog.dismiss(this);
        setContentView(R.layout.layout_login);
        switchModeText = findViewById(R.id.login_go_set_2);
        codeLoginLayout = findViewById(R.id.rl_yanzm);
        passwordLoginLayout = findViewById(R.id.layout_password_login);
        sendCodeButton = findViewById(R.id.btn_getyzm);
        accountInput = findViewById(R.id.et_phone);
        passwordInput = findViewById(R.id.et_password);
        codeInput = findViewById(R.id.et_yzm);
        loginButton = findViewById(R.id.login_btnLogin);
        passwordToggleIcon = findViewById(R.id.login_pwd_eyes_look);
        findViewById(R.id.rl_privacy).setOnClickListener(view -> openPrivacyPolicy(view));
        findViewById(R.id.rl_userTerms).setOnClickListener(view -> openUserAgreement(view));

        // Prefills the form from the saved login; missing keys fall back to empty strings.
        SharedPreferences sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
        accountInput.setText(sp.getString("acc", ""));
        passwordInput.setText(sp.getString("pwd", ""));
        switchModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label shows the mode the next tap switches to, and only the matching input
                // block stays visible.
                passwordMode = !passwordMode;
                if (passwordMode) {
                    switchModeText.setText("验证码登录");
                    codeLoginLayout.setVisibility(LinearLayout.GONE);
                    passwordLoginLayout.setVisibility(LinearLayout.VISIBLE);
                } else {
                    switchModeText.setText("密码登录");
                    codeLoginLayout.setVisibility(LinearLayout.VISIBLE);
                    passwordLoginLayout.setVisibility(LinearLayout.GONE);
                }
            }
        });
        smsCountdown.bind(sendCodeButton);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before the request so repeated taps cannot send twice. Success keeps it
                // disabled while the countdown runs, and every failure path re-enables it.
                sendCodeButton.setEnabled(false);
                // ASCII digits count one unit each, so "13800138000" gives 11 and passes, while a
                // 10-digit entry gives 10 and is rejected.
                if (getByteLength(accountInput.getText().toString()) == 11) {
                    //请求发送验证码
                    ServerLogin.doSendCode("登录", accountInput.getText().toString(), 2, new ResultCallback<ServerLogin.CodeModel.Model>() {
                        @Override
                        public void onResult(int code, String message, ServerLogin.CodeModel.Model data) {
                            Toast.makeText(getBaseContext(), "发送验证码成功", Toast.LENGTH_LONG).show();
                            // Starts the countdown only after the server accepts the request; the
                            // failure branches reset it instead.
                            smsCountdown.start();
                            sendCodeButton.setEnabled(false);
                        }

                        @Override
                        public void onError(int error, String message) {
                            Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                            smsCountdown.reset();
                            sendCodeButton.setEnabled(true);
                        }

                        @Override
                        public void onFailure(int exception, String message) {
                            Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                            smsCountdown.reset();
                            sendCodeButton.setEnabled(true);
                        }
                    });
                } else {
                    Toast.makeText(getBaseContext(), "请输入正确手机号码", Toast.LENGTH_LONG).show();
                    smsCountdown.reset();
                    sendCodeButton.setEnabled(true);
                }
            }
        });
        findViewById(R.id.login_go_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityLogin.this, ActivityAgree.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.login_go_reg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityLogin.this, ActivityRegister.class);
                // Request code 680 is the one onActivityResult checks to prefill the phone from
                // registration.
                startActivityForResult(intent, 680);
            }
        });
        findViewById(R.id.login_go_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityLogin.this, ForgetActivity.class);
                intent.putExtra("phone", accountInput.getText().toString());
                startActivity(intent);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button and loading dialog are restored only on the failure paths, because
                // success finishes the activity.
                loginButton.setEnabled(false);
                LoadingDialog.show(ActivityLogin.this);
                KeyboardHelper.hideSoftInput(ActivityLogin.this, view);
                // Both the password and code fields are always sent, with null text mapped to
                // empty strings; the last number tells the server which one applies.
                ServerLogin.doLogin(accountInput.getText().toString(), passwordInput.getText() == null ? "" : passwordInput.getText().toString(), codeInput.getText() == null ? "" : codeInput.getText().toString(), passwordMode ? 0 : 1, new ResultCallback<ServerLogin.LoginModel.Model>() {
                    @Override
                    public void onResult(int code, String message, ServerLogin.LoginModel.Model data) {
                        // The result is posted to the UI thread because it touches views and
                        // starts the next activity.
                        runOnUiThread(() -> {
                            KeyboardHelper.hideSoftInput(ActivityLogin.this, view);
                            // The password field's text is passed even in code mode, so that is
                            // what gets saved; an empty value makes autoLogin skip the silent
                            // login next time.
                            onLoginSuccess(accountInput.getText().toString(), passwordInput.getText().toString(), data);
                        });
                    }

                    @Override
                    public void onError(int error, String message) {
                        runOnUiThread(() -> {
                            KeyboardHelper.hideSoftInput(ActivityLogin.this, view);
                            showToast(message);
                            loginButton.setEnabled(true);
                            LoadingDialog.dismiss(ActivityLogin.this);
                        });
                    }

                    @Override
                    public void onFailure(int exception, String message) {
                        runOnUiThread(() -> {
                            KeyboardHelper.hideSoftInput(ActivityLogin.this, view);
                            showToast(message);
                            loginButton.setEnabled(true);
                            LoadingDialog.dismiss(ActivityLogin.this);
                        });
                    }
                });
            }
        });
        PasswordToggleHelper.bind(passwordToggleIcon, passwordInput, R.drawable.ic_passwd_show, R.drawable.ic_passwd_hidden);
    }

    /**
     * Registers the push alias and the session account, then serializes the reply. If
     * serialization throws, infoJSON stays empty but is still saved with the credentials.
     */
    private void onLoginSuccess(String account, String password, ServerLogin.LoginModel.Model data) {
        DataJSObject.addPushAlias(account);
        UserSession.account = account;
        String infoJSON = "";
        try {
            infoJSON = JSON.toJSONString(data);
            Log.d(logTag, infoJSON);
        } catch (Exception e) {
            showToast(e.toString());
        }
        SharedPreferences sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("acc", account);
        edit.putString("pwd", password);
        edit.putString("loginInfo", infoJSON);
        // apply writes asynchronously, so the next screen may start before the preferences reach
        // disk.
        edit.apply();
        LoadingDialog.dismiss(ActivityLogin.this);
        startActivity(new Intent(ActivityLogin.this, MainActivity.class));
        // Finishing removes the login screen from the back stack once MainActivity is opened.
        finish();
    }

    /**
     * Clears the push alias, then tries a silent login only when both a saved account and a saved
     * password are non-empty; otherwise the form is shown.
     */
    private void autoLogin() {
        DataJSObject.setPushAlias("", "");
        SharedPreferences sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
        if (sp != null) {
            String account = sp.getString("acc", "");
            String password = sp.getString("pwd", "");
            boolean needLogin = account != null && !account.isEmpty() && password != null && !password.isEmpty();
            if (needLogin) {
                loginWithCredentials(account, password);
                return;
            }
        }
        initViews();
    }

    /**
     * Always uses password mode (0) with an empty code. On either failure it builds the form and
     * empties the password that initViews just loaded from preferences, leaving the account
     * prefilled.
     */
    private void loginWithCredentials(String account, String password) {
        LoadingDialog.show(ActivityLogin.this);
        ServerLogin.doLogin(account, password, "", 0, new ResultCallback<ServerLogin.LoginModel.Model>() {
            @Override
            public void onResult(int code, String message, ServerLogin.LoginModel.Model data) {
                onLoginSuccess(account, password, data);
            }

            @Override
            public void onError(int error, String message) {
                showToast(message);
                LoadingDialog.dismiss(ActivityLogin.this);
                initViews();
                if (passwordInput != null)
                    passwordInput.setText("");
            }

            @Override
            public void onFailure(int exception, String message) {
                showToast(message);
                LoadingDialog.dismiss(ActivityLogin.this);
                initViews();
                if (passwordInput != null)
                    passwordInput.setText("");
            }
        });
    }

    // Counts characters in the 0-255 range as one, all others as two
    public static int getByteLength(String str) {
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            // Indexing by char means a surrogate pair is visited twice, once as the full code
            // point and once as the low surrogate, so it adds 4; an empty string returns 0.
            int ascii = Character.codePointAt(str, i);
            if (ascii >= 0 && ascii <= 255)
                length++;
            else
                length += 2;
        }
        return length;
    }

    private void fillPhone(String phone) {
        accountInput.setText(phone == null ? "" : phone);
    }

    private void openPrivacyPolicy(View view) {
        Intent intent = new Intent(this, ActivityAgree.class);
        intent.putExtra("title", getResources().getString(R.string.user_PrivacyBTN));
        intent.putExtra("text", getResources().getString(R.string.user_PrivacyTXT));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful registration that returned data fills the phone; a missing "phone"
        // extra becomes an empty field through fillPhone.
        if (requestCode == 680 && resultCode == RESULT_OK && data != null) {
            String account = data.getStringExtra("phone");
            runOnUiThread(() -> fillPhone(account));
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the exit flag so that onResume does not close this screen right away; onResume
        // closes it only when the flag is set again elsewhere.
        AppMain.getInstance().setExit(false);
        autoLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is shared statically, so it is released here and bound again by the next
        // instance's initViews.
        smsCountdown.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppMain.getInstance().isExit()) finish();
    }
}
