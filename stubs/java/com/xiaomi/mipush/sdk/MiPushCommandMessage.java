// Stand-in for the Xiaomi push SDK (not served by any registry): with no push service, a command
// result arrives as a broadcast "com.xiaomi.mipush.RECEIVE_MESSAGE" with the extras "command",
// "arguments" (a string list) and "resultCode" (long).
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    private final String command;
    private final List<String> commandArguments;
    private final long resultCode;

    public MiPushCommandMessage(String command, List<String> commandArguments, long resultCode) {
        this.command = command;
        this.commandArguments = commandArguments;
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return command + " " + commandArguments + " " + resultCode;
    }
}
