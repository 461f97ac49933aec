/*
 * Registration screen that takes a phone number, password and SMS code. The send-code button
 * disables itself on tap. It only calls ServerLogin.doSendCode when the phone input measures 11 by
 * getByteLength, and it re-enables on every non-success path. The register button shows a loading
 * dialog, checks for empty fields and the password rule locally, then calls
 * ServerLogin.doRegister. On success it returns RESULT_OK with the phone number and finishes. The
 * shared static countdown helper is bound in onCreate and released in onDestroy.
 */
package com.elvinia.mahu.client.surface.impl.register;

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
import com.elvinia.mahu.client.library.LoadingDialog;
import com.elvinia.mahu.client.library.PasswordToggleHelper;
import com.elvinia.mahu.client.library.ResultCallback;
import com.elvinia.mahu.client.server.extend.ServerLogin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityRegister extends AppCompatActivity {
    EditText phoneInput;
    EditText passwordInput;
    EditText codeInput;
    Button registerButton;
    Button sendCodeButton;
    View backView;
    ImageView eyeToggle;

    /**
     * Counts each char whose code point is above 255 as 2 and each other as 1. For example,
     * "13800000000" gives 11, while a two-character string of one CJK character plus one digit
     * gives 3.
     */
    public static int getByteLength(String araString) {
        int wordCount = 0;
        for (int i = 0; i < araString.length(); i++) {
            int codePoint = Character.codePointAt(araString, i);
            // Character.codePointAt returns a non-negative value, so in practice only the
            // above-255 test decides the weight.
            if (codePoint < 0 || codePoint > 255) {
                wordCount += 2;
            } else {
                wordCount += 1;
            }
        }
        return wordCount;
    }

    /**
     * The lookaheads require at least one digit and one ASCII letter, and the whole string must be
     * 6 to 18 characters. "abc123" passes, while "abcdef" (no digit) and any 19-character string
     * fail. Since "." matches any non-line-terminator, symbols are also allowed.
     */
    public static boolean isValidPassword(String password) {
        Pattern pattern = Pattern.compile("^(?=.*[0-9])(?=.*[a-zA-Z])(.{6,18})$");
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /**
     * A single static helper: a 60-step countdown with a formatted label, a plain label and two
     * background drawables. It is bound to each new send-code button in onCreate.
     */
    private static CountdownHelper countdownHelper = new CountdownHelper(60, "发送验证码（%s）", "发送验证码", R.drawable.register_code_btn_bg, R.drawable.forget_code_btn_bg);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        phoneInput = findViewById(R.id.register_phoneInput);
        passwordInput = findViewById(R.id.register_passwordInput);
        codeInput = findViewById(R.id.register_codeInput);
        registerButton = findViewById(R.id.register_submitButton);
        sendCodeButton = findViewById(R.id.register_sendCodeButton);
        backView = findViewById(R.id.register_back);
        eyeToggle = findViewById(R.id.register_passwordToggle);

        PasswordToggleHelper.bind(
                eyeToggle,
                passwordInput,
                R.mipmap.invisible,
                R.mipmap.visible
        );

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        countdownHelper.bind(sendCodeButton);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling before validation blocks repeat taps while the request is pending.
                // Each failure branch below re-enables it.
                sendCodeButton.setEnabled(false);
                // Only inputs measuring 11 reach the server; for example, a 10-digit number shows
                // the error toast and resets the countdown.
                if (getByteLength(phoneInput.getText().toString()) == 11) {
                    ServerLogin.doSendCode("注册", phoneInput.getText().toString(), 1, new ResultCallback<ServerLogin.CodeModel.Model>() {
                        @Override
                        public void onResult(int code, String msg, ServerLogin.CodeModel.Model data) {
                            Toast.makeText(getBaseContext(), "发送验证码成功", Toast.LENGTH_LONG).show();
                            // On success the countdown starts and the button stays disabled.
                            countdownHelper.start();
                            sendCodeButton.setEnabled(false);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
                            // Resetting the countdown and re-enabling lets the user retry right
                            // away after a server error or request failure.
                            countdownHelper.reset();
                            sendCodeButton.setEnabled(true);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
                            countdownHelper.reset();
                            sendCodeButton.setEnabled(true);
                        }
                    });
                } else {
                    Toast.makeText(getBaseContext(), "请输入正确手机号码", Toast.LENGTH_LONG).show();
                    countdownHelper.reset();
                    sendCodeButton.setEnabled(true);
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordInput.getText().toString();
                // The dialog is shown before validation, so each early return below must dismiss
                // it.
                LoadingDialog.show(ActivityRegister.this);
                // Any empty field among phone, password or code stops submission with a single
                // toast.
                if ("".equals(phoneInput.getText().toString()) || "".equals(password) || "".equals(codeInput.getText().toString())) {
                    Toast.makeText(getBaseContext(), "请填写必要项", Toast.LENGTH_LONG).show();
                    LoadingDialog.dismiss(ActivityRegister.this);
                    return;
                }

                // The password format is checked locally so a bad password never reaches the
                // server.
                if (!isValidPassword(password)) {
                    Toast.makeText(getBaseContext(), "密码格式不正确，密码长度6-18位由数字、字母组成", Toast.LENGTH_LONG).show();
                    LoadingDialog.dismiss(ActivityRegister.this);
                    return;
                }

                // Field values are read again here from the inputs, not from the password variable
                // captured above.
                ServerLogin.doRegister(phoneInput.getText().toString(), passwordInput.getText().toString(), codeInput.getText().toString(), new ResultCallback<ServerLogin.RegisterModel.Model>() {
                    private void showErrorToast(String msg) {
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
                        LoadingDialog.dismiss(ActivityRegister.this);
                    }

                    private void showFailureToast(String msg) {
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
                        LoadingDialog.dismiss(ActivityRegister.this);
                    }

                    private void showSuccess() {
                        Toast.makeText(getBaseContext(), "注册成功", Toast.LENGTH_LONG).show();
                        LoadingDialog.dismiss(ActivityRegister.this);
                        // The caller receives RESULT_OK and the registered phone number in the
                        // "phone" extra, then this screen finishes.
                        setResult(RESULT_OK, new Intent().putExtra("phone", phoneInput.getText().toString()));
                        finish();
                    }

                    @Override
                    public void onResult(int code, String msg, ServerLogin.RegisterModel.Model data) {
                        // Each callback hops to the UI thread before touching toasts, the dialog
                        // or the activity result.
                        runOnUiThread(() -> showSuccess());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        runOnUiThread(() -> showErrorToast(msg));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        runOnUiThread(() -> showFailureToast(msg));
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static helper is released when this activity is destroyed.
        countdownHelper.release();
    }
}
