/*
 * Sends messages to a socket gateway and turns its one-line answers into SendExecutionResult
 * values. The gateway address and the kept socket are static and shared by every instance.
 * setGatewayAddress, initSocket and the block in send all lock WholeRussiaSender.class, so only
 * one request is on the wire at a time and each answer is read by the request that asked for it.
 * Any socket failure closes the socket, so the next send reconnects.
 */
package belsaria.sender.russia.ss.oper.ru.wholerussia;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.data.SendExecutionResult;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;
import belsaria.sender.russia.ss.R;
import belsaria.sender.russia.ss.oper.ru.ASenderRu;

/**
 * Sends to any Russian mobile number through the SMS gateway, over one socket kept for the whole
 * app. A request is one line: the full number, the text and the captcha answer, each URL-encoded
 * and separated by tabs. The gateway's address is the gatewayHost and gatewayPort of the raw
 * wholerussia resource; it is read when the first sender is made.
 */
public class WholeRussiaSender extends ASenderRu {

    private static final int CONNECT_TIMEOUT_MS = 5000;
    /**
     * Each blocking read waits at most 15 s; past that it throws SocketTimeoutException, which
     * send treats like any other lost connection.
     */
    private static final int ANSWER_TIMEOUT_MS = 15000;

    private static String gatewayHost;
    private static int gatewayPort;
    private static Socket socket;

    private final WholeRussiaUtils utils;

    public WholeRussiaSender(Context context) {
        super(context);
        utils = new WholeRussiaUtils(context);
        // Every new sender writes the address again from its properties, so the latest values
        // always win.
        setGatewayAddress(properties.getProperty("gatewayHost"), getIntProperty("gatewayPort"));
    }

    private static synchronized void setGatewayAddress(String host, int port) {
        gatewayHost = host;
        gatewayPort = port;
    }

    @Override
    protected int getResourcesInputStreamId() {
        return R.raw.wholerussia;
    }

    /**
     * Closes the kept socket and connects anew. Leaves no socket when the gateway can't be
     * reached, or when no sender has been made yet.
     */
    public static synchronized void initSocket() {
        closeSocket();
        if (gatewayHost == null) {
            return;
        }
        Socket newSocket = new Socket();
        try {
            newSocket.connect(new InetSocketAddress(gatewayHost, gatewayPort), CONNECT_TIMEOUT_MS);
            newSocket.setSoTimeout(ANSWER_TIMEOUT_MS);
            socket = newSocket;
        } catch (IOException e) {
            ExceptionsUtils.handleEvent("gateway", "initSocket", e.toString());
        }
    }

    /**
     * Not synchronized itself: its only callers, initSocket and the block in send, already hold
     * the class lock.
     */
    private static void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                ExceptionsUtils.handleException(e);
            }
            socket = null;
        }
    }

    /**
     * Without a network, or when the gateway can't be reached or drops the connection, the result
     * is the no-internet one.
     */
    public SendExecutionResult send(String operatorCode, String number, String sms, Captcha captcha) {
        SendExecutionResult result = new SendExecutionResult();
        if (!utils.isNetworkAvailable()) {
            utils.inCaseOfNoInternetConnection(result);
            return result;
        }
        // A missing captcha, or one without text, is sent as an empty third field.
        String captchaText = (captcha == null || captcha.getText() == null) ? "" : captcha.getText();
        synchronized (WholeRussiaSender.class) {
            try {
                // URL encoding keeps the separators out of the fields. With code "9", number
                // "123456789", text "Hi there" and no captcha, the line is
                // "%2B79123456789\tHi+there\t\n". A tab or newline inside the text becomes %09 or
                // %0A.
                String request = URLEncoder.encode(getFullNumber(operatorCode, number), "UTF-8") + "\t"
                        + URLEncoder.encode(sms, "UTF-8") + "\t" + URLEncoder.encode(captchaText, "UTF-8") + "\n";
                // Connects lazily on the first send, or on the first send after a failure closed
                // the socket.
                if (socket == null) {
                    initSocket();
                }
                if (socket == null) {
                    throw new IOException("the gateway can't be reached");
                }
                OutputStream out = socket.getOutputStream();
                out.write(request.getBytes("UTF-8"));
                out.flush();
                result.setMessage(utils.analyzeResponse(socket.getInputStream(), true));
                result.setIsSuccessfully(utils.isSuccessfully());
            } catch (IOException e) {
                ExceptionsUtils.handleException(e);
                // Dropping the socket makes the next send reconnect instead of reusing a broken
                // stream.
                closeSocket();
                utils.inCaseOfNoInternetConnection(result);
            }
        }
        return result;
    }

    /**
     * The gateway takes the reCAPTCHA answer with the message; it serves no captcha image.
     */
    @Override
    public Captcha getCaptchaUrlAndDeText() {
        return null;
    }
}
