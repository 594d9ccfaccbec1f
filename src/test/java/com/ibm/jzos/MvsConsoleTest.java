/*
 * Drives MvsConsole against a directory under ZOS_ROOT. Each write-to-operator and delete call is
 * checked by reading back the console log file for an exact line. Operator commands are fed in by
 * appending lines to a commands file, which the registered listener picks up. Message texts end in
 * System.nanoTime(), so a line left in the log by an earlier run cannot satisfy an assertion.
 */
package com.ibm.jzos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class MvsConsoleTest implements WtoConstants {

    /**
     * Path.of rejects a null first element, so the class cannot load when ZOS_ROOT is unset.
     */
    private static final Path CONSOLE = Path.of(System.getenv("ZOS_ROOT"), "console");

    private static List<String> log() throws Exception {
        // The whole log is reread on every call, and contains() needs an exact whole line, so each
        // expected string must match the logged format character for character.
        return Files.readAllLines(CONSOLE.resolve("log"), StandardCharsets.UTF_8);
    }

    @Test
    void wtoIsLoggedWithIdAndCodesThenDeleted() throws Exception {
        String text = "TH HELLO " + System.nanoTime();
        // The two route bits are logged as the list of their code numbers, ROUTCDE(2,11), and the
        // returned id is what the later DOM line carries.
        int id = MvsConsole.wto(text, WTO_ROUTE_2 | WTO_ROUTE_11, WTO_DESCR_7);
        assertTrue(log().contains("WTO " + id + " ROUTCDE(2,11) DESC(7) FLAGS(0) TOKEN(0) " + text));
        MvsConsole.deleteMessage(id);
        assertTrue(log().contains("DOM " + id));
    }

    @Test
    void wtoMessageIsDecodedFromItsEncodingAndDeletedByToken() throws Exception {
        // '[' and ']' have other code points in IBM-037 than in IBM-1047.
        String text = "TH [037] " + System.nanoTime();
        WtoMessage message = new WtoMessage(text);
        message.setToken(4711);
        // No route or descriptor codes are set on this message, yet the log shows ROUTCDE(2,11)
        // DESC(7), so those are its defaults; FLAGS is logged in hex, 0x40 as 40.
        message.setFlags(0x40);
        int id = MvsConsole.wto(message, "IBM-037");
        // The log must show the original brackets, which holds only if the text is read back with
        // the charset named in the call.
        assertTrue(log().contains("WTO " + id + " ROUTCDE(2,11) DESC(7) FLAGS(40) TOKEN(4711) " + text));
        // Deleting by token logs the token rather than a message id.
        MvsConsole.deleteMessagesWithToken(4711);
        assertTrue(log().contains("DOM TOKEN(4711)"));
    }

    @Test
    void emptyMessageAndBadCodesAreRejected() {
        // An empty text, a route code of 129 and a negative descriptor code each fail with errno
        // EINVAL instead of being logged.
        ErrnoException e = assertThrows(ErrnoException.class, () -> MvsConsole.wto("", WTO_ROUTE_2, WTO_DESCR_7));
        assertEquals(ErrnoException.EINVAL, e.getErrno());
        WtoMessage badRoute = new WtoMessage("TH BAD ROUTE");
        badRoute.setRoutcdes(new int[] {2, 129});
        assertEquals(ErrnoException.EINVAL,
                assertThrows(ErrnoException.class, () -> MvsConsole.wto(badRoute)).getErrno());
        WtoMessage badDescr = new WtoMessage("TH BAD DESCR");
        badDescr.setDescrs(new int[] {-1});
        assertEquals(ErrnoException.EINVAL,
                assertThrows(ErrnoException.class, () -> MvsConsole.wto(badDescr)).getErrno());
    }

    @Test
    void listenerHandsModifyAndStopToTheCallback() throws Exception {
        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        MvsConsole.registerMvsCommandCallback(new MvsCommandCallback() {
            public void handleModify(String modifyText) {
                commands.add("MODIFY " + modifyText);
            }

            public void handleStop() {
                commands.add("STOP");
            }
        });
        // Registering the callback is enough to start the listener.
        assertTrue(MvsConsole.isListening());
        String text = "TH DISPLAY " + System.nanoTime();
        Files.createDirectories(CONSOLE);
        // The text after "F " arrives at handleModify, and the "P" line arrives as handleStop;
        // both lines go in one append, so they reach the callback in that order.
        Files.writeString(CONSOLE.resolve("commands"), "F " + text + "\nP\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        String first;
        do {
            // commands left over from an earlier run come first
            first = commands.poll(10, TimeUnit.SECONDS);
        } while (first != null && !first.equals("MODIFY " + text));
        // After 10 seconds with no command, poll returns null, which ends the loop and fails this
        // assertion.
        assertEquals("MODIFY " + text, first);
        assertEquals("STOP", commands.poll(10, TimeUnit.SECONDS));
    }
}
