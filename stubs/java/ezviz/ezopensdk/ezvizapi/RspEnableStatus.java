// Stand-in for the camera cloud's switch-state reply (not served by any registry).
package ezviz.ezopensdk.ezvizapi;

public class RspEnableStatus extends RspBase {
    private final Data data;

    public RspEnableStatus(String code, String msg, int enable) {
        super(code, msg);
        data = new Data(enable);
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private final int enable;

        Data(int enable) {
            this.enable = enable;
        }

        public int getEnable() {
            return enable;
        }
    }
}
