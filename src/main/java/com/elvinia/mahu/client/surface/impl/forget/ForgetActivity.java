/*
 * Resets a password by phone number. The number arrives prefilled from the intent, the send button
 * requests an SMS code through ServerLogin.doSendCode, and submit validates the fields locally
 * before calling ServerLogin.doForgetPwd. A static CountdownHelper is bound to the send button,
 * started when a code is sent, reset on each failure and released in onDestroy. Submit shows a
 * LoadingDialog first; each branch, local or from a server callback, dismisses it, and success
 * also closes the screen.
 */
package com.elvinia.mahu.client.surface.impl.forget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvinia.mahu.client.R;
import com.elvinia.mahu.client.library.CountdownHelper;
import com.elvinia.mahu.client.library.ResultCallback;
import com.elvinia.mahu.client.library.LoadingDialog;
import com.elvinia.mahu.client.library.PasswordToggleHelper;
import com.elvinia.mahu.client.server.extend.ServerLogin;

import java.util.regex.Pattern;

public class ForgetActivity extends AppCompatActivity {

    EditText phoneInput, passwordInput, confirmInput, codeInput;
    Button submitButton, sendCodeButton;
    View backButton;

    ImageView passwordToggle, confirmToggle;
    /**
     * Static, so one countdown is shared by every instance of this screen. Each onCreate binds it
     * to the new button, and each onDestroy releases it.
     */
    private static CountdownHelper smsCountdown = new CountdownHelper(60, "发送验证码（%s）", "发送验证码", R.drawable.button_border, R.drawable.button_border_gray);


    /**
     * Counts a char with code 0 to 255 as width 1 and any other char as 2. For example,
     * "13800138000" gives 11 and "ab中" gives 1+1+2=4.
     */
    public static int getDisplayWidth(String sub) {

        int displayWidth = 0;
        char[] chars = sub.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= 0 && chars[i] <= 255) {
                displayWidth += 1;
            }else {
                displayWidth += 2;
            }
        }
        return displayWidth;
    }

    public static boolean isValidPassword(String pwd)
    {
        // The lookaheads need at least one digit and one ASCII letter anywhere, and the whole
        // string must be 6 to 18 characters of any kind. "abc123" matches, while "abcdef" and
        // "abc12" do not.
        String regex="^(?=.*[0-9])(?=.*[a-zA-Z])(.{6,18})$";//6-18 位，字母数字组合
        Pattern idNumPatten = Pattern.compile(regex);
        java.util.regex.Matcher m = idNumPatten.matcher(pwd);
        return m.matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);

        phoneInput = findViewById(R.id.forget_phoneInput);
        Intent prev = getIntent();
        // A missing "phone" extra becomes an empty field rather than null.
        String phone = prev.getStringExtra("phone");
        if(phone==null) phone="";
        phoneInput.setText(phone);

        passwordInput = findViewById(R.id.forget_passwordInput);
        confirmInput = findViewById(R.id.forget_confirmInput);
        codeInput = findViewById(R.id.forget_codeInput);
        submitButton = findViewById(R.id.forget_submitButton);
        sendCodeButton = findViewById(R.id.forget_sendCodeButton);
        backButton = findViewById(R.id.forget_back);

        passwordToggle = findViewById(R.id.forget_passwordToggle);
        confirmToggle = findViewById(R.id.forget_confirmToggle);

        PasswordToggleHelper.bind(passwordToggle, passwordInput, R.mipmap.invisible, R.mipmap.visible);
        PasswordToggleHelper.bind(confirmToggle, confirmInput, R.mipmap.invisible, R.mipmap.visible);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        smsCountdown.bind(sendCodeButton);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once so repeated taps send no second request while one is pending.
                // Each failure path below enables it again.
                sendCodeButton.setEnabled(false);
                // Only the width is checked, so any eleven single-width characters pass. One wide
                // character makes the width 12 or more and is rejected.
                if(ForgetActivity.getDisplayWidth(phoneInput.getText().toString())==11){
                    ServerLogin.doSendCode("修改密码", phoneInput.getText().toString(), 3, new ResultCallback<ServerLogin.CodeModel.Model>() {
                        @Override
                        public void onResult(int code, String info, ServerLogin.CodeModel.Model data) {
                            Toast.makeText(getBaseContext(), "发送验证码成功", Toast.LENGTH_LONG).show();
                            // The button stays disabled after success; no code in this activity
                            // enables it again on this path.
                            smsCountdown.start();
                            sendCodeButton.setEnabled(false);
                        }
                        @Override
                        public void onError(int errorCode, String errorInfo) {
                            Toast.makeText(getBaseContext(), errorInfo, Toast.LENGTH_LONG).show();
                            smsCountdown.reset();
                            sendCodeButton.setEnabled(true);
                        }
                        @Override
                        public void onFailure(int errorCode, String errorInfo) {
                            Toast.makeText(getBaseContext(), errorInfo, Toast.LENGTH_LONG).show();
                            smsCountdown.reset();
                            sendCodeButton.setEnabled(true);
                        }
                    });
                }else{
                    Toast.makeText(getBaseContext(), "请输入正确手机号码", Toast.LENGTH_LONG).show();
                    smsCountdown.reset();
                    sendCodeButton.setEnabled(true);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String passwordText = passwordInput.getText().toString();
                String confirmText = confirmInput.getText().toString();
                // Shown before any validation, so every branch below, including the purely local
                // rejections, must dismiss it.
                LoadingDialog.show(ForgetActivity.this);
                // Only emptiness is tested, so whitespace-only input counts as filled.
                if(!"".equals(phoneInput.getText().toString())
                && !"".equals(passwordText)
                && !"".equals(confirmText)
                && !"".equals(codeInput.getText().toString()))
                {
                    // The format is checked before the match, so a badly formed password reports
                    // the format error even when the two entries differ.
                    if(!isValidPassword(passwordText)){
                        Toast.makeText(getBaseContext(), "密码格式不正确，密码长度6-18位由数字、字母组成", Toast.LENGTH_LONG).show();
                        LoadingDialog.dismiss(ForgetActivity.this);
                    }else{
                        // Exact, case-sensitive comparison of the two typed passwords.
                        if(passwordText.equals(confirmText)) {
                            ServerLogin.doForgetPwd(
                                    phoneInput.getText().toString(),
                                    passwordInput.getText().toString(),
                                    codeInput.getText().toString(),
                                    new ResultCallback<ServerLogin.ForgetModel.Model>() {
                                        @Override
                                        public void onResult(int code, String info, ServerLogin.ForgetModel.Model data) {
                                            // The server's info text is prefixed to the success
                                            // message before the dialog is dismissed and the
                                            // screen closes.
                                            Toast.makeText(getBaseContext(), info + ":密码修改成功", Toast.LENGTH_LONG).show();
                                            LoadingDialog.dismiss(ForgetActivity.this);
                                            finish();
                                        }
                                        @Override
                                        public void onError(int errorCode, String errorInfo) {
                                            LoadingDialog.dismiss(ForgetActivity.this);
                                            Toast.makeText(getBaseContext(), errorInfo, Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onFailure(int errorCode, String errorInfo) {
                                            LoadingDialog.dismiss(ForgetActivity.this);
                                            Toast.makeText(getBaseContext(), errorInfo, Toast.LENGTH_LONG).show();
                                        }
                                    });
                        }else{
                            Toast.makeText(getBaseContext(), "两次输入的密码不一致", Toast.LENGTH_LONG).show();
                            LoadingDialog.dismiss(ForgetActivity.this);
                        }
                    }
                }else{
                    Toast.makeText(getBaseContext(), "请填写必要项", Toast.LENGTH_LONG).show();
                    LoadingDialog.dismiss(ForgetActivity.this);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with bind in onCreate, because the static helper outlives this activity.
        smsCountdown.release();
    }
}
