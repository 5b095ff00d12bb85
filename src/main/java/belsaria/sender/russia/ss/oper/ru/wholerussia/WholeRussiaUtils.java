/*
 * Parses the socket gateway's answers for WholeRussiaSender. readLine takes one newline-ended line
 * off the stream, and analyzeResponse splits its status word from the text.
 */
package belsaria.sender.russia.ss.oper.ru.wholerussia;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.oper.AUtils;

/**
 * Reads the SMS gateway's answer: one UTF-8 line, "OK " or "ERR " followed by the gateway's own
 * words, which are shown as the operator's extra information.
 */
public class WholeRussiaUtils extends AUtils {

    public WholeRussiaUtils(Context context) {
        this.context = context;
    }

    /**
     * Throws EOFException when the gateway closes the connection before answering. A socket answer
     * has no response code: its first word is the status.
     */
    @Override
    public String analyzeResponse(InputStream in, Boolean isOkResponseCode) throws IOException {
        String answer = readLine(in);
        if (answer.startsWith("OK ")) {
            // For example "OK queued" gives constructResult("", "queued").
            return constructResult("", answer.substring("OK ".length()));
        }
        // "ERR bad captcha" gives "bad captcha" as both arguments; a line with neither prefix,
        // such as "busy", is passed whole.
        String reason = answer.startsWith("ERR ") ? answer.substring("ERR ".length()) : answer;
        return constructResult(reason, reason);
    }

    /**
     * The gateway takes the reCAPTCHA answer with the message; it has no captcha image to read.
     */
    @Override
    public Captcha getCaptchaUrlAndDeText(InputStream in) throws IOException {
        return null;
    }

    /**
     * Reads byte by byte, so nothing of a later answer on the same connection is taken.
     */
    private static String readLine(InputStream in) throws IOException {
        // Bytes are gathered and decoded once at the end, so a multi-byte UTF-8 character is never
        // split.
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b == -1) {
                throw new EOFException("the gateway closed the connection");
            }
            line.write(b);
        }
        // trim drops a "\r" before the newline, so "OK queued\r\n" parses like "OK queued\n"; it
        // also drops leading spaces.
        return line.toString("UTF-8").trim();
    }
}
