// Stand-in for the camera cloud's REST replies (not served by any registry): code "200" is ok.
package ezviz.ezopensdk.ezvizapi;

public class RspBase {
    private final String code;
    private final String msg;

    public RspBase(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
