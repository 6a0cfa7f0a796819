/*
 * Runs shell commands by starting a shell process (su for root, sh otherwise), writing each
 * command line and then exit to its input, and collecting its output, error text and exit code
 * into a CommandResult. The root checks rest on this: checkRootPermission and checkRoot send "echo
 * root" through su and look only at the exit code. checkSuVerison starts su -v directly and reads
 * its first line. COMMAND_SU is a mutable static, so every root call uses whatever value it holds
 * at the moment of the call.
 */
package com.fenlazo.com.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

/**
 * Runs shell commands, as root through su or as the app through sh, and answers the root checks
 * of the root card, the app manager and the boost screen.
 */
public class ShellUtils {
    /**
     * Not final: JunkClearActivityTest points it at a command that cannot start, so root calls
     * fail, and restores it afterward.
     */
    public static String COMMAND_SU = "su";
    public static final String COMMAND_SH = "sh";
    public static final String COMMAND_EXIT = "exit\n";
    public static final String COMMAND_LINE_END = "\n";

    /** True when su runs a command. */
    public static boolean checkRootPermission() {
        return execCommand("echo root", true, false).result == 0;
    }

    /**
     * The context is ignored; the answer is exactly checkRootPermission's.
     */
    public static boolean checkRoot(Context context) {
        return checkRootPermission();
    }

    /** True when su answers with its version. */
    public static boolean checkSuVerison() throws Exception {
        // Unlike execCommand, a su that cannot be started throws here and the exception reaches
        // the caller.
        Process process = Runtime.getRuntime().exec(new String[]{COMMAND_SU, "-v"});
        // Only the first output line is read; the rest stays unread.
        String version = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        return process.waitFor() == 0 && version != null && !version.isEmpty();
    }

    public static CommandResult execCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
        return execCommand(new String[]{command}, isRoot, isNeedResultMsg);
    }

    public static CommandResult execCommand(String[] commands, boolean isRoot, boolean isNeedResultMsg) {
        // Stays -1 when anything throws before waitFor returns, such as a shell binary that cannot
        // start, so callers see failure instead of an exception.
        int result = -1;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? COMMAND_SU : COMMAND_SH);
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped; an empty array still sends exit, so the shell ends.
                if (command == null) {
                    continue;
                }
                // getBytes encodes with the platform default charset.
                os.write(command.getBytes());
                os.writeBytes(COMMAND_LINE_END);
            }
            // exit ends the shell after the last command, so both output streams reach their end
            // and the read loops below can finish.
            os.writeBytes(COMMAND_EXIT);
            os.flush();
            os.close();
            successMsg = new StringBuilder();
            errorMsg = new StringBuilder();
            // Standard output is read to its end first, then standard error; each line gets its
            // newline back.
            BufferedReader successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedReader errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line;
            while ((line = successResult.readLine()) != null) {
                successMsg.append(line).append(COMMAND_LINE_END);
            }
            while ((line = errorResult.readLine()) != null) {
                errorMsg.append(line).append(COMMAND_LINE_END);
            }
            // With a plain exit, the shell's code is that of the last command it ran.
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the process is ended even when writing or reading threw.
            if (process != null) {
                process.destroy();
            }
        }
        // The messages are null when not asked for or when exec failed before the builders were
        // made; a command with no output gives "".
        return new CommandResult(result,
                successMsg == null || !isNeedResultMsg ? null : successMsg.toString(),
                errorMsg == null || !isNeedResultMsg ? null : errorMsg.toString());
    }

    /** The exit code and, when asked for, what the command printed. */
    public static class CommandResult {
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }

        @Override
        public String toString() {
            return "result=" + result + ", successMsg=" + successMsg + ", errorMsg=" + errorMsg;
        }
    }
}
